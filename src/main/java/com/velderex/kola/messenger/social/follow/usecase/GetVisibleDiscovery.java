/*
 * Fetches a discovery user list and reports it to the use case callback. executeUseCase ignores
 * its empty RequestValues and makes the same discoveryFriend call, with the same result handling,
 * as DiscoveryFriend. A returned list becomes a ResponseValue with code 0; a DataLayerException
 * becomes one with the exception's error code and a null list, still delivered through onSuccess,
 * and any other exception goes to onError.
 */
package com.velderex.kola.messenger.social.follow.usecase;

import com.velderex.kola.messenger.UseCase;
import com.velderex.kola.messenger.datalayer.DataLayerException;
import com.velderex.kola.messenger.datalayer.profile.model.GetProfileResponse;
import com.velderex.kola.messenger.datalayer.socialnetwork.SocialDataSource;

import java.util.List;

public class GetVisibleDiscovery extends UseCase<GetVisibleDiscovery.RequestValues, GetVisibleDiscovery.ResponseValue> {

    private final SocialDataSource socialDataSource;

    public GetVisibleDiscovery(SocialDataSource socialDataSource) {
        this.socialDataSource = socialDataSource;
    }

    @Override
    protected void executeUseCase(RequestValues requestValues) {
        try {
            List<GetProfileResponse.UserInfo> discoveryList = socialDataSource.discoveryFriend();
            getUseCaseCallback().onSuccess(new ResponseValue(0, discoveryList));
        } catch (DataLayerException e) {
            getUseCaseCallback().onSuccess(new ResponseValue(e.getErrorCode(), null));
        } catch (Exception e) {
            getUseCaseCallback().onError(e);
        }
    }

    public static final class RequestValues implements UseCase.RequestValues {
    }

    /**
     * discoveryList is null when getResponseCode carries a DataLayerException code.
     */
    public static final class ResponseValue implements UseCase.ResponseValue {

        private final int responseCode;
        private final List<GetProfileResponse.UserInfo> discoveryList;

        public ResponseValue(int responseCode, List<GetProfileResponse.UserInfo> discoveryList) {
            this.responseCode = responseCode;
            this.discoveryList = discoveryList;
        }

        public int getResponseCode() {
            return responseCode;
        }

        public List<GetProfileResponse.UserInfo> getDiscoveryList() {
            return discoveryList;
        }
    }
}
