/*
 * Asks the social data source whether discovery is visible and reports the flag to the use case
 * callback. RequestValues is empty and unused; success produces response code 0 with the flag. On
 * a DataLayerException onSuccess still fires, with the exception's error code and visible set to
 * false, and any other exception goes to onError.
 */
package com.velderex.kola.messenger.social.follow.usecase;

import com.velderex.kola.messenger.UseCase;
import com.velderex.kola.messenger.datalayer.DataLayerException;
import com.velderex.kola.messenger.datalayer.socialnetwork.SocialDataSource;

public class GetDiscoveryStatus extends UseCase<GetDiscoveryStatus.RequestValues,
        GetDiscoveryStatus.ResponseValue> {

    private final SocialDataSource socialDataSource;

    public GetDiscoveryStatus(SocialDataSource socialDataSource) {
        this.socialDataSource = socialDataSource;
    }

    @Override
    protected void executeUseCase(RequestValues requestValues) {
        try {
            boolean visible = socialDataSource.isVisibleDiscovery();
            getUseCaseCallback().onSuccess(new ResponseValue(0, visible));
        } catch (DataLayerException e) {
            getUseCaseCallback().onSuccess(new ResponseValue(e.getErrorCode(), false));
        } catch (Exception e) {
            getUseCaseCallback().onError(e);
        }
    }

    public static final class RequestValues implements UseCase.RequestValues {
    }

    /**
     * Because the failure path also reports false, isVisible alone cannot tell a false flag from a
     * failed lookup; check getResponseCode first.
     */
    public static final class ResponseValue implements UseCase.ResponseValue {
        private final int responseCode;
        private final boolean visible;

        public ResponseValue(int responseCode, boolean isVisible) {
            this.responseCode = responseCode;
            this.visible = isVisible;
        }

        public int getResponseCode() {
            return responseCode;
        }

        public boolean isVisible() {
            return visible;
        }
    }
}
