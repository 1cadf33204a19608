/*
 * Logs in with a Google id and an mgm code through the Authenticator. It reports through onSuccess
 * either 0, when the call returns, or the DataLayerException's code. Any other exception goes to
 * onError instead.
 */
package com.velderex.kola.messenger.authenticate.domain.usecase;

import com.velderex.kola.messenger.UseCase;
import com.velderex.kola.messenger.datalayer.DataLayerException;
import com.velderex.kola.messenger.datalayer.authenticate.Authenticator;

public class GoogleLogin extends UseCase<GoogleLogin.RequestValues, GoogleLogin.ResponseValue> {
    private Authenticator authenticator;

    public GoogleLogin(Authenticator authenticator) {
        this.authenticator = authenticator;
    }

    @Override
    protected void executeUseCase(final RequestValues requestValues) {
        try {
            // Both values are passed through unchanged from the request.
            authenticator.loginWithGoogle(requestValues.getId(), requestValues.getMgmCode());
            getUseCaseCallback().onSuccess(new ResponseValue(0));

        } catch (DataLayerException e) {
            // Keeps data-layer failures on the success path, so a caller checking only for onError
            // would miss them.
            getUseCaseCallback().onSuccess(new ResponseValue(e.getErrorCode()));

        } catch (Exception e) {
            // Exceptions from outside the data layer are not mapped to a code.
            getUseCaseCallback().onError(e);
        }
    }

    public static final class RequestValues implements UseCase.RequestValues{
        private String id;
        private String mgmCode;

        public RequestValues(String id, String mgmCode){
            this.id = id;
            this.mgmCode = mgmCode;
        }

        public String getId() {
            return id;
        }

        public String getMgmCode() {
            return mgmCode;
        }
    }

    public static final class ResponseValue implements UseCase.ResponseValue{
        /**
         * 0 on success, otherwise the data layer's error code.
         */
        private final int errorCode;

        public ResponseValue(int errorCode){
            this.errorCode = errorCode;
        }

        public int getErrorCode() {
            return errorCode;
        }

    }
}
