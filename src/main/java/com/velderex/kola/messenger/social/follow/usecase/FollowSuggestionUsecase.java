/*
 * Requests follow suggestions from the social data source, passing the limit held in
 * RequestValues, and reports them to the use case callback. A successful call yields a
 * ResponseValue with error code 0 and the returned list of SocialSearchModel items. A
 * DataLayerException is reported through onSuccess with its error code and a null list, and any
 * other exception goes to onError, so an onSuccess call alone does not mean the fetch worked.
 */
package com.velderex.kola.messenger.social.follow.usecase;

import com.velderex.kola.messenger.UseCase;
import com.velderex.kola.messenger.datalayer.DataLayerException;
import com.velderex.kola.messenger.datalayer.socialnetwork.SocialDataSource;
import com.velderex.kola.messenger.datalayer.socialnetwork.model.SearchRes;

import java.util.List;

public class FollowSuggestionUsecase extends UseCase<FollowSuggestionUsecase.RequestValues, FollowSuggestionUsecase.ResponseValue> {

    private final SocialDataSource dataSource;

    public FollowSuggestionUsecase(SocialDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected void executeUseCase(RequestValues requestValues) {
        try {
            List<SearchRes.SocialSearchModel> result = dataSource.getFollowSuggestion(requestValues.getLimit());
            getUseCaseCallback().onSuccess(new ResponseValue(0, result));
        } catch (DataLayerException e) {
            getUseCaseCallback().onSuccess(new ResponseValue(e.getErrorCode(), null));
        } catch (Exception e) {
            getUseCaseCallback().onError(e);
        }
    }

    /**
     * The limit is stored without any check; zero or negative values reach getFollowSuggestion
     * unchanged.
     */
    public static final class RequestValues implements UseCase.RequestValues {
        private final int limit;

        public RequestValues(int limit) {
            this.limit = limit;
        }

        public int getLimit() {
            return limit;
        }
    }

    /**
     * result is null on the DataLayerException path, so check errorCode before reading it.
     */
    public static final class ResponseValue implements UseCase.ResponseValue {
        private final int errorCode;
        private final List<SearchRes.SocialSearchModel> result;

        public ResponseValue(int errorCode, List<SearchRes.SocialSearchModel> result) {
            this.errorCode = errorCode;
            this.result = result;
        }

        public int getErrorCode() {
            return errorCode;
        }

        public List<SearchRes.SocialSearchModel> getResult() {
            return result;
        }
    }
}
