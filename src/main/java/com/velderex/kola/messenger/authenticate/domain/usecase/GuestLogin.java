/*
 * Logs in as a guest with a guest id and an mgm code through the Authenticator, and reports an int
 * errorCode through onSuccess. The code is 0 when loginAsGuest returns and the exception's code
 * when it throws a DataLayerException. Any other exception goes to onError. A caller needs both
 * callbacks and must still inspect errorCode on success.
 */
package com.velderex.kola.messenger.authenticate.domain.usecase;

import com.velderex.kola.messenger.UseCase;
import com.velderex.kola.messenger.datalayer.DataLayerException;
import com.velderex.kola.messenger.datalayer.authenticate.Authenticator;

/**
 * Guest login use case
 *
 */

public class GuestLogin extends UseCase<GuestLogin.RequestValues, GuestLogin.ResponseValue>{
    private Authenticator authenticator;

    public GuestLogin (Authenticator authenticator){
        this.authenticator = authenticator;
    }
    @Override
    protected void executeUseCase(final RequestValues requestValues) {
        try {
            // call accessor to do login with guest id
            authenticator.loginAsGuest(requestValues.getGuestId(), requestValues.getMgmCode());
            // Runs only if loginAsGuest did not throw, so 0 here marks a finished guest login.
            getUseCaseCallback().onSuccess(new ResponseValue(0));

        } catch (DataLayerException e) {
            // Ordered before the Exception catch so that data-layer failures become a code rather
            // than an error.
            getUseCaseCallback().onSuccess(new ResponseValue(e.getErrorCode()));

        } catch (Exception e) {
            getUseCaseCallback().onError(e);
        }
    }

    /**
     * Immutable once built; both values go to loginAsGuest exactly as given.
     */
    public static final class RequestValues implements UseCase.RequestValues{
        private String guestId;
        private String mgmCode;

        public RequestValues (String guestId, String mgmCode){
            this.guestId = guestId;
            this.mgmCode = mgmCode;
        }

        public String getGuestId() {
            return guestId;
        }

        public String getMgmCode() {
            return mgmCode;
        }
    }

    public static final class ResponseValue implements UseCase.ResponseValue{
        /**
         * 0 on success, otherwise the DataLayerException code.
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
