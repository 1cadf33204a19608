/*
 * Main tabbed screen with four tabs: conversations, notifications, an external-app launcher and a
 * personal page. onCreate loads the user profile through a fresh MainPresenter and refreshes the
 * FCM token. The tabs and pager are built only when onLoadUserInfoSuccess calls setupView. A
 * failed load either shows the session-expired dialog or a retry dialog that reruns both steps
 * after one second. Other components update the badges on the message and notification tabs
 * through public methods.
 */
package com.velderex.kola.messenger.lockscreen;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velderex.kola.messenger.R;
import com.velderex.kola.messenger.UseCase;
import com.velderex.kola.messenger.UseCaseHandler;
import com.velderex.kola.messenger.base.AlertDialogFragment;
import com.velderex.kola.messenger.base.BaseActivity;
import com.velderex.kola.messenger.customview.ItemTabbar;
import com.velderex.kola.messenger.customview.SwipeableViewpager;
import com.velderex.kola.messenger.datalayer.notification.NotificationRepository;
import com.velderex.kola.messenger.datalayer.profile.RemoteProfileManager;
import com.velderex.kola.messenger.datalayer.profile.model.UserProfile;
import com.velderex.kola.messenger.home.profile.domain.usecase.GetProfile;
import com.velderex.kola.messenger.lockscreen.domain.usecase.UpdateToken;
import com.velderex.kola.messenger.lockscreen.notification.NotificationFragment;
import com.velderex.kola.messenger.lockscreen.personal.PersonalFragment;
import com.velderex.kola.messenger.messenger.RequestDrawOverDialog;
import com.velderex.kola.messenger.messenger.conversations.ConversationsFragment;
import com.velderex.kola.messenger.social.follow.MyProfileFragment;
import com.velderex.kola.messenger.util.ActivityUtils;
import com.velderex.kola.messenger.util.DialogUtils;
import com.google.firebase.iid.FirebaseInstanceId;

import java.util.HashSet;
import java.util.Set;

public class MainActivity extends BaseActivity implements MainContract.View {


    @BindView(R.id.pager)
    SwipeableViewpager viewPager;
    @BindView(R.id.tab_layout)
    public TabLayout tabLayout;
    /**
     * tabIcon and tabTitles are parallel arrays indexed by tab position. setupTabs walks tabIcon,
     * so tabTitles must be at least as long.
     */
    private int[] tabIcon = {R.drawable.chat_tab_selector, R.drawable.notifi_tab_selector, R.drawable.news_tab_selector,R.drawable.personal_tab_selector};
    private int[] tabTitles = {R.string.tab_title_chat, R.string.tab_title_noti, R.string.tab_title_news, R.string.tab_title_personal};
    private PagerAdapter adapter;
    @BindView(R.id.progres_loading)
    public View progressLoading;

    /**
     * Makes sure the overlay-permission request is shown at most once per activity instance.
     */
    private boolean requestDrawOverShowed;

    /**
     * Copied into the personal fragment each time the personal tab is selected.
     */
    public int badge = 0;

    /**
     * Holds the subscriber ids that have unread messages. Because it is a set, repeated unread
     * reports for the same id count once: A, A and B give a badge of 2.
     */
    private Set<String> unreadMessageSet;

    /**
     * Non-null while the connection dialog is showing, which stops a second dialog from stacking
     * on top of it.
     */
    private AlertDialogFragment dialog;

    private void setupTabs() {
        int tabNo = 0;
        for (int resourse : tabIcon) {
            ItemTabbar itemTabbar = new ItemTabbar(this);
            itemTabbar.setBadge(0);
            itemTabbar.setTitle(tabTitles[tabNo]);
            itemTabbar.setImage(resourse);
            tabLayout.addTab(tabLayout.newTab().setCustomView(itemTabbar));
            // Tab 2 opens another app's package if it is installed, and otherwise its Play Store
            // page.
            if (tabNo == 2) {
                itemTabbar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent launchIntent = getPackageManager().getLaunchIntentForPackage("com.goldsun.kola");
                        if (launchIntent != null) {
                            launchIntent.putExtra("delay", false);
                            startActivity(launchIntent);
                        } else {
                            ActivityUtils.openAppOnGooglePlay(MainActivity.this, "com.goldsun.kola");
                        }
                    }
                });
            }
            tabNo++;
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main_activity);
        ButterKnife.bind(this);
        // The tabs are not built here. setupView runs only from onLoadUserInfoSuccess, so the
        // pager stays empty until the profile loads.
        loadUserInfo();
        updateFCMToken();
    }

    private void showNoConnectionDialog() {
        // Only one dialog at a time. The field is reset to null when either button is pressed.
        if (dialog == null) {
            dialog = new AlertDialogFragment();
            dialog.setDialogTitle(R.string.alert_dialog_connection_error);
            dialog.setMsg(R.string.alert_dialog_connection_error_msg);
            dialog.setNegativeButton(R.string.dialog_close, new AlertDialogFragment.OnClosePressListner() {
                @Override
                public void onPress() {
                    dialog.dismiss();
                    dialog = null;
                    // Closing the dialog ends the activity, because the screen has no content
                    // without a profile.
                    finish();
                }
            });
            dialog.setPositiveButton(R.string.alert_dialog_retry, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    showLoading();
                    // Reruns the profile load and the token refresh one second later, posted on
                    // the clicked view, while the loading overlay is visible.
                    view.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadUserInfo();
                            updateFCMToken();
                        }
                    }, 1000);
                    dialog.dismiss();
                    dialog = null;
                }
            });
            dialog.show(getSupportFragmentManager(), dialog.getClass().getName());
            // Not cancelable, so only the two buttons can dismiss it and the dialog field always
            // gets reset.
            dialog.setCancelable(false);
        }
    }

    private void setupView() {
        setupTabs();
        adapter = new PagerAdapter(getSupportFragmentManager());
        viewPager.setAdapter(adapter);
        // Swiping is disabled, so pages change only through tab selection.
        viewPager.setPagingEnabled(false);
        // A limit of 4 is more than the other three pages, so every tab fragment stays alive once
        // it has been created.
        viewPager.setOffscreenPageLimit(4);
        tabLayout.setVisibility(View.VISIBLE);
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                int pos = tab.getPosition();
                viewPager.setCurrentItem(pos);

                switch (pos) {
                    case 0:
                        if (!requestDrawOverShowed) {
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                // Asks for the draw-over-apps permission the first time the chat
                                // tab is selected without it, on API 23 and above only.
                                if (!Settings.canDrawOverlays(MainActivity.this)) {
                                    RequestDrawOverDialog.newInstance(MainActivity.this).show();
                                    requestDrawOverShowed = true;
                                }
                            }
                        }
                        break;
                    case PagerAdapter.PERSONAL:
                        // Refreshes the fragment only when the stored personal fragment is a
                        // PersonalFragment. The tab badge is cleared in every case.
                        if (adapter.getPersonalFragment() != null) {
                            adapter.getPersonalFragment().initData();
                            adapter.getPersonalFragment().badge = badge;
                            adapter.getPersonalFragment().refreshBadge();
                        }
                        ItemTabbar itemTabbar = (ItemTabbar) tabLayout.getTabAt(PagerAdapter.PERSONAL).getCustomView();
                        itemTabbar.setBadge(0);
                        break;
                }


            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
        // Keeps the tab indicator in sync when the pager's page changes.
        viewPager.addOnPageChangeListener(new TabLayout.TabLayoutOnPageChangeListener(tabLayout));
    }

    private void loadUserInfo() {
        // Builds a new presenter and profile manager on each call, including each retry.
        RemoteProfileManager profileManager = new RemoteProfileManager();
        MainPresenter mainPresenter = new MainPresenter(
                UseCaseHandler.getInstance(),
                new GetProfile(profileManager),
                this
        );
        mainPresenter.loadUserInfo();
    }

    private void updateFCMToken() {
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        // No token is available yet, so no update is sent.
        if (refreshedToken == null) {
            // if token is null, just return
            return;
        }

        UseCaseHandler handler = UseCaseHandler.getSingleHandler();
        handler.execute(new UpdateToken(new NotificationRepository()),
                new UpdateToken.RequestValues(refreshedToken),
                new UseCase.UseCaseCallback<UpdateToken.ResponseValue>() {
                    @Override
                    public void onSuccess(UpdateToken.ResponseValue response) {

                    }

                    @Override
                    public void onError(Throwable error) {

                    }
                });
    }

    /**
     * Must be called only after setupView has added the tabs, because getTabAt(0) returns null
     * before that. Example: unread A, then unread B, then read A leaves a badge of 1. Removing an
     * unknown id changes nothing.
     */
    public void updateMessageBadge(String subscriberId, boolean read) {
        if (unreadMessageSet == null) {
            unreadMessageSet = new HashSet<>();
        }
        if (read) {
            unreadMessageSet.remove(subscriberId);
        } else {
            unreadMessageSet.add(subscriberId);
        }

        ItemTabbar itemTabbar = (ItemTabbar) tabLayout.getTabAt(0).getCustomView();
        itemTabbar.setBadge(unreadMessageSet.size());
    }

    /**
     * Shows the count exactly as given, with no accumulation. Like the message badge, it needs the
     * tabs to exist.
     */
    public void updateNotiBadge(int count) {
        ItemTabbar itemTabbar1 = (ItemTabbar) tabLayout.getTabAt(1).getCustomView();
        itemTabbar1.setBadge(count);
    }

    @Override
    public boolean isActive() {
        return false;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void setmPresenter(MainContract.Presenter mPresenter) {

    }

    @Override
    public void showError(Throwable error) {
    }

    @Override
    public void onLoadUserInfoSuccess(UserProfile userProfile) {
        setupView();
    }

    @Override
    public void showLoading() {
        progressLoading.setVisibility(View.VISIBLE);
    }

    @Override
    public void hideLoading() {
        progressLoading.setVisibility(View.GONE);
    }

    @Override
    public void onLoadUserInfoFailed(int errorCode) {
        // 1935: session expired
        if (errorCode == 1935) {
            DialogUtils.showSessionExpried(this);
        } else {
            // Any other error code is treated as a connectivity problem and offers a retry.
            showNoConnectionDialog();
        }
    }

    /**
     * An inner class, so it can reach the activity.
     */
    public class PagerAdapter extends FragmentPagerAdapter {

        private static final int MESSENGER_POS = 0;
        private static final int NOTI_POS = 1;
        private static final int NEWS_POS = 2;
        public static final int PERSONAL = 3;
        private static final int TAB_NUM = 4;
        /**
         * For each position, caches the fragment last set as the primary item. A position that has
         * never been shown stays null.
         */
        Fragment[] fms = new Fragment[4];

        public PagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            // Replaces the cached entry whenever the primary object differs from it.
            if (fms[position] == null || fms[position] != object) {
                fms[position] = (Fragment) object;
            }
            super.setPrimaryItem(container, position, object);
        }


        @Override
        public Fragment getItem(int position) {
            Fragment fragment;
            switch (position) {
                case MESSENGER_POS:
                    fragment = new ConversationsFragment();
                    break;
                case NOTI_POS:
                    fragment = new NotificationFragment();
                    break;
                case NEWS_POS:
                    // A blank page, because tab 2's click opens another app instead of showing
                    // content.
                    fragment = new Fragment();
                    break;
                case PERSONAL:
                    fragment = MyProfileFragment.newInstance();
                    break;
                default:
                    fragment = new Fragment();
                    break;
            }
            return fragment;
        }

        /**
         * Returns null until the personal page has been primary, and also when the cached fragment
         * is not a PersonalFragment.
         */
        public PersonalFragment getPersonalFragment() {
            if (fms[PERSONAL] instanceof PersonalFragment) {
                return (PersonalFragment) fms[PERSONAL];
            }
            return null;
        }

        @Override
        public int getCount() {
            // Must match the length of tabIcon, since the tabs and the pages are paired by index.
            return TAB_NUM;
        }
    }
}
