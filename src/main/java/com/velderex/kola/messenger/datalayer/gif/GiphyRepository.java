/*
 * Fetches one page of GIFs from Giphy, running a keyword search or a trending query. The SDK
 * replies through a callback, so search turns that asynchronous call into a blocking one. The
 * callback fills a shared result list and then, under a lock on the completed array, records any
 * error and raises the flag. The calling thread polls that flag, then rethrows the error or
 * returns the list, and it stays blocked for the whole request.
 */
package com.velderex.kola.messenger.datalayer.gif;

import com.giphy.sdk.core.models.Image;
import com.giphy.sdk.core.models.Media;
import com.giphy.sdk.core.models.enums.MediaType;
import com.giphy.sdk.core.network.api.CompletionHandler;
import com.giphy.sdk.core.network.api.GPHApi;
import com.giphy.sdk.core.network.api.GPHApiClient;
import com.giphy.sdk.core.network.response.ListMediaResponse;

import java.util.ArrayList;
import java.util.List;

public class GiphyRepository implements GifDataSource {
    private GPHApi client;

    public GiphyRepository() {
        client = new GPHApiClient("YOUR_GIPHY_API_KEY");
    }

    @Override
    public List<GifData> search(String query, int offset, int limit) throws Exception {
        final List<GifData> result = new ArrayList<>();
        // Single-element arrays let the anonymous callback write values that the enclosing method
        // reads, since captured locals must be effectively final.
        final boolean[] completed = {false};
        final Throwable[] error = {null};
        CompletionHandler handler = new CompletionHandler<ListMediaResponse>() {
            @Override
            public void onComplete(ListMediaResponse listMediaResponse, Throwable e) {
                // On error the response is null; the error is kept for the caller and the callback
                // still ends the wait.
                if (listMediaResponse != null) {
                    for (Media media : listMediaResponse.getData()) {
                        final GifData data = new GifData();
                        // The playable URL and the original size come from the downsized-medium
                        // rendition of each media item.
                        Image image = media.getImages().getDownsizedMedium();
                        data.setUrl(image.getGifUrl());
                        data.setOriginalWidth(image.getWidth());
                        data.setOriginalHeight(image.getHeight());
                        // The thumbnail URL and size come from the fixed-height-downsampled
                        // rendition instead.
                        image = media.getImages().getFixedHeightDownsampled();
                        data.setThumbnail(image.getGifUrl());
                        data.setThumbnailWidth(image.getWidth());
                        data.setThumbnailHeight(image.getHeight());
                        result.add(data);
                    }
                }
                // Locking on the same array that isSet and the final check use makes the list,
                // error and flag written on the callback thread visible to the waiting thread.
                synchronized (completed) {
                    error[0] = e;
                    completed[0] = true;
                }
            }
        };

        // A null or empty query means trending, matching the GifDataSource contract.
        if (query != null && !query.isEmpty()) {
            client.search(query, MediaType.gif, offset, limit, null, null, handler);
        } else {
            client.trending(MediaType.gif, offset, limit, null, handler);
        }

        // Block until the asynchronous callback has delivered its results
        while (!isSet(completed)) {
            Thread.sleep(500L);
        }

        synchronized (completed) {
            if (error[0] != null) {
                // The callback's Throwable becomes the cause of a plain Exception, so callers see
                // a single exception type.
                throw new Exception(error[0]);
            }
        }
        return result;
    }

    private static boolean isSet(boolean[] flag) {
        synchronized (flag) {
            return flag[0];
        }
    }
}
