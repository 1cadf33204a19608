/*
 * Wraps a Retrofit service for the social features (search, follows, blocking, notifications,
 * avatars, contact upload, relationships, discovery) behind the SocialDataSource interface. Every
 * method follows the same path. It builds a request model from its arguments, runs the call
 * synchronously with execute(), and on a non-successful HTTP status parses the error body into an
 * ErrorResponse and throws a DataLayerException carrying its code and message. Otherwise it
 * returns the body or a list taken from it. I/O failures are rethrown as unchecked
 * RuntimeException. The only state is the shared service instance, and the only side effect beyond
 * the network is the Firebase update after a relationship is accepted.
 */
package com.velderex.kola.messenger.datalayer.socialnetwork;

import com.velderex.kola.messenger.apiservice.ErrorResponse;
import com.velderex.kola.messenger.datalayer.DataLayerException;
import com.velderex.kola.messenger.datalayer.profile.model.GetProfileResponse;
import com.velderex.kola.messenger.datalayer.socialnetwork.model.AcceptRelationshipRes;
import com.velderex.kola.messenger.datalayer.socialnetwork.model.CommonRes;
import com.velderex.kola.messenger.datalayer.socialnetwork.model.DiscoveryStatusRes;
import com.velderex.kola.messenger.datalayer.socialnetwork.model.GetAvatarReq;
import com.velderex.kola.messenger.datalayer.socialnetwork.model.GetAvatarRes;
import com.velderex.kola.messenger.datalayer.socialnetwork.model.GetListFollowReq;
import com.velderex.kola.messenger.datalayer.socialnetwork.model.GetListFollowRes;
import com.velderex.kola.messenger.datalayer.socialnetwork.model.HideFollowSuggestionReq;
import com.velderex.kola.messenger.datalayer.socialnetwork.model.ListRelationshipRes;
import com.velderex.kola.messenger.datalayer.socialnetwork.model.PushPhoneNumberReq;
import com.velderex.kola.messenger.datalayer.socialnetwork.model.RelationshipAction;
import com.velderex.kola.messenger.datalayer.socialnetwork.model.RelationshipListReq;
import com.velderex.kola.messenger.datalayer.socialnetwork.model.RelationshipReq;
import com.velderex.kola.messenger.datalayer.socialnetwork.model.RemoveDiscoveryReq;
import com.velderex.kola.messenger.datalayer.socialnetwork.model.RequestFollowReq;
import com.velderex.kola.messenger.datalayer.socialnetwork.model.RequestReadNotify;
import com.velderex.kola.messenger.datalayer.socialnetwork.model.ResponseReadNotify;
import com.velderex.kola.messenger.datalayer.socialnetwork.model.SearchReq;
import com.velderex.kola.messenger.datalayer.socialnetwork.model.SearchRes;
import com.velderex.kola.messenger.datalayer.socialnetwork.model.SetDiscoveryReq;
import com.velderex.kola.messenger.util.FirebaseUtils;

import java.io.IOException;
import java.util.List;

import retrofit2.Call;
import retrofit2.Response;

public class SocialNetworkRepository implements SocialDataSource {
    private final static String TAG = "SocialNetworkRepository";

    /**
     * Created once per repository in the constructor and reused by every method, so each call goes
     * through the same service configuration from the factory.
     */
    private SocialNetworkApiService apiService;
    public SocialNetworkRepository() {
        apiService = SocialNetworkApiService.Factory.createApiService();
    }

    /**
     * All filter arguments are passed unchanged into a single SearchReq; the caller decides
     * paging, age range, coordinates and flags, and no value is checked or defaulted here.
     */
    @Override
    public List<SearchRes.SocialSearchModel> socialSearch(int pageIndex, int pageSize, String keyword,
                                                          boolean withRecommendation,
                                                          boolean nearby, int gender, int fromAge, int toAge,
                                                          double lat, double lon,
                                                          boolean statusActive) throws DataLayerException {
        Call<SearchRes> call =
                apiService.socialSearch(new SearchReq(pageIndex, pageSize, keyword, withRecommendation, nearby,
                                                      gender, fromAge, toAge, lat, lon, statusActive));
        try {
            // execute() blocks the calling thread until the server answers or the connection
            // fails, so each repository method is itself blocking.
            Response<SearchRes> response = call.execute();
            // isSuccessful() is true only for 2xx codes; for other codes Retrofit leaves body()
            // null and puts the payload in errorBody(), which is why the error branch reads
            // errorBody instead.
            if (!response.isSuccessful()) {
                // string() reads the whole error body; if reading it fails, the IOException goes
                // to the catch below and surfaces as a RuntimeException, not a DataLayerException.
                ErrorResponse errorResponse = ErrorResponse.fromJson(response.errorBody().string());
                throw new DataLayerException(errorResponse.getCode(), errorResponse.getMessage());
            }
            // Only the result list is handed back; any other fields of the SearchRes envelope are
            // dropped here.
            return response.body().getResult();
        } catch (IOException e) {
            // Transport failures such as timeouts or lost connections are wrapped unchecked. A
            // caller that catches only DataLayerException will see server-reported errors but not
            // these.
            throw new RuntimeException(e);
        }

    }

    /**
     * Unlike socialSearch, the limit goes to the service method directly rather than inside a
     * request model.
     */
    @Override
    public List<SearchRes.SocialSearchModel> getFollowSuggestion(int limit) throws DataLayerException {
        Call<SearchRes> call = apiService.getFollowSuggestion(limit);
        try {
            Response<SearchRes> response = call.execute();
            if (!response.isSuccessful()) {
                ErrorResponse errorResponse = ErrorResponse.fromJson(response.errorBody().string());
                throw new DataLayerException(errorResponse.getCode(), errorResponse.getMessage());
            }
            return response.body().getResult();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * The call is typed Call<Object> and the body is never read. Success is signalled only by
     * returning without an exception.
     */
    @Override
    public void follow(long userId) throws DataLayerException {
        Call<Object> call = apiService.requestFollow(new RequestFollowReq(userId));
        try {
            Response<Object> response = call.execute();
            if (!response.isSuccessful()) {
                ErrorResponse errorResponse = ErrorResponse.fromJson(response.errorBody().string());
                throw new DataLayerException(errorResponse.getCode(), errorResponse.getMessage());
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Returns the whole CommonRes body rather than an extracted field, so the caller interprets
     * its contents.
     */
    @Override
    public CommonRes acceptFollow(long userId) throws DataLayerException {
        Call<CommonRes> call = apiService.acceptFollow(new RequestFollowReq(userId));
        try {
            Response<CommonRes> response = call.execute();
            if (!response.isSuccessful()) {
                ErrorResponse errorResponse = ErrorResponse.fromJson(response.errorBody().string());
                throw new DataLayerException(errorResponse.getCode(), errorResponse.getMessage());
            }
            return response.body();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Convenience overload that forwards to the full version with a null query. For example,
     * getFollowList(t, 1, s, 20, id, true) sends the same GetListFollowReq as passing query = null
     * explicitly.
     */
    @Override
    public List<GetProfileResponse.UserInfo> getFollowList(int target, int page, int status, int size, long userId, boolean loadInfo) throws DataLayerException {
        return getFollowList(target, page, status, size, null, userId, loadInfo);
    }

    @Override
    public List<GetProfileResponse.UserInfo> getFollowList(int target, int page, int status, int size, String query, long userId, boolean loadInfo) throws DataLayerException {
        // All seven arguments, including the possibly null query, go into one GetListFollowReq in
        // the same order as the parameters.
        Call<GetListFollowRes> call = apiService.listFollow(new GetListFollowReq(target, page, status, size, query, userId, loadInfo));
        try {
            Response<GetListFollowRes> response = call.execute();
            if (!response.isSuccessful()) {
                ErrorResponse errorResponse = ErrorResponse.fromJson(response.errorBody().string());
                throw new DataLayerException(errorResponse.getCode(), errorResponse.getMessage());
            }
            // Returns the user list from GetListFollowRes and drops the rest of the envelope.
            return response.body().getListUser();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public ResponseReadNotify readListNotify(boolean read, List<Long> listContentIds) throws DataLayerException {
        // One request carries a single read flag together with the whole id list, so the same flag
        // is sent for every id in listContentIds.
        Call<ResponseReadNotify> call = apiService.readListNotify(new RequestReadNotify(read, listContentIds));
        try {
            Response<ResponseReadNotify> response = call.execute();
            if (!response.isSuccessful()) {
                ErrorResponse errorResponse = ErrorResponse.fromJson(response.errorBody().string());
                throw new DataLayerException(errorResponse.getCode(), errorResponse.getMessage());
            }
            return response.body();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public CommonRes blockPeople(long userId, boolean isWantToCancelBlock) throws DataLayerException {
        // The boolean selects the endpoint. True calls cancelBlockPeople and false calls
        // blockPeople, both with the same RequestFollowReq. For example, blockPeople(42, true)
        // unblocks user 42, and blockPeople(42, false) blocks them.
        Call<CommonRes> call = isWantToCancelBlock ? apiService.cancelBlockPeople(new RequestFollowReq(userId)) :
                apiService.blockPeople(new RequestFollowReq(userId));
        try {
            Response<CommonRes> response = call.execute();
            if (!response.isSuccessful()) {
                ErrorResponse errorResponse = ErrorResponse.fromJson(response.errorBody().string());
                throw new DataLayerException(errorResponse.getCode(), errorResponse.getMessage());
            }
            return response.body();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public CommonRes cancelFollow(long userId) throws DataLayerException {
        Call<CommonRes> call = apiService.cancelFollow(new RequestFollowReq(userId));
        try {
            Response<CommonRes> response = call.execute();
            if (!response.isSuccessful()) {
                ErrorResponse errorResponse = ErrorResponse.fromJson(response.errorBody().string());
                throw new DataLayerException(errorResponse.getCode(), errorResponse.getMessage());
            }
            return response.body();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public GetAvatarRes getAvatar(List<Long> userIds) throws DataLayerException {
        // Here the Call is named response and the executed result res; the handling is otherwise
        // the same as in the other methods.
        Call<GetAvatarRes> response = apiService.getAvatar(new GetAvatarReq(userIds));
        try {
            Response<GetAvatarRes> res = response.execute();
            if (!res.isSuccessful()) {
                ErrorResponse errorResponse = ErrorResponse.fromJson(res.errorBody().string());
                throw new DataLayerException(errorResponse.getCode(), errorResponse.getMessage());
            }
            return res.body();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public CommonRes pushPhoneNumbers(List<String> phoneNumbers) throws DataLayerException {
        // The phone number list is wrapped as given in PushPhoneNumberReq; no formatting or
        // de-duplication happens here.
        Call<CommonRes> call = apiService.pushPhoneNumbers(new PushPhoneNumberReq(phoneNumbers));
        try {
            Response<CommonRes> response = call.execute();
            if (!response.isSuccessful()) {
                ErrorResponse errorResponse = ErrorResponse.fromJson(response.errorBody().string());
                throw new DataLayerException(errorResponse.getCode(), errorResponse.getMessage());
            }
            return response.body();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public CommonRes hideFollowSuggestion(long userId) throws DataLayerException {
        // Sends the user id in its own HideFollowSuggestionReq type rather than the
        // RequestFollowReq used by the follow and block calls.
        Call<CommonRes> call = apiService.hideFollowSuggestion(new HideFollowSuggestionReq(userId));
        try {
            Response<CommonRes> response = call.execute();
            if (!response.isSuccessful()) {
                ErrorResponse errorResponse = ErrorResponse.fromJson(response.errorBody().string());
                throw new DataLayerException(errorResponse.getCode(), errorResponse.getMessage());
            }
            return response.body();

        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void requestRelationship(long userId, int relationType) throws DataLayerException {
        // relationType is forwarded unchanged. Like follow, the response body is ignored and only
        // the absence of an exception reports success.
        Call<Object> call = apiService.requestRelationShip(new RelationshipReq(userId, relationType));
        try {
            Response<Object> response = call.execute();
            if (!response.isSuccessful()) {
                ErrorResponse errorResponse = ErrorResponse.fromJson(response.errorBody().string());
                throw new DataLayerException(errorResponse.getCode(), errorResponse.getMessage());
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public List<Integer> acceptRelationShip(long userId) throws DataLayerException {
        // Relationship actions by id use RelationshipAction, while requestRelationship uses
        // RelationshipReq because it also needs a relation type.
        Call<AcceptRelationshipRes> call = apiService.acceptRelationShip(new RelationshipAction(userId));
        try {
            Response<AcceptRelationshipRes> response = call.execute();
            if (!response.isSuccessful()) {
                ErrorResponse errorResponse = ErrorResponse.fromJson(response.errorBody().string());
                throw new DataLayerException(errorResponse.getCode(), errorResponse.getMessage());
            }
            // Runs only after the server has accepted the relationship, so the local conversation
            // tag is not changed when the request fails. If this call throws, the suggestion list
            // below is never returned.
            FirebaseUtils.changeConversationTagByRelationship(userId);
            // The accept response reuses AcceptRelationshipRes, and only its suggestion list of
            // integers goes back to the caller.
            return response.body().getSuggestion();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public List<Integer> listRelationshipSuggestion(long userId) throws DataLayerException {
        // Uses the same request and response types as acceptRelationShip but only reads the
        // suggestions, with no Firebase update.
        Call<AcceptRelationshipRes> call = apiService.getRelationshipSuggestion(new RelationshipAction(userId));
        try {
            Response<AcceptRelationshipRes> response = call.execute();
            if (!response.isSuccessful()) {
                ErrorResponse errorResponse = ErrorResponse.fromJson(response.errorBody().string());
                throw new DataLayerException(errorResponse.getCode(), errorResponse.getMessage());
            }
            return response.body().getSuggestion();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void cancelRelationShip(long userId) throws DataLayerException {
        // Same flow as rejectRelationShip below with a different endpoint; the body is discarded
        // and success is the absence of an exception.
        Call<Object> call = apiService.cancelRelationShip(new RelationshipAction(userId));
        try {
            Response<Object> response = call.execute();
            if (!response.isSuccessful()) {
                ErrorResponse errorResponse = ErrorResponse.fromJson(response.errorBody().string());
                throw new DataLayerException(errorResponse.getCode(), errorResponse.getMessage());
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void rejectRelationShip(long userId) throws DataLayerException {
        Call<Object> call = apiService.rejectRelationShip(new RelationshipAction(userId));
        try {
            Response<Object> response = call.execute();
            if (!response.isSuccessful()) {
                ErrorResponse errorResponse = ErrorResponse.fromJson(response.errorBody().string());
                throw new DataLayerException(errorResponse.getCode(), errorResponse.getMessage());
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * userId is a boxed Long and loadInfo an int here, whereas getFollowList takes a primitive
     * long and a boolean. Both are forwarded unchanged into RelationshipListReq.
     */
    @Override
    public List<GetProfileResponse.UserInfo> listRelationship(Long userId, int page, int size, int loadInfo, int relationType) throws DataLayerException {
        Call<ListRelationshipRes> call = apiService.listRelationship(new RelationshipListReq(userId, page, size, loadInfo, relationType));
        try {
            Response<ListRelationshipRes> response = call.execute();
            if (!response.isSuccessful()) {
                ErrorResponse errorResponse = ErrorResponse.fromJson(response.errorBody().string());
                throw new DataLayerException(errorResponse.getCode(), errorResponse.getMessage());
            }
            return response.body().getListUser();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public List<GetProfileResponse.UserInfo> discoveryFriend() throws DataLayerException {
        // Takes no arguments; the service call carries no request model, so the caller has no way
        // to filter the list here.
        Call<ListRelationshipRes> call = apiService.listFriendDiscovery();
        try {
            Response<ListRelationshipRes> response = call.execute();
            if (!response.isSuccessful()) {
                ErrorResponse errorResponse = ErrorResponse.fromJson(response.errorBody().string());
                throw new DataLayerException(errorResponse.getCode(), errorResponse.getMessage());
            }
            // Returns the user list from the ListRelationshipRes envelope, the same response type
            // used by listRelationship.
            return response.body().getListUser();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    @Override
    public void setDiscoveryVisible(boolean visible) throws DataLayerException {
        // The visibility flag is wrapped in SetDiscoveryReq; isVisibleDiscovery below reads the
        // state back from the server.
        Call<Object> call = apiService.setVisibleDiscovery(new SetDiscoveryReq(visible));
        try {
            Response<Object> response = call.execute();
            if (!response.isSuccessful()) {
                ErrorResponse errorResponse = ErrorResponse.fromJson(response.errorBody().string());
                throw new DataLayerException(errorResponse.getCode(), errorResponse.getMessage());
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

    }

    @Override
    public void removeDiscoveryUser(long removeUserId) throws DataLayerException {
        // Sends only the id of the user to remove from discovery; the body is discarded as in the
        // other void methods.
        Call<Object> call = apiService.removeFriendDiscovery(new RemoveDiscoveryReq(removeUserId));
        try {
            Response<Object> response = call.execute();
            if (!response.isSuccessful()) {
                ErrorResponse errorResponse = ErrorResponse.fromJson(response.errorBody().string());
                throw new DataLayerException(errorResponse.getCode(), errorResponse.getMessage());
            }
        } catch (IOException e) {
            throw new RuntimeException(e);
        }

    }

    @Override
    public boolean isVisibleDiscovery() throws DataLayerException {
        // Reads the discovery state that setDiscoveryVisible sets; the flag itself is not cached
        // in the repository.
        Call<DiscoveryStatusRes> call = apiService.getDiscoveryStatus();
        try {
            Response<DiscoveryStatusRes> response = call.execute();
            if (!response.isSuccessful()) {
                ErrorResponse errorResponse = ErrorResponse.fromJson(response.errorBody().string());
                throw new DataLayerException(errorResponse.getCode(), errorResponse.getMessage());
            }
            // The boolean comes straight from DiscoveryStatusRes.isResult(), so each call makes a
            // fresh network round trip.
            return response.body().isResult();
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }
}
