/*
 * Shows the diamond home screen, routes taps on its rows to other screens, and fills the profile
 * labels with whatever MyProfilePresenter delivers. A presenter is built in onCreate, and its
 * constructor hands itself back through setmPresenter. onViewCreated binds the views, stamps
 * today's date and blanks every data label. Each onResume then asks the presenter for the profile
 * with error reporting on. Results come back through showUserProfile, showResponseError or
 * showConnectionError. The dialog field keeps connection-error dialogs to one at a time.
 */
package com.velderex.kola.messenger.diamond.myprofile;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.velderex.kola.messenger.R;
import com.velderex.kola.messenger.UseCaseHandler;
import com.velderex.kola.messenger.authenticate.AuthenticateActivity;
import com.velderex.kola.messenger.base.AlertDialogFragment;
import com.velderex.kola.messenger.datalayer.profile.RemoteProfileManager;
import com.velderex.kola.messenger.datalayer.profile.model.UserProfile;
import com.velderex.kola.messenger.diamond.children.DiamondChildrenActivity;
import com.velderex.kola.messenger.diamond.findgroup.FindDiamondGroupActivity;
import com.velderex.kola.messenger.diamond.notifi.DiamondNotifiActivity;
import com.velderex.kola.messenger.diamond.otherprofile.UserProfileInviteMeActivity;
import com.velderex.kola.messenger.diamond.rewarddetail.DiamodRewardDetailActivity;
import com.velderex.kola.messenger.diamond.tut.DiamondTutActivity;
import com.velderex.kola.messenger.home.invitefriends.InviteFriendsActivity;
import com.velderex.kola.messenger.home.profile.domain.usecase.CheckNewUser;
import com.velderex.kola.messenger.home.profile.domain.usecase.GetProfile;
import com.velderex.kola.messenger.lockscreen.MainActivity;
import com.velderex.kola.messenger.util.ActivityUtils;
import com.velderex.kola.messenger.util.DialogUtils;

import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;

public class HomeDiamondFragment extends Fragment implements View.OnClickListener, MyProfileContract.View {

    @BindView(R.id.tvMoiThanhVien)
    TextView tvMoiThanhVien;
    @BindView(R.id.tvTimSuPhu)
    TextView tvTimSuPhu;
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
    @BindView(R.id.tvReadNews)
    TextView tvReadNews;
    @BindView(R.id.lv_invite_me)
    View lnInviteMeView;
    @BindView(R.id.tv_current_day)
    TextView tvCurrentDay;
    @BindView(R.id.ln_children_list)
    View lnChildrenList;
    @BindView(R.id.imv_notifi)
    View imvNotifi;
    @BindView(R.id.tv_noti_count)
    TextView tvNotiCount;
    @BindView(R.id.tvPointInviteMe)
    TextView tvPointInviteMe;
    @BindView(R.id.tvPoitListFriend)
    TextView tvPoitListFriend;
    @BindView(R.id.ln_reward_detail)
    View lnRewardDetail;
    @BindView(R.id.ln_history_reward)
    View lnHistoryReward;
    @BindView(R.id.ln_member)
    View lnMember;
    @BindView(R.id.lnlLevel)
    View lnlLevel;

    @BindView(R.id.tv_title)
    TextView tvHeaderTitle;

    @BindView(R.id.imv_back)
    ImageView imvBack;

    private MyProfileContract.Presenter mPresenter;

    /**
     * Necessary fragment public constructor
     */
    public HomeDiamondFragment() {

    }

    /**
     * The arguments Bundle is empty, so nothing here reads values from it.
     */
    public static HomeDiamondFragment newInstance() {
        HomeDiamondFragment fragment = new HomeDiamondFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getArguments();
        RemoteProfileManager profileManager = new RemoteProfileManager();
        // MyProfilePresenter's constructor calls setmPresenter(this) on this fragment, so
        // mPresenter ends up holding the same object whether it is set here or through that
        // callback.
        mPresenter = new MyProfilePresenter(
                UseCaseHandler.getInstance(),
                new GetProfile(profileManager),
                new CheckNewUser(),
                this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_home_diamond, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // Must run before any bound field is touched; the generated binding fills every field and
        // throws if the layout lacks one of the required ids.
        ButterKnife.bind(this, view);
        tvHeaderTitle.setText(R.string.diamond_title);
        tvHeaderTitle.setOnClickListener(this);
        imvBack.setOnClickListener(this);
        // Day and month are padded to two digits. With three y letters, SimpleDateFormat prints
        // the full year number, since only exactly two letters shortens it. The default locale and
        // time zone apply.
        Calendar mCal = GregorianCalendar.getInstance();
        mCal.setTime(new Date());
        SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyy");
        tvCurrentDay.setText(sdf.format(mCal.getTime()));

        tvMoiThanhVien.setOnClickListener(this);
        tvTimSuPhu.setOnClickListener(this);
        imvNotifi.setOnClickListener(this);
        // Rebuilds the presenter the same way as onCreate whenever none is set, so start() below
        // always has a target.
        if (mPresenter == null) {
            RemoteProfileManager profileManager = new RemoteProfileManager();
            mPresenter = new MyProfilePresenter(
                    UseCaseHandler.getInstance(),
                    new GetProfile(profileManager),
                    new CheckNewUser(),
                    this);
        }
        // start() does nothing in MyProfilePresenter; the profile is actually requested from
        // onResume.
        mPresenter.start();

        tvReadNews.setOnClickListener(this);
        lnInviteMeView.setOnClickListener(this);
        lnChildrenList.setOnClickListener(this);
        lnRewardDetail.setOnClickListener(this);
        lnlLevel.setOnClickListener(this);
        lnHistoryReward.setOnClickListener(this);
        lnMember.setOnClickListener(this);

        //clear lablel first
        tvFullName.setText("");
        // The badge stays hidden until showUserProfile sees a positive join-request count.
        tvNotiCount.setVisibility(View.GONE);
        tvTotalMoney.setText("");
        tvChildCount.setText("");
        tvLevel.setText("");
        tvPointInviteMe.setText("");
        tvPoitListFriend.setText("");
    }


    @Override
    public void onClick(View v) {
        // Dispatches by view id. ln_children_list and ln_member open the same screen, and lnlLevel
        // and tv_title both open DiamondTutActivity, each with its own guide address.
        switch (v.getId()) {
            case R.id.tvMoiThanhVien:
                ActivityUtils.swicthActivity(getContext(), InviteFriendsActivity.class);
                break;
            case R.id.tvTimSuPhu:
                ActivityUtils.swicthActivity(getContext(), FindDiamondGroupActivity.class);
                break;
            case R.id.tvReadNews:
                ActivityUtils.swicthActivity(getContext(), MainActivity.class);
                break;
            case R.id.lv_invite_me:
                // Uses the activity captured in onAttach and the parent id from the profile
                // already cached by RemoteProfileManager, not the one last passed to
                // showUserProfile.
                Intent data = UserProfileInviteMeActivity.getIntent(activity, RemoteProfileManager.getInstance().getCachedProfile().getUserInfo().getParentId());
                activity.startActivity(data);
                break;
            case R.id.ln_children_list:
                ActivityUtils.swicthActivity(getContext(), DiamondChildrenActivity.class);
                break;
            case R.id.ln_member:
                ActivityUtils.swicthActivity(getContext(), DiamondChildrenActivity.class);
                break;
            case R.id.imv_notifi:
                ActivityUtils.swicthActivity(getContext(), DiamondNotifiActivity.class);
                break;
            case R.id.ln_reward_detail:
                ActivityUtils.swicthActivity(getContext(), DiamodRewardDetailActivity.class);
                break;
            case R.id.lnlLevel:
                DiamondTutActivity.launchActivity(getContext(),"http://app-guide.example/diamond-01");
                break;
            case R.id.tv_title:
                DiamondTutActivity.launchActivity(getContext(),"http://app-guide.example/diamond-02");
                break;
            case R.id.imv_back:
                // Back closes the whole hosting activity, not just this fragment.
                getActivity().finish();
                break;
            default:
                break;
        }
    }


    /**
     * Set only in onAttach and only when the context is an Activity; used by the invite-me row.
     */
    Activity activity;
    /**
     * Non-null while a connection-error dialog is on screen; showNoConnectionDialog uses it to
     * avoid stacking dialogs.
     */
    private AlertDialogFragment dialog;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            activity = (Activity) context;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
    }

    @Override
    public void showUserProfile(UserProfile userProfile) {
        // A profile without user info is ignored, so labels keep their previous or blank values
        // and no broadcast is sent.
        if (userProfile.getUserInfo() == null) {
            return;
        }
        // Local receivers get the user id under EXTRA_USER_ID before any label is updated.
        Intent boardCastUserProfile = new Intent("receive_user_profile");
        boardCastUserProfile.putExtra("EXTRA_USER_ID", userProfile.getUserInfo().getId());
        LocalBroadcastManager.getInstance(getContext()).sendBroadcast(boardCastUserProfile);
        // Loads through the application context with the trial_user image as placeholder until the
        // avatar arrives.
        Glide.with(getContext().getApplicationContext()).load(userProfile.getUserInfo().getAvatar()).placeholder(R.mipmap.trial_user).into(imgProfile);
        tvFullName.setText(userProfile.getUserName().trim());

        // The German number format groups thousands with dots, so a total of 1234567 becomes
        // "1.234.567 đ".
        NumberFormat format = NumberFormat.getNumberInstance(Locale.GERMAN);
        String temp = format.format(userProfile.getTotalMark()) + " đ";
        // The badge shows the raw count, for example "3", only when it is above zero. Otherwise it
        // is hidden again, so a stale count never lingers.
        if (userProfile.getJoinRequestCount() > 0) {
            tvNotiCount.setVisibility(View.VISIBLE);
            tvNotiCount.setText(userProfile.getJoinRequestCount() + "");
        } else {
            tvNotiCount.setVisibility(View.GONE);
        }

        tvTotalMoney.setText(temp);
        tvChildCount.setText(userProfile.getUserInfo().getChildCount() + "");
        tvLevel.setText(userProfile.getUserInfo().getLevel() + "");

        temp = format.format(userProfile.getUserInfo().getTotalMarkFromParent()) + " đ";
        // Non-negative values get a leading "+", so 0 shows "+0 đ". A negative value such as -500
        // already carries the formatter's minus and shows "-500 đ".
        if (userProfile.getUserInfo().getTotalMarkFromParent() >= 0) {
            tvPointInviteMe.setText("+" + temp);
        } else {
            tvPointInviteMe.setText(temp);
        }

        // Same sign rule as the invite-me total, applied to points from children.
        temp = format.format(userProfile.getUserInfo().getTotalMarkFromChildren()) + " đ";
        if (userProfile.getUserInfo().getTotalMarkFromChildren() >= 0) {
            tvPoitListFriend.setText("+" + temp);
        } else {
            tvPoitListFriend.setText(temp);
        }
    }

    /**
     * Loading-state calls from the presenter have no visible effect on this screen.
     */
    @Override
    public void showLoadingProgress(boolean loading) {

    }

    @Override
    public void showError(Throwable throwable) {

    }

    @Override
    public void showResponseError(int errorCode) {
        // Code 1800 opens the update-app dialog, and 1935 opens AuthenticateActivity. Any other
        // code falls back to the connection dialog. The presenter forwards other codes only when
        // error reporting was requested.
        if (errorCode == 1800) {
            DialogUtils.showNeedUpdateAppVersion(getActivity());
        } else if (errorCode == 1935) {
            ActivityUtils.swicthActivity(getActivity(), AuthenticateActivity.class);
        } else {
            showNoConnectionDialog();
        }

    }

    @Override
    public void showConnectionError() {
        showNoConnectionDialog();
    }

    @Override
    public void setmPresenter(MyProfileContract.Presenter mPresenter) {
        this.mPresenter = mPresenter;
    }

    /**
     * The presenter checks this before pushing a successful result, so nothing is drawn into a
     * detached fragment.
     */
    @Override
    public boolean isActive() {
        return isAdded();
    }


    @Override
    public void onResume() {
        super.onResume();
        // Refreshes on every resume with error reporting on, so returning from a child screen
        // reloads the totals.
        mPresenter.getUserProfile(true);
    }

    private void showNoConnectionDialog() {
        // Skips when the fragment is detached (no child fragment manager to show in) or a dialog
        // is already open.
        if (!isAdded() || dialog != null) {
            return;
        }
        dialog = new AlertDialogFragment();
        dialog.setDialogTitle(R.string.alert_dialog_connection_error);
        dialog.setMsg(R.string.alert_dialog_connection_error_msg);
        dialog.setNegativeButton(R.string.dialog_close, new AlertDialogFragment.OnClosePressListner() {
            @Override
            public void onPress() {
                dialog.dismiss();
                // Clearing the field lets a later error open a fresh dialog.
                dialog = null;
            }
        });
        dialog.setPositiveButton(R.string.alert_dialog_retry, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                //reload current activity.
                Intent intent = getActivity().getIntent();
                getActivity().finish();
                startActivity(intent);
                dialog = null;
            }
        });
        dialog.show(getChildFragmentManager(), dialog.getClass().getName());
        // Back presses and outside taps cannot dismiss it, so only the two buttons clear the
        // dialog field.
        dialog.setCancelable(false);
    }
}
