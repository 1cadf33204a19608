/*
 * Sends a relationship request with a given type code to a user through the social data source and
 * reports the outcome as an error code. Success yields 0, a DataLayerException yields its own
 * code, and any other exception goes to onError without a response.
 */
package com.velderex.kola.messenger.social.relationship.usecase;

import com.velderex.kola.messenger.UseCase;
import com.velderex.kola.messenger.datalayer.DataLayerException;
import com.velderex.kola.messenger.datalayer.socialnetwork.SocialDataSource;

public class RequestRelationUsecase extends UseCase<RequestRelationUsecase.RequestValues, RequestRelationUsecase.ResponseValue> {

    private final SocialDataSource dataSource;

    public RequestRelationUsecase(SocialDataSource remoteSource) {
        dataSource = remoteSource;
    }

    @Override
    protected void executeUseCase(RequestValues values) {
        try {
            // The type is read from the private field because RequestValues has no getter for it.
            // It is forwarded without any check against the codes 1 to 16 in Relationship.
            dataSource.requestRelationship(values.getUserId(), values.type);
            getUseCaseCallback().onSuccess(new RequestRelationUsecase.ResponseValue(0));
        } catch (DataLayerException ex) {
            getUseCaseCallback().onSuccess(new RequestRelationUsecase.ResponseValue(ex.getErrorCode()));
        } catch (Exception ex) {
            getUseCaseCallback().onError(ex);
        }
    }

    public static final class RequestValues implements UseCase.RequestValues {
        private final long userId;
        private final int type;

        public RequestValues(long userId, int type) {
            this.userId = userId;
            this.type = type;
        }

        public long getUserId() {
            return userId;
        }
    }

    public static final class ResponseValue implements UseCase.ResponseValue {
        private final int errorCode;

        public ResponseValue(int errorCode) {
            this.errorCode = errorCode;
        }

        public int getErrorCode() {
            return errorCode;
        }
    }
}
