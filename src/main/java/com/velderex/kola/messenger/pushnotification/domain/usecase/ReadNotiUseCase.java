/*
 * Wraps the request's id list and read-all flag in a ReadNotiReq, passes it to
 * NotificationDataSource.readNoti and reports the result through the use-case callback. A normal
 * return reaches onSuccess with error code 0 and the ReadInboxResponse. A DataLayerException is
 * still delivered through onSuccess, carrying its error code and a null response. Any other
 * exception goes to onError. The flow matches DeleteNotiUseCase except for the data source method
 * and the response type.
 */
package com.velderex.kola.messenger.pushnotification.domain.usecase;

import com.velderex.kola.messenger.UseCase;
import com.velderex.kola.messenger.datalayer.DataLayerException;
import com.velderex.kola.messenger.datalayer.notification.NotificationDataSource;
import com.velderex.kola.messenger.datalayer.notification.model.ReadInboxResponse;
import com.velderex.kola.messenger.datalayer.notification.model.ReadNotiReq;

import java.util.List;

/**
 * Use Case để đọc thông báo từ Server
 */
public class ReadNotiUseCase extends UseCase<ReadNotiUseCase.RequestValues,
        ReadNotiUseCase.ResponseValue> {

    private final NotificationDataSource dataSource;

    public ReadNotiUseCase(final NotificationDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected void executeUseCase(RequestValues requestValues) {
        try {
            // isReadAll has no getter and is read here as a private field, which the enclosing
            // class is allowed to access.
            ReadInboxResponse readInboxResponse = dataSource.readNoti(
                    new ReadNotiReq(requestValues.getId(),
                            requestValues.isReadAll));
            getUseCaseCallback().onSuccess(
                    new ReadNotiUseCase.ResponseValue(0, readInboxResponse));
        } catch (DataLayerException e) {

            // This failure path counts as a success, so callers must check getErrorCode before
            // using getReadInboxResponse, which is null here.
            getUseCaseCallback().onSuccess(
                    new ReadNotiUseCase.ResponseValue(e.getErrorCode(), null));
        } catch (Exception e) {
            getUseCaseCallback().onError(e);
        }

    }

    public static final class RequestValues implements UseCase.RequestValues {
        private final List<Long> id;

        public RequestValues(List<Long> id, boolean isReadAll) {
            this.id = id;
            this.isReadAll = isReadAll;
        }

        private final boolean isReadAll;

        public List<Long> getId() {
            return id;
        }

    }

    public static final class ResponseValue implements UseCase.ResponseValue {
        private final int errorCode;

        private final ReadInboxResponse readInboxResponse;


        public ResponseValue(int errorCode, ReadInboxResponse readInboxResponse) {
            this.errorCode = errorCode;
            this.readInboxResponse = readInboxResponse;
        }

        public ReadInboxResponse getReadInboxResponse() {
            return readInboxResponse;
        }

        public int getErrorCode() {
            return errorCode;
        }

    }
}
