/*
 * Fetches GIF pages from Tenor, searching a keyword or, for a null or empty query, listing
 * trending items. Tenor pages by an opaque "next" token, not a numeric offset, so posMap converts
 * offsets into tokens. Each non-empty page stores its token under offset plus result count, so
 * callers must request pages in order, each starting where the last one ended. For example, offset
 * 0 with 20 results stores a token at 20, and a following call with offset 20 resumes from it.
 * Both requests run synchronously through execute and block the calling thread.
 */
package com.velderex.kola.messenger.datalayer.gif;

import android.util.SparseArray;

import com.velderex.kola.messenger.MolaApplication;
import com.tenor.android.core.model.impl.Media;
import com.tenor.android.core.model.impl.MediaCollection;
import com.tenor.android.core.model.impl.Result;
import com.tenor.android.core.network.ApiClient;
import com.tenor.android.core.response.impl.GifsResponse;
import com.tenor.android.core.response.impl.TrendingGifResponse;

import java.util.ArrayList;
import java.util.List;

import retrofit2.Call;

public class TenorRepository implements GifDataSource {
    // Maps an offset to the Tenor "next" position token used to fetch that page
    private SparseArray<String> posMap = new SparseArray<>();

    /**
     * Seeds offset 0 so the first page request finds an entry; an offset never stored makes
     * posMap.get return null.
     */
    public TenorRepository() {
        posMap.put(0, "");
    }

    @Override
    public List<GifData> search(String query, int offset, int limit) throws Exception {
        List<GifData> list = new ArrayList<>();
        List<Result> results;

        if (query != null && !query.isEmpty()) {
            Call<GifsResponse> call = ApiClient.getInstance().search(
                    ApiClient.getServiceIds(MolaApplication.getInstance()),
                    query,
                    limit,
                    posMap.get(offset),
                    "basic",
                    "all");
            GifsResponse response = call.execute().body();
            results = response.getResults();

            // The token is saved only for a non-empty page, so an empty page leaves the map
            // unchanged.
            if (results != null && !results.isEmpty()) {
                posMap.put(offset + results.size(), response.getNext());
            }
        } else {
            Call<TrendingGifResponse> call = ApiClient.getInstance().getTrending(
                    ApiClient.getServiceIds(MolaApplication.getInstance()),
                    limit,
                    posMap.get(offset),
                    "basic",
                    "all");
            TrendingGifResponse response = call.execute().body();
            results = response.getResults();

            if (results != null && !results.isEmpty()) {
                posMap.put(offset + results.size(), response.getNext());
            }
        }

        // A null results list yields an empty return list rather than an exception.
        if (results != null) {
            for (Result result : results) {
                String url;
                String stillUrl;
                double ar;
                int width, height, thumbWidth, thumbHeight;
                GifData data = new GifData();

                // 每類型只取第一筆
                Media smallMedia = result.getMedias().get(0).get("GIF_TINY");
                // The thumbnail URL comes from the GIF_NANO media and the still preview from its
                // preview URL. The playback URL, size and aspect ratio all come from GIF_TINY.
                Media thumbnailMedia = result.getMedias().get(0).get("GIF_NANO");
                url = smallMedia.getUrl();
                stillUrl = thumbnailMedia.getPreviewUrl();
                ar = smallMedia.getAspectRatio();
                width = smallMedia.getWidth();
                height = smallMedia.getHeight();
                thumbWidth = thumbnailMedia.getWidth();
                thumbHeight = thumbnailMedia.getHeight();
                data.setStillUrl(stillUrl);
                data.setAspectRatio(ar);
                data.setUrl(url);
                data.setOriginalWidth(width);
                data.setOriginalHeight(height);
                data.setThumbnail(thumbnailMedia.getUrl());
                data.setThumbnailWidth(thumbWidth);
                data.setThumbnailHeight(thumbHeight);
                list.add(data);
            }
        }

        return list;
    }
}
