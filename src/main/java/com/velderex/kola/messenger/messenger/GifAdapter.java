/*
 * Shows GIF items in a RecyclerView, loading each URL with Glide into an image whose width follows
 * the item's aspect ratio. The adapter keeps its own list: the constructor copies the caller's
 * list, and addMore appends to it. Binding stores the Glide target on the holder so that
 * onViewRecycled can clear that load. The adapter is also a Glide ListPreloader model provider,
 * offering one item per position with a fixed 450x450 request.
 */
package com.velderex.kola.messenger.messenger;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.GenericRequestBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.ListPreloader;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.Target;
import com.velderex.kola.messenger.R;
import com.velderex.kola.messenger.datalayer.gif.GifData;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GifAdapter extends RecyclerView.Adapter<GifAdapter.ViewHolder> implements ListPreloader.PreloadModelProvider<GifData> {

    // views and attrs
    private RequestManager glide;

    // data
    private List<GifData> data;

    // others
    private Listener listener;

    /**
     * Constructor
     *
     * @param data data
     */
    public GifAdapter(RequestManager glide,
                      List<GifData> data,
                      @Nullable Listener listener) {

        this.glide = glide;
        // The ArrayList copy means that later changes to the caller's list do not change
        // getItemCount here; only addMore or the list from getData do.
        this.data = new ArrayList<>(data);

        // A null listener is replaced by a do-nothing one, so the click handler in
        // onBindViewHolder can call it without a null check.
        this.listener = listener == null ? new Listener() {
            @Override
            public void onItemClick(int position, View v, GifData data) {

            }
        } : listener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        // With no parent passed, the item layout's root layout_ attributes are not turned into
        // RecyclerView layout params.
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_gif, null);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull final ViewHolder holder, final int position) {

        final GifData item = data.get(position);

        // Width is the height in the params times the aspect ratio; for example a height of 200
        // with a ratio of 1.5 gives a width of 300. requestLayout then applies the changed params.
        holder.imvGif.getLayoutParams().width = (int) (holder.imvGif.getLayoutParams().height * item.getAspectRatio());
        holder.imvGif.requestLayout();

        // The decode size is 450 wide and 450 / aspectRatio high, so a ratio of 1.5 gives 450x300.
        // The returned target is kept on the holder for onViewRecycled.
        holder.target = glide.load(item.getUrl())
                .override(450, (int) (450.0F / item.getAspectRatio()))
                .placeholder(R.mipmap.placeholder_large)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                .crossFade()
                .into(holder.imvGif);

        // The handler keeps the position and item as they were at bind time and passes both to the
        // listener.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onItemClick(position, v, item);
            }
        });
    }

    @Override
    public void onViewRecycled(@NonNull ViewHolder holder) {

        // Cancels this holder's load, so the view does not receive the old item's image after it
        // is reused.
        Glide.clear(holder.target);
        super.onViewRecycled(holder);
    }

    @Override
    public int getItemCount() {

        return data.size();
    }

    /**
     * Returns the adapter's own list rather than a copy, so changes made to it alter what
     * getItemCount reports.
     */
    public List<GifData> getData() {

        return data;
    }

    public void addMore(List<GifData> data) {

        // The size is taken before appending, so the notified range starts at the first new index;
        // for example 10 items plus 5 new ones notifies positions 10 to 14. Inside this method,
        // data is the parameter, not the field.
        int itemCount = this.data.size();

        this.data.addAll(data);

        notifyItemRangeInserted(itemCount, data.size());
    }

    @NonNull
    @Override
    public List<GifData> getPreloadItems(int position) {

        // Each adapter position maps to exactly one item to preload.
        return Collections.singletonList(data.get(position));
    }

    @Nullable
    @Override
    public GenericRequestBuilder getPreloadRequestBuilder(GifData item) {

        // Preloads use a fixed 450x450 size, unlike the aspect-based size used in
        // onBindViewHolder.
        return glide.load(item.getUrl())
                .override(450, 450)
                .placeholder(R.mipmap.placeholder_large)
                .diskCacheStrategy(DiskCacheStrategy.SOURCE);
    }

    /**
     * ViewHolder
     */
    static class ViewHolder extends RecyclerView.ViewHolder {

        // views and attrs
        @BindView(R.id.imv_gif)
        ImageView imvGif;

        /**
         * Glide target from the last load into imvGif; onViewRecycled clears it.
         */
        Target target;

        /**
         * Constructor
         *
         * @param itemView view
         */
        public ViewHolder(View itemView) {
            super(itemView);

            // Fills imvGif from itemView through the matching view binding.
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Listener
     */
    public interface Listener {

        /**
         * Receives the position captured at bind time, the clicked item view and its item.
         */
        void onItemClick(int position, View v, GifData data);
    }
}
