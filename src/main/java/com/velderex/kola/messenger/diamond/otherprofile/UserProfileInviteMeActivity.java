/*
 * Shows another user's group profile (avatar, name, total mark, child count, level) with one
 * action button whose label and effect depend on how that user relates to the signed-in user's
 * cached profile. The user id comes in as an intent extra. A non-zero id starts a presenter load
 * in initData and again on every onResume, while an id of 0 shows the join-group panel instead.
 * The presenter calls back into onGetUserInfo, which stores userInfo, fills the views and picks
 * the button mode. onClick repeats the same three-way check (the shown user is my child, is my
 * parent, or neither) to delete a child, leave the parent or join.
 */
package com.velderex.kola.messenger.diamond.otherprofile;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.velderex.kola.messenger.R;
import com.velderex.kola.messenger.base.AlertDialogFragment;
import com.velderex.kola.messenger.base.BaseActivity;
import com.velderex.kola.messenger.datalayer.diamond.DiamondRepository;
import com.velderex.kola.messenger.datalayer.profile.RemoteProfileManager;
import com.velderex.kola.messenger.datalayer.profile.model.GetProfileResponse;
import com.velderex.kola.messenger.datalayer.profile.model.UserProfile;
import com.velderex.kola.messenger.diamond.children.DiamondChildrenActivity;
import com.velderex.kola.messenger.diamond.domain.usecase.GetUserInfoUsecase;
import com.velderex.kola.messenger.diamond.findgroup.FindDiamondGroupActivity;
import com.velderex.kola.messenger.social.profile.ProfileUtils;
import com.velderex.kola.messenger.util.ActivityUtils;
import com.velderex.kola.messenger.util.DialogUtils;

import java.text.NumberFormat;
import java.util.Locale;

/**
 * Acts as the view side of GetUserInfoContract: the presenter built in initData receives this
 * activity and reports back through onGetUserInfo, onGetUserInfoError, showError and
 * joinUserResult.
 */
public class UserProfileInviteMeActivity extends BaseActivity implements View.OnClickListener, GetUserInfoContract.View{
    @BindView(R.id.tv_title)
    TextView tvTitle;
    @BindView(R.id.imv_back)
    ImageView imgBack;
    @BindView(R.id.imgProfile)
    ImageView imgProfile;
    @BindView(R.id.tvFullName)
    TextView tvFullName;
    @BindView(R.id.tvTotalMoney)
    TextView tvTotalMoney;
    @BindView(R.id.tvNumberOfFriend)
    TextView tvChildCount;
    @BindView(R.id.tvLevel)
    TextView tvLevel;
    @BindView(R.id.imgListFriend)
    ImageView imgListFriend;
    @BindView(R.id.imgMore)
    ImageView imgMore;
    @BindView(R.id.tvJoinGroup)
    TextView tvJoinGroup;
    @BindView(R.id.lnlJoinGroup)
    LinearLayout lnlJoinGroup;
    @BindView(R.id.tvAction)
    TextView tvAction;
    @BindView(R.id.tvProfileAction)
    TextView tvProfileAction;
    /**
     * Loading dialog shown only when initData starts a load for a non-zero id; onGetUserInfo,
     * onGetUserInfoError, showError and onDestroy each close it if it is still showing.
     */
    ProgressDialog dialog;
    public static final String EXTRA_FROM_CHILD = "EXTRA_FROM_CHILD";

    /**
     * Last loaded profile. The click handlers change its parentId and status locally after a
     * delete or leave, so the next tap takes a different branch without a reload.
     */
    GetProfileResponse.UserInfo userInfo;
    /**
     * Created in initData; setmPresenter can replace it.
     */
    GetUserInfoContract.Presenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_profile_invite_me);
        // Binding must happen before initData, because initData uses the bound views at once.
        ButterKnife.bind(this);
        initData();
    }

    @Override
    protected void onDestroy() {
        // A ProgressDialog still showing when the activity is destroyed would leak its window, so
        // it is closed before super.onDestroy.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * The id is stored as a long under UserProfileActivity.EXTRA_USER_ID, the key initData and
     * onResume read back; callers such as showAlreadyJoined pass an int parent id, which is
     * widened here.
     */
    public static Intent getIntent(Context context, long userId) {
        Intent intent = new Intent(context,UserProfileInviteMeActivity.class);
        intent.putExtra(UserProfileActivity.EXTRA_USER_ID,userId);
        return intent;
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground and also right after onCreate, so on first open
        // getUserInfo is requested twice, once from initData and once here; this reload shows no
        // loading dialog.
        if (getIntent() != null) {

            if (getIntent().hasExtra(UserProfileActivity.EXTRA_USER_ID)) {

                long userId = getIntent().getLongExtra(UserProfileActivity.EXTRA_USER_ID, 0);
                if (userId != 0) {
                    if (presenter != null) {
                        presenter.getUserInfo(userId);
                    }
                }
            }
        }
    }
    /**
     * Builds the presenter over a use case and repository, wires the click listeners, then picks
     * between two modes based on the user id extra.
     */
    private void initData() {
        presenter = new GetUserInfoPresenter(this, new GetUserInfoUsecase(new DiamondRepository()));
        tvTitle.setText(R.string.leader);
        imgBack.setOnClickListener((View.OnClickListener) this);
        dialog = new ProgressDialog(this);
        dialog.setMessage("Loading...");
        if (getIntent() != null) {
            if (getIntent().hasExtra(UserProfileActivity.EXTRA_USER_ID)) {
                long userId = getIntent().getLongExtra(UserProfileActivity.EXTRA_USER_ID,0);
                // An id of 0 offers the join-group panel instead of a load; if the extra is
                // absent, neither branch runs and the panel keeps its layout visibility.
                if (userId == 0) {
                    lnlJoinGroup.setVisibility(View.VISIBLE);
                    tvJoinGroup.setOnClickListener(this);
                } else {
                    dialog.show();
                    presenter.getUserInfo(userId);
                    lnlJoinGroup.setVisibility(View.GONE);
                }
            }

        }
        // These listeners are set in both modes; onClick has no case for imgMore, so its taps do
        // nothing.
        imgListFriend.setOnClickListener(this);
        imgMore.setOnClickListener(this);
        tvAction.setOnClickListener(this);
        tvProfileAction.setOnClickListener(this);


    }
    /**
     * Dialog for join result code 1953. Its positive button dismisses it first, then reopens this
     * screen for the signed-in user's cached parent when that parent id is non-zero; any exception
     * while reading the cached profile is caught and ignored.
     */
    private void showAlreadyJoined() {
        final AlertDialogFragment dialog = new AlertDialogFragment();
        dialog.setDialogTitle(R.string.diamond_already_joined_msg);
        dialog.setMsg(R.string.diamond_already_joined_tip);
        dialog.setNegativeButton(R.string.dialog_close, new AlertDialogFragment.OnClosePressListner() {
            @Override
            public void onPress() {
            }
        });
        dialog.setPositiveButton(R.string.diamond_leave_group_btn, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try
                {
                    dialog.dismiss();
                    int parentId = RemoteProfileManager.getInstance().getCachedProfile().getUserInfo().getParentId();
                    if (parentId != 0)
                    {
                        Intent intent = UserProfileInviteMeActivity.getIntent(UserProfileInviteMeActivity.this,parentId);
                        UserProfileInviteMeActivity.this.startActivity(intent);
                    }
                }catch (Exception ex){

                }
            }
        });
        dialog.show(getSupportFragmentManager(),dialog.getClass().getName());
        // Non-cancelable, so only the dialog's buttons are meant to close it.
        dialog.setCancelable(false);
    }
    /**
     * Dialog for join result code 1954; its only button is a neutral one with an empty callback.
     */
    private void showJoinChilGroup() {
        final AlertDialogFragment dialog = new AlertDialogFragment();
        dialog.setDialogTitle(R.string.diamond_join_your_group);
        dialog.setmBtnNeutralButton(R.string.dialog_exit, new AlertDialogFragment.OnClosePressListner() {
            @Override
            public void onPress() {
            }
        });
        dialog.show(getSupportFragmentManager(),dialog.getClass().getName());
        dialog.setCancelable(false);
    }
    /**
     * Receives the result of presenter.joinGroup. Codes 1953 and 1954 open the two dialogs above,
     * and any other value puts tvAction into the disabled grey pending style that onGetUserInfo
     * also uses for status 0.
     */
    @Override
    public void joinUserResult(int response) {
        if (response == 1953) {
            showAlreadyJoined();
        } else if (response == 1954) {
            showJoinChilGroup();
        } else {
            tvAction.setText("Chờ duyệt");
            tvAction.setEnabled(false);
            tvAction.setBackgroundResource(R.drawable.btn_bg_light_gray_nomal);
            tvAction.setTextColor(Color.BLACK);

        }

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvProfileAction:
                // userInfo is null until onGetUserInfo runs, so taps before the load finishes
                // are ignored here and in the tvAction branch.
                if (userInfo == null) {
                    break;
                }
                ProfileUtils.TransferProfile(this,userInfo.getId(),this.userInfo.getUserName());
                break;
            case R.id.tvAction:
                if (userInfo == null) {
                    break;
                }
                // Same check as onGetUserInfo: parentid is the signed-in user's parent from the
                // cached profile, so result is true when the shown user is that parent.
                int parentid = RemoteProfileManager.getInstance().getCachedProfile().getUserInfo().getParentId();
                int userid = userInfo.getId();
                boolean result = parentid == userid? true: false;

                // daxoa khoi nhom
                if (userInfo.getParentId() == RemoteProfileManager.getInstance().getCachedProfile().getUserInfo().getId()) {
                    // The shown user's parent is the signed-in user, so the shown user is my
                    // child. Confirming deletes the child through the presenter and locally sets
                    // parentId to -1 and status to null, so the next tap no longer matches this
                    // branch.
                    DialogUtils.commonDialogDimond(UserProfileInviteMeActivity.this, userInfo.getAvatar(),
                            null, "Bạn sẽ không nhận được điểm từ người chơi này nếu xóa khỏi nhóm", "Đồng ý", "Hủy", new DialogUtils.DialogListenner() {
                                @Override
                                public void onPositive(Object object) {
                                    presenter.deleteChildren(userInfo.getId());
                                    tvAction.setText("Tham gia nhóm");
                                    userInfo.setParentId(-1);
                                    userInfo.setStatus(null);
                                }

                                @Override
                                public void onNegative(Object object) {
                                }
                            });

                } else if (result) {
                    // The shown user is my parent. Confirming first sets the cached parent id to 0
                    // and re-caches the profile, then deletes the parent using the id from the
                    // launch intent. With the parent now 0 and status null, the next tap reaches
                    // joinGroup.
                    DialogUtils.commonDialogDimond(UserProfileInviteMeActivity.this, userInfo.getAvatar(),
                            null, "Bạn sẽ không nhận được điểm từ người chơi này nếu rời khỏi nhóm", "Đồng ý", "Hủy", new DialogUtils.DialogListenner() {
                                @Override
                                public void onPositive(Object object) {
                                    UserProfile userProfile = RemoteProfileManager.getInstance().getCachedProfile();
                                    userProfile.getUserInfo().setParentId(0);
                                    RemoteProfileManager.getInstance().cacheProfile(userProfile);
                                    presenter.deleteParent(getIntent().getLongExtra(UserProfileActivity.EXTRA_USER_ID,0));
                                    Toast.makeText(UserProfileInviteMeActivity.this, "Bạn đã hủy thành công", Toast.LENGTH_SHORT).show();
                                    tvAction.setText("Tham gia nhóm");
                                    userInfo.setStatus(null);
                                }

                                @Override
                                public void onNegative(Object object) {
                                }
                            });

                } else {
                    // Null status means no request is pending; isHasParentId is true when the
                    // cached parent id is 0, and only then is joinGroup called, otherwise the
                    // already-joined dialog opens.
                    if (userInfo.getStatus() == null) {
                        boolean isHasParentId = RemoteProfileManager.getInstance().getCachedProfile().getUserInfo().getParentId() == 0? true: false;
                        if (isHasParentId) {
                            tvTitle.setText("Thông tin về " + userInfo.getUserName());
                            presenter.joinGroup(userInfo.getId());
                        } else {
                            // Built inline with the same content and button behaviour as
                            // showAlreadyJoined.
                            final AlertDialogFragment dialog = new AlertDialogFragment();
                            dialog.setDialogTitle(R.string.diamond_already_joined_msg);
                            dialog.setMsg(R.string.diamond_already_joined_tip);
                            dialog.setNegativeButton(R.string.dialog_close, new AlertDialogFragment.OnClosePressListner() {
                                @Override
                                public void onPress() {
                                }
                            });
                            dialog.setPositiveButton(R.string.diamond_leave_group_btn, new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    try
                                    {
                                        dialog.dismiss();
                                        int parentId = RemoteProfileManager.getInstance().getCachedProfile().getUserInfo().getParentId();
                                        if (parentId != 0)
                                        {
                                            Intent intent = UserProfileInviteMeActivity.getIntent(UserProfileInviteMeActivity.this,parentId);
                                            UserProfileInviteMeActivity.this.startActivity(intent);
                                        }
                                    }catch (Exception ex){

                                    }
                                }
                            });
                            dialog.show(getSupportFragmentManager(),dialog.getClass().getName());
                            dialog.setCancelable(false);
                        }
                    } else {
                        userInfo.getStatus().intValue();
                    }

                }
                break;
            case R.id.imgListFriend:
                ActivityUtils.swicthActivity(this, DiamondChildrenActivity.class);
                break;
            case R.id.tvJoinGroup:
                // finish runs before the group search opens, so back from that screen does not
                // return here.
                finish();
                ActivityUtils.swicthActivity(this, FindDiamondGroupActivity.class);
                break;
            case R.id.imv_back:
                onBackPressed();
                break;
        }
    }

    @Override
    public void onGetUserInfo(GetProfileResponse.UserInfo userInfo) {

        this.userInfo = userInfo;
        Glide.with(getApplicationContext())
                .load(userInfo.getAvatar())
                .dontAnimate()
                .placeholder(R.mipmap.trial_user)
                .error(R.mipmap.trial_user)
                .into(imgProfile);
        tvFullName.setText(userInfo.getUserName().trim());
        // German grouping uses dots, so a total mark of 1234567 shows as "1.234.567 đ".
        String tmp = NumberFormat.getNumberInstance(Locale.GERMAN).format(userInfo.getTotalMark()) + " đ";
        tvTotalMoney.setText(tmp);
        tvChildCount.setText(userInfo.getChildCount() + "");
        tvLevel.setText(userInfo.getLevel() + "");
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        // The button mode is chosen in order: the shown user's parent is me (delete), the shown
        // user is my parent (leave), otherwise join or pending by status. For example, with my
        // parent id 7, a shown user with id 7 and parent 3 gets the leave label.
        int parentid = RemoteProfileManager.getInstance().getCachedProfile().getUserInfo().getParentId();
        int userid = userInfo.getId();
        boolean check = parentid == userid ? true : false;
        if (userInfo.getParentId() == RemoteProfileManager.getInstance().getCachedProfile().getUserInfo().getId()) {
            tvAction.setText("Xóa khỏi nhóm");
            tvTitle.setText("Thông tin về " + userInfo.getUserName());
        } else if (check) {
            tvAction.setText("Rời khỏi nhóm");
        } else {
            if (userInfo.getStatus() == null) {
                tvAction.setText("Tham gia nhóm");
                tvTitle.setText("Thông tin về " + userInfo.getUserName());
            } else {
                // Status is unboxed here. Only 0 changes the button, giving the disabled pending
                // style; any other non-null value leaves the label as the layout or an earlier
                // call set it.
                int status = userInfo.getStatus();
                if (status == 0) {
                    tvAction.setText("Chờ duyệt");
                    tvAction.setEnabled(false);
                    tvTitle.setText("Thông tin về " + userInfo.getUserName());
                    tvAction.setBackgroundResource(R.drawable.btn_bg_light_gray_nomal);
                    tvAction.setText(R.string.join_group_wait_for_accept);
                    tvAction.setTextColor(Color.BLACK);
                }
            }
        }
    }

    @Override
    public void onGetUserInfoError(String error) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }


    }

    @Override
    public void setmPresenter(GetUserInfoContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public boolean isActive() {
        // Always returns true, whatever the lifecycle state.
        return true;
    }

    @Override
    public void showLoading(boolean isShow) {

    }

    @Override
    public void showError(Throwable t) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }


}
