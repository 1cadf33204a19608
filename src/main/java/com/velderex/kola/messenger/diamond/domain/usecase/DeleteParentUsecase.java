/*
 * Asks the data source to delete the parent for one user id and reports the result to the use-case
 * callback. The id goes from RequestValues into deleteParent, and the returned
 * DeleteParentResponse is wrapped with error code 0. When the data layer throws its own exception,
 * the callback still receives onSuccess, but with that exception's code and no result. Any other
 * exception is passed to onError, so the error code decides whether getResult holds anything.
 */
package com.velderex.kola.messenger.diamond.domain.usecase;

import com.velderex.kola.messenger.UseCase;
import com.velderex.kola.messenger.datalayer.DataLayerException;
import com.velderex.kola.messenger.datalayer.diamond.DiamondDataSource;
import com.velderex.kola.messenger.datalayer.diamond.model.DeleteParentResponse;

public class DeleteParentUsecase extends UseCase<DeleteParentUsecase.RequestValues, DeleteParentUsecase.ResponseValue> {
    private final DiamondDataSource dataSource;

    public DeleteParentUsecase(DiamondDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected void executeUseCase(final RequestValues requestValues) {
        try {
            DeleteParentResponse result = dataSource.deleteParent(requestValues.getUserId());
            getUseCaseCallback().onSuccess(new ResponseValue(0, result));
        } catch (DataLayerException e) {
            // For example, a DataLayerException whose getErrorCode returns 3 becomes
            // ResponseValue(3, null), so getResult is null on this path whatever the code is.
            getUseCaseCallback().onSuccess(new ResponseValue(e.getErrorCode(), null));
        } catch (Exception e) {
            getUseCaseCallback().onError(e);
        }

    }

    public static final class RequestValues implements UseCase.RequestValues {
        private final long userId;

        public RequestValues(long userId) {
            this.userId = userId;
        }

        public long getUserId () {
            return userId;
        }
    }


    public static final class ResponseValue implements UseCase.ResponseValue  {

        private final int errorCode;
        private final DeleteParentResponse result;

        public ResponseValue(int errorCode, DeleteParentResponse result) {
            this.errorCode=errorCode;
            this.result = result;
        }

        public int getErrorCode() {
            return errorCode;
        }

        public DeleteParentResponse getResult () {
            return result;
        }
    }
}
