/*
 * Fetches the notification list from NotificationDataSource and hands it to the use-case callback;
 * the empty RequestValues carries no input. A normal return reaches onSuccess with the list and
 * code 0. A DataLayerException reaches onSuccess with a null list and its error code. A
 * RuntimeException goes to onError.
 */
package com.velderex.kola.messenger.pushnotification.domain.usecase;

import com.velderex.kola.messenger.UseCase;
import com.velderex.kola.messenger.datalayer.DataLayerException;
import com.velderex.kola.messenger.datalayer.notification.NotificationDataSource;
import com.velderex.kola.messenger.datalayer.notification.model.UserNotification;

import java.util.List;

public class GetInbox extends UseCase<GetInbox.RequestValues, GetInbox.ResponseValue> {
    private NotificationDataSource dataSource;

    public GetInbox(NotificationDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected void executeUseCase(RequestValues requestValues) {
        try {
            List<UserNotification> result = dataSource.getNotification();
            // ResponseValue takes the list first and the code second, the reverse of the argument
            // order in the sibling use cases' ResponseValue constructors.
            getUseCaseCallback().onSuccess(new ResponseValue(result,0));
        } catch (DataLayerException e) {
            getUseCaseCallback().onSuccess(new ResponseValue(null,e.getErrorCode()));
        } catch (RuntimeException e) {
            getUseCaseCallback().onError(e);
            // The stack trace is printed only after the error callback has returned.
            e.printStackTrace();
        }


    }

    public static final class ResponseValue implements UseCase.ResponseValue {

        private List<UserNotification> result;
        private int responseCode;

        public ResponseValue(List<UserNotification> result, int responseCode) {
            this.result = result;
            this.responseCode = responseCode;
        }

        public int getResponseCode() {
            return responseCode;
        }

        public List<UserNotification> getResult() {
            return result;

        }
    }

    public static final class RequestValues implements UseCase.RequestValues {
    }
}
