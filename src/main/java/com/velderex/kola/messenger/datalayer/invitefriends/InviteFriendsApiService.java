/*
 * Declares the Retrofit GET endpoint that returns the invite store URL, plus a factory that builds
 * the implementation from ApiServiceFactory's Retrofit instance.
 */
package com.velderex.kola.messenger.datalayer.invitefriends;

import com.velderex.kola.messenger.datalayer.ApiServiceFactory;
import com.velderex.kola.messenger.datalayer.invitefriends.model.GetInviteUrlResponse;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.GET;

public interface InviteFriendsApiService {

    @GET("/get/storeurl")
    Call<GetInviteUrlResponse> getInviteUrl();

    final class Factory {

        private Factory() {}

        /**
         * Retrofit.create builds a proxy for the interface, and the repository stores it.
         */
        public static InviteFriendsApiService createApiService() {
            Retrofit retrofit = ApiServiceFactory.getRetrofit();
            return retrofit.create(InviteFriendsApiService.class);
        }
    }
}
