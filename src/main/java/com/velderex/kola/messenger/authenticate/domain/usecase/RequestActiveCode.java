/*
 * Asks the Authenticator to request an active code for a phone number, passing an mgm code along.
 * It reports a responseCode through onSuccess: 0 when smsRequestActiveCode returns, or the
 * DataLayerException's code when it throws. Any other exception goes to onError.
 */
package com.velderex.kola.messenger.authenticate.domain.usecase;

import com.velderex.kola.messenger.UseCase;
import com.velderex.kola.messenger.datalayer.DataLayerException;
import com.velderex.kola.messenger.datalayer.authenticate.Authenticator;

public class RequestActiveCode extends UseCase<RequestActiveCode.RequestValues, RequestActiveCode.ResponseValue> {
    private Authenticator authenticateService;

    public RequestActiveCode(Authenticator authenticateService) {
        this.authenticateService = authenticateService;
    }


    @Override
    protected void executeUseCase(final RequestValues requestValues) {
        try {
            // The fields are read directly instead of through getters. This compiles because an
            // enclosing class may access the private members of its nested class.
            authenticateService.smsRequestActiveCode(requestValues.phoneNumber, requestValues.mgmCode);
            getUseCaseCallback().onSuccess(new ResponseValue(0));

        } catch (DataLayerException e) {
            // Data-layer failures are reported on the success path, with the code taken from the
            // exception.
            getUseCaseCallback().onSuccess(new ResponseValue(e.getErrorCode()));

        } catch (Exception e) {
            getUseCaseCallback().onError(e);
        }
    }

    /**
     * Has no getters, so only this use case reads its fields.
     */
    public static final class RequestValues implements UseCase.RequestValues {
        private String phoneNumber;
        private String mgmCode;

        public RequestValues(String phoneNumber, String mgmCode) {
            this.phoneNumber = phoneNumber;
            this.mgmCode = mgmCode;
        }
    }

    public static final class ResponseValue implements UseCase.ResponseValue {
        /**
         * 0 when the request call returned, otherwise the data layer's error code.
         */
        private int responseCode;
        public ResponseValue(int responseCode) {
            this.responseCode = responseCode;
        }

        public int getResponseCode() {
            return responseCode;
        }
    }

}
