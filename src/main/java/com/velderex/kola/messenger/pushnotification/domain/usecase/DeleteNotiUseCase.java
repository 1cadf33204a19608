/*
 * Turns a request about notifications into one call to NotificationDataSource.deleteNoti and
 * reports the outcome through the use-case callback. executeUseCase packs the request's id list
 * and read-all flag into a DeleteNotiReq and maps three outcomes: a normal return goes to
 * onSuccess with error code 0 and the response, a DataLayerException also goes to onSuccess but
 * with its error code and a null response, and any other exception goes to onError.
 */
package com.velderex.kola.messenger.pushnotification.domain.usecase;

import com.velderex.kola.messenger.UseCase;
import com.velderex.kola.messenger.datalayer.DataLayerException;
import com.velderex.kola.messenger.datalayer.notification.NotificationDataSource;
import com.velderex.kola.messenger.datalayer.notification.model.DeleteInboxResponse;
import com.velderex.kola.messenger.datalayer.notification.model.DeleteNotiReq;

import java.util.List;

/**
 * Use Case để xóa thông báo trên Server
 */
public class DeleteNotiUseCase extends UseCase<DeleteNotiUseCase.RequestValues,
        DeleteNotiUseCase.ResponseValue> {

    private final NotificationDataSource dataSource;

    public DeleteNotiUseCase(final NotificationDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected void executeUseCase(RequestValues requestValues) {
        try {
            // The read-all flag is read straight from the private field because RequestValues has
            // no getter for it; the enclosing class may reach a nested class's private members.
            DeleteInboxResponse deleteNoti = dataSource.deleteNoti(
                    new DeleteNotiReq(requestValues.getId(),
                            requestValues.isReadAll));

            getUseCaseCallback().onSuccess(
                    new DeleteNotiUseCase.ResponseValue(0, deleteNoti));

        } catch (DataLayerException e) {

            // This failure path still counts as a success, so callers must check getErrorCode
            // before trusting getDeleteInboxResponse, which is null here.
            getUseCaseCallback().onSuccess(
                    new DeleteNotiUseCase.ResponseValue(e.getErrorCode(), null));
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

        private final DeleteInboxResponse deleteInboxResponse;


        public ResponseValue(int errorCode, DeleteInboxResponse deleteInboxResponse) {
            this.errorCode = errorCode;
            this.deleteInboxResponse = deleteInboxResponse;
        }

        public DeleteInboxResponse getDeleteInboxResponse() {
            return deleteInboxResponse;
        }

        public int getErrorCode() {
            return errorCode;
        }

    }
}
