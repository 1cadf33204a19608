// Stand-in for Tenor's ApiClient: the IApiClient over Retrofit, at the URL in system property tenor.api.url.
package com.tenor.android.core.network;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class ApiClient {

    private static ApiService.Builder<IApiClient> sBuilder;
    private static IApiClient sClient;
    private static String sUrl;

    public static synchronized void init(Context context, ApiService.IBuilder<IApiClient> builder) {
        sBuilder = (ApiService.Builder<IApiClient>) builder;
        sClient = null;
    }

    /**
     * Built on first use, and again when tenor.api.url changes, so a run can point it at this
     * machine after the application has started.
     */
    public static synchronized IApiClient getInstance() {
        if (sBuilder == null) {
            throw new IllegalStateException("ApiClient.init has not been called");
        }
        String url = System.getProperty("tenor.api.url", "https://api.tenor.com/v1/");
        if (sClient == null || !url.equals(sUrl)) {
            sClient = new Retrofit.Builder()
                    .baseUrl(url)
                    .addConverterFactory(GsonConverterFactory.create())
                    .build()
                    .create(sBuilder.serviceClass);
            sUrl = url;
        }
        return sClient;
    }

    /** The query parameters that identify the caller: the API key given to init. */
    public static synchronized Map<String, String> getServiceIds(Context context) {
        Map<String, String> ids = new HashMap<>();
        if (sBuilder != null && sBuilder.apiKey != null) {
            ids.put("key", sBuilder.apiKey);
        }
        return ids;
    }
}
