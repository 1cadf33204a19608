/*
 * Retrofit endpoints for fetching and updating the user profile, uploading a picture as multipart
 * and submitting an install referrer. Each method returns an unexecuted Call that
 * RemoteProfileManager runs with execute(). Factory builds implementations from two Retrofit
 * instances in ApiServiceFactory, one of them for uploads.
 */
package com.velderex.kola.messenger.datalayer.profile;

import com.velderex.kola.messenger.datalayer.ApiServiceFactory;
import com.velderex.kola.messenger.datalayer.profile.model.GetProfileResponse;
import com.velderex.kola.messenger.datalayer.profile.model.SubmitInstallReferrerParams;
import com.velderex.kola.messenger.datalayer.profile.model.UpdateProfileRequestParams;
import com.velderex.kola.messenger.datalayer.profile.model.UpdateProfileResponse;
import com.velderex.kola.messenger.datalayer.profile.model.UploadProfileResponse;

import okhttp3.RequestBody;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;

public interface ProfileApiService {

    /**
     * A leading slash makes Retrofit resolve each path against the host root, dropping any path in
     * the base URL.
     */
    @GET("/get/user")
    Call<GetProfileResponse> getProfile();

    @POST("/update/user")
    Call<UpdateProfileResponse> updateProfile(@Body UpdateProfileRequestParams requestParams);

    @Multipart
    @POST("/upload")
    Call<UploadProfileResponse> uploadProfile(@Part("file\"; filename=\"pp.png") RequestBody requestBody);

    @POST("/update/install/referrer")
    Call<Object> submitInstallReferrer(@Body SubmitInstallReferrerParams submitInstallReferrerParams);

    /**
     * Non-instantiable holder; each call asks Retrofit for a new service implementation.
     */
    class Factory {
        private Factory() {

        }

        public static ProfileApiService createProfileApiService() {
            return ApiServiceFactory.getRetrofit().create(ProfileApiService.class);
        }

        public static ProfileApiService createProfileUploadFileApiService() {
            return ApiServiceFactory.getRetrofitUploadFile().create(ProfileApiService.class);
        }
    }
}
