/*
 * Asks the social data source to hide one user from follow suggestions and reports the outcome to
 * the use case callback. executeUseCase passes the user id from RequestValues to
 * hideFollowSuggestion and wraps the returned CommonRes with error code 0. A DataLayerException is
 * delivered via onSuccess with its error code and a null result; other exceptions go to onError.
 */
package com.velderex.kola.messenger.social.follow.usecase;

import com.velderex.kola.messenger.UseCase;
import com.velderex.kola.messenger.datalayer.DataLayerException;
import com.velderex.kola.messenger.datalayer.socialnetwork.SocialDataSource;
import com.velderex.kola.messenger.datalayer.socialnetwork.model.CommonRes;

public class HideSuggestionUsecase extends UseCase<HideSuggestionUsecase.RequestValues, HideSuggestionUsecase.ResponseValue> {
    private final SocialDataSource dataSource;

    public HideSuggestionUsecase(SocialDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected void executeUseCase(RequestValues requestValues) {
        try {
            CommonRes result = dataSource.hideFollowSuggestion(requestValues.getUserId());
            // Because this onSuccess call is inside the try, an exception it throws is handled by
            // the catch blocks below as though the hide request had failed.
            getUseCaseCallback().onSuccess(new ResponseValue(0, result));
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
