/*
 * Runs an automatic login through the Authenticator, passing the invite code from the request and
 * reporting the name it returns. Success and data-layer failures both go to onSuccess and are told
 * apart by errorCode. On success the response holds 0 and the name; on a data-layer failure it
 * holds the exception's code and a null name. Any other exception goes to onError.
 */
package com.velderex.kola.messenger.authenticate.domain.usecase;

import com.velderex.kola.messenger.UseCase;
import com.velderex.kola.messenger.datalayer.DataLayerException;
import com.velderex.kola.messenger.datalayer.authenticate.Authenticator;
import com.velderex.kola.messenger.util.LogUtils;

public class AutoLogin extends UseCase<AutoLogin.RequestValues, AutoLogin.ResponseValue> {

    private Authenticator authenticator;

    public AutoLogin(Authenticator authenticator) {
        this.authenticator = authenticator;
    }

    @Override
    protected void executeUseCase(final RequestValues requestValues) {
        try {
            // Inside the try, so the log line and the success callback run only when autoLogin
            // returns without throwing.
            String name = authenticator.autoLogin(requestValues.getInviteCode());
            LogUtils.d("Autologin", "auto login called");
            getUseCaseCallback().onSuccess(new ResponseValue(name, 0));

        } catch (DataLayerException e) {
            // Must stay ahead of the general catch, so that data-layer failures reach the caller
            // as a code rather than as an error.
            getUseCaseCallback().onSuccess(new ResponseValue(null, e.getErrorCode()));

        } catch (Exception e) {
            getUseCaseCallback().onError(e);
        }
    }


    public static final class RequestValues implements UseCase.RequestValues {
        private String inviteCode;

        public RequestValues(String inviteCode) {
            this.inviteCode = inviteCode;
        }

        public String getInviteCode() {
            return inviteCode;
        }
    }

    public static final class ResponseValue implements UseCase.ResponseValue {
        private final String name;
        /**
         * 0 marks success; otherwise it holds the DataLayerException code.
         */
        private final int errorCode;

        public ResponseValue(String name, int errorCode){
            this.name = name;
            this.errorCode = errorCode;
        }

        public String getName() {
            return name;
        }


        public int getErrorCode() {
            return errorCode;
        }

    }
}
