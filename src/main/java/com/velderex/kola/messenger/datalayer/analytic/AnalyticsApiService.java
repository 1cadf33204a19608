/*
 * Declares three GET tracking endpoints for Retrofit whose raw responses come back unparsed. It
 * also has a factory that builds an implementation from ApiServiceFactory's Retrofit.
 */
package com.velderex.kola.messenger.datalayer.analytic;

import com.velderex.kola.messenger.datalayer.ApiServiceFactory;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;

public interface AnalyticsApiService {
    @GET("open/app")
    Call<ResponseBody> openApp();

    @GET("scroll")
    Call<ResponseBody> scroll();

    @GET("invite")
    Call<ResponseBody> invite();

    class Factory {

        private Factory() {}

        public static AnalyticsApiService getApiService() {
            return ApiServiceFactory.getRetrofit().create(AnalyticsApiService.class);
        }
    }
}
