/*
 * Declares the Retrofit interface for the diamond endpoints. Each method sends one request model
 * as the POST body to a fixed path and returns an unexecuted Call typed to the matching response
 * model. The nested Factory builds an implementation from the Retrofit instance that
 * ApiServiceFactory supplies. DiamondRepository keeps one such implementation and executes its
 * calls synchronously.
 */
package com.velderex.kola.messenger.datalayer.diamond;

import com.velderex.kola.messenger.datalayer.ApiServiceFactory;
import com.velderex.kola.messenger.datalayer.diamond.model.AcceptGroupReq;
import com.velderex.kola.messenger.datalayer.diamond.model.CommonRes;
import com.velderex.kola.messenger.datalayer.diamond.model.DeleteParentRequest;
import com.velderex.kola.messenger.datalayer.diamond.model.DeleteParentResponse;
import com.velderex.kola.messenger.datalayer.diamond.model.DenyGroupReq;
import com.velderex.kola.messenger.datalayer.diamond.model.GetChildrenReq;
import com.velderex.kola.messenger.datalayer.diamond.model.GetChildrenRes;
import com.velderex.kola.messenger.datalayer.diamond.model.GetDiamondGroupReq;
import com.velderex.kola.messenger.datalayer.diamond.model.GetDiamondGroupRes;
import com.velderex.kola.messenger.datalayer.diamond.model.GetPendingReq;
import com.velderex.kola.messenger.datalayer.diamond.model.GetPendingRes;
import com.velderex.kola.messenger.datalayer.diamond.model.GetRewardDetailReq;
import com.velderex.kola.messenger.datalayer.diamond.model.GetRewardDetailRes;
import com.velderex.kola.messenger.datalayer.diamond.model.GetUserInfoResponse;
import com.velderex.kola.messenger.datalayer.diamond.model.JoinGroupReq;
import com.velderex.kola.messenger.datalayer.profile.model.GetUserInfoRequest;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface DiamondApiService {

    @POST("/diamond/list/availables")
    Call<GetDiamondGroupRes> getGroups(@Body GetDiamondGroupReq req);

    @POST("/diamond/request/join")
    Call<CommonRes> joinGroup(@Body JoinGroupReq req);

    @POST("/diamond/accept")
    Call<CommonRes> acceptGroup(@Body AcceptGroupReq req);

    /**
     * Despite its name, this posts to the delete/child path. DiamondRepository.denyGroup reaches
     * the server through it with a DenyGroupReq built from the child's user id.
     */
    @POST("/diamond/delete/child")
    Call<CommonRes> denyGroup(@Body DenyGroupReq req);

    @POST("/diamond/get/user/info")
    Call<GetUserInfoResponse> getUserInfo(@Body GetUserInfoRequest req);

    /**
     * This posts to the delete/parent path even though it is named deleteChildren.
     * DiamondRepository.deleteParent calls it with a DeleteParentRequest holding the parent's user
     * id.
     */
    @POST("/diamond/delete/parent")
    Call<DeleteParentResponse> deleteChildren(@Body DeleteParentRequest req);

    @POST("/diamond/list/pending")
    Call<GetPendingRes> getPendings(@Body GetPendingReq req);

    @POST("/diamond/list/mark/details")
    Call<GetRewardDetailRes> getRewardDetail(@Body GetRewardDetailReq req);

    @POST("/diamond/list/children")
    Call<GetChildrenRes> getChildren(@Body GetChildrenReq req);

    final class Factory {
        private Factory() {}

        /**
         * Each call makes a new proxy through Retrofit.create on the instance that
         * ApiServiceFactory.getRetrofit returns, so base URL and converters come from that shared
         * instance.
         */
        public static DiamondApiService createApiService() {
            return ApiServiceFactory.getRetrofit()
                    .create(DiamondApiService.class);
        }
    }
}
