/*
 * Loads the info for one user id from the data source and passes it to the use-case callback.
 * executeUseCase reads the id from RequestValues, calls getUserInfo, and wraps the
 * GetUserInfoResponse with error code 0. A data-layer failure is still reported through onSuccess,
 * with its error code and a null result. Any other exception goes to onError, so the error code
 * must be checked before the result is used.
 */
package com.velderex.kola.messenger.diamond.domain.usecase;

import com.velderex.kola.messenger.UseCase;
import com.velderex.kola.messenger.datalayer.DataLayerException;
import com.velderex.kola.messenger.datalayer.diamond.DiamondDataSource;
import com.velderex.kola.messenger.datalayer.diamond.model.GetUserInfoResponse;

public class GetUserInfoUsecase extends UseCase<GetUserInfoUsecase.RequestValues, GetUserInfoUsecase.ResponseValue> {
    private final DiamondDataSource dataSource;

    public GetUserInfoUsecase(DiamondDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected void executeUseCase(final RequestValues requestValues) {
        try {
            GetUserInfoResponse result = dataSource.getUserInfo(requestValues.getUserId());
            getUseCaseCallback().onSuccess(new ResponseValue(0, result));
        } catch (DataLayerException e) {
            // For example, a DataLayerException with code 2 produces ResponseValue(2, null). The
            // caller sees a normal response, not an error callback.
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
        private final GetUserInfoResponse result;

        public ResponseValue(int errorCode, GetUserInfoResponse result) {
            this.errorCode=errorCode;
            this.result = result;
        }

        public int getErrorCode() {
            return errorCode;
        }

        public GetUserInfoResponse getResult () {
            return result;
        }
    }
}
