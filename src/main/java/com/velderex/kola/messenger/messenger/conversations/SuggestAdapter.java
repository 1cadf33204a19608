/*
 * Shows suggested profiles, one row each, with avatar, name, follower and reaction counts, an
 * optional HTML relationship message, a follow/unfollow button and a remove icon. Row actions
 * change the item's followingStatus locally first, then run the follow, unfollow or
 * hide-suggestion use cases through the single UseCaseHandler. When a follow or unfollow request
 * fails, the status is restored through findItem and restoreStatus. Reaction counts are read once
 * per id from Firebase and cached, and each read refreshes its row.
 */
package com.velderex.kola.messenger.messenger.conversations;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.velderex.kola.messenger.R;
import com.velderex.kola.messenger.UseCase;
import com.velderex.kola.messenger.UseCaseHandler;
import com.velderex.kola.messenger.datalayer.socialnetwork.SocialNetworkRepository;
import com.velderex.kola.messenger.datalayer.socialnetwork.model.SearchRes;
import com.velderex.kola.messenger.social.follow.usecase.HideSuggestionUsecase;
import com.velderex.kola.messenger.social.relationship.RelationshipSelectionDialog;
import com.velderex.kola.messenger.social.search.usecase.FollowUsecase;
import com.velderex.kola.messenger.social.search.usecase.UnfollowUsecase;
import com.velderex.kola.messenger.util.DialogUtils;
import com.velderex.kola.messenger.util.LogUtils;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SuggestAdapter extends RecyclerView.Adapter<SuggestAdapter.ViewHolder> {

    private List<SearchRes.SocialSearchModel> data;
    private Listener listener;
    /**
     * Holds one entry per fetched id; an empty node stores 0, so each id is read from Firebase at
     * most once.
     */
    private Map<Integer, Long> reactionCountMap;   // uid -> count
    private Context mContext;
    SocialNetworkRepository repository;

    public SuggestAdapter(List<SearchRes.SocialSearchModel> data, Listener l, Context mContext) {
        // Copied, so removing a row does not change the caller's list.
        this.data = new ArrayList<>(data);
        listener = l;
        reactionCountMap = new HashMap<>();
        this.mContext = mContext;
        repository = new SocialNetworkRepository();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recent_suggest_profile, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        final SearchRes.SocialSearchModel info = data.get(position);

        // Requests load on the application context and are cleared in onViewRecycled.
        Glide.with(holder.itemView.getContext().getApplicationContext())
                .load(info.getAvatar())
                .override(100, 100)
                .placeholder(R.mipmap.trial_user)
                .into(holder.imvAvatar);

        holder.tvName.setText(info.getUserName());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes the position captured when this row was bound.
                listener.onItemClick(info, position);
            }
        });

        holder.tvFollowerCount.setText("" + info.getFollowerCount());

        // Shows 0 until getReactionCount has stored a value.
        if (reactionCountMap.containsKey(info.getId())) {
            holder.tvReactionCount.setText("" + String.valueOf(reactionCountMap.get(info.getId())));
        } else {
            holder.tvReactionCount.setText("" + "0");
        }
        if (info.getRelationshipMessage() != null) {
            holder.tvSuggestionMess.setVisibility(View.VISIBLE);
            // API 24 and later need the flags overload; older versions use the one-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                holder.tvSuggestionMess.setText(Html.fromHtml(info.getRelationshipMessage(), Html.FROM_HTML_MODE_LEGACY));
            } else {
                holder.tvSuggestionMess.setText(Html.fromHtml(info.getRelationshipMessage()));
            }
        } else {
            // INVISIBLE rather than GONE keeps the row's layout height unchanged.
            holder.tvSuggestionMess.setVisibility(View.INVISIBLE);
        }

        holder.imvRemove.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The row is removed locally before the hide request is sent, and that request's
                // result is ignored.
                data.remove(info);
                notifyItemRemoved(position);
                notifyItemRangeChanged(position, getItemCount());
                removeSuggestion(info.getId());
            }
        });


        // 0 means not following; any other value shows the Following state. A click sets status 2
        // so a rebind shows Following, and a failed follow request restores 0.
        if (info.getFollowingStatus() == 0) {
            holder.btnFollow.setText(R.string.follow);
            holder.btnFollow.setBackgroundResource(R.drawable.btn_bg_orange_nomal);
            holder.btnFollow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    follow(info.getId(), info.getUserName());
                    info.setFollowingStatus(2);
                    RelationshipSelectionDialog.show(mContext,
                            info.getId(),
                            info.getUserName(),
                            0
                    );
                    info.setFollowingStatus(2);
                    notifyItemChanged(position);

                }
            });

        } else {
            holder.btnFollow.setText(R.string.following);
            holder.btnFollow.setBackgroundResource(R.drawable.btn_bg_gray_nomal);
            holder.btnFollow.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    unFollow(info, position);
                }
            });
        }

        getReactionCount(info);
    }

    /**
     * Asks for confirmation first. On confirm, the unfollow request is sent and the UI is set to
     * not-following.
     */
    private void unFollow(final SearchRes.SocialSearchModel model, final int position) {
        DialogUtils.commonDialogDimond(
                mContext,
                model.getAvatar(),
                null,
                mContext.getString(R.string.dialog_unfollow_botton) + " " + model.getUserName(),
                mContext.getString(R.string.dialog_unfollow_botton),
                "Hủy",
                new DialogUtils.DialogListenner() {
                    @Override
                    public void onPositive(Object detail) {
                        // unFollow(long) reads the previous status before the next line sets 0, so
                        // a failed request restores the value from before the dialog.
                        unFollow(model.getId());
                        model.setFollowingStatus(0);
                        notifyItemChanged(position);
                    }

                    @Override
                    public void onNegative(Object detail) {

                    }
                });
    }

    public void follow(long uid, String name) {
        // The item is looked up before the request; if the uid is not in the list, restoreStatus
        // does nothing on failure.
        final SearchRes.SocialSearchModel item = findItem(uid);
        UseCaseHandler.getSingleHandler().execute(new FollowUsecase(repository),
                new FollowUsecase.RequestValues(uid, name),
                new UseCase.UseCaseCallback<FollowUsecase.ResponseValue>() {
                    @Override
                    public void onSuccess(FollowUsecase.ResponseValue response) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        restoreStatus(item, 0);
                    }
                });
    }

    /**
     * Success and failure are both ignored; the row was already removed by the caller.
     */
    public void removeSuggestion(long uid) {
        UseCaseHandler.getSingleHandler().execute(new HideSuggestionUsecase(repository),
                new HideSuggestionUsecase.RequestValues(uid),
                new UseCase.UseCaseCallback<HideSuggestionUsecase.ResponseValue>() {
                    @Override
                    public void onSuccess(HideSuggestionUsecase.ResponseValue response) {
                    }

                    @Override
                    public void onError(Throwable e) {

                    }
                });
    }

    public void unFollow(long uid) {
        final SearchRes.SocialSearchModel item = findItem(uid);
        final int previousStatus = item != null ? item.getFollowingStatus() : 0;
        UseCaseHandler.getSingleHandler().execute(new UnfollowUsecase(repository),
                new UnfollowUsecase.RequestValues(uid),
                new UseCase.UseCaseCallback<UnfollowUsecase.ResponseValue>() {
                    @Override
                    public void onSuccess(UnfollowUsecase.ResponseValue response) {
                    }

                    @Override
                    public void onError(Throwable e) {
                        restoreStatus(item, previousStatus);
                    }
                });
    }

    /**
     * Linear scan returning the first item with the id, or null.
     */
    private SearchRes.SocialSearchModel findItem(long uid) {
        for (SearchRes.SocialSearchModel candidate : data) {
            if (candidate.getId() == uid) {
                return candidate;
            }
        }
        return null;
    }

    /**
     * Skips a null item, and notifies only if the item is still in the list, since it may have
     * been removed while the request ran.
     */
    private void restoreStatus(SearchRes.SocialSearchModel item, int status) {
        if (item == null) {
            return;
        }
        item.setFollowingStatus(status);
        int index = data.indexOf(item);
        if (index >= 0) {
            notifyItemChanged(index);
        }
    }

    @Override
    public int getItemCount() {
        return data.size();
    }

    @Override
    public void onViewRecycled(ViewHolder holder) {
        super.onViewRecycled(holder);
        // Cancels any pending load, so a recycled view does not show the previous row's avatar.
        Glide.clear(holder.imvAvatar);
    }

    /**
     * The listener removes itself on its first callback, making this a single read; a cancelled
     * read stores nothing, so the id can be read again on the next bind.
     */
    private void getReactionCount(final SearchRes.SocialSearchModel info) {
        if (reactionCountMap.containsKey(info.getId())) {
            return;
        }
        final DatabaseReference reactionRef = FirebaseDatabase.getInstance()
                .getReference("production_statistics")
                .child("reaction_count")
                .child("" + info.getId());

        reactionRef.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                reactionRef.removeEventListener(this);
                if (dataSnapshot.getValue() != null) {
                    long count = dataSnapshot.getValue(Long.class);
                    reactionCountMap.put(info.getId(), count);
                    LogUtils.d("__reaction", "count: " + count);
                } else {
                    reactionCountMap.put(info.getId(), 0L);
                }
                notifyItemChanged(data.indexOf(info));
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                reactionRef.removeEventListener(this);
            }
        });
    }

    public interface Listener {
        void onItemClick(SearchRes.SocialSearchModel info, int position);
    }

    /**
     * Fields are filled by ButterKnife.bind in the constructor and cleared by
     * SuggestAdapter$ViewHolder_ViewBinding.unbind.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.imv_avatar)
        ImageView imvAvatar;

        @BindView(R.id.tv_name)
        TextView tvName;

        @BindView(R.id.tv_total_reaction)
        TextView tvReactionCount;

        @BindView(R.id.tv_total_followers)
        TextView tvFollowerCount;

        @BindView(R.id.btn_follow)
        TextView btnFollow;

        @BindView(R.id.tv_suggestion_mess)
        TextView tvSuggestionMess;

        @BindView(R.id.imv_remove_suggestion)
        View imvRemove;


        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

}
