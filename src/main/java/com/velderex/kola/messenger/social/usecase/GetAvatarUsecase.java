/*
 * Fetches three maps from the data source in one call for a list of user ids: avatars, follower
 * counts and a message status, all keyed by strings. They are passed by reference from the
 * GetAvatarRes fields into the response with error code 0. A DataLayerException yields its error
 * code with all three maps null, and any other exception goes to onError.
 */
package com.velderex.kola.messenger.social.usecase;

import com.velderex.kola.messenger.UseCase;
import com.velderex.kola.messenger.datalayer.DataLayerException;
import com.velderex.kola.messenger.datalayer.socialnetwork.SocialDataSource;
import com.velderex.kola.messenger.datalayer.socialnetwork.model.GetAvatarRes;

import java.util.List;
import java.util.Map;

public class GetAvatarUsecase extends UseCase<GetAvatarUsecase.RequestValues, GetAvatarUsecase.ResponseValue> {
    private final SocialDataSource dataSource;

    public GetAvatarUsecase(SocialDataSource dataSource) {
        this.dataSource = dataSource;
    }

    @Override
    protected void executeUseCase(RequestValues requestValues) {
        try {
            GetAvatarRes response = dataSource.getAvatar(requestValues.getIds());
            // The three maps are taken straight from the response fields, so this response shares
            // them with the GetAvatarRes object.
            getUseCaseCallback().onSuccess(new ResponseValue(0, response.avatars, response.followerCount, response.msgStatus));
        } catch (DataLayerException e) {
            getUseCaseCallback().onSuccess(new ResponseValue(e.getErrorCode(), null, null, null));
        } catch (Exception e) {
            getUseCaseCallback().onError(e);
        }
    }

    public static final class RequestValues implements UseCase.RequestValues {
        private List<Long> ids;

        public RequestValues(List<Long> ids) {
            this.ids = ids;
        }

        public List<Long> getIds() {
            return ids;
        }
    }

    public static final class ResponseValue implements UseCase.ResponseValue {
        private final int errorCode;
        private final Map<String, String> avatars;
        private final Map<String, Integer> followerCount;
        private final Map<String, String> msgStatus;

        public ResponseValue(int errorCode, Map<String, String> result, Map<String, Integer> followerCount, Map<String, String> msgStatus) {
            this.errorCode = errorCode;
            this.avatars = result;
            this.followerCount = followerCount;
            this.msgStatus = msgStatus;
        }

        public Map<String, String> getAvatars() {
            return avatars;
        }

        public Map<String, String> getMsgStatus() {
            return msgStatus;
        }

        public int getErrorCode() {
            return errorCode;
        }

        /**
         * Returns the same map as getAvatars, since the constructor stores its result argument in
         * avatars.
         */
        public Map<String, String> getResult() {
            return avatars;
        }

        public Map<String, Integer> getFollowerCount() {
            return followerCount;
        }
    }
}
