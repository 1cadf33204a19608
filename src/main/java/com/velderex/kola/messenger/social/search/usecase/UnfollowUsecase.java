/*
 * Cancels following a user and hands the data source's CommonRes to the callback with error code
 * 0. A DataLayerException is reported through onSuccess with its error code and a null result, so
 * callers must check the code before reading the result. Other exceptions go to onError.
 */
package com.velderex.kola.messenger.social.search.usecase;

import com.velderex.kola.messenger.UseCase;
import com.velderex.kola.messenger.datalayer.DataLayerException;
import com.velderex.kola.messenger.datalayer.socialnetwork.SocialDataSource;
import com.velderex.kola.messenger.datalayer.socialnetwork.model.CommonRes;

public class UnfollowUsecase extends UseCase<UnfollowUsecase.RequestValues, UnfollowUsecase.ResponseValue> {
    private final SocialDataSource dataSource;

    public UnfollowUsecase(SocialDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected void executeUseCase(RequestValues requestValues) {
        try {
            CommonRes cr = dataSource.cancelFollow(requestValues.getUserId());
            getUseCaseCallback().onSuccess(new ResponseValue(0, cr));
        } catch (DataLayerException e) {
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

        public long getUserId() {
            return userId;
        }
    }

    public static final class ResponseValue implements UseCase.ResponseValue {
        private final int errorCode;
        /**
         * Holds whatever cancelFollow returned; it is null when the response is built in the
         * DataLayerException path.
         */
        private final CommonRes result;

        public ResponseValue(int errorCode, CommonRes result) {
            this.errorCode = errorCode;
            this.result = result;
        }

        public int getErrorCode() {
            return errorCode;
        }

        public CommonRes getResult() {
            return result;
        }
    }
}
