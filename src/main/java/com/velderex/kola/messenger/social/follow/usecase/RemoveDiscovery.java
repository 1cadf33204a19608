/*
 * Removes one user from discovery through the social data source and reports only a status code to
 * the use case callback. executeUseCase passes the id from RequestValues to removeDiscoveryUser;
 * on return it reports code 0, on a DataLayerException it reports that exception's code through
 * onSuccess, and any other exception goes to onError.
 */
package com.velderex.kola.messenger.social.follow.usecase;

import com.velderex.kola.messenger.UseCase;
import com.velderex.kola.messenger.datalayer.DataLayerException;
import com.velderex.kola.messenger.datalayer.socialnetwork.SocialDataSource;

public class RemoveDiscovery extends UseCase<RemoveDiscovery.RequestValues, RemoveDiscovery.ResponseValue> {

    private final SocialDataSource dataSource;

    public RemoveDiscovery(SocialDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected void executeUseCase(RequestValues requestValues) {
        try {
            dataSource.removeDiscoveryUser(requestValues.getUserId());
            getUseCaseCallback().onSuccess(new ResponseValue(0));
        } catch (DataLayerException e) {
            getUseCaseCallback().onSuccess(new ResponseValue(e.getErrorCode()));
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
         * The constructor argument is named responseCode but is stored as errorCode; the value 0
         * comes from the success path.
         */
        public ResponseValue(int responseCode) {
            this.errorCode = responseCode;
        }

        public int getErrorCode() {
            return errorCode;
        }
    }
}
