/*
 * Logs in with a Facebook access token and an invite code through the Authenticator and reports an
 * int errorCode through onSuccess. The code is 0 when the login call returns normally. A
 * DataLayerException is turned into its error code on the same success path, while any other
 * exception goes to onError. Callers must therefore read errorCode rather than rely on which
 * callback fired.
 */
package com.velderex.kola.messenger.authenticate.domain.usecase;

import com.velderex.kola.messenger.UseCase;
import com.velderex.kola.messenger.datalayer.DataLayerException;
import com.velderex.kola.messenger.datalayer.authenticate.Authenticator;

/**
 * Facebook login use case
 *
 */

public class FacebookLogin extends UseCase<FacebookLogin.RequestValues, FacebookLogin.ResponseValue>{
    private Authenticator authenticator;

    public FacebookLogin(Authenticator authenticator){
        this.authenticator = authenticator;
    }
    @Override
    protected void executeUseCase(final RequestValues requestValues) {
        try {
            // call accessor to do login with access token
            authenticator.loginWithFacebook(requestValues.getAccessToken(), requestValues.getInviteCode());
            // Reached only when loginWithFacebook returns without throwing, so 0 here stands for a
            // completed login.
            getUseCaseCallback().onSuccess(new ResponseValue(0));

        } catch (DataLayerException e) {
            // Data-layer failures stay on the success path, and the caller tells them apart only
            // by the code.
            getUseCaseCallback().onSuccess(new ResponseValue(e.getErrorCode()));

        } catch (Exception e) {
            getUseCaseCallback().onError(e);
        }
    }

    public static final class RequestValues implements UseCase.RequestValues{
        private String accessToken;
        private String inviteCode;

        public RequestValues(String accessToken, String inviteCode){
            this.accessToken = accessToken;
            this.inviteCode = inviteCode;
        }

        public String getAccessToken() {
            return accessToken;
        }

        public String getInviteCode() {
            return inviteCode;
        }
    }

    /**
     * Carries nothing but the code; the login returns no user data to the caller.
     */
    public static final class ResponseValue implements UseCase.ResponseValue{
        private final int errorCode;

        public ResponseValue(int errorCode){
            this.errorCode = errorCode;
        }

        public int getErrorCode() {
            return errorCode;
        }
    }
}
