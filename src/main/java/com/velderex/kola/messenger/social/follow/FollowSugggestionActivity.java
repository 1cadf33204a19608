/*
 * Shows up to 50 follow suggestions and lets the user follow, unfollow, or change the follower
 * block state of each suggested user. onCreate binds the views, builds one repository shared by
 * four use cases and a presenter, and asks for the list. The presenter answers through
 * onGetSuggestion, which installs a new adapter. Row taps reach the private follow, unFollow,
 * blockFollow and showMoreAction methods. Each of these changes the item's status and redraws the
 * row before calling the presenter, which never reports back, so the row shows the new state
 * whatever the server answers.
 */
package com.velderex.kola.messenger.social.follow;

import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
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
import com.velderex.kola.messenger.base.BaseActivity;
import com.velderex.kola.messenger.datalayer.socialnetwork.SocialNetworkRepository;
import com.velderex.kola.messenger.datalayer.socialnetwork.model.SearchRes;
import com.velderex.kola.messenger.social.follow.usecase.BlockUsecase;
import com.velderex.kola.messenger.social.follow.usecase.FollowSuggestionUsecase;
import com.velderex.kola.messenger.social.profile.ProfileUtils;
import com.velderex.kola.messenger.social.relationship.RelationshipSelectionDialog;
import com.velderex.kola.messenger.social.search.usecase.FollowUsecase;
import com.velderex.kola.messenger.social.search.usecase.UnfollowUsecase;
import com.velderex.kola.messenger.util.DialogUtils;

import java.util.List;

public class FollowSugggestionActivity extends BaseActivity implements FollowSuggestionContract.View {
    /**
     * Sent as the limit of the single suggestion request made in onCreate.
     */
    private static final int SUGGESTION_LIMIT = 50;
    @BindView(R.id.imv_back)
    ImageView imvBack;
    @BindView(R.id.tv_title)
    TextView tvHeaderTitle;
    @BindView(R.id.following_rec)
    RecyclerView recSuggestion;
    FollowSuggestionContract.Presenter mPresenter;
    SuggestionFollowAdapter suggestionListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_suggestion_follow);
        // This must follow setContentView, because the lookups search the layout just set. Without
        // it, imvBack below would be null.
        ButterKnife.bind(this);
        imvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        tvHeaderTitle.setText("Đề xuất");
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recSuggestion.setLayoutManager(layoutManager);
        // mPresenter is null on a fresh activity. The presenter's constructor calls setmPresenter,
        // and the assignment here stores the same object a second time.
        if(null == mPresenter) {
            SocialNetworkRepository repository = new SocialNetworkRepository();
            mPresenter =  new FollowSuggestionPresenter(this,
              new FollowSuggestionUsecase(repository),
              new FollowUsecase(repository),
              new UnfollowUsecase(repository),
              new BlockUsecase(repository));
        }
        // The request runs on every onCreate, so a recreated activity asks for the list again.
        mPresenter.getListSuggestion(SUGGESTION_LIMIT);
    }

    @Override
    public boolean isActive() {
        return true;
    }

    @Override public void onGetSuggestion(final List<SearchRes.SocialSearchModel> data) {
        // A null or empty result keeps the current adapter, or leaves none if this is the first
        // result. Any non-empty result replaces the adapter and redraws the whole list.
        if(null == data || data.isEmpty()) return;
        // The adapter field stays null until this line. The row actions use it, and they can only
        // be reached from rows that this adapter has bound.
        suggestionListAdapter = new SuggestionFollowAdapter(data);
        recSuggestion.setAdapter(suggestionListAdapter);
    }

    /**
     * Errors and loading state are not shown on this screen: this method and showLoading do
     * nothing.
     */
    @Override public void showError(final Throwable throwable) {

    }

    @Override public void showLoading(final boolean isShow) {

    }

    @Override
    public void setmPresenter(FollowSuggestionContract.Presenter presenter) {
        mPresenter = presenter;
    }

    private void follow(SearchRes.SocialSearchModel model, int position) {
        // Status 2 is the value the adapter draws with the "Đang theo dõi" label, so the row
        // switches before the request is sent. The relationship dialog then opens at once for the
        // same user, with 0 as its last argument.
        model.setFollowingStatus(2);
        suggestionListAdapter.notifyItemChanged(position);
        mPresenter.follow(model);
        RelationshipSelectionDialog.show(FollowSugggestionActivity.this, model.getId().intValue(), model.getUserName() , 0 );
    }

    private void unFollow(final SearchRes.SocialSearchModel item, final int position) {
        // Nothing changes until the user confirms; choosing the negative button leaves the row as
        // it was.
        DialogUtils.commonDialogDimond(FollowSugggestionActivity.this, item.getAvatar(), null, getString(R.string.dialog_unfollow_botton) + " "+item.getUserName()  , getString(R.string.dialog_unfollow_botton), "Hủy", new DialogUtils.DialogListenner() {
            @Override
            public void onPositive(Object data) {
                // Setting 0 makes the adapter draw the row with the "Theo dõi" look again, since
                // every status other than 2 gets that look.
                item.setFollowingStatus(0);
                suggestionListAdapter.notifyItemChanged(position);
                mPresenter.unFollow(item.getId().intValue());
            }

            @Override
            public void onNegative(Object data) {

            }
        });
    }

    private void blockFollow(final SearchRes.SocialSearchModel item, final int position) {
        String blockTxt;
        // The same status-3 test picks the dialog text here and the action in onPositive. The
        // status is read again when the user confirms.
        if(item.getFollowerStatus() == 3) {
            blockTxt = getString(R.string.unblock_follow);
        }else {
            blockTxt = getString(R.string.block_follow);
        }
        DialogUtils.commonDialogDimond(this, item.getAvatar(), null, blockTxt + " để cho "+item.getUserName() + " có thể theo dõi bạn"  , blockTxt, "Hủy", new DialogUtils.DialogListenner() {
            @Override
            public void onPositive(Object data) {
                // Example: an item at follower status 3 becomes 2 and the presenter gets true. Any
                // other status becomes 3 and the presenter gets false.
                if(item.getFollowerStatus() == 3) {
                    item.setFollowerStatus(2);
                    mPresenter.blockFollow(item.getId().intValue(), true);
                }else {
                    // mark block
                    item.setFollowerStatus(3);
                    mPresenter.blockFollow(item.getId().intValue(), false);
                }
                suggestionListAdapter.notifyItemChanged(position);
            }

            @Override
            public void onNegative(Object data) {

            }
        });
    }

    private void showMoreAction(View anchor, SearchRes.SocialSearchModel model, int position) {
        PopupMenu popupMenu = new PopupMenu(this, anchor, Gravity.RIGHT);
        popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
            @Override
            public boolean onMenuItemClick(MenuItem item) {
                // Only the item with ID view_profile has an action, and that action is
                // blockFollow. Returning false leaves the click unconsumed.
                if(item.getItemId() == R.id.view_profile) {
                    blockFollow(model, position);
                }
                return false;
            }
        });
        getMenuInflater().inflate(R.menu.listfriend_action, popupMenu.getMenu());
        String blocktext;
        if(model.getFollowerStatus() == 3) {
            blocktext = getString(R.string.unblock_follow);
        }else{
            blocktext = getString(R.string.block_follow);
        }
        // The first menu item's title comes from the same status-3 test used in blockFollow, so it
        // names the block or unblock text for this row.
        popupMenu.getMenu().getItem(0).setTitle(blocktext);
        popupMenu.show();
    }

    public class SuggestionFollowAdapter extends RecyclerView.Adapter<SuggestionHolderView> {
        /**
         * Keeps the caller's list object. The action methods change this list's items in place and
         * then ask for the row to be rebound.
         */
        private List<SearchRes.SocialSearchModel> list;

        public SuggestionFollowAdapter(final List<SearchRes.SocialSearchModel> list) {
            this.list = list;
        }

        @Override public SuggestionHolderView onCreateViewHolder(final ViewGroup parent, final int viewType) {
            // The row is inflated with attachToRoot false, because RecyclerView adds the view
            // itself.
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_friend, parent, false);
            return new SuggestionHolderView(v);
        }

        @Override public void onBindViewHolder(final SuggestionHolderView holder, final int position) {
            final SearchRes.SocialSearchModel item = list.get(position);
            // Uri.encode leaves the listed characters as they are and percent-encodes the rest: a
            // URL keeps its separators, while a space becomes %20. The image is loaded at 200 by
            // 200 pixels, center-cropped, with a placeholder shown meanwhile.
            Glide.with(FollowSugggestionActivity.this.getApplicationContext()).load(Uri.encode(item.getAvatar(), "@#&=*+-_.,:!?()/~\'%"))
              .dontAnimate()
              .override(200, 200)
              .centerCrop()
              .placeholder(R.mipmap.placeholder_large)
              .into(holder.imgProfile);
            holder.tvTitle.setText(item.getUserName());
            // Only following status 2 gets the corners background and the "Đang theo dõi" label;
            // every other value, including 0, gets the follow look.
            if(item.getFollowingStatus() == 2) {
                holder.rnlFollowStatus.setBackgroundResource(R.drawable.btn_bg_corners);
                holder.tvFollowState.setText("Đang theo dõi");
            }else {
                holder.rnlFollowStatus.setBackgroundResource(R.drawable.bg_follow);
                holder.tvFollowState.setText("Theo dõi");
            }
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(final View v) {
                    ProfileUtils.TransferProfile(
                      FollowSugggestionActivity.this,
                      item.getId().intValue(),
                      item.getUserName());
                }
            });
            holder.tvFollowState.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(final View v) {
                    // The choice is made at tap time from the item's current status. After follow
                    // sets 2, the next tap goes to unFollow.
                    if(item.getFollowingStatus() != 2) {
                        follow(item, position);
                    }else {
                        unFollow(item, position);
                    }
                }
            });
            holder.imgMore.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(final View v) {
                    // The position here is the one captured when this row was bound, and the
                    // action methods pass it to notifyItemChanged.
                    showMoreAction(v, item, position);
                }
            });
        }

        @Override public int getItemCount() {
            return list.size();
        }
    }

    public class SuggestionHolderView extends RecyclerView.ViewHolder {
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

        public SuggestionHolderView(final View itemView) {
            super(itemView);
            // Binding once per holder fills all six fields, so onBindViewHolder can use them on
            // every rebind.
            ButterKnife.bind(this, itemView);
        }
    }
}
