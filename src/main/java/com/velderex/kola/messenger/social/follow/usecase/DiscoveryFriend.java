/*
 * Fetches the discovery user list from the social data source and hands it to the use case
 * callback. RequestValues carries no fields and executeUseCase never reads it; the list returned
 * by discoveryFriend is wrapped in a ResponseValue with code 0. A DataLayerException becomes a
 * ResponseValue with the exception's error code and a null list, still passed to onSuccess, while
 * any other exception goes to onError.
 */
package com.velderex.kola.messenger.social.follow.usecase;

import com.velderex.kola.messenger.UseCase;
import com.velderex.kola.messenger.datalayer.DataLayerException;
import com.velderex.kola.messenger.datalayer.profile.model.GetProfileResponse;
import com.velderex.kola.messenger.datalayer.socialnetwork.SocialDataSource;

import java.util.List;

public class DiscoveryFriend extends UseCase<DiscoveryFriend.RequestValues
        , DiscoveryFriend.ResponseValue> {

    private final SocialDataSource socialDataSource;

    public DiscoveryFriend(SocialDataSource socialDataSource) {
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

    /**
     * getDiscoveryList is null on the DataLayerException path, so read getResponseCode before
     * touching the list.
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

    public static final class RequestValues implements UseCase.RequestValues {
    }
}
