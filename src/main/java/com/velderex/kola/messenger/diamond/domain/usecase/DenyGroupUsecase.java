/*
 * Denies a group request for one user id and sends the outcome to the use-case callback.
 * executeUseCase reads the id from RequestValues, calls denyGroup, and wraps the returned
 * CommonRes with error code 0. Errors raised by the data layer are turned into an ordinary
 * response that carries their code and a null result. Every other exception is handed to onError,
 * so listeners have to read getErrorCode before using getResult.
 */
package com.velderex.kola.messenger.diamond.domain.usecase;

import com.velderex.kola.messenger.UseCase;
import com.velderex.kola.messenger.datalayer.DataLayerException;
import com.velderex.kola.messenger.datalayer.diamond.DiamondDataSource;
import com.velderex.kola.messenger.datalayer.diamond.model.CommonRes;

public class DenyGroupUsecase extends UseCase<DenyGroupUsecase.RequestValues, DenyGroupUsecase.ResponseValue> {
    private final DiamondDataSource dataSource;

    public DenyGroupUsecase(DiamondDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected void executeUseCase(final RequestValues requestValues) {
        try {
            CommonRes result = dataSource.denyGroup(requestValues.getUserId());
            getUseCaseCallback().onSuccess(new ResponseValue(0, result));
        } catch (DataLayerException e) {
            // Data-layer failures are delivered as a normal response: the code from the exception
            // and a null CommonRes, for example ResponseValue(5, null).
            getUseCaseCallback().onSuccess(new ResponseValue(e.getErrorCode(), null));
        } catch (Exception e) {
            getUseCaseCallback().onError(e);
        }

    }

    public static final class RequestValues implements UseCase.RequestValues {
        private final long userId;

        public RequestValues(long id) {
            this.userId = id;
        }

        public long getUserId () {
            return userId;
        }
    }


    public static final class ResponseValue implements UseCase.ResponseValue  {

        private final int errorCode;
        private final  CommonRes result;

        public ResponseValue(int errorCode,  CommonRes result) {
            this.errorCode=errorCode;
            this.result = result;
        }

        public int getErrorCode() {
            return errorCode;
        }

        public CommonRes getResult () {
            return result;
        }
    }
}
