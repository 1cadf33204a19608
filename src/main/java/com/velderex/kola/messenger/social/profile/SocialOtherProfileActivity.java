/*
 * Shows another user's social profile: header, follower and following counts, follow state, a
 * pending relationship request, that user's relationships and a row of follow suggestions.
 * onCreate builds a presenter whose use cases all share one SocialNetworkRepository. The lifecycle
 * methods then ask it for the relationship list (onCreate), suggestions (onStart) and the profile
 * (onResume), and the presenter answers through the contract callbacks below. The viewed user's id
 * is read from the EXTRA_ID intent extra at each use. onProfileSuccess stores userInfo, which the
 * click, follow, unfollow and block flows read and change in place, so labels and counts change on
 * screen without waiting for a reply.
 */
package com.velderex.kola.messenger.social.profile;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.velderex.kola.messenger.R;
import com.velderex.kola.messenger.base.BaseActivity;
import com.velderex.kola.messenger.datalayer.profile.RemoteProfileManager;
import com.velderex.kola.messenger.datalayer.profile.model.GetProfileResponse;
import com.velderex.kola.messenger.datalayer.profile.model.UserProfile;
import com.velderex.kola.messenger.datalayer.socialnetwork.SocialNetworkRepository;
import com.velderex.kola.messenger.datalayer.socialnetwork.model.SearchRes;
import com.velderex.kola.messenger.diamond.otherprofile.UserProfileInviteMeActivity;
import com.velderex.kola.messenger.messenger.SecretMessageActivity;
import com.velderex.kola.messenger.report.ReportUserMessage;
import com.velderex.kola.messenger.social.follow.FollowSugggestionActivity;
import com.velderex.kola.messenger.social.follow.FollowingListActivity;
import com.velderex.kola.messenger.social.follow.MyProfileFragment;
import com.velderex.kola.messenger.social.follow.usecase.FollowSuggestionUsecase;
import com.velderex.kola.messenger.social.follow.usecase.HideSuggestionUsecase;
import com.velderex.kola.messenger.social.relationship.RelationshipSelectionDialog;
import com.velderex.kola.messenger.social.relationship.model.Relationship;
import com.velderex.kola.messenger.social.relationship.usecase.AcceptRelationUsecase;
import com.velderex.kola.messenger.social.relationship.usecase.DeleteRelationUsecase;
import com.velderex.kola.messenger.social.relationship.usecase.ListRelationshipSuggestionUsecase;
import com.velderex.kola.messenger.social.relationship.usecase.ListRelationshipUsecase;
import com.velderex.kola.messenger.social.search.SearchActivity;
import com.velderex.kola.messenger.social.search.usecase.FollowUsecase;
import com.velderex.kola.messenger.util.ActivityUtils;
import com.velderex.kola.messenger.util.DialogUtils;
import com.velderex.kola.messenger.util.Provinces;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * One onClick handles every header view that registers this activity as its listener, and chooses
 * its action by view id.
 */
public class SocialOtherProfileActivity extends BaseActivity implements SocialOtherProfileContract.View, View.OnClickListener {


    @BindView(R.id.imgProfile)
    ImageView imgProfile;
    @BindView(R.id.tvFullName)
    TextView tvFullName;
    @BindView(R.id.tvFollower)
    TextView tvFollower;
    @BindView(R.id.lnlFollower)
    View lnlFollower;
    @BindView(R.id.tvFollowing)
    TextView tvFollowing;
    @BindView(R.id.lnlFollowing)
    View lnlFollowing;
    @BindView(R.id.tvFollowState)
    TextView tvFollowState;
    @BindView(R.id.imgMenu)
    ImageView imgMenu;
    @BindView(R.id.tvTotalMoney)
    TextView tvTotalMoney;
    @BindView(R.id.lnlTotalMoney)
    View lnlTotalMoney;
    @BindView(R.id.tvStatus)
    TextView tvStatus;
    @BindView(R.id.tv_all_suggestion)
    View tvAllSuggestion;
    @BindView(R.id.rec_suggestion_follow)
    RecyclerView recSuggestionFollow;
    @BindView(R.id.vNotify)
    View vNotify;
    @BindView(R.id.tv_relationship_title)
    View tvRelationshipTitle;
    @BindView(R.id.tv_relationship_question)
    TextView tvRelationShipQuestion;
    @BindView(R.id.rec_relationship_list)
    RecyclerView recRelationship;
    @BindView(R.id.relationship_layout)
    View relationshipLayout;
    @BindView(R.id.btn_relation_accept)
    View btnRelationAccept;
    @BindView(R.id.btn_relation_reject)
    View btnRelationReject;
    @BindView(R.id.tv_gender)
    TextView tvGender;
    @BindView(R.id.tv_birthday)
    TextView tvBirthday;
    @BindView(R.id.tv_marital_status)
    TextView tvMaritalStatus;
    @BindView(R.id.tv_city)
    TextView tvcity;
    @BindView(R.id.layout_suggestion)
    View layoutSuggestion;
    @BindView(R.id.tvSearch)
    TextView tvSearch;
    @BindView(R.id.tvMakeMsg)
    TextView tvMakeMsg;
    @BindView(R.id.imgBack)
    ImageView imgBack;
    @BindView(R.id.imgBlock)
    ImageView imgBlock;
    /**
     * Block or unblock label, picked each time a block menu opens. blockUser builds its dialog
     * text from it, so a menu must set it before blockUser runs.
     */
    String statusBlock = "";


    private SocialOtherProfileContract.Presenter mPresenter;
    ProgressDialog progressDialog;
    /**
     * Stays null until the first onProfileSuccess. Follow, unfollow and block then change it in
     * place.
     */
    GetProfileResponse.UserInfo userInfo;
    /**
     * Intent key for the viewed user's long id. Each read falls back to 0 when the extra is
     * missing.
     */
    public static String EXTRA_ID = "extra_id";
    private  static final  int SUGGESTION_LIMIT = 5;
    RelationshipAdapter relationshipAdapter;
    /**
     * Stays null until the first non-empty suggestion list arrives. onStart clears it, and the
     * unfollow dialog inside the adapter reaches the adapter through this field.
     */
    SuggestionFollowAdapter adapter;

    @Override
    protected void onStart() {
        super.onStart();
        // Empties the current suggestion list in place before asking again, so the old row is not
        // shown while the new request is running.
        if (adapter != null)
            adapter.clear();
        mPresenter.getFollowSuggetion(SUGGESTION_LIMIT);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_social_other_profile);
        ButterKnife.bind(this);
        // A new presenter is built only when none has been set through setmPresenter.
        if (mPresenter == null) {
            SocialNetworkRepository socialNetworkRepository = new SocialNetworkRepository();
            setmPresenter(new SocialOtherProfilePresenter(this,
                    new FollowUsecase(socialNetworkRepository),
                    new AcceptRelationUsecase(socialNetworkRepository),
                    new DeleteRelationUsecase(socialNetworkRepository),
                    new ListRelationshipUsecase(socialNetworkRepository),
                    new FollowSuggestionUsecase(socialNetworkRepository),
                    new HideSuggestionUsecase(socialNetworkRepository),
                    new ListRelationshipSuggestionUsecase(socialNetworkRepository)));
        }

        tvAllSuggestion.setOnClickListener(this);
        tvSearch.setOnClickListener(this);
        imgMenu.setOnClickListener(this);
        tvMakeMsg.setOnClickListener(this);
        vNotify.setOnClickListener(this);
        lnlFollower.setOnClickListener(this);
        lnlFollowing.setOnClickListener(this);
        imgBack.setOnClickListener(this);
        tvFollowState.setOnClickListener(this);
        // showLoadingProgress depends on this dialog existing.
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getString(R.string.progress_dialog_message));
        imgBlock.setOnClickListener(this);
        tvMakeMsg.setOnClickListener(this);
        lnlTotalMoney.setOnClickListener(this);

        // The relationship list is loaded once per activity creation, with fixed paging and type
        // arguments, and not again on resume.
        mPresenter.listRelationship(getIntent().getLongExtra(EXTRA_ID, 0),0,25,2);
    }

    /**
     * Builds the intent for this screen. The user name is stored under EXTRA_USER_NAME and read
     * back when following and when opening relationship dialogs.
     */
    public static Intent getIntent(Context context, long userId, String userName) {
        Intent intent = new Intent(context, SocialOtherProfileActivity.class);
        intent.putExtra(SocialOtherProfileActivity.EXTRA_ID, userId);
        intent.putExtra("EXTRA_USER_NAME", userName);
        return intent;
    }

    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    public void setmPresenter(SocialOtherProfileContract.Presenter mPresenter) {
        this.mPresenter = mPresenter;
    }


    @Override
    public void onClick(View v) {
        // These three actions do not need the profile. Every other view id needs userInfo.
        if (userInfo == null && v.getId() != R.id.tv_all_suggestion && v.getId() != R.id.tvSearch && v.getId() != R.id.imgBack)
            return;
        switch (v.getId()) {
            case R.id.tv_all_suggestion:
                startActivity(new Intent(this, FollowSugggestionActivity.class));
                break;
            case R.id.tvSearch:
                ActivityUtils.swicthActivity(this,SearchActivity.class);
                break;
            // userInfo is set only in onProfileSuccess. Taps on this and the other userInfo cases
            // below are ignored until the profile has loaded.
            case R.id.imgMenu:
                {
                    // follower status 3 means this user is blocked
                    if (userInfo.getFollowerStatus() == 3) {
                               statusBlock = getString(R.string.unblock_follow);
                    } else {
                            statusBlock = getString(R.string.block_follow);
                    }
                    // The menu is anchored to the tapped view and aligned right.
                    final PopupMenu popupMenu = new PopupMenu(SocialOtherProfileActivity.this,v, Gravity.RIGHT);
                    popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                            @Override
                            public boolean onMenuItemClick(MenuItem item) {
                                switch (item.getItemId()) {
                                    case R.id.action1:
                                        Intent intent = new Intent(SocialOtherProfileActivity.this, DetailProfileActivity.class);
                                        intent.putExtra("EXTRA_USER_INFO", userInfo);
                                        startActivity(intent);
                                        break;
                                    case R.id.action2:
                                        // The last argument is true only when the follower status
                                        // is 2.
                                        Intent intent2 = SecretMessageActivity.getIntent(SocialOtherProfileActivity.this, userInfo.getId(),userInfo.getUserName(), userInfo.getFollowerStatus() == 2);
                                        startActivity(intent2);
                                         break;
                                    case R.id.action3:
                                        blockUser();
                                        break;
                                    case R.id.action4:
                                        ReportUserMessage reportUserMessage = new ReportUserMessage(SocialOtherProfileActivity.this, userInfo.getId() + "", new ReportUserMessage.ReportListenner() {
                                            @Override
                                            public void onSelectCompleted(String type, ReportUserMessage.TypeReport typeReport) {

                                            }

                                            @Override
                                            public void onCancel() {

                                            }
                                        });
                                        reportUserMessage.show();
                                        break;
                                }
                                return false;
                            }
                        });
                    getMenuInflater().inflate(R.menu.other_profile_menu, popupMenu.getMenu());
                    // The title is replaced only when the user is blocked. Otherwise the item at
                    // index 2 keeps the title from the menu resource.
                    if (userInfo.getFollowerStatus() == 3) {
                        popupMenu.getMenu().getItem(2).setTitle(statusBlock);
                    }
                    popupMenu.show();
                    break;
                }
            case R.id.tvMakeMsg: {
                Intent intent = SecretMessageActivity.getIntent(this,userInfo.getId(), userInfo.getUserName(), userInfo.getFollowerStatus() == 2);
                startActivity(intent);
                break;
            }
            case R.id.imgBack:
                onBackPressed();
                break;
            case R.id.lnlTotalMoney: {
                UserProfile getProfileResponse = RemoteProfileManager.getInstance().getCachedProfile();
                // isChld is true when the signed-in user's cached profile names this user as its
                // parent.
                boolean isChld = getProfileResponse.getUserInfo().getParentId() == userInfo.getId();
                Intent intent = UserProfileInviteMeActivity.getIntent(this, userInfo.getId());
                intent.putExtra("EXTRA_FROM_CHILD",isChld);
                startActivity(intent);
                break;
            }
            case R.id.tvFollowState: {
                // A following status of 2 means the signed-in user already follows this one,
                // matching the label chosen in onProfileSuccess.
                if (userInfo.getFollowingStatus() == 2) {
                    unFollow();
                } else {
                    // The count and label update before the server call returns; if the call
                    // fails, the presenter reloads the profile, which sets them back.
                    userInfo.setFollowerCount(userInfo.getFollowerCount()+1);
                    // Example: a count of 10 is shown as 11 straight away.
                    tvFollower.setText(userInfo.getFollowerCount()+"");
                    tvFollowState.setText(R.string.following);
                    mPresenter.follow(getIntent().getLongExtra(SocialOtherProfileActivity.EXTRA_ID, 0), getIntent().getStringExtra("EXTRA_USER_NAME"));
                    // Setting the status to 2 sends the next tap on this label to the unfollow
                    // branch.
                    userInfo.setFollowingStatus(2);
                    RelationshipSelectionDialog.show(this,getIntent().getLongExtra(SocialOtherProfileActivity.EXTRA_ID, 0),getIntent().getStringExtra("EXTRA_USER_NAME"),0);
                }
                break;
            }
            case R.id.imgBlock: {
                // Same label choice as the overflow menu, so blockUser shows the right action.
                if (userInfo.getFollowerStatus() == 3) {
                    statusBlock = getString(R.string.unblock_follow);
                } else {
                    statusBlock = getString(R.string.block_follow);
                }
                final PopupMenu popupMenu = new PopupMenu(SocialOtherProfileActivity.this,v, Gravity.RIGHT);
                popupMenu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        if (item.getItemId() == R.id.action1) {
                            blockUser();
                        }
                        return false;
                    }
                });
                getMenuInflater().inflate(R.menu.block_action, popupMenu.getMenu());
                if (userInfo.getFollowerStatus() == 3) {
                    // This menu's only block item is at index 0. It is retitled only when the user
                    // is blocked.
                    popupMenu.getMenu().getItem(0).setTitle(statusBlock);
                }
                popupMenu.show();
                break;
            }
            case R.id.lnlFollower: {
                Intent intent = new Intent(this, FollowingListActivity.class);
                // The follower count opens the list with type 2. The following count below uses
                // type 1.
                intent.putExtra("EXTRA_TYPE",2);
                intent.putExtra("EXTRA_USERID",userInfo.getId());
                startActivity(intent);
                break;
            }
            case R.id.lnlFollowing: {
                Intent intent = new Intent(this, FollowingListActivity.class);
                intent.putExtra("EXTRA_TYPE",1);
                intent.putExtra("EXTRA_USERID",userInfo.getId());
                startActivity(intent);
                break;
            }
        }
    }

    /**
     * Asks for confirmation before unfollowing the viewed user. Nothing changes when the dialog is
     * declined.
     */
    void unFollow() {
        if (userInfo == null)
            return;
        DialogUtils.commonDialogDimond(SocialOtherProfileActivity.this, userInfo.getAvatar(), null, getString(R.string.dialog_unfollow_botton) + " " + userInfo.getUserName(), getString(R.string.dialog_unfollow_botton), "Hủy" , new DialogUtils.DialogListenner() {

            @Override
            public void onPositive(Object object) {
                tvFollowState.setText(R.string.follow);
                mPresenter.unFollow(getIntent().getLongExtra(EXTRA_ID, 0));
                // A status of -1 is not 2, so the next tap on the follow label takes the follow
                // branch. Example: a count of 11 goes back to 10.
                userInfo.setFollowingStatus(-1);
                userInfo.setFollowerCount(userInfo.getFollowerCount()-1);
                tvFollower.setText(userInfo.getFollowerCount()+"");
            }
            @Override
            public void onNegative(Object object) {
            }
        });
    }

    /**
     * Shows a confirmation whose text and button use statusBlock. Its effect depends on the stored
     * follower status at the moment the dialog is confirmed.
     */
    void blockUser() {
        if (userInfo == null)
            return;
        DialogUtils.commonDialogDimond(SocialOtherProfileActivity.this, userInfo.getAvatar(),null, statusBlock + " không cho " + userInfo.getUserName() + " theo dõi bạn", statusBlock, "Hủy", new DialogUtils.DialogListenner() {

            @Override
            public void onPositive(Object object) {
                // Toggles between 3 and 2. The flag passed to block is true when the user was
                // blocked (3) and false otherwise.
                if (userInfo.getFollowerStatus() == 3) {
                    userInfo.setFollowerStatus(2);
                    mPresenter.block(userInfo.getId(),true);
                } else {
                    userInfo.setFollowerStatus(3);
                    mPresenter.block(userInfo.getId(),false);
                }
            }

            @Override
            public void onNegative(Object object) {}
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The profile is reloaded on every resume, so counts and states changed on other screens
        // appear on return. This call also resets any local optimistic values.
        mPresenter.getUserProfile(getIntent().getLongExtra(EXTRA_ID, 0), true);
    }

    @Override
    public void onProfileSuccess(GetProfileResponse.UserInfo info) {
        // Storing the profile here is what lets the guarded click handlers run.
        userInfo = info;
        Glide.with(this)
                .load(info.getAvatar())
                .dontAnimate()
                .placeholder(R.mipmap.trial_user)
                .into(imgProfile);
        tvFullName.setText(info.getUserName());
        tvFollower.setText(info.getFollowerCount() + "");
        tvFollowing.setText(info.getFollowingCount() + "");
        tvStatus.setText(info.getStatusMsg());
        if (info.getFollowingStatus() == 2) {
            tvFollowState.setText(R.string.following);
        } else {
            tvFollowState.setText(R.string.follow);
        }
        // The German number format groups thousands with dots. For example, 1234567 becomes
        // "1.234.567 đ".
        String diamond = NumberFormat.getNumberInstance(Locale.GERMAN).format(info.getTotalMark()) + " đ";
        tvTotalMoney.setText(diamond);
        fillUserInfo(info);
    }

    @Override
    public void onProfileError(int httpCode) {

    }

    @Override
    public void showError(Throwable throwable) {

    }


    /**
     * Opens the relationship selection dialog for the viewed user, limited to the given
     * relationship types.
     */
    private void showConfirmRelationship(List<Integer> list) {
        RelationshipSelectionDialog.show(this,getIntent().getLongExtra(SocialOtherProfileActivity.EXTRA_ID, 0),getIntent().getStringExtra("EXTRA_USER_NAME"),list);
    }

    /**
     * A follower relationship status of 1 shows a banner asking the signed-in user to confirm the
     * relationship type this user chose. Any other value hides the banner.
     */
    private  void fillUserInfo(GetProfileResponse.UserInfo info) {
        if (info.followerRelationshipStatus == 1) {
            relationshipLayout.setVisibility(View.VISIBLE);
            // The type name is wrapped in bold tags, and Html.fromHtml renders it.
            tvRelationShipQuestion.setText(Html.fromHtml("Xác nhận người này gọi bạn là <b>"+  Relationship.getRelationshipNameByType(info.followerRelationshipType) + "</b>"));
            btnRelationAccept.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mPresenter.acceptRelationship(getIntent().getLongExtra(EXTRA_ID, 0));
                    // The banner is hidden at once without waiting for the presenter. The
                    // listeners are set again on each profile load.
                    relationshipLayout.setVisibility(View.GONE);
                }
            });
            btnRelationReject.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mPresenter.rejectRelationship(getIntent().getLongExtra(EXTRA_ID, 0));
                    relationshipLayout.setVisibility(View.GONE);
                }
            });
        } else {
            relationshipLayout.setVisibility(View.GONE);
        }
        tvGender.setText(info.getSexString());
        tvBirthday.setText(info.getYob()+"");
        List<Provinces.Province> provinces = Provinces.getProvinceList();
        int pos = Provinces.getPosition(info.getProvinceId(),provinces);
        // getPosition returns -1 when the province is not found. The city text then keeps its
        // previous value.
        if (pos != -1)
            tvcity.setText(provinces.get(pos).getProvinceName());
        tvMaritalStatus.setText(info.getMaritalStatusString());
    }


    @Override
    public void onAccept(int code, List<Integer> req) {
        // Code 0 means success. Any other code only shows a generic error toast.
        if (code != 0) {
            Toast.makeText(this, R.string.error_unknown, Toast.LENGTH_LONG).show();
        } else {
            // The selection dialog opens only when more than one type is returned. Zero or one
            // type, or a null list, opens nothing.
            if (req != null && req.size() > 1) {
                showConfirmRelationship(req);
            }
        }
    }

    @Override
    public void onListRelationshipSuggestion(int code, List<Integer> relationshipTypes) {
        // Non-zero codes are ignored without a message. On success the same more-than-one rule as
        // onAccept applies.
        if (code == 0) {
            if (relationshipTypes != null && relationshipTypes.size() > 1) {
                showConfirmRelationship(relationshipTypes);
            }
        }
    }

    @Override
    public void showLoadingProgress(boolean isLoading) {
        // The dialog is shown only when loading starts and it is not already showing. In every
        // other case it is dismissed.
        if (isLoading && !progressDialog.isShowing())
            progressDialog.show();
        else
            progressDialog.dismiss();
    }

    @Override
    public void onGetFollowSuggestion(List<SearchRes.SocialSearchModel> socialSearchModels) {
        // A null or empty list hides the whole suggestion section.
        if (socialSearchModels != null && !socialSearchModels.isEmpty()) {
            layoutSuggestion.setVisibility(View.VISIBLE);
             fillFollowSuggestion(socialSearchModels);
        } else  {
            layoutSuggestion.setVisibility(View.GONE);
        }
    }

    @Override
    public void onListRelationship(List<GetProfileResponse.UserInfo> list) {
        List<GetProfileResponse.UserInfo> list1 = new ArrayList<>();
        for (GetProfileResponse.UserInfo i:list) {
            // Entries whose relationship status and type are both 0 are left out.
            if (i.followingRelationshipStatus == 0 && i.followingRelationshipType == 0)
                continue;
            // The title is shown once any entry is kept. If none are kept, its visibility is not
            // changed.
            tvRelationshipTitle.setVisibility(View.VISIBLE);
            list1.add(i);

        }
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recRelationship.setLayoutManager(layoutManager);
        // A new adapter replaces the old one on each result.
        relationshipAdapter = new RelationshipAdapter(list1);
        recRelationship.setAdapter(relationshipAdapter);
    }

    private void fillFollowSuggestion(List<SearchRes.SocialSearchModel> list) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recSuggestionFollow.setLayoutManager(layoutManager);
        // A new horizontal adapter is built and stored in the field, so onStart can clear it
        // later.
        adapter = new SuggestionFollowAdapter(list);
        recSuggestionFollow.setAdapter(adapter);
    }

    /**
     * Shows the viewed user's relationships. Each row shows an avatar, a name and the relationship
     * type name.
     */
    public class  RelationshipAdapter extends RecyclerView.Adapter<RelationshipViewholder> {

        private List<GetProfileResponse.UserInfo> list;

        /**
         * Replaces the backing list reference and redraws every row.
         */
        public void setData(List<GetProfileResponse.UserInfo> list) {
            this.list = list;
            notifyDataSetChanged();
        }


        public  RelationshipAdapter(List<GetProfileResponse.UserInfo> list) {
            this.list = list;
        }

        @Override
        public RelationshipViewholder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_relationship, parent, false);
            RelationshipViewholder relationshipViewholder = new RelationshipViewholder(view);
            return relationshipViewholder;
        }

        @Override
        public void onBindViewHolder(RelationshipViewholder holder, int position) {
            final GetProfileResponse.UserInfo item = list.get(position);
            Glide.with(SocialOtherProfileActivity.this)
                    .load(item.getAvatar())
                    .dontAnimate()
                    .placeholder(R.mipmap.trial_user)
                    .error(R.mipmap.trial_user)
                    .into(holder.imvAvatar);
            holder.tvUserName.setText(item.getUserName());
            // The label comes from the following relationship type, the same field
            // onListRelationship filters on.
            holder.tvRelationship.setText(Relationship.getRelationshipNameByType(item.followingRelationshipType));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping a row opens that user's profile.
                    ProfileUtils.TransferProfile(SocialOtherProfileActivity.this,item.getId(),item.getUserName());
                }
            });
        }

        @Override
        public int getItemCount() {
            return list.size();
        }
    }

    /**
     * Holds one relationship row. Its fields are bound by the generated ViewBinding class.
     */
    public class RelationshipViewholder extends RecyclerView.ViewHolder {
        @BindView(R.id.imv_avatar)
        public ImageView imvAvatar;
        @BindView(R.id.tv_user_name)
        public TextView tvUserName;
        @BindView(R.id.tv_relationship)
        public TextView tvRelationship;
        @BindView(R.id.imv_delete)
        public View imvDelete;

        public RelationshipViewholder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
            // The delete icon in the shared row layout is always hidden on this screen.
            imvDelete.setVisibility(View.GONE);
        }
    }


    /**
     * Shows suggested users with follow, hide and avatar actions. It reuses MyProfileFragment's
     * holder and layout.
     */
    public class SuggestionFollowAdapter extends RecyclerView.Adapter<MyProfileFragment.SuggestionHolderView> {

        private List<SearchRes.SocialSearchModel> list;
        /**
         * Caches reaction counts by user id for the life of this adapter, so each id is read from
         * Firebase at most once after a successful read.
         */
        private Map<Integer,Long> reactionCountMap;

        /**
         * Clears the list it was given in place, so the caller's list object also becomes empty.
         */
        public void clear() {
            list.clear();
            notifyDataSetChanged();
        }

        public SuggestionFollowAdapter(List<SearchRes.SocialSearchModel> list) {
            this.list = list;
            reactionCountMap = new HashMap<>();
        }


        @Override
        public MyProfileFragment.SuggestionHolderView onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recent_suggest_profile, parent, false);
            return new MyProfileFragment.SuggestionHolderView(view);
        }

        @Override
        public void onBindViewHolder(final MyProfileFragment.SuggestionHolderView holder, final int position) {
            final SearchRes.SocialSearchModel item = list.get(position);
            Glide.with(SocialOtherProfileActivity.this.getApplicationContext())
                    .load(Uri.encode(item.getAvatar(), "@#&=*+-_.,:!?()/~'%"))
                    .dontAnimate()
                    .override(200, 200)
                    .centerCrop()
                    .placeholder(R.mipmap.placeholder_large)
                    .into(holder.imvAvatar);
            holder.imvHideSuggestion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                        // Tells the presenter to hide the suggestion, then removes the item from
                        // the list at once.
                        mPresenter.hideFollowSuggestion(item.getId());
                    list.remove(item);
                    notifyItemRemoved(position);
                    // Rebinding the rows from this position onward refreshes their stored
                    // positions after the shift.
                    notifyItemRangeChanged(position, getItemCount());

                }
            });
            holder.imvAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProfileUtils.TransferProfile(SocialOtherProfileActivity.this,item.getId(),item.getUserName());
                }
            });
            // Only status 0 shows the orange follow button. Any other status is drawn as already
            // following.
            if (item.getFollowingStatus() == 0) {
                holder.btnFollow.setText(R.string.follow);
                holder.btnFollow.setBackgroundResource(R.drawable.btn_bg_orange_nomal);
                holder.btnFollow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                            mPresenter.follow(item.getId(), item.getUserName());
                            // Marking the item as followed and then calling notifyItemChanged
                            // rebinds the row into the following style.
                            item.setFollowingStatus(2);
                            RelationshipSelectionDialog.show(SocialOtherProfileActivity.this,item.getId(),item.getUserName(),0);
                            item.setFollowingStatus(2);
                            notifyItemChanged(position);
                    }
                });
            } else {
                // Tapping the gray following button asks for confirmation through the adapter's
                // unFollow.
                holder.btnFollow.setBackgroundResource(R.drawable.btn_bg_gray_nomal);
                holder.btnFollow.setText(R.string.following);
                holder.btnFollow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        unFollow(item , position);
                    }
                });
            }
            holder.tvName.setText(item.getUserName());
            holder.tvFollowerCount.setText(item.getFollowerCount() + "");
            // Until the Firebase read completes, the row shows 0.
            if (reactionCountMap.containsKey(item.getId()))
                holder.tvReactionCount.setText(reactionCountMap.get(item.getId()) + "");
            else
                holder.tvReactionCount.setText("0");
            if (item.getRelationshipMessage() != null) {
                holder.tvSuggestionMess.setVisibility(View.VISIBLE);
                // On API 24 and above, the flag form of fromHtml is used. Older versions use the
                // single-argument form.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    holder.tvSuggestionMess.setText(Html.fromHtml(item.getRelationshipMessage(), Html.FROM_HTML_MODE_LEGACY));
                } else {
                    holder.tvSuggestionMess.setText(Html.fromHtml(item.getRelationshipMessage()));
                }
            } else {
                // The message view becomes INVISIBLE when there is no message, and is made visible
                // again when a reused holder is bound to an item that has one.
                holder.tvSuggestionMess.setVisibility(View.INVISIBLE);
            }
            // Starts the one-time read of the reaction count for this item, unless it is already
            // cached.
            getReactionCount(item);
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        /**
         * Confirms, then sets the item's status to 0 and redraws its row in the follow style
         * before the presenter call.
         */
        private void unFollow(final SearchRes.SocialSearchModel item, final int position) {
            DialogUtils.commonDialogDimond(SocialOtherProfileActivity.this, item.getAvatar(), null, getString(R.string.dialog_unfollow_botton) + " " + item.getUserName(), getString(R.string.dialog_unfollow_botton), "Hủy" , new DialogUtils.DialogListenner() {
                @Override
                public void onPositive(Object object) {
                    item.setFollowingStatus(0);
                    adapter.notifyItemChanged(position);
                    mPresenter.unFollow((item.getId()));
                }

                @Override
                public void onNegative(Object object) {
                }
            });
        }

        /**
         * Reads production_statistics/reaction_count/<user id> from Firebase once, stores the
         * value and redraws the item's row.
         */
        private void getReactionCount(final SearchRes.SocialSearchModel item) {
            if (reactionCountMap.containsKey(item.getId())) {
                return;
            }
            DatabaseReference root = FirebaseDatabase.getInstance().getReference("production_statistics");
            final DatabaseReference childRef = root.child("reaction_count").child(item.getId() + "");
            childRef.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    // The listener removes itself on the first data event, which makes this a
                    // single read and not a live subscription.
                    childRef.removeEventListener(this);
                    if (dataSnapshot.getValue() != null) {
                        long value = dataSnapshot.getValue(Long.class);
                        reactionCountMap.put(item.getId(), value);
                    } else {
                        // A missing node is cached as 0, so it is not requested again.
                        reactionCountMap.put(item.getId(), 0L);
                    }
                    // The row is found again by item, not by the old position, because the list
                    // may have changed while the read was running.
                    notifyItemChanged(list.indexOf(item));
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    // On cancel nothing is cached, so the next bind of this item tries the read
                    // again.
                    childRef.removeEventListener(this);
                }
            });
        }
    }
}
