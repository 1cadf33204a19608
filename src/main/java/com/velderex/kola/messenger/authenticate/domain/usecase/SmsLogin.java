/*
 * Logs in with a phone number and an active code through the Authenticator. It reports a
 * responseCode through onSuccess: 0 when smsLogin returns normally, or the DataLayerException's
 * code when it throws. Any other exception goes to onError. Callers must check the code even on
 * the success callback.
 */
package com.velderex.kola.messenger.authenticate.domain.usecase;

import com.velderex.kola.messenger.UseCase;
import com.velderex.kola.messenger.datalayer.DataLayerException;
import com.velderex.kola.messenger.datalayer.authenticate.Authenticator;

public class SmsLogin extends UseCase<SmsLogin.RequestValues, SmsLogin.ResponseValue>{
    private Authenticator authenticateService;

    public SmsLogin(Authenticator authenticateService) {
        this.authenticateService = authenticateService;
    }
    @Override
    protected void executeUseCase(final RequestValues requestValues) {
        try {
            authenticateService.smsLogin(requestValues.getPhoneNumber(), requestValues.getActiveCode());
            // Only reached when smsLogin returns without throwing, so 0 stands for a completed
            // login.
            getUseCaseCallback().onSuccess(new ResponseValue(0));

        } catch (DataLayerException e) {
            // Data-layer failures are turned into their code on the success path, ahead of the
            // general catch below.
            getUseCaseCallback().onSuccess(new ResponseValue(e.getErrorCode()));

        } catch (Exception e) {
            getUseCaseCallback().onError(e);
        }

    }

    /**
     * Immutable after construction; both values pass to smsLogin as given.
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
        private final int responseCode;

        public ResponseValue(int responseCode) {
            this.responseCode = responseCode;
        }

        public int getResponseCode() {
            return responseCode;
        }
    }

}
