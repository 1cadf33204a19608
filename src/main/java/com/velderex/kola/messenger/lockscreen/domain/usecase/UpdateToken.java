/*
 * Sends a messaging token to the backend through NotificationDataSource.updateTokenFCM and reports
 * the outcome through the use case callback. The token in RequestValues is wrapped in an
 * UpdateTokenRequest. As in the other use cases, a DataLayerException becomes a normal response
 * holding its error code, and any other exception goes to onError.
 */
package com.velderex.kola.messenger.lockscreen.domain.usecase;

import com.velderex.kola.messenger.UseCase;
import com.velderex.kola.messenger.datalayer.DataLayerException;
import com.velderex.kola.messenger.datalayer.notification.NotificationDataSource;
import com.velderex.kola.messenger.datalayer.notification.model.UpdateTokenRequest;
import com.velderex.kola.messenger.datalayer.notification.model.UpdateTokenResponse;

public class UpdateToken extends UseCase<UpdateToken.RequestValues, UpdateToken.ResponseValue> {

    private final NotificationDataSource dataSource;

    public UpdateToken(NotificationDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected void executeUseCase(RequestValues values) {
        try {
            // The token string is passed as is, so a null token reaches the request object
            // unchanged.
            UpdateTokenRequest updateTokenRequest = new UpdateTokenRequest(values.getToken());
            UpdateTokenResponse updateTokenResponse = dataSource.updateTokenFCM(updateTokenRequest);
            getUseCaseCallback().onSuccess(new ResponseValue(0, updateTokenResponse));
        } catch (DataLayerException dle){
            // The response body is null here, so only the error code tells the caller that the
            // update failed.
            getUseCaseCallback().onSuccess(new ResponseValue(dle.getErrorCode(), null));
        }catch (Exception e){
            getUseCaseCallback().onError(e);
        }
    }

    public static final class RequestValues implements UseCase.RequestValues {

        private final String token;

        public RequestValues(String token) {
            this.token = token;
        }

        public String getToken() {
            return token;
        }
    }

    /**
     * errorCode 0 means the server response is present; any other code means getResponse() returns
     * null.
     */
    public static final class ResponseValue implements UseCase.ResponseValue {

        private final int errorCode;
        private final UpdateTokenResponse response;

        public ResponseValue(int errorCode, UpdateTokenResponse response) {
            this.errorCode = errorCode;
            this.response = response;
        }

        public UpdateTokenResponse getResponse() {
            return response;
        }

        public int getErrorCode() {
            return errorCode;
        }
    }
}
