/*
 * Declares two Retrofit POST endpoints, reward transfer and custom push notification, each sending
 * its request model as the body. Responses are typed as Object. The factory builds the
 * implementation from the Retrofit instance returned by ApiServiceFactory.getRetrofit().
 */
package com.velderex.kola.messenger.datalayer.messenger;

import com.velderex.kola.messenger.datalayer.ApiServiceFactory;
import com.velderex.kola.messenger.datalayer.messenger.model.PushReq;
import com.velderex.kola.messenger.datalayer.messenger.model.RewardReq;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface MessengerApiService {

    @POST("/user/transfer")
    Call<Object> sendReward(@Body RewardReq transaction);

    @POST("/push/custom/notification")
    Call<Object> pushMessageIOS(@Body PushReq pushReq);

    final class Factory {

        private Factory() {}

        public static MessengerApiService createApiService() {
            Retrofit retrofit = ApiServiceFactory.getRetrofit();
            return retrofit.create(MessengerApiService.class);
        }
    }
}
