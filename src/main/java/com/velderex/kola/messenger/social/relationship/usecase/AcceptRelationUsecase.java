/*
 * Accepts a relationship with a user through the social data source and passes the returned list
 * of integer codes to the callback. A DataLayerException is still reported through onSuccess, with
 * the layer's error code and a null list, while any other exception goes to onError. Callers must
 * check getErrorCode before reading the list.
 */
package com.velderex.kola.messenger.social.relationship.usecase;

import com.velderex.kola.messenger.UseCase;
import com.velderex.kola.messenger.datalayer.DataLayerException;
import com.velderex.kola.messenger.datalayer.socialnetwork.SocialDataSource;

import java.util.List;

public class AcceptRelationUsecase extends UseCase<AcceptRelationUsecase.RequestValues, AcceptRelationUsecase.ResponseValue> {

    /**
     * Set once in the constructor, and every request goes through it.
     */
    private final SocialDataSource dataSource;

    public AcceptRelationUsecase(SocialDataSource remoteSource) {
        dataSource = remoteSource;
    }

    @Override
    protected void executeUseCase(RequestValues values) {
        try {
            List<Integer> suggestion = dataSource.acceptRelationShip(values.getUserId());

            // An error code of 0 marks success, and the list is passed on as the data source
            // returned it.
            getUseCaseCallback().onSuccess(new AcceptRelationUsecase.ResponseValue(0, suggestion));
        } catch (DataLayerException ex) {
            getUseCaseCallback().onSuccess(new AcceptRelationUsecase.ResponseValue(ex.getErrorCode(), null));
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
         * Null whenever errorCode is non-zero.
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
