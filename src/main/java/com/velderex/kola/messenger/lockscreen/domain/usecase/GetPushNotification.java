/*
 * Fetches a list of push notifications from the NotificationDataSource and reports the result
 * through the use case callback. There are three outcomes: errorCode 0 with the list; a
 * DataLayerException turned into a normal response that carries its error code; or any other
 * exception passed to onError.
 */
package com.velderex.kola.messenger.lockscreen.domain.usecase;

import com.velderex.kola.messenger.UseCase;
import com.velderex.kola.messenger.datalayer.DataLayerException;
import com.velderex.kola.messenger.datalayer.notification.NotificationDataSource;
import com.velderex.kola.messenger.datalayer.notification.model.ItemNotification;

import java.util.List;

/**
 * use case lay notification
 */
public class GetPushNotification extends UseCase<GetPushNotification.RequestValues, GetPushNotification.ResponseValue> {

    private final NotificationDataSource dataSource;

    public GetPushNotification(NotificationDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected void executeUseCase(RequestValues values) {
        try {
            // lastId, limit and status are forwarded unchanged; their meaning is defined by the
            // data source.
            List<ItemNotification> arrNotitification = dataSource.getPushNotification(values.getLastId(), values.getLimit(), values.getStatus());
            getUseCaseCallback().onSuccess(new ResponseValue(0, arrNotitification));
        } catch (DataLayerException dle) {
            // A data-layer failure goes through onSuccess, not onError, with its error code and a
            // null list. Callers must check getErrorCode() before reading getArrNotification().
            getUseCaseCallback().onSuccess(new ResponseValue(dle.getErrorCode(), null));
        } catch (Exception e) {
            // Only exceptions that are not DataLayerException reach onError, because the more
            // specific catch above comes first.
            getUseCaseCallback().onError(e);
        }
    }

    public static final class RequestValues implements UseCase.RequestValues {
        private final long lastId;
        private final int limit;
        private final int status;

        public RequestValues(long lastId, int limit, int status) {
            this.lastId = lastId;
            this.limit = limit;
            this.status = status;
        }

        public long getLastId() {
            return lastId;
        }

        public int getLimit() {
            return limit;
        }

        public int getStatus() {
            return status;
        }
    }

    /**
     * An errorCode of 0 means success; any other value came from a DataLayerException, and the
     * list is then null.
     */
    public static final class ResponseValue implements UseCase.ResponseValue {

        private final int errorCode;
        private final List<ItemNotification> arrNotification;

        public ResponseValue(int errorCode, List<ItemNotification> arrNotification) {
            this.errorCode = errorCode;
            this.arrNotification = arrNotification;
        }

        public List<ItemNotification> getArrNotification() {
            return arrNotification;
        }

        public int getErrorCode() {
            return errorCode;
        }
    }

}
