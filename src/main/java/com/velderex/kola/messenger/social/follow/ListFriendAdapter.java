/*
 * Shows user profiles in a RecyclerView, one row per entry of the list passed in, and routes row
 * actions to a Listener. Each bound row loads the avatar with Glide, shows the user name and sets
 * three click targets. These are the row itself, a follow button whose action depends on the
 * following status, and a more menu whose first item reads block or unblock by follower status.
 * The adapter keeps the caller's list reference, so edits to it show once the adapter is notified.
 */
package com.velderex.kola.messenger.social.follow;

import android.app.Activity;
import android.content.Context;
import android.net.Uri;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.velderex.kola.messenger.R;
import com.velderex.kola.messenger.datalayer.profile.model.GetProfileResponse;
import com.velderex.kola.messenger.util.DialogUtils;

import java.util.List;

public class ListFriendAdapter extends RecyclerView.Adapter<ListFriendAdapter.ViewHolder> {

    private Context context;

    private List<GetProfileResponse.UserInfo> data;

    /**
     * Returns the same list the adapter renders, so callers can change entries in place before
     * notifying.
     */
    public List<GetProfileResponse.UserInfo> getData() {
        return data;
    }

    private Listener listener;

    public ListFriendAdapter(Context context, List<GetProfileResponse.UserInfo> data, Listener listener) {
        this.context = context;
        this.data = data;
        this.listener = listener;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false lets RecyclerView add the row itself while still
        // applying the parent's layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.item_friend, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // The listeners below capture position, so each callback reports the index the row had
        // when it was bound.
        final GetProfileResponse.UserInfo userProfile = data.get(position);
        // Glide is given the application context, so the request follows the app's lifecycle.
        // Uri.encode percent-encodes the avatar string except for the listed characters, keeping
        // separators such as / : ? & and existing % escapes intact, e.g. a space becomes %20.
        Glide.with(context.getApplicationContext())
                .load(Uri.encode(userProfile.getAvatar(), "@#&=*+-_.,:!?()/~'%"))
                .dontAnimate()
                .placeholder(R.mipmap.trial_user)
                .into(holder.imgProfile);
        holder.tvTitle.setText(userProfile.getUserName());
        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClicked(userProfile, position);
                }
            }
        });

        // following status 2 means the user is already followed
        if (userProfile.getFollowingStatus() == 2) {
            holder.rnlFollowStatus.setBackgroundResource(R.drawable.btn_bg_corners);
            holder.tvFollowState.setText("Đang theo dõi");
        } else {
            holder.rnlFollowStatus.setBackgroundResource(R.drawable.bg_follow);
            holder.tvFollowState.setText("Theo dõi");

        }
        holder.tvFollowState.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Any status other than 2 follows at once. Status 2 first opens a confirmation
                // dialog, and only its positive button calls cancelFollow.
                if (userProfile.getFollowingStatus() != 2) {
                    if (listener != null) {
                        listener.follow(userProfile, position);
                    }
                } else {
                    // The dialog shows the avatar and a message made of the unfollow button text
                    // plus the user name; its negative button does nothing.
                    DialogUtils.commonDialogDimond(context, userProfile.getAvatar(), null,
                            context.getString(R.string.dialog_unfollow_botton) + " "
                                    + userProfile.getUserName(),
                            context.getString(R.string.dialog_unfollow_botton),
                            "Hủy",
                            new DialogUtils.DialogListenner() {
                                @Override
                                public void onPositive(Object object) {
                                    if (ListFriendAdapter.this.listener != null) {
                                        ListFriendAdapter.this.listener.cancelFollow(userProfile, position);
                                    }
                                }

                                @Override
                                public void onNegative(Object object) {

                                }
                            });
                }
            }
        });

        holder.imgMore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // context must be an Activity, because the menu is inflated through a cast below.
                // The popup is anchored to the tapped icon and aligned to its right.
                PopupMenu popup = new PopupMenu(context, v, Gravity.RIGHT);
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {

                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Only the view_profile item is handled, and it calls blockFollow; that
                        // item carries the block or unblock title set below.
                        switch (item.getItemId()) {
                            case R.id.view_profile:
                                if (listener != null) {
                                    listener.blockFollow(userProfile, position);
                                }
                                break;
                        }

                        return false;
                    }
                });

                ((Activity) context).getMenuInflater().inflate(R.menu.listfriend_action, popup.getMenu());
                // follower status 3 means this follower is blocked
                String content = userProfile.getFollowerStatus() == 3
                        ? context.getString(R.string.unblock_follow)
                        : context.getString(R.string.block_follow);
                // The title is set after inflating, on item 0, so the first item of
                // listfriend_action is the one relabeled.
                popup.getMenu().getItem(0).setTitle(content);
                popup.show();

            }
        });
    }

    @Override
    public int getItemCount() {
        // data must not be null; an empty list shows no rows.
        return data.size();
    }

    /**
     * Holds one row's views; ButterKnife.bind fills the annotated fields through
     * ListFriendAdapter$ViewHolder_ViewBinding.
     */
    static class ViewHolder extends RecyclerView.ViewHolder {
        @BindView(R.id.root_view)
        ViewGroup rootView;

        @BindView(R.id.imgProfile)
        ImageView imgProfile;

        @BindView(R.id.tvTitle)
        TextView tvTitle;

        @BindView(R.id.imgMore)
        ImageView imgMore;

        @BindView(R.id.tvFollowState)
        TextView tvFollowState;

        @BindView(R.id.rnlFollowStatus)
        RelativeLayout rnlFollowStatus;

        public ViewHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Row action callbacks; each receives the row's UserInfo and the position captured when the
     * row was bound.
     */
    public interface Listener {
        void cancelFollow(GetProfileResponse.UserInfo userInfo, int position);

        void follow(GetProfileResponse.UserInfo userInfo, int position);

        void blockFollow(GetProfileResponse.UserInfo userInfo, int position);

        void onItemClicked(GetProfileResponse.UserInfo userInfo, int position);
    }
}
