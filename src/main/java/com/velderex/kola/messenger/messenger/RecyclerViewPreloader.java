/*
 * Bridges a RecyclerView to Glide's ListPreloader, which starts image loads for items ahead of the
 * scroll position. Scroll callbacks pass through RecyclerToListViewScrollListener, which feeds the
 * preloader.
 */
package com.velderex.kola.messenger.messenger;

import android.support.v7.widget.RecyclerView;

import com.bumptech.glide.ListPreloader;

/**
 * Feeds RecyclerView scroll events to a {@link ListPreloader}.
 *
 * @param <T>
 */
public final class RecyclerViewPreloader<T> extends RecyclerView.OnScrollListener {
    private final RecyclerToListViewScrollListener recyclerScrollListener;

    public RecyclerViewPreloader(ListPreloader.PreloadModelProvider<T> preloadModelProvider,
        ListPreloader.PreloadSizeProvider<T> preloadDimensionProvider,
        int maxPreload) {
        // maxPreload bounds how many items ahead the preloader requests.
        ListPreloader<T> realListPreloader = new ListPreloader<>(preloadModelProvider, preloadDimensionProvider, maxPreload);
        recyclerScrollListener = new RecyclerToListViewScrollListener(realListPreloader);
    }

    /**
     * Only onScrolled is forwarded; scroll state changes are not passed on.
     */
    @Override public void onScrolled(RecyclerView view, int dx, int dy) {
        recyclerScrollListener.onScrolled(view, dx, dy);
    }
}
