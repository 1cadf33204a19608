package com.velderex.kola.messenger.datalayer;

import com.google.gson.GsonBuilder;
import com.velderex.kola.messenger.util.Constants;
import com.velderex.kola.messenger.util.Pref;

import java.io.IOException;
import java.util.List;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Builds the two shared Retrofit instances: the REST server and the upload server. Both send the
 * session cookie kept in Pref under PREF_COOKIE and store the one each response sets, so a login
 * call opens the session every later call uses. Only fields marked Expose go to and from JSON.
 *
 * The system properties kola.server.url and kola.upload.url (full URLs ending in "/") point the
 * two at another server, read on each call so a changed setting takes effect for services created
 * after it; without them the Constants are used.
 */
public class ApiServiceFactory {

    private static Retrofit sRetrofit;

    private static Retrofit sRetrofitUploadFile;

    private static OkHttpClient sClient;

    public static Retrofit getRetrofit() {
        String baseUrl = System.getProperty("kola.server.url", Constants.BASE_URL + "/");
        if (sRetrofit == null || !sRetrofit.baseUrl().toString().equals(baseUrl)) {
            sRetrofit = createRetrofit(baseUrl);
        }
        return sRetrofit;
    }

    public static Retrofit getRetrofitUploadFile() {
        String baseUrl = System.getProperty("kola.upload.url", Constants.BASE_URL_UPLOAD_FILE + "/");
        if (sRetrofitUploadFile == null || !sRetrofitUploadFile.baseUrl().toString().equals(baseUrl)) {
            sRetrofitUploadFile = createRetrofit(baseUrl);
        }
        return sRetrofitUploadFile;
    }

    /**
     * Forgets the session, so the next call goes out without a cookie.
     */
    public static void resetCookie() {
        Pref.clear(Constants.PREF_COOKIE);
    }

    private static Retrofit createRetrofit(String baseUrl) {
        return new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(getClient())
                .addConverterFactory(GsonConverterFactory.create(
                        new GsonBuilder().excludeFieldsWithoutExposeAnnotation().create()))
                .build();
    }

    private static OkHttpClient getClient() {
        if (sClient == null) {
            sClient = new OkHttpClient.Builder()
                    .addInterceptor(new Interceptor() {
                        @Override
                        public Response intercept(Chain chain) throws IOException {
                            Request request = chain.request();
                            String cookie = Pref.getString(Constants.PREF_COOKIE, null);
                            if (cookie != null) {
                                request = request.newBuilder().header("Cookie", cookie).build();
                            }
                            Response response = chain.proceed(request);
                            saveCookie(response.headers("Set-Cookie"));
                            return response;
                        }
                    })
                    .build();
        }
        return sClient;
    }

    /**
     * Keeps the name=value part of each Set-Cookie header, joined as one Cookie header value; a
     * response without Set-Cookie leaves the stored cookie as it is.
     */
    private static void saveCookie(List<String> setCookies) {
        if (setCookies.isEmpty()) {
            return;
        }
        StringBuilder cookie = new StringBuilder();
        for (String setCookie : setCookies) {
            if (cookie.length() > 0) {
                cookie.append("; ");
            }
            int end = setCookie.indexOf(';');
            cookie.append(end < 0 ? setCookie : setCookie.substring(0, end));
        }
        Pref.putString(Constants.PREF_COOKIE, cookie.toString());
    }
}
