// Stand-in for Tenor's IApiClient: the Retrofit interface of the GIF search and trending endpoints.
package com.tenor.android.core.network;

import com.tenor.android.core.response.impl.GifsResponse;
import com.tenor.android.core.response.impl.TrendingGifResponse;

import java.util.Map;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

public interface IApiClient {

    /**
     * pos is the "next" of the previous page ("" or null for the first); mediaFilter and
     * aspectRatioRange narrow the formats and shapes returned.
     */
    @GET("search")
    Call<GifsResponse> search(@QueryMap Map<String, String> serviceIds,
                              @Query("q") String query,
                              @Query("limit") int limit,
                              @Query("pos") String pos,
                              @Query("media_filter") String mediaFilter,
                              @Query("ar_range") String aspectRatioRange);

    @GET("trending")
    Call<TrendingGifResponse> getTrending(@QueryMap Map<String, String> serviceIds,
                                          @Query("limit") int limit,
                                          @Query("pos") String pos,
                                          @Query("media_filter") String mediaFilter,
                                          @Query("ar_range") String aspectRatioRange);
}
