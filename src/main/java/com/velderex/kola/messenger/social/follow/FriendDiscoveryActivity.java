package com.velderex.kola.messenger.social.follow;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SwitchCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velderex.kola.messenger.R;
import com.velderex.kola.messenger.base.BaseActivity;
import com.velderex.kola.messenger.datalayer.profile.model.GetProfileResponse;
import com.velderex.kola.messenger.datalayer.socialnetwork.SocialNetworkRepository;
import com.velderex.kola.messenger.social.follow.usecase.DiscoveryFriend;
import com.velderex.kola.messenger.social.follow.usecase.GetDiscoveryStatus;
import com.velderex.kola.messenger.social.follow.usecase.RemoveDiscovery;
import com.velderex.kola.messenger.social.follow.usecase.SetVisibleDiscovery;
import com.velderex.kola.messenger.social.profile.ProfileUtils;
import com.velderex.kola.messenger.social.relationship.RelationshipSelectionDialog;
import com.velderex.kola.messenger.social.search.usecase.FollowUsecase;
import com.velderex.kola.messenger.social.search.usecase.UnfollowUsecase;

import java.util.List;

/**
 * Friend discovery: users who made themselves discoverable, with follow/unfollow per row and the
 * row menu's action removing a user from the list; the switch sets whether this user is
 * discoverable too.
 */
public class FriendDiscoveryActivity extends BaseActivity implements FriendDiscoveryContract.View, ListFriendAdapter.Listener {

    @BindView(R.id.rec_discovery)
    RecyclerView recDiscovery;
    @BindView(R.id.tv_title)
    TextView tvHeaderTitle;
    @BindView(R.id.imv_back)
    ImageView imvBack;
    @BindView(R.id.tvNoData)
    TextView tvNoData;
    @BindView(R.id.sw_set_visible)
    SwitchCompat switchVisible;
    @BindView(R.id.progres_loading)
    View progressLoading;

    private FriendDiscoveryContract.Presenter mPresenter;
    private ListFriendAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_friend_discovery);
        ButterKnife.bind(this);
        tvHeaderTitle.setText("Tìm bạn bè");
        imvBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // A click listener, not a checked-change one, so showing the stored status sends nothing.
        switchVisible.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mPresenter.set(switchVisible.isChecked());
            }
        });
        recDiscovery.setLayoutManager(new LinearLayoutManager(this));

        SocialNetworkRepository repository = new SocialNetworkRepository();
        new FriendDiscoveryPresenter(this,
                new DiscoveryFriend(repository),
                new RemoveDiscovery(repository),
                new SetVisibleDiscovery(repository),
                new FollowUsecase(repository),
                new UnfollowUsecase(repository),
                new GetDiscoveryStatus(repository));
        mPresenter.getDiscoveryStatus();
        mPresenter.discovery();
    }

    @Override
    public void setLoading(boolean isLoading) {
        progressLoading.setVisibility(isLoading ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onDiscoveryList(List<GetProfileResponse.UserInfo> userInfos) {
        boolean empty = userInfos == null || userInfos.isEmpty();
        tvNoData.setVisibility(empty ? View.VISIBLE : View.GONE);
        if (!empty) {
            adapter = new ListFriendAdapter(this, userInfos, this);
            recDiscovery.setAdapter(adapter);
        }
    }

    @Override
    public void onDiscoveryError(int msgRes) {
        tvNoData.setVisibility(View.VISIBLE);
    }

    @Override
    public void onDiscoveryStatus(boolean isVisible) {
        switchVisible.setChecked(isVisible);
    }

    @Override
    public void setmPresenter(FriendDiscoveryContract.Presenter presenter) {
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
     * The row menu's action: this screen has no block, so it takes the user off the discovery
     * list.
     */
    @Override
    public void blockFollow(GetProfileResponse.UserInfo userInfo, int position) {
        mPresenter.remove(userInfo.getId());
        adapter.getData().remove(userInfo);
        adapter.notifyDataSetChanged();
        tvNoData.setVisibility(adapter.getItemCount() == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onItemClicked(GetProfileResponse.UserInfo userInfo, int position) {
        ProfileUtils.TransferProfile(this, userInfo.getId(), userInfo.getUserName());
    }
}
