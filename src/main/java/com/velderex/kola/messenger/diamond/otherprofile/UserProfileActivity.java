/*
 * Shows another user's profile. onCreate binds the views, builds a GetUserInfoPresenter over a
 * GetUserInfoUsecase and requests the user given by the EXTRA_USER_ID extra. The presenter answers
 * through onGetUserInfo, which fills the views and stores userInfo; the two action buttons ignore
 * taps until it is set. isDeleted, seeded from EXTRA_ACCEPT and flipped after a removal, decides
 * whether tvAction offers removal from the group or a join request. joinUserResult then turns the
 * join outcome into a dialog or a disabled button.
 */
package com.velderex.kola.messenger.diamond.otherprofile;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.velderex.kola.messenger.R;
import com.velderex.kola.messenger.base.AlertDialogFragment;
import com.velderex.kola.messenger.base.BaseActivity;
import com.velderex.kola.messenger.datalayer.diamond.DiamondRepository;
import com.velderex.kola.messenger.datalayer.profile.ProfileManager;
import com.velderex.kola.messenger.datalayer.profile.RemoteProfileManager;
import com.velderex.kola.messenger.datalayer.profile.model.GetProfileResponse;
import com.velderex.kola.messenger.diamond.domain.usecase.GetUserInfoUsecase;
import com.velderex.kola.messenger.social.profile.ProfileUtils;
import com.velderex.kola.messenger.util.DialogUtils;

import java.text.NumberFormat;
import java.util.Locale;

public class UserProfileActivity extends BaseActivity implements View.OnClickListener, GetUserInfoContract.View {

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
    @BindView(R.id.imgMore)
    ImageView imgMore;
    @BindView(R.id.tvAction)
    TextView tvAction;
    @BindView(R.id.tvProfileAction)
    TextView tvProfileAction;

    /**
     * Keys for the intent extras. EXTRA_ACCEPT is not set by the getIntent(Context, long) factory,
     * so callers that need it must add it themselves.
     */
    public static String EXTRA_USER_ID = "EXTRA_USER_ID";
    public static String EXTRA_ACCEPT = "EXTRA_ACCEPT";

    GetUserInfoContract.Presenter presenter;
    ProgressDialog dialog;
    GetProfileResponse.UserInfo userInfo;

    /**
     * When true, tvAction means "join"; when false, it means "remove from group". It is set from
     * EXTRA_ACCEPT and set again after a confirmed removal.
     */
    boolean isDeleted = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_user_profile);
        // Binding must come before initData, because initData reads tvTitle, imgBack and the other
        // bound views straight away.
        ButterKnife.bind(this);

        initData();
    }

    @Override
    protected void onDestroy() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
    }

    /**
     * Puts only the user id in the intent, so an activity started this way reads EXTRA_ACCEPT as
     * false.
     */
    public static Intent getIntent(Context mContext, long userId) {
        Intent intent = new Intent(mContext, UserProfileActivity.class);
        intent.putExtra(EXTRA_USER_ID, userId);
        return intent;
    }

    private void initData() {
        // The presenter's constructor also calls setmPresenter(this), so presenter ends up holding
        // the same object either way.
        presenter = new GetUserInfoPresenter(this, new GetUserInfoUsecase(new DiamondRepository()));

        tvTitle.setText("Thông tin");

        imgBack.setOnClickListener(this);

        dialog = new ProgressDialog(this);
        dialog.setMessage("Loading...");
        // The dialog stays open until user info or an error arrives; it is shown only when an id
        // extra is present.

        if (getIntent() != null && getIntent().hasExtra(EXTRA_USER_ID)) {
            dialog.show();
            // The default 0 is never used here, because hasExtra has already confirmed the key
            // exists.
            presenter.getUserInfo(getIntent().getLongExtra(EXTRA_USER_ID, 0));
        }

        imgMore.setOnClickListener(this);
        tvAction.setOnClickListener(this);
        tvProfileAction.setOnClickListener(this);

        isDeleted = getIntent().getBooleanExtra(EXTRA_ACCEPT, false);
        if (isDeleted) {
            tvAction.setText("Tham gia nhóm");
        }


    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.imv_back:
                onBackPressed();

                break;

            case R.id.tvAction:
                if (userInfo == null) {
                    break;
                }
                if (!isDeleted) {

                    // userInfo is set only by onGetUserInfo; taps before the profile loads are
                    // ignored above.
                    DialogUtils.commonDialogDimond(this, userInfo.getAvatar(), null, "Bạn sẽ không nhận được điểm thưởng từ thành viên này nếu xóa khỏi nhóm!",
                            "Đồng ý", "Hủy", new DialogUtils.DialogListenner() {
                                @Override
                                public void onPositive(Object data) {
                                    // The request is fired without waiting for its callback. The
                                    // toast, the new label and isDeleted = true take effect at
                                    // once, whatever the server answers.
                                    presenter.deleteChildren(getIntent().getLongExtra(EXTRA_USER_ID, 0));
                                    Toast.makeText(UserProfileActivity.this, "Bạn đã hủy thành công", Toast.LENGTH_SHORT).show();
                                    tvAction.setText("Tham gia nhóm");
                                    isDeleted = true;
                                }

                                @Override
                                public void onNegative(Object data) {

                                }
                            });

                } else {
                    ProfileManager profileManager = RemoteProfileManager.getInstance();
                    // The join path reads the current user's cached profile, not the viewed user.
                    // A non-zero parent id there leads to the already-joined dialog instead of a
                    // join request.
                    boolean isAlreadyJoined = profileManager.getCachedProfile().getUserInfo().getParentId() != 0;
                    if (isAlreadyJoined) {
                        showAlreadyJoined();
                    } else {
                        // Joins using the loaded userInfo's id, while removal above uses the id
                        // from the intent extra.
                        presenter.joinGroup(userInfo.getId());
                    }
                }


                break;

            case R.id.tvProfileAction:
                if (userInfo == null) {
                    break;
                }
                // Hands the loaded user's id and name to ProfileUtils.TransferProfile.
                ProfileUtils.TransferProfile(this,userInfo.getId(),userInfo.getUserName());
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

        // Locale.GERMAN groups thousands with dots, so a total mark of 1234567 is shown as
        // "1.234.567 đ".
        String totalMoney = NumberFormat.getNumberInstance(Locale.GERMAN).format(userInfo.getTotalMark()) + " đ";

        tvTotalMoney.setText(totalMoney);

        // Appending "" turns the number into a String. Without it, setText(int) would treat the
        // count as a resource id.
        tvChildCount.setText(userInfo.getChildCount() + "");

        tvLevel.setText(userInfo.getLevel() + "");
        if (dialog.isShowing()) {
            dialog.dismiss();
        }

        // The title is set last, replacing the generic title set in initData with one that
        // includes the user name.
        tvTitle.setText("Thông tin về " + userInfo.getUserName());
    }

    @Override
    public void onGetUserInfoError(String errMsg) {
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * Built fresh each time. The close button does nothing beyond closing the dialog.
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
            public void onClick(View v) {
                try {
                    dialog.dismiss();
                    // The positive button re-reads the cached parent id and opens
                    // UserProfileInviteMeActivity only when it is non-zero. Any exception thrown
                    // during this is caught and dropped.
                    int parentUserID = RemoteProfileManager.getInstance().getCachedProfile().getUserInfo().getParentId();
                    if (parentUserID != 0) {
                        Intent i = UserProfileInviteMeActivity.getIntent(UserProfileActivity.this, parentUserID);
                        startActivity(i);
                    }
                } catch (Exception e) {

                }
            }
        });
        dialog.show(getSupportFragmentManager(), dialog.getClass().getName());
        // Cancelable is turned off after show, so the dialog is left through its buttons.
        dialog.setCancelable(false);
    }

    private void showJoinChilGroup() {
        final AlertDialogFragment dialog = new AlertDialogFragment();
        dialog.setDialogTitle(R.string.diamond_join_your_group);
        dialog.setmBtnNeutralButton(R.string.dialog_exit, new AlertDialogFragment.OnClosePressListner() {
            @Override
            public void onPress() {

            }
        });
        dialog.show(getSupportFragmentManager(), dialog.getClass().getName());
        dialog.setCancelable(false);

    }

    @Override
    public void joinUserResult(int errorCode) {

        // Code 1953 leads to the already-joined dialog and 1954 to the join-your-group dialog. Any
        // other code, including 0, disables tvAction and shows the join_group_wait_for_accept
        // label in black on a light gray background.
        if (errorCode == 1953) {
            showAlreadyJoined();
        } else {
            if (errorCode == 1954) {
                showJoinChilGroup();
            } else {
                tvAction.setBackgroundResource(R.drawable.btn_bg_light_gray_nomal);
                tvAction.setText(R.string.join_group_wait_for_accept);
                tvAction.setTextColor(Color.BLACK);
                tvAction.setEnabled(false);
            }
        }
    }

    @Override
    public void setmPresenter(GetUserInfoContract.Presenter presenter) {
        this.presenter = presenter;
    }

    @Override
    public void showError(Throwable t) {
        // Dismissal is guarded by isShowing, so calling this when no dialog is up has no effect.
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    public boolean isActive() {
        return true;
    }

    @Override
    public void showLoading(boolean isLoading) {

    }
}
