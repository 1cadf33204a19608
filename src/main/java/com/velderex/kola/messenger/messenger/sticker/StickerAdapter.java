/*
 * Shows stickers in a grid of square cells and reports taps through OnitemClick. The adapter keeps
 * two lists: originalList holds the full set, and filterList holds the rows actually shown.
 * getItemCount and binding read only filterList. addSticker, update and delete change both lists
 * by sticker key. search rebuilds filterList from originalList, one second after the last call for
 * non-empty text. GridSpacingItemDecoration is a separate helper that spaces a grid's cells
 * evenly.
 */
package com.velderex.kola.messenger.messenger.sticker;

import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.velderex.kola.messenger.R;
import com.velderex.kola.messenger.messenger.model.Sticker;
import com.velderex.kola.messenger.util.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

public class StickerAdapter extends RecyclerView.Adapter<StickerAdapter.RecyclerViewHolder> {
    private OnitemClick onitemClick;

    /**
     * Starts as a copy of the full list; search and the edit methods replace or change its
     * contents, and every row position refers to this list.
     */
    private List<Sticker> filterList;
    /**
     * This is the caller's own list, not a copy, so addSticker, update and delete also change the
     * list the caller passed in.
     */
    private List<Sticker> originalList;
    private int itemSize;
    private Context context;

    public StickerAdapter(Context context, List<Sticker> list, OnitemClick onitemClick) {
        originalList = list;
        filterList = new ArrayList<>();
        filterList.addAll(originalList);
        this.context = context;
        // Fits five square cells and six margins across the screen width. For a 1080 px screen and
        // a 16 px margin, (1080 - 16 * 6) / 5 = 984 / 5 = 196 px, and integer division drops any
        // remainder.
        this.itemSize = (DeviceUtils.getWidthScreen() - context.getResources().getDimensionPixelSize(R.dimen.component_margin) * 6) / 5;
        this.onitemClick = onitemClick;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int i) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_sticker_grid, null);
        ViewGroup.LayoutParams lp = v.getLayoutParams();
        // Inflating with a null parent leaves the root without LayoutParams, so new ones are made;
        // width and height are then forced to itemSize so every cell is square.
        if (lp == null) {
            lp = new FrameLayout.LayoutParams(itemSize, itemSize);
        }

        lp.height = itemSize;
        lp.width = itemSize;

        v.setLayoutParams(lp);
        return new RecyclerViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        final Sticker sticker = filterList.get(position);
        // Glide loads the image scaled to the cell size and fits it inside the cell.
        Glide.with(context).load(sticker.url).override(itemSize, itemSize).fitCenter().into(holder.imv);
        holder.tvName.setText(sticker.name);
        // A new listener is set on every bind so a tap reports the sticker now at this position;
        // it replaces the listener the holder constructor set.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onitemClick.onItemClick(sticker);
            }
        });
    }

    /**
     * Inserts at the top of both lists even while a search filter is active, so a new sticker
     * shows whatever the query is until the next search.
     */
    public void addSticker(Sticker sticker) {
        originalList.add(0, sticker);
        filterList.add(0, sticker);
        notifyItemInserted(0);
        // Rebinds every row after the insert, since all later positions shift by one.
        notifyItemRangeChanged(0, getItemCount());
    }

    /**
     * Finds the first sticker with the same key in each list and swaps in the new object. Only the
     * visible row is refreshed, and a key absent from a list leaves that list unchanged.
     */
    public void update(Sticker stickerSR) {
        for (int x = 0; x < filterList.size(); x++) {
            Sticker sticker = filterList.get(x);
            if (sticker.key.equals(stickerSR.key)) {
                filterList.set(x, stickerSR);
                notifyItemChanged(x);
                break;
            }
        }
        for (int x = 0; x < originalList.size(); x++) {
            Sticker sticker = originalList.get(x);
            if (sticker.key.equals(stickerSR.key)) {
                originalList.set(x, stickerSR);
                break;
            }
        }
    }

    /**
     * Removes the first sticker with a matching key from each list. The whole grid is redrawn only
     * when the sticker was in filterList.
     */
    public void delete(Sticker stickerSR) {
        for (int x = 0; x < filterList.size(); x++) {
            Sticker sticker = filterList.get(x);
            if (sticker.key.equals(stickerSR.key)) {
                filterList.remove(x);
                notifyDataSetChanged();
                break;
            }
        }
        for (int x = 0; x < originalList.size(); x++) {
            Sticker sticker = originalList.get(x);
            if (sticker.key.equals(stickerSR.key)) {
                originalList.remove(x);
                break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return filterList.size();
    }

    public class RecyclerViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public TextView tvName;
        public ImageView imv;

        public RecyclerViewHolder(View view) {
            super(view);
            view.setOnClickListener(this);
            tvName = view.findViewById(R.id.tv_sticker_name);
            imv = view.findViewById(R.id.imv);
        }

        @Override
        public void onClick(View v) {
        }
    }

    /**
     * Interface for item click
     */
    public interface OnitemClick {
        void onItemClick(Sticker sticker);
    }

    public static class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        private int spanCount;
        private int spacing;
        private boolean includeEdge;

        public GridSpacingItemDecoration(int spanCount, int spacing, boolean includeEdge) {
            this.spanCount = spanCount;
            this.spacing = spacing;
            this.includeEdge = includeEdge;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            // With spanCount 3, spacing 30 and includeEdge, columns 0, 1 and 2 get left/right of
            // 30/10, 20/20 and 10/30. Each cell loses 40 px, and the gaps between cells and at
            // both outer edges are all 30.
            int position = parent.getChildAdapterPosition(view); // item position
            int column = position % spanCount; // item column

            if (includeEdge) {
                outRect.left = spacing - column * spacing / spanCount; // spacing - column * ((1f / spanCount) * spacing)
                outRect.right = (column + 1) * spacing / spanCount; // (column + 1) * ((1f / spanCount) * spacing)

                // Only the first row gets top spacing; later rows rely on the bottom spacing of
                // the row above.
                if (position < spanCount) { // top edge
                    outRect.top = spacing;
                }
                outRect.bottom = spacing; // item bottom
            } else {
                // Without edges, columns 0, 1 and 2 get 0/20, 10/10 and 20/0. Each cell loses 20
                // px, inner gaps are 30 and the outer edges 0.
                outRect.left = column * spacing / spanCount; // column * ((1f / spanCount) * spacing)
                outRect.right = spacing - (column + 1) * spacing / spanCount; // spacing - (column + 1) * ((1f / spanCount) * spacing)
                // Every row but the first gets top spacing, so spacing appears only between rows.
                if (position >= spanCount) {
                    outRect.top = spacing; // item top
                }
            }
        }
    }

    /**
     * Runnable that carries its query text, so the one instance can be posted again with a new
     * query.
     */
    public abstract class SearchRunable implements Runnable {
        private String query;

        public String getQuery() {
            return query;
        }

        public void setQuery(String query) {
            this.query = query;
        }
    }

    /**
     * Rebuilds filterList from originalList on the handler's thread. Names are lowercased and
     * trimmed but the query is only lowercased, so "Cat" matches " cats ", while " cat" with a
     * leading space does not match "cats".
     */
    SearchRunable searchRunable = new SearchRunable() {
        @Override
        public void run() {
            filterList.clear();
            for (Sticker sticker : originalList) {
                if (sticker.name.toLowerCase().trim().contains(getQuery().toLowerCase())) {
                    filterList.add(sticker);
                }
            }
            notifyDataSetChanged();
        }
    };

    private Handler mHandler;

    public void search(String key) {
        // Created on the first call and bound to the calling thread's Looper, so search must first
        // be called from a thread with a Looper, and the filter then runs on that thread.
        if (mHandler == null) {
            mHandler = new Handler();
        }
        // Cancels any search still waiting, so quick typing runs only the last query, 1000 ms
        // after the last call.
        mHandler.removeCallbacks(searchRunable);
        if (!key.isEmpty()) {
            searchRunable.setQuery(key);
            mHandler.postDelayed(searchRunable, 1000);
        } else {
            // Empty text restores the full list at once, without the delay.
            filterList.clear();
            filterList.addAll(originalList);
            notifyDataSetChanged();
        }
    }
}
