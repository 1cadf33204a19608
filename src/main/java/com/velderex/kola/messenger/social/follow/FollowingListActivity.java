package com.velderex.kola.messenger.social.follow;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.velderex.kola.messenger.R;
import com.velderex.kola.messenger.UseCaseHandler;
import com.velderex.kola.messenger.base.BaseActivity;
import com.velderex.kola.messenger.datalayer.profile.model.GetProfileResponse;
import com.velderex.kola.messenger.datalayer.socialnetwork.SocialNetworkRepository;
import com.velderex.kola.messenger.datalayer.socialnetwork.model.GetListFollowReq;
import com.velderex.kola.messenger.social.follow.usecase.GetFollowingListUsecase;
import com.velderex.kola.messenger.social.profile.ProfileUtils;
import com.velderex.kola.messenger.social.relationship.RelationshipSelectionDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the people a user follows (EXTRA_TYPE 1) or that user's followers (EXTRA_TYPE 2), a page
 * at a time as the list is scrolled to its end, with follow, unfollow and block actions per row.
 */
public class FollowingListActivity extends BaseActivity implements ListFriendContract.View, ListFriendAdapter.Listener {

    public static final String EXTRA_TYPE = "EXTRA_TYPE";
    /**
     * The user whose list is shown; the profile screens put it as an int (UserInfo.getId()).
     */
    public static final String EXTRA_USERID = "EXTRA_USERID";

    private static final int PAGE_SIZE = 25;

    private ListFriendContract.Presenter mPresenter;
    private ListFriendAdapter adapter;
    private View progressLoading;
    private TextView tvNoData;
    private int type;
    private long userId;
    private boolean loading;
    /**
     * False once a page comes back shorter than PAGE_SIZE.
     */
    private boolean hasMore = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_following_list);

        ImageView imvBack = findViewById(R.id.imv_back);
        TextView tvTitle = findViewById(R.id.tv_title);
        RecyclerView recFollowing = findViewById(R.id.following_rec);
        progressLoading = findViewById(R.id.progres_loading);
        tvNoData = findViewById(R.id.tvNoData);

        imvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        type = getIntent().getIntExtra(EXTRA_TYPE, GetListFollowReq.USER_FOLLOWING_ACCEPT);
        userId = getIntent().getIntExtra(EXTRA_USERID, 0);
        tvTitle.setText(type == GetListFollowReq.USER_FOLLOWER_ACCEPT ? "Người theo dõi" : "Đang theo dõi");

        final LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recFollowing.setLayoutManager(layoutManager);
        adapter = new ListFriendAdapter(this, new ArrayList<GetProfileResponse.UserInfo>(), this);
        recFollowing.setAdapter(adapter);
        recFollowing.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                if (!loading && hasMore && layoutManager.findLastVisibleItemPosition() == adapter.getItemCount() - 1) {
                    loadPage();
                }
            }
        });

        new ListFriendPresenter(this, UseCaseHandler.getSingleHandler(),
                new GetFollowingListUsecase(new SocialNetworkRepository()));
        loadPage();
    }

    private void loadPage() {
        // The presenter forwards these in this order as type, offset, limit, status and user id.
        mPresenter.getListFriend(type, adapter.getItemCount(), PAGE_SIZE, GetListFollowReq.STATUS_ACCEPTED, userId);
    }

    @Override
    public void onListFriendSuccess(List<GetProfileResponse.UserInfo> userInfos) {
        hasMore = userInfos != null && userInfos.size() == PAGE_SIZE;
        if (userInfos != null) {
            int start = adapter.getItemCount();
            adapter.getData().addAll(userInfos);
            adapter.notifyItemRangeInserted(start, userInfos.size());
        }
        tvNoData.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void showLoading(boolean isShow) {
        loading = isShow;
        progressLoading.setVisibility(isShow ? View.VISIBLE : View.GONE);
    }

    @Override
    public void setmPresenter(ListFriendContract.Presenter presenter) {
        mPresenter = presenter;
    }

    @Override
    public void showError(Throwable t) {

    }

    @Override
    public boolean isActive() {
        return !isFinishing();
    }

    @Override
    public void cancelFollow(GetProfileResponse.UserInfo userInfo, int position) {
        userInfo.setFollowingStatus(-1);
        adapter.notifyItemChanged(position);
        mPresenter.unFollow(userInfo.getId());
    }

    @Override
    public void follow(GetProfileResponse.UserInfo userInfo, int position) {
        userInfo.setFollowingStatus(2);
        adapter.notifyItemChanged(position);
        mPresenter.follow(userInfo.getId(), userInfo.getUserName());
        RelationshipSelectionDialog.show(this, userInfo.getId(), userInfo.getUserName(), 0);
    }

    /**
     * Follower status 3 is the blocked state: a blocked user is unblocked (true), any other is
     * blocked (false).
     */
    @Override
    public void blockFollow(GetProfileResponse.UserInfo userInfo, int position) {
        boolean blocked = userInfo.getFollowerStatus() == 3;
        userInfo.setFollowerStatus(blocked ? 2 : 3);
        mPresenter.blockFollow(userInfo.getId(), blocked);
    }

    @Override
    public void onItemClicked(GetProfileResponse.UserInfo userInfo, int position) {
        ProfileUtils.TransferProfile(this, userInfo.getId(), userInfo.getUserName());
    }
}
