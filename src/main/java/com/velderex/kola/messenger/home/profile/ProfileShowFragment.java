/*
 * Shows the user's point totals on a two-page pager and reloads them each time the screen resumes
 * or becomes visible. A ProfileShowPresenter is built in onCreate and registers itself through
 * setmPresenter. It then answers through showUserProfile, showResponseError or
 * showConnectionError. Point text reaches the pages through the inner adapter, which keeps the
 * TextViews it inflated. profileOneLoaded makes loads show errors until the first success, and the
 * dialog field keeps repeated errors from stacking retry dialogs.
 */
package com.velderex.kola.messenger.home.profile;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.velderex.kola.messenger.R;
import com.velderex.kola.messenger.UseCaseHandler;
import com.velderex.kola.messenger.authenticate.AuthenticateActivity;
import com.velderex.kola.messenger.base.AlertDialogFragment;
import com.velderex.kola.messenger.datalayer.profile.RemoteProfileManager;
import com.velderex.kola.messenger.datalayer.profile.model.UserProfile;
import com.velderex.kola.messenger.home.invitefriends.InviteFriendsActivity;
import com.velderex.kola.messenger.home.profile.domain.usecase.CheckNewUser;
import com.velderex.kola.messenger.home.profile.domain.usecase.GetProfile;
import com.velderex.kola.messenger.util.ActivityUtils;
import com.velderex.kola.messenger.util.DialogUtils;

import java.text.NumberFormat;
import java.util.Locale;

public class ProfileShowFragment extends Fragment
        implements ProfileShowContract.View, View.OnClickListener {

    Context mContext;
    private ProfileShowContract.Presenter mPresenter;
    private View overlayTut;
    private View mOpenLockScreen, mInterestToggle, btnSubmitHobby;
    private AlertDialogFragment dialog;
    private ViewPager profilePager;
    private ProfilePagerAdapter adapter;
    /**
     * Stays false until showUserProfile runs; onResume passes its negation as showError, so only
     * loads before the first success report ordinary errors.
     */
    private boolean profileOneLoaded = false;


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RemoteProfileManager manager = new RemoteProfileManager();
        // The presenter's constructor calls setmPresenter(this), so mPresenter is assigned the
        // same object a second time.
        mPresenter = new ProfileShowPresenter(UseCaseHandler.getInstance(), new GetProfile(manager), new CheckNewUser(), this);

        profileOneLoaded = false;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.profile_show_fragment, container, false);

        profilePager = view.findViewById(R.id.profile_user);
        adapter = new ProfilePagerAdapter();
        profilePager.setAdapter(adapter);

        view.findViewById(R.id.left_nav).setOnClickListener(this);
        view.findViewById(R.id.right_nav).setOnClickListener(this);

        overlayTut = (View) view.findViewById(R.id.overlay_tut);

        mOpenLockScreen = view.findViewById(R.id.ln_go_lock_screen);
        mOpenLockScreen.setOnClickListener(this);

        mInterestToggle = view.findViewById(R.id.ln_interest);
        mInterestToggle.setOnClickListener(this);
        btnSubmitHobby = view.findViewById(R.id.btn_submit_hobby);
        btnSubmitHobby.setOnClickListener(this);

        // mPresenter is normally set in onCreate; this only builds one when it is still missing.
        if (mPresenter == null) {
            RemoteProfileManager manager = new RemoteProfileManager();
            mPresenter = new ProfileShowPresenter(UseCaseHandler.getInstance(), new GetProfile(manager), new CheckNewUser(), this);
        }
        mPresenter.start();
        mContext = getContext();
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // The load runs only once the fragment is resumed, because before that onResume does it.
        // Passing false keeps ordinary errors quiet on page switches.
        if (isVisibleToUser && isResumed()) {
            mPresenter.getUserProfile(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // On the first resume this passes true and errors show. After a profile has arrived, later
        // resumes pass false.
        mPresenter.getUserProfile(!profileOneLoaded);
    }

    @Override
    public void onStop() {
        // The tutorial overlay is hidden whenever the fragment stops, so it is gone when the user
        // comes back.
        overlayTut.setVisibility(View.GONE);
        super.onStop();
    }

    @Override
    public void showUserProfile(UserProfile user) {
        profileOneLoaded = true;
        // German formatting groups thousands with dots, so a total of 1234567 is shown as
        // "1.234.567 đ".
        NumberFormat nf = NumberFormat.getNumberInstance(Locale.GERMAN);
        String point = nf.format(user.getTotalMark()) + " đ";

        // Pages may not be inflated yet; the adapter keeps the points for them.
        if (adapter != null && getActivity() != null) {
            adapter.setUserPoint(point);
            adapter.setTvMgmPoint(nf.format(user.getMgmPoint()) + " đ");
        }
    }

    private void showNoConnectionDialog() {
        // The dialog == null check allows only one dialog at a time; both buttons set it back to
        // null when pressed.
        if (isAdded() && dialog == null) {
            dialog = new AlertDialogFragment();
            dialog.setDialogTitle(R.string.alert_dialog_connection_error);
            dialog.setMsg(R.string.alert_dialog_connection_error_msg);
            dialog.setNegativeButton(R.string.dialog_close, new AlertDialogFragment.OnClosePressListner() {
                @Override
                public void onPress() {
                    dialog.dismiss();
                    dialog = null;
                }
            });
            dialog.setPositiveButton(R.string.alert_dialog_retry, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                    // Retry finishes the host activity and restarts it with its original intent,
                    // which reloads the whole screen.
                    Intent intent = getActivity().getIntent();
                    getActivity().finish();
                    startActivity(intent);
                    dialog = null;
                }
            });
            dialog.show(getChildFragmentManager(), dialog.getClass().getName());
            // Not cancelable, so the dialog closes only through its two buttons, the only places
            // that reset dialog.
            dialog.setCancelable(false);
        }

        // After an error both pages show the loading text in place of stale points.
        if (adapter != null && getActivity() != null) {
            adapter.setUserPoint(getString(R.string.home_loading));
            adapter.setTvMgmPoint(getString(R.string.home_loading));
        }
    }

    @Override
    public void showLoadingProgress(boolean isShow) {

    }

    @Override
    public void showResponseError(int responseCode) {
        // Code 1800 opens the update-required dialog, and 1935 switches to AuthenticateActivity.
        // Any other code falls back to the retry dialog.
        if (responseCode == 1800) {
            DialogUtils.showNeedUpdateAppVersion(getActivity());
        } else if (responseCode == 1935) {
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
    public void showError(Throwable exception) {

    }

    @Override
    public void onPause() {
        super.onPause();

    }

    @Override
    public void setmPresenter(ProfileShowContract.Presenter mPresenter) {
        this.mPresenter = mPresenter;
    }

    /**
     * The presenter uses this to drop results that arrive after the fragment is detached.
     */
    @Override
    public boolean isActive() {
        return isAdded();
    }

    @Override
    public void onClick(View v) {
        // Both arrows toggle between the two pages: from page 0 to 1, and from any other page back
        // to 0.
        switch (v.getId()) {
            case R.id.left_nav:
            case R.id.right_nav:
                if (profilePager.getCurrentItem() == 0) {
                    profilePager.setCurrentItem(1);
                } else {
                    profilePager.setCurrentItem(0);
                }
                break;
            case R.id.ln_invite_friends:
                ActivityUtils.swicthActivity(getContext(), InviteFriendsActivity.class);
                break;
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    /**
     * Inflates the two point pages and remembers their point TextViews so the fragment can update
     * them later.
     */
    public class ProfilePagerAdapter extends PagerAdapter {
        /**
         * The array's order sets the page order: index 0 is the user-point page and index 1 the
         * invite-point page, so getCount returns 2.
         */
        private int[] layoutResource = new int[]{R.layout.profile_user, R.layout.mgm_profile};
        private TextView tvUserPoint, tvMgmPoint;
        private TextView tvPointTitle;
        // The last points given, for a page inflated after the profile arrived.
        private String userPoint, mgmPoint;

        @Override
        public int getCount() {
            return layoutResource.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Both layouts use the ids tv_point_title and tv_point. The position decides the title
            // text and which field receives the TextView.
            View view = LayoutInflater.from(getContext()).inflate(layoutResource[position], container, false);

            tvPointTitle = view.findViewById(R.id.tv_point_title);


            if (position == 0) {
                tvPointTitle.setText(R.string.tv_user_point);
                tvUserPoint = view.findViewById(R.id.tv_point);
                if (userPoint != null) tvUserPoint.setText(userPoint);
            } else {
                tvPointTitle.setText(R.string.tv_user_invite_point);
                tvMgmPoint = view.findViewById(R.id.tv_point);
                if (mgmPoint != null) tvMgmPoint.setText(mgmPoint);
            }

            container.addView(view);
            return view;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page view itself, so the view is its own key object.
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        public void setUserPoint(String userPoint) {
            this.userPoint = userPoint;
            if (tvUserPoint != null)
                tvUserPoint.setText(userPoint);
        }

        public void setTvMgmPoint(String point) {
            mgmPoint = point;
            if (tvMgmPoint != null)
                tvMgmPoint.setText(point);
        }
    }

}
