/*
 * Asks the NotificationDataSource for the unread-message summary and wraps it in a ResponseValue.
 * Data-layer errors come back as a response with their error code, and other exceptions go to
 * onError.
 */
package com.velderex.kola.messenger.lockscreen.domain.usecase;

import com.velderex.kola.messenger.UseCase;
import com.velderex.kola.messenger.datalayer.DataLayerException;
import com.velderex.kola.messenger.datalayer.notification.NotificationDataSource;
import com.velderex.kola.messenger.datalayer.notification.model.UnreadMessengerResponse;

public class GetUnread extends UseCase<GetUnread.RequestValues, GetUnread.ResponseValue> {

    private final NotificationDataSource dataSource;

    public GetUnread(NotificationDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected void executeUseCase(RequestValues values) {
        try {
            UnreadMessengerResponse unreadMessengerResponse = dataSource.getUnread();
            // Success is marked by the fixed error code 0.
            getUseCaseCallback().onSuccess(new ResponseValue(0, unreadMessengerResponse));
        } catch (DataLayerException dle) {
            // This response has a null body; callers should test getErrorCode() before they use
            // getUnreadMessengerResponse().
            getUseCaseCallback().onSuccess(new ResponseValue(dle.getErrorCode(), null));
        } catch (Exception e) {
            getUseCaseCallback().onError(e);
        }
    }

    /**
     * Carries no fields, because the request takes no parameters; an instance is still needed to
     * satisfy the UseCase contract.
     */
    public static final class RequestValues implements UseCase.RequestValues {

    }

    public static final class ResponseValue implements UseCase.ResponseValue {

        private final int errorCode;
        private final UnreadMessengerResponse unreadMessengerResponse;

        public ResponseValue(int errorCode, UnreadMessengerResponse unreadMessengerResponse) {
            this.errorCode = errorCode;
            this.unreadMessengerResponse = unreadMessengerResponse;
        }

        public UnreadMessengerResponse getUnreadMessengerResponse() {
            return unreadMessengerResponse;
        }

        public int getErrorCode() {
            return errorCode;
        }
    }
}
