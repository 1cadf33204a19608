/*
 * Fetches relationship suggestions for a user from the social data source as a list of integer
 * codes and delivers them to the callback. The response pairs an error code with the list: 0 and
 * the list on success, the data-layer error code and null on a DataLayerException. Other
 * exceptions go to onError and produce no response.
 */
package com.velderex.kola.messenger.social.relationship.usecase;

import com.velderex.kola.messenger.UseCase;
import com.velderex.kola.messenger.datalayer.DataLayerException;
import com.velderex.kola.messenger.datalayer.socialnetwork.SocialDataSource;

import java.util.List;

public class ListRelationshipSuggestionUsecase extends UseCase<ListRelationshipSuggestionUsecase.RequestValues, ListRelationshipSuggestionUsecase.ResponseValue> {

    private final SocialDataSource dataSource;

    public ListRelationshipSuggestionUsecase(SocialDataSource remoteSource) {
        dataSource = remoteSource;
    }

    @Override
    protected void executeUseCase(RequestValues values) {
        try {
            // Forwarded as returned, with no filtering or copying.
            List<Integer> suggestion = dataSource.listRelationshipSuggestion(values.getUserId());

            getUseCaseCallback().onSuccess(new ListRelationshipSuggestionUsecase.ResponseValue(0, suggestion));
        } catch (DataLayerException ex) {
            getUseCaseCallback().onSuccess(new ListRelationshipSuggestionUsecase.ResponseValue(ex.getErrorCode(), null));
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
         * Read it only after getErrorCode returns 0, because it is null otherwise.
         */
        private final List<Integer> suggestion;

        public ResponseValue(int errorCode, List<Integer> suggestion) {
            this.errorCode = errorCode;
            this.suggestion = suggestion;
        }

        public int getErrorCode() {
            return errorCode;
        }

        public List<Integer> getSuggestion() {
            return suggestion;
        }
    }
}
