/*
 * Shows a mixed list of search result rows, section headers and a trailing load-more spinner in a
 * RecyclerView. The model itself sets the row kind: a null entry is the spinner, and an entry with
 * id -1 is a header titled with its user name. setData replaces the list and starts a Firebase
 * read of each item's reaction count. The counts are kept in reactionCountMap, and the list is
 * redrawn once every read of the current request has answered. The distance and short-info lines
 * depend on the two filter flags passed to setData.
 */
package com.velderex.kola.messenger.messenger.conversations;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.velderex.kola.messenger.R;
import com.velderex.kola.messenger.datalayer.socialnetwork.model.SearchRes;
import com.velderex.kola.messenger.messenger.MessengerUtils;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConversationSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int ITEM_NORMAL = 1;
    private static final int ITEM_PROG = 2;
    private static final int ITEM_HEADER = 3;

    /**
     * Only setData sets these flags, and they are read at bind time to choose which info lines a
     * row shows.
     */
    boolean isLocationFilter;
    boolean isAdvancedFilter;

    private List<SearchRes.SocialSearchModel> data;
    private Listener listener;
    private Context context;
    /**
     * Reaction counts by user id; entries persist across setData calls and are overwritten when a
     * new read returns a value.
     */
    private Map<Integer,Long> reactionCountMap;
    /**
     * Number of reads answered for the current request, compared with the list size to decide when
     * to redraw.
     */
    int getReactionCount;
    /**
     * Raised on each setData; callbacks that carry an older id are ignored.
     */
    private int reactionRequestId;

    public List<SearchRes.SocialSearchModel> getData() {
        return data;
    }

    /**
     * Empties the list in place, so a caller holding the list from getData sees it emptied too.
     */
    public void clearData(){
        data.clear();
        this.notifyDataSetChanged();
    }

    public ConversationSearchAdapter(Context context) {
        this.context = context;
        data = new ArrayList<>();
        reactionCountMap = new HashMap<>();
    }

    @Override
    public int getItemViewType(int position) {
        // A null entry is allowed here and stands for the spinner row.
        SearchRes.SocialSearchModel model = data.get(position);

        if(model == null){
            return ITEM_PROG;
        } else if (model.getId() == -1){
            return ITEM_HEADER;
        }

        return ITEM_NORMAL;
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void showLoadMore() {
        // Needs a non-empty list; a spinner is appended only if the last entry is not already one,
        // so repeated calls add just one.
        if (data.get(getItemCount() - 1) != null) {
            data.add(null);
            notifyItemInserted(getItemCount() - 1);
        }
    }

    /**
     * The given list is kept without copying, so later changes by the caller show up in the
     * adapter.
     */
    public void setData(List<SearchRes.SocialSearchModel> data, boolean isLocationFilter, boolean isAdvancedFilter){
        this.data = data;
        this.isAdvancedFilter = isAdvancedFilter;
        this.isLocationFilter = isLocationFilter;
        // Reads start before the redraw, so rows show 0 or an earlier cached count until the reads
        // answer.
        getReactionCount();
        this.notifyDataSetChanged();
    }

    public void addLoadMoreData(List<SearchRes.SocialSearchModel> data) {
        // A null or empty page leaves the list and any trailing spinner as they are.
        if(data != null && !data.isEmpty()){
            if(this.data != null && !this.data.isEmpty()) {
                // The trailing spinner is removed before appending so it never sits between pages.
                if (this.data.get(this.data.size() - 1) == null) {
                    this.data.remove(this.data.size() - 1);
                }
            }
            this.data.addAll(data);
            this.notifyDataSetChanged();
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(context);

        switch (viewType) {
            case ITEM_NORMAL:
                View itemView = inflater.inflate(R.layout.item_social_search, parent, false);
                return new ViewHolder(itemView);
            case ITEM_PROG:
                itemView = inflater.inflate(R.layout.load_more_comment_progress, parent, false);
                return new ProViewHolder(itemView);
            case ITEM_HEADER:
                itemView = inflater.inflate(R.layout.header_conversation_search, parent, false);
                return new HeaderViewHolder(itemView);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final SearchRes.SocialSearchModel item = data.get(position);

        if (holder instanceof HeaderViewHolder) {
            ((HeaderViewHolder) holder).tvTitle.setText(item.getUserName());
        } else if (holder instanceof ViewHolder) {
            ViewHolder viewHolder = (ViewHolder) holder;
            // Both filters, or location alone, show both lines; advanced alone shows only the
            // short info; with no filter, both lines are hidden.
            if (isLocationFilter && isAdvancedFilter) {
                viewHolder.tvDistance.setVisibility(View.VISIBLE);
                viewHolder.tvDistance.setText(item.getDistanceString());
                viewHolder.tvShortInfo.setVisibility(View.VISIBLE);
                viewHolder.tvShortInfo.setText(item.getShortInfo());
            } else if (isAdvancedFilter) {
                viewHolder.tvDistance.setVisibility(View.GONE);
                viewHolder.tvShortInfo.setVisibility(View.VISIBLE);
                viewHolder.tvShortInfo.setText(item.getShortInfo());
            } else if (isLocationFilter) {
                viewHolder.tvDistance.setVisibility(View.VISIBLE);
                viewHolder.tvDistance.setText(item.getDistanceString());
                viewHolder.tvShortInfo.setVisibility(View.VISIBLE);
                viewHolder.tvShortInfo.setText(item.getShortInfo());
            } else {
                viewHolder.tvDistance.setVisibility(View.GONE);
                viewHolder.tvShortInfo.setVisibility(View.GONE);
            }

            viewHolder.tvTitle.setText(item.getUserName());
            viewHolder.tvTotalFollowers.setText(item.getFollowerCount() + "");

            // Rows without a fetched count show 0; a fetched count is formatted by MessengerUtils.
            if(reactionCountMap.containsKey(item.getId())) {
                viewHolder.tvTotalReaction.setText(MessengerUtils.formatReactionCount(reactionCountMap.get(item.getId())));
            }else{
                viewHolder.tvTotalReaction.setText("0");
            }

            // An empty avatar URL sets the placeholder directly without starting a Glide load.
            if (!item.getAvatar().isEmpty()) {
                // Glide is given the application context, so the request is not tied to an
                // activity's lifecycle; the image is loaded at 100x100 and center-cropped.
                Glide.with(context.getApplicationContext())
                        .load(item.getAvatar())
                        .override(100, 100)
                        .centerCrop()
                        .placeholder(R.mipmap.trial_user)
                        .dontAnimate()
                        .into(viewHolder.imvAvatar);
            } else {
                viewHolder.imvAvatar.setImageResource(R.mipmap.trial_user);
            }

            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClicked(item, position);
                    }
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    private void getReactionCount(){
        // The counter restarts for each new list; replies still pending from an earlier list are
        // ignored.
        getReactionCount = 0;
        // Example: two setData calls in a row give ids 1 and 2, so replies to the first read see 1
        // != 2 and return without counting.
        final int requestId = ++reactionRequestId;
        for(final SearchRes.SocialSearchModel item : this.data){

            // Each item's count is read from production_statistics/reaction_count/<id>.
            final DatabaseReference ref = FirebaseDatabase.getInstance().getReference("production_statistics").child("reaction_count").child(item.getId() + "");
            ref.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot snapshot) {
                    // Removing the listener on its first answer makes the value listener act as a
                    // one-time read.
                    ref.removeEventListener(this);
                    if(requestId != reactionRequestId){
                        return;
                    }
                    if(snapshot.getValue() != null) {
                        long value = snapshot.getValue(Long.class);
                        reactionCountMap.put(item.getId(), value);
                    }

                    getReactionCount++;

                    // Compared with the current list size; cancelled reads are counted as well.
                    if(getReactionCount == data.size()){
                        // Example: for 20 items, the 20th answer, whether data or a cancellation,
                        // triggers one full redraw.
                        ConversationSearchAdapter.this.notifyDataSetChanged();
                    }
                }

                @Override
                public void onCancelled(DatabaseError error) {
                    // Cancelled reads are counted too, so the redraw still follows.
                    ref.removeEventListener(this);
                    if(requestId == reactionRequestId && ++getReactionCount == data.size()){
                        ConversationSearchAdapter.this.notifyDataSetChanged();
                    }
                }
            });
        }
    }

    /**
     * Holder for the spinner row, which binds no views.
     */
    public class ProViewHolder extends RecyclerView.ViewHolder {

        public ProViewHolder(View itemView) {
            super(itemView);
        }
    }

    public class HeaderViewHolder extends RecyclerView.ViewHolder {

        @BindView(R.id.tv_title) TextView tvTitle;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * The fields are package-private so the binding class in this package can assign them.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.root_view) ViewGroup rootView;
        @BindView(R.id.imv_avatar) ImageView imvAvatar;
        @BindView(R.id.tv_people_name) TextView tvTitle;
        @BindView(R.id.tv_distance) TextView tvDistance;
        @BindView(R.id.tv_short_info) TextView tvShortInfo;
        @BindView(R.id.tv_total_reaction) TextView tvTotalReaction;
        @BindView(R.id.tv_total_followers) TextView tvTotalFollowers;


        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Receives the clicked model and the position it was bound at.
     */
    public interface Listener {
        void onItemClicked(SearchRes.SocialSearchModel socialSearch, int position);
    }
}
