/*
 * Activates a user by sending a phone number and active code through the Authenticator. It reports
 * a responseCode through onSuccess: 0 when smsActiveUser returns, or the DataLayerException's code
 * when that call throws. Any other exception goes to onError. Success and data-layer failure share
 * one callback, so the code is the only signal of which occurred.
 */
package com.velderex.kola.messenger.authenticate.domain.usecase;

import com.velderex.kola.messenger.UseCase;
import com.velderex.kola.messenger.datalayer.DataLayerException;
import com.velderex.kola.messenger.datalayer.authenticate.Authenticator;

public class SmsActiveUser extends UseCase<SmsActiveUser.RequestValues, SmsActiveUser.ResponseValue> {

    private Authenticator authenticateService;

    public SmsActiveUser(Authenticator authenticateService) {
        this.authenticateService = authenticateService;
    }

    @Override
    protected void executeUseCase(final RequestValues requestValues) {
        try {
            authenticateService.smsActiveUser(requestValues.getPhoneNumber(), requestValues.getActiveCode());
            // Reached only when smsActiveUser does not throw.
            getUseCaseCallback().onSuccess(new ResponseValue(0));

        } catch (DataLayerException e) {
            // Must come before the Exception catch, or data-layer failures would reach onError
            // without their code.
            getUseCaseCallback().onSuccess(new ResponseValue(e.getErrorCode()));

        } catch (Exception e) {
            getUseCaseCallback().onError(e);
        }
    }

    /**
     * Immutable after construction; both strings pass to the Authenticator unchanged.
     */
    public static final class RequestValues implements UseCase.RequestValues {
        private String phoneNumber;
        private String activeCode;

        public RequestValues(String phoneNumber, String activeCode) {
            this.phoneNumber = phoneNumber;
            this.activeCode = activeCode;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }
        public String getActiveCode() {
            return activeCode;
        }
    }

    public static final class ResponseValue implements UseCase.ResponseValue {
        /**
         * 0 on success, otherwise the DataLayerException code.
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
