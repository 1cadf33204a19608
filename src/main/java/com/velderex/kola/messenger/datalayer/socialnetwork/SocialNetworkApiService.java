/*
 * Retrofit declaration of the HTTP endpoints for social, diamond and avatar requests. Each method
 * returns a Call that does nothing until the caller executes or enqueues it. Request objects are
 * sent as the POST body, and responses are mapped to the declared model types. Every path starts
 * with a slash, so Retrofit resolves it from the root of the base URL's host. Any path in the base
 * URL is dropped. Factory builds the working implementation from the Retrofit instance supplied by
 * ApiServiceFactory.
 */
package com.velderex.kola.messenger.datalayer.socialnetwork;

import com.velderex.kola.messenger.datalayer.ApiServiceFactory;
import com.velderex.kola.messenger.datalayer.diamond.model.GetDiamondGroupReq;
import com.velderex.kola.messenger.datalayer.diamond.model.GetDiamondGroupRes;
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

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface SocialNetworkApiService {
    /**
     * accept, cancel and reject share the RelationshipAction body. Only accept returns a model,
     * the same type that the suggestion endpoint returns.
     */
    @POST("/social/relationship/accept")
    Call<AcceptRelationshipRes> acceptRelationShip(@Body RelationshipAction relationshipAction);

    /**
     * Typed as Object, so the body is not mapped to any model class. Only the call's outcome is of
     * use.
     */
    @POST("/social/relationship/cancel")
    Call<Object> cancelRelationShip(@Body RelationshipAction relationshipAction);

    @POST("/social/relationship/reject")
    Call<Object> rejectRelationShip(@Body RelationshipAction relationshipAction);

    @POST("/social/relationship/request")
    Call<Object> requestRelationShip(@Body RelationshipReq relationshipReq);

    /**
     * Returns ListRelationshipRes, the same type that the discovery list endpoint returns.
     */
    @POST("/social/relationship/list")
    Call<ListRelationshipRes> listRelationship(@Body RelationshipListReq relationshipReq);

    @POST("/social/relationship/suggest")
    Call<AcceptRelationshipRes> getRelationshipSuggestion(@Body RelationshipAction relationshipAction);

    /**
     * RequestFollowReq is the body for request, cancel, accept, block and unblock alike. Only the
     * path tells these actions apart.
     */
    @POST("/social/follow/request")
    Call<Object> requestFollow(@Body RequestFollowReq request);

    @POST("/social/follow/cancel")
    Call<CommonRes> cancelFollow(@Body RequestFollowReq request);

    @POST("/social/follow/accept")
    Call<CommonRes> acceptFollow(@Body RequestFollowReq request);

    @POST("/social/follow/list")
    Call<GetListFollowRes> listFollow(@Body GetListFollowReq request);

    @POST("/social/hide/suggest")
    Call<CommonRes> hideFollowSuggestion(@Body HideFollowSuggestionReq request);

    /**
     * Blocking and unblocking are separate paths with the same body type.
     */
    @POST("/social/follow/block")
    Call<CommonRes> blockPeople(@Body RequestFollowReq request);

    @POST("/social/follow/unblock")
    Call<CommonRes> cancelBlockPeople(@Body RequestFollowReq request);

    /**
     * One of only three GET endpoints. pageSize is sent as the limit query parameter.
     */
    @GET("/social/suggest")
    Call<SearchRes> getFollowSuggestion(@Query("limit") int pageSize);

    /**
     * Takes no parameters and no body.
     */
    @GET("/social/available/list")
    Call<ListRelationshipRes> listFriendDiscovery();

    @GET("/social/available/get")
    Call<DiscoveryStatusRes> getDiscoveryStatus();

    /**
     * The write side of the status read by getDiscoveryStatus. Its response is untyped.
     */
    @POST("/social/available/set")
    Call<Object> setVisibleDiscovery(@Body SetDiscoveryReq request);

    @POST("/social/available/delete")
    Call<Object> removeFriendDiscovery(@Body RemoveDiscoveryReq request);

    @POST("/social/search")
    Call<SearchRes> socialSearch(@Body SearchReq request);

    @POST("/social/read/notify")
    Call<ResponseReadNotify> readListNotify(@Body RequestReadNotify requestReadNotify);

    @POST("/social/add/phone/contact")
    Call<CommonRes> pushPhoneNumbers(@Body PushPhoneNumberReq request);

    /**
     * A diamond endpoint declared on this interface. It returns GetDiamondGroupRes.
     */
    @POST("/diamond/list/availables")
    Call<GetDiamondGroupRes> searchPeole(@Body GetDiamondGroupReq request);

    /**
     * The ids go in a GetAvatarReq body, not in the query string.
     */
    @POST("/get/avatars")
    Call<GetAvatarRes> getAvatar(@Body GetAvatarReq request);

    /**
     * A holder for the factory method. Its private constructor means it cannot be instantiated.
     */
    final class Factory {
        private Factory() {

        }

        public static SocialNetworkApiService createApiService() {
            // Retrofit.create returns a new proxy on each call, so callers may want to keep the
            // result and reuse it.
            return ApiServiceFactory.getRetrofit().create(SocialNetworkApiService.class);
        }
    }
}
