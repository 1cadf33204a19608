/*
 * Writes the discovery visibility flag through the social data source and reports a status code to
 * the use case callback. executeUseCase passes the boolean from RequestValues to
 * setDiscoveryVisible; completion reports code 0, a DataLayerException reports its code through
 * onSuccess, and any other exception goes to onError.
 */
package com.velderex.kola.messenger.social.follow.usecase;

import com.velderex.kola.messenger.UseCase;
import com.velderex.kola.messenger.datalayer.DataLayerException;
import com.velderex.kola.messenger.datalayer.socialnetwork.SocialDataSource;

public class SetVisibleDiscovery extends UseCase<SetVisibleDiscovery.RequestValues, SetVisibleDiscovery.ResponseValue> {

    private final SocialDataSource dataSource;

    public SetVisibleDiscovery(SocialDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected void executeUseCase(RequestValues requestValues) {
        try {
            dataSource.setDiscoveryVisible(requestValues.isVisible());
            getUseCaseCallback().onSuccess(new ResponseValue(0));
        } catch (DataLayerException e) {
            getUseCaseCallback().onSuccess(new ResponseValue(e.getErrorCode()));
        } catch (Exception e) {
            getUseCaseCallback().onError(e);
        }
    }


    public static final class RequestValues implements UseCase.RequestValues {
        private final boolean visible;

        public RequestValues(boolean visible) {
            this.visible = visible;
        }

        public boolean isVisible() {
            return visible;
        }
    }

    /**
     * Carries no echo of the requested flag, so a caller that needs the new value must keep the
     * value it passed in RequestValues.
     */
    public static final class ResponseValue implements UseCase.ResponseValue {

        private final int errorCode;

        public ResponseValue(int responseCode) {
            this.errorCode = responseCode;
        }

        public int getErrorCode() {
            return errorCode;
        }
    }
}
