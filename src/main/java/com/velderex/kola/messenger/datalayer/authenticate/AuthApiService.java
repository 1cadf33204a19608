/*
 * Declares the backend authentication endpoints for Retrofit, plus a factory that builds an
 * implementation from ApiServiceFactory's Retrofit. The four login calls send two headers next to
 * the JSON body: IMWS holds a secure header string and SIGNATURE holds its signature. SMS
 * activation and activation-code registration are sent without either header.
 */
package com.velderex.kola.messenger.datalayer.authenticate;

import com.velderex.kola.messenger.authenticate.domain.model.FacebookLoginRequest;
import com.velderex.kola.messenger.authenticate.domain.model.FacebookLoginResponse;
import com.velderex.kola.messenger.authenticate.domain.model.GoogleLoginRequest;
import com.velderex.kola.messenger.authenticate.domain.model.GoogleLoginResponse;
import com.velderex.kola.messenger.authenticate.domain.model.GuestLoginRequest;
import com.velderex.kola.messenger.authenticate.domain.model.SmsActiveUserRequest;
import com.velderex.kola.messenger.authenticate.domain.model.SmsActiveUserResponse;
import com.velderex.kola.messenger.authenticate.domain.model.SmsLoginRequest;
import com.velderex.kola.messenger.authenticate.domain.model.SmsLoginResponse;
import com.velderex.kola.messenger.authenticate.domain.model.SmsRegisterRequest;
import com.velderex.kola.messenger.authenticate.domain.model.SmsRegisterResponse;
import com.velderex.kola.messenger.datalayer.ApiServiceFactory;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.POST;

public interface AuthApiService {
    /**
     * A path that starts with a slash resolves from the host root and drops any path segment of
     * the base URL. Relative paths such as "login" and "active/user" are appended to the base
     * URL's path instead.
     */
    @POST("/login/facebook")
    Call<FacebookLoginResponse> facebookLogin(@Header("IMWS") String secureHeader,
                                              @Header("SIGNATURE") String signature,
                                              @Body FacebookLoginRequest request);

    @POST("/login/google")
    Call<GoogleLoginResponse> googleLogin(@Header("IMWS") String secureHeader,
                                          @Header("SIGNATURE") String signature,
                                          @Body GoogleLoginRequest request);

    /**
     * Guest login reuses GoogleLoginResponse as its response type, so callers read the same
     * updated.user and achievement fields as for Google.
     */
    @POST("/login/guest")
    Call<GoogleLoginResponse> guestLogin(@Header("IMWS") String secureHeader,
                                          @Header("SIGNATURE") String signature,
                                          @Body GuestLoginRequest request);

    @POST("login")
    Call<SmsLoginResponse> smsLogin(@Header("IMWS") String secureHeader,
                                    @Header("SIGNATURE") String signature,
                                    @Body SmsLoginRequest request);

    @POST("active/user")
    Call<SmsActiveUserResponse> smsActiveUser(@Body SmsActiveUserRequest request);

    /**
     * The response carries the activation code that the caller later passes to smsActiveUser or
     * smsLogin.
     */
    @POST("phone/register")
    Call<SmsRegisterResponse> smsRequestActiveCode(@Body SmsRegisterRequest request);

    /**
     * Each call to createApiService returns a new Retrofit proxy; callers keep one instance rather
     * than creating one per request.
     */
    final class Factory {

        private Factory() { }

        public static AuthApiService createApiService() {
            return ApiServiceFactory.getRetrofit().create(AuthApiService.class);
        }
    }
}
