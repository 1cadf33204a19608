/*
 * Removes a relationship with a user by calling the data source's cancel and then reject
 * operations for the same user id, then reports an error code to the callback. A data-layer
 * failure yields a response with that layer's code, and any other exception goes to onError.
 */
package com.velderex.kola.messenger.social.relationship.usecase;

import com.velderex.kola.messenger.UseCase;
import com.velderex.kola.messenger.datalayer.DataLayerException;
import com.velderex.kola.messenger.datalayer.socialnetwork.SocialDataSource;

public class DeleteRelationUsecase extends UseCase<DeleteRelationUsecase.RequestValues, DeleteRelationUsecase.ResponseValue> {

    private final SocialDataSource dataSource;

    public DeleteRelationUsecase(SocialDataSource remoteSource) {
        dataSource = remoteSource;
    }

    @Override
    protected void executeUseCase(RequestValues values) {
        try {
            // Both calls run in order inside one try block: if cancel throws, reject is never
            // attempted and the response carries the error code from cancel.
            dataSource.cancelRelationShip(values.getUserId());
            dataSource.rejectRelationShip(values.getUserId());
            getUseCaseCallback().onSuccess(new DeleteRelationUsecase.ResponseValue(0));
        } catch (DataLayerException ex) {
            getUseCaseCallback().onSuccess(new DeleteRelationUsecase.ResponseValue(ex.getErrorCode()));
        } catch (Exception ex) {
            getUseCaseCallback().onError(ex);
        }
    }

    public static final class RequestValues implements UseCase.RequestValues {
        private final long userId;

        public RequestValues(long userId) {
            this.userId = userId;
        }

        public long getUserId() {
            return userId;
        }
    }

    public static final class ResponseValue implements UseCase.ResponseValue {
        private final int errorCode;

        /**
         * 0 means both calls completed.
         */
        public ResponseValue(int errorCode) {
            this.errorCode = errorCode;
        }

        public int getErrorCode() {
            return errorCode;
        }
    }
}
