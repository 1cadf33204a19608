/*
 * Loads a follow list for a user from the social data source and delivers it to the use case
 * callback. RequestValues bundles the six query parameters, which executeUseCase forwards to
 * getFollowList in the order type, offset, limit, status, userId, random. A returned list is
 * wrapped in a ResponseValue with code 0; a DataLayerException is reported through onSuccess with
 * its error code and a null list, and any other exception goes to onError.
 */
package com.velderex.kola.messenger.social.follow.usecase;

import com.velderex.kola.messenger.UseCase;
import com.velderex.kola.messenger.datalayer.DataLayerException;
import com.velderex.kola.messenger.datalayer.profile.model.GetProfileResponse;
import com.velderex.kola.messenger.datalayer.socialnetwork.SocialDataSource;

import java.util.List;

public class GetFollowingListUsecase extends UseCase<GetFollowingListUsecase.RequestValues, GetFollowingListUsecase.ResponseValue> {

    private final SocialDataSource socialDataSource;

    public GetFollowingListUsecase(SocialDataSource socialDataSource) {
        this.socialDataSource = socialDataSource;
    }

    @Override
    protected void executeUseCase(GetFollowingListUsecase.RequestValues requestValues) {
        try {
            // Argument order here must match getFollowList's parameter order; type, offset, limit
            // and status are all int, so swapping any two of them would still compile and the
            // mistake would go unnoticed by the compiler.
            List<GetProfileResponse.UserInfo> followList = socialDataSource.getFollowList(requestValues.getType(), requestValues.getOffset(), requestValues.getLimit(), requestValues.getStatus(), requestValues.getUserId(), requestValues.isRandom());
            getUseCaseCallback().onSuccess(new ResponseValue(0, followList));
        } catch (DataLayerException e) {
            getUseCaseCallback().onSuccess(new ResponseValue(e.getErrorCode(), null));
        } catch (Exception e) {
            getUseCaseCallback().onError(e);
        }
    }

    /**
     * Immutable bundle of query arguments; none are validated, so negative offsets or limits and
     * any type or status code reach the data source as given.
     */
    public final static class RequestValues implements UseCase.RequestValues {
        private final int type;
        private final int offset;
        private final int limit;
        private final int status;
        private final long userId;
        private final boolean random;

        public RequestValues(int type, int offset, int limit, int status, long userId, boolean random) {
            this.type = type;
            this.offset = offset;
            this.limit = limit;
            this.status = status;
            this.userId = userId;
            this.random = random;
        }

        public long getUserId() {
            return userId;
        }

        public int getType() {
            return type;
        }

        public int getOffset() {
            return offset;
        }

        public int getLimit() {
            return limit;
        }

        public int getStatus() {
            return status;
        }

        public boolean isRandom() {
            return random;
        }
    }

    /**
     * followingList is null on the DataLayerException path, so check getResponseCode before
     * iterating it.
     */
    public final static class ResponseValue implements UseCase.ResponseValue {
        private final int responseCode;
        private final List<GetProfileResponse.UserInfo> followingList;

        public ResponseValue(int responseCode, List<GetProfileResponse.UserInfo> followingList) {
            this.responseCode = responseCode;
            this.followingList = followingList;
        }

        public int getResponseCode() {
            return responseCode;
        }

        public List<GetProfileResponse.UserInfo> getFollowingList() {
            return followingList;
        }
    }
}
