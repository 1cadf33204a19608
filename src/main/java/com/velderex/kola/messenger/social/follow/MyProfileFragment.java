package com.velderex.kola.messenger.social.follow;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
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
import com.velderex.kola.messenger.datalayer.profile.model.GetProfileResponse;
import com.velderex.kola.messenger.datalayer.profile.model.UserProfile;
import com.velderex.kola.messenger.datalayer.socialnetwork.SocialNetworkRepository;
import com.velderex.kola.messenger.datalayer.socialnetwork.model.SearchRes;
import com.velderex.kola.messenger.home.HomeActivity;
import com.velderex.kola.messenger.home.setting.myinfo.MyInfoActivity;
import com.velderex.kola.messenger.social.follow.usecase.FollowSuggestionUsecase;
import com.velderex.kola.messenger.social.follow.usecase.HideSuggestionUsecase;
import com.velderex.kola.messenger.social.profile.ProfileUtils;
import com.velderex.kola.messenger.social.relationship.AddRelationshipActivity;
import com.velderex.kola.messenger.social.relationship.RelationshipSelectionDialog;
import com.velderex.kola.messenger.social.relationship.model.Relationship;
import com.velderex.kola.messenger.social.relationship.usecase.DeleteRelationUsecase;
import com.velderex.kola.messenger.social.relationship.usecase.ListRelationshipUsecase;
import com.velderex.kola.messenger.social.search.SearchActivity;
import com.velderex.kola.messenger.social.search.usecase.FollowUsecase;
import com.velderex.kola.messenger.social.search.usecase.UnfollowUsecase;
import com.velderex.kola.messenger.social.usecase.PushPhoneUsecase;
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
 * The signed-in user's own social profile (MainActivity's "Me" tab): avatar, status, totals and
 * details, relationships, follow suggestions, and links to search, edit, followers/following,
 * settings, adding a relationship and finding friends (which also uploads the phone's contacts).
 */
public class MyProfileFragment extends Fragment implements SocialProfileContract.View, View.OnClickListener {

    private static final int SUGGESTION_LIMIT = 5;
    private static final int RELATIONSHIP_LIMIT = 25;
    private static final int REQUEST_READ_CONTACTS = 1;

    @BindView(R.id.tvSearch)
    TextView tvSearch;
    @BindView(R.id.imgMenu)
    ImageView imgMenu;
    @BindView(R.id.imgProfile)
    ImageView imgProfile;
    @BindView(R.id.tvFullName)
    TextView tvFullName;
    @BindView(R.id.tvStatus)
    TextView tvStatus;
    @BindView(R.id.tvEdit)
    TextView tvEdit;
    @BindView(R.id.tvTotalMoney)
    TextView tvTotalMoney;
    @BindView(R.id.tvFollower)
    TextView tvFollower;
    @BindView(R.id.tvFollowing)
    TextView tvFollowing;
    @BindView(R.id.lnlFollowing)
    View lnlFollowing;
    @BindView(R.id.lnlFollower)
    View lnlFollower;
    @BindView(R.id.lnlTotalMoney)
    View lnlTotalMoney;
    @BindView(R.id.rec_suggestion_follow)
    RecyclerView recSuggestionFollow;
    @BindView(R.id.tv_all_suggestion)
    View tvAllSuggestion;
    @BindView(R.id.layout_suggestion)
    View layoutSuggestion;
    @BindView(R.id.tv_total_reaction)
    TextView tvTotalReaction;
    @BindView(R.id.tv_total_followers)
    TextView tvTotalFollowers;
    @BindView(R.id.tv_phone_number)
    TextView tvPhoneNumber;
    @BindView(R.id.tv_gender)
    TextView tvGender;
    @BindView(R.id.tv_birthday)
    TextView tvBirthday;
    @BindView(R.id.tv_city)
    TextView tvcity;
    @BindView(R.id.tv_marital_status)
    TextView tvMaritalStatus;
    @BindView(R.id.rec_relationship_list)
    RecyclerView recRelationship;
    @BindView(R.id.tv_add_relationship)
    TextView tvAddRelationship;
    @BindView(R.id.tv_find_friend)
    View btnDiscoveryFriend;

    private SocialProfileContract.Presenter mPresenter;
    /**
     * Set by onProfileSuccess; the follower and following links need its id.
     */
    private GetProfileResponse.UserInfo userInfo;

    public static MyProfileFragment newInstance() {
        return new MyProfileFragment();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        SocialNetworkRepository repository = new SocialNetworkRepository();
        // The presenter hands itself to this fragment through setmPresenter.
        new SocialProfilePresenter(this,
                new FollowUsecase(repository),
                new UnfollowUsecase(repository),
                new FollowSuggestionUsecase(repository),
                new PushPhoneUsecase(repository),
                new HideSuggestionUsecase(repository),
                new ListRelationshipUsecase(repository),
                new DeleteRelationUsecase(repository));
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_my_profile, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        ButterKnife.bind(this, view);
        tvSearch.setOnClickListener(this);
        imgMenu.setOnClickListener(this);
        tvEdit.setOnClickListener(this);
        lnlFollower.setOnClickListener(this);
        lnlFollowing.setOnClickListener(this);
        lnlTotalMoney.setOnClickListener(this);
        tvAllSuggestion.setOnClickListener(this);
        tvAddRelationship.setOnClickListener(this);
        btnDiscoveryFriend.setOnClickListener(this);
        recSuggestionFollow.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false));
        recRelationship.setLayoutManager(new LinearLayoutManager(getContext()));
    }

    /**
     * Reloads on every return, so edits, follows and relationship changes made elsewhere show.
     */
    @Override
    public void onResume() {
        super.onResume();
        mPresenter.getUserProfile(0, true);
        mPresenter.getFollowSuggetion(SUGGESTION_LIMIT);
        // The presenter passes these on as offset, limit and relationship status.
        mPresenter.listRelationship(0, RELATIONSHIP_LIMIT, Relationship.STATUS_ACCEPTED);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tvSearch:
                ActivityUtils.swicthActivity(getContext(), SearchActivity.class);
                break;
            case R.id.imgMenu:
                startActivity(HomeActivity.getStartIntent(getContext(), HomeActivity.TAB_SETTINGS));
                break;
            case R.id.tvEdit:
                ActivityUtils.swicthActivity(getContext(), MyInfoActivity.class);
                break;
            case R.id.lnlTotalMoney:
                startActivity(HomeActivity.getStartIntent(getContext(), HomeActivity.TAB_DIAMOND));
                break;
            case R.id.lnlFollower:
                openFollowList(2);
                break;
            case R.id.lnlFollowing:
                openFollowList(1);
                break;
            case R.id.tv_all_suggestion:
                ActivityUtils.swicthActivity(getContext(), FollowSugggestionActivity.class);
                break;
            case R.id.tv_add_relationship:
                AddRelationshipActivity.lauchActivity(getContext());
                break;
            case R.id.tv_find_friend:
                if (ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_CONTACTS)
                        == PackageManager.PERMISSION_GRANTED) {
                    pushContacts();
                    ActivityUtils.swicthActivity(getContext(), FriendDiscoveryActivity.class);
                } else {
                    requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, REQUEST_READ_CONTACTS);
                }
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_READ_CONTACTS) {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                pushContacts();
            }
            ActivityUtils.swicthActivity(getContext(), FriendDiscoveryActivity.class);
        }
    }

    /**
     * Type 1 lists the people this user follows, type 2 their followers.
     */
    private void openFollowList(int type) {
        if (userInfo == null)
            return;
        Intent intent = new Intent(getContext(), FollowingListActivity.class);
        intent.putExtra(FollowingListActivity.EXTRA_TYPE, type);
        intent.putExtra(FollowingListActivity.EXTRA_USERID, userInfo.getId());
        startActivity(intent);
    }

    /**
     * Uploads every phone number in the contacts, so the server can match them to users.
     */
    private void pushContacts() {
        List<String> numbers = new ArrayList<>();
        Cursor cursor = getContext().getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                new String[]{ContactsContract.CommonDataKinds.Phone.NUMBER}, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                numbers.add(cursor.getString(0));
            }
            cursor.close();
        }
        if (!numbers.isEmpty()) {
            mPresenter.pushPhoneNumbers(numbers);
        }
    }

    @Override
    public void setmPresenter(SocialProfileContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void showError(Throwable t) {

    }

    @Override
    public boolean isActive() {
        return isAdded();
    }

    @Override
    public void onCommomError(int errorCode) {

    }

    @Override
    public void showLoadingProgress(boolean active) {

    }

    @Override
    public void onProfileError(int errorCode) {

    }

    @Override
    public void onProfileSuccess(UserProfile profile) {
        GetProfileResponse.UserInfo info = profile.getUserInfo();
        // The view may be gone by the time the answer arrives.
        if (info == null || getView() == null)
            return;
        userInfo = info;
        Glide.with(getContext().getApplicationContext())
                .load(info.getAvatar())
                .dontAnimate()
                .placeholder(R.mipmap.trial_user)
                .into(imgProfile);
        tvFullName.setText(info.getUserName());
        tvStatus.setText(info.getStatusMsg());
        tvFollower.setText(info.getFollowerCount() + "");
        tvFollowing.setText(info.getFollowingCount() + "");
        tvTotalFollowers.setText(info.getFollowerCount() + "");
        // Same format as the other profile screen: 1234567 shows as "1.234.567 đ".
        tvTotalMoney.setText(NumberFormat.getNumberInstance(Locale.GERMAN).format(info.getTotalMark()) + " đ");
        tvPhoneNumber.setText(info.getPhoneNumber());
        tvGender.setText(info.getSexString());
        tvBirthday.setText(info.getYob() + "");
        List<Provinces.Province> provinces = Provinces.getProvinceList();
        int pos = Provinces.getPosition(info.getProvinceId(), provinces);
        if (pos != -1)
            tvcity.setText(provinces.get(pos).getProvinceName());
        tvMaritalStatus.setText(info.getMaritalStatusString());
        getReactionCount(info.getId());
    }

    private void getReactionCount(int userId) {
        final DatabaseReference ref = FirebaseDatabase.getInstance().getReference("production_statistics")
                .child("reaction_count")
                .child(userId + "");
        // Removes itself on the first answer, so this reads the count once.
        ref.addValueEventListener(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot dataSnapshot) {
                ref.removeEventListener(this);
                if (dataSnapshot.getValue() != null && tvTotalReaction != null) {
                    tvTotalReaction.setText(dataSnapshot.getValue(Long.class) + "");
                }
            }

            @Override
            public void onCancelled(DatabaseError databaseError) {
                ref.removeEventListener(this);
            }
        });
    }

    @Override
    public void onGetFollowSuggestion(List<SearchRes.SocialSearchModel> followSuggestion) {
        if (getView() == null)
            return;
        if (followSuggestion != null && !followSuggestion.isEmpty()) {
            layoutSuggestion.setVisibility(View.VISIBLE);
            recSuggestionFollow.setAdapter(new SuggestionFollowAdapter(followSuggestion));
        } else {
            layoutSuggestion.setVisibility(View.GONE);
        }
    }

    /**
     * Entries with neither a relationship type nor a status are not relationships and are left
     * out.
     */
    @Override
    public void onListRelationship(List<GetProfileResponse.UserInfo> userInfoList) {
        if (getView() == null || userInfoList == null)
            return;
        List<GetProfileResponse.UserInfo> list = new ArrayList<>();
        for (GetProfileResponse.UserInfo i : userInfoList) {
            if (i.followingRelationshipStatus == 0 && i.followingRelationshipType == 0)
                continue;
            list.add(i);
        }
        recRelationship.setAdapter(new RelationshipAdapter(list));
    }

    /**
     * My relationships; each row opens that person's profile, and its delete icon removes the
     * relationship.
     */
    private class RelationshipAdapter extends RecyclerView.Adapter<RelationshipViewHolder> {
        private final List<GetProfileResponse.UserInfo> list;

        RelationshipAdapter(List<GetProfileResponse.UserInfo> list) {
            this.list = list;
        }

        @Override
        public RelationshipViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_relationship, parent, false);
            return new RelationshipViewHolder(view);
        }

        @Override
        public void onBindViewHolder(final RelationshipViewHolder holder, int position) {
            final GetProfileResponse.UserInfo item = list.get(position);
            Glide.with(getContext().getApplicationContext())
                    .load(item.getAvatar())
                    .dontAnimate()
                    .placeholder(R.mipmap.trial_user)
                    .error(R.mipmap.trial_user)
                    .into(holder.imvAvatar);
            holder.tvUserName.setText(item.getUserName());
            holder.tvRelationship.setText(Relationship.getRelationshipNameByType(item.followingRelationshipType));
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProfileUtils.TransferProfile(getContext(), item.getId(), item.getUserName());
                }
            });
            holder.imvDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    DialogUtils.commonDialogDimond(getContext(), item.getAvatar(), null, "Xóa quan hệ với " + item.getUserName(), "Xóa", "Hủy", new DialogUtils.DialogListenner() {
                        @Override
                        public void onPositive(Object object) {
                            mPresenter.deleteRelationship(item.getId());
                            int index = list.indexOf(item);
                            list.remove(index);
                            notifyItemRemoved(index);
                        }

                        @Override
                        public void onNegative(Object object) {
                        }
                    });
                }
            });
        }

        @Override
        public int getItemCount() {
            return list.size();
        }
    }

    static class RelationshipViewHolder extends RecyclerView.ViewHolder {
        ImageView imvAvatar;
        TextView tvUserName;
        TextView tvRelationship;
        View imvDelete;

        RelationshipViewHolder(View itemView) {
            super(itemView);
            imvAvatar = itemView.findViewById(R.id.imv_avatar);
            tvUserName = itemView.findViewById(R.id.tv_user_name);
            tvRelationship = itemView.findViewById(R.id.tv_relationship);
            imvDelete = itemView.findViewById(R.id.imv_delete);
        }
    }

    /**
     * Horizontal strip of follow suggestions; reaction counts are read once per user id.
     */
    private class SuggestionFollowAdapter extends RecyclerView.Adapter<SuggestionHolderView> {
        private final List<SearchRes.SocialSearchModel> list;
        private final Map<Integer, Long> reactionCountMap = new HashMap<>();

        SuggestionFollowAdapter(List<SearchRes.SocialSearchModel> list) {
            this.list = list;
        }

        @Override
        public SuggestionHolderView onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recent_suggest_profile, parent, false);
            return new SuggestionHolderView(view);
        }

        @Override
        public void onBindViewHolder(final SuggestionHolderView holder, int position) {
            final SearchRes.SocialSearchModel item = list.get(position);
            Glide.with(getContext().getApplicationContext())
                    .load(Uri.encode(item.getAvatar(), "@#&=*+-_.,:!?()/~'%"))
                    .dontAnimate()
                    .override(200, 200)
                    .centerCrop()
                    .placeholder(R.mipmap.placeholder_large)
                    .into(holder.imvAvatar);
            holder.imvHideSuggestion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    mPresenter.hideFollowSuggestion(item.getId());
                    int index = list.indexOf(item);
                    list.remove(index);
                    notifyItemRemoved(index);
                }
            });
            holder.imvAvatar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ProfileUtils.TransferProfile(getContext(), item.getId(), item.getUserName());
                }
            });
            // Following status 0 means not followed yet.
            if (item.getFollowingStatus() == 0) {
                holder.btnFollow.setText(R.string.follow);
                holder.btnFollow.setBackgroundResource(R.drawable.btn_bg_orange_nomal);
                holder.btnFollow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        mPresenter.follow(item.getId(), item.getUserName());
                        item.setFollowingStatus(2);
                        notifyItemChanged(list.indexOf(item));
                        RelationshipSelectionDialog.show(getContext(), item.getId(), item.getUserName(), 0);
                    }
                });
            } else {
                holder.btnFollow.setText(R.string.following);
                holder.btnFollow.setBackgroundResource(R.drawable.btn_bg_gray_nomal);
                holder.btnFollow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        unFollow(item);
                    }
                });
            }
            holder.tvName.setText(item.getUserName());
            holder.tvFollowerCount.setText(item.getFollowerCount() + "");
            if (reactionCountMap.containsKey(item.getId()))
                holder.tvReactionCount.setText(reactionCountMap.get(item.getId()) + "");
            else
                holder.tvReactionCount.setText("0");
            if (item.getRelationshipMessage() != null) {
                holder.tvSuggestionMess.setVisibility(View.VISIBLE);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                    holder.tvSuggestionMess.setText(Html.fromHtml(item.getRelationshipMessage(), Html.FROM_HTML_MODE_LEGACY));
                } else {
                    holder.tvSuggestionMess.setText(Html.fromHtml(item.getRelationshipMessage()));
                }
            } else {
                holder.tvSuggestionMess.setVisibility(View.INVISIBLE);
            }
            getReactionCount(item);
        }

        @Override
        public int getItemCount() {
            return list.size();
        }

        private void unFollow(final SearchRes.SocialSearchModel item) {
            DialogUtils.commonDialogDimond(getContext(), item.getAvatar(), null, getString(R.string.dialog_unfollow_botton) + " " + item.getUserName(), getString(R.string.dialog_unfollow_botton), "Hủy", new DialogUtils.DialogListenner() {
                @Override
                public void onPositive(Object object) {
                    item.setFollowingStatus(0);
                    notifyItemChanged(list.indexOf(item));
                    mPresenter.unFollow(item.getId());
                }

                @Override
                public void onNegative(Object object) {
                }
            });
        }

        private void getReactionCount(final SearchRes.SocialSearchModel item) {
            if (reactionCountMap.containsKey(item.getId())) {
                return;
            }
            final DatabaseReference ref = FirebaseDatabase.getInstance().getReference("production_statistics")
                    .child("reaction_count").child(item.getId() + "");
            ref.addValueEventListener(new ValueEventListener() {
                @Override
                public void onDataChange(DataSnapshot dataSnapshot) {
                    ref.removeEventListener(this);
                    reactionCountMap.put(item.getId(), dataSnapshot.getValue() != null ? dataSnapshot.getValue(Long.class) : 0L);
                    int index = list.indexOf(item);
                    if (index != -1)
                        notifyItemChanged(index);
                }

                @Override
                public void onCancelled(DatabaseError databaseError) {
                    ref.removeEventListener(this);
                }
            });
        }
    }

    /**
     * One follow suggestion (layout item_recent_suggest_profile); SocialOtherProfileActivity uses
     * it too.
     */
    public static class SuggestionHolderView extends RecyclerView.ViewHolder {
        public ImageView imvAvatar;
        public View imvHideSuggestion;
        public TextView tvName;
        public TextView tvFollowerCount;
        public TextView tvReactionCount;
        public TextView tvSuggestionMess;
        public TextView btnFollow;

        public SuggestionHolderView(View itemView) {
            super(itemView);
            imvAvatar = itemView.findViewById(R.id.imv_avatar);
            imvHideSuggestion = itemView.findViewById(R.id.imv_remove_suggestion);
            tvName = itemView.findViewById(R.id.tv_name);
            tvFollowerCount = itemView.findViewById(R.id.tv_total_followers);
            tvReactionCount = itemView.findViewById(R.id.tv_total_reaction);
            tvSuggestionMess = itemView.findViewById(R.id.tv_suggestion_mess);
            btnFollow = itemView.findViewById(R.id.btn_follow);
        }
    }
}
