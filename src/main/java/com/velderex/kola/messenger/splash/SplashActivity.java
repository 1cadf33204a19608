/*
 * Launcher. It stores the screen size for DeviceUtils, reports the app's opening, then restores
 * the last session through AutoLogin. A restored session loads the profile and opens
 * MainActivity (ProfileUpdateActivity first for a new user); no account, an expired token or an
 * expired session opens AuthenticateActivity; 1800 shows the forced-update dialog; a network
 * error offers a retry. The screen stays up at least Constants.SPLASH_MINIMUM_SHOW_TIME.
 */
package com.velderex.kola.messenger.splash;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;

import com.velderex.kola.messenger.R;
import com.velderex.kola.messenger.UseCase;
import com.velderex.kola.messenger.UseCaseHandler;
import com.velderex.kola.messenger.authenticate.AuthenticateActivity;
import com.velderex.kola.messenger.authenticate.domain.usecase.AutoLogin;
import com.velderex.kola.messenger.base.AlertDialogFragment;
import com.velderex.kola.messenger.base.BaseActivity;
import com.velderex.kola.messenger.datalayer.analytic.AnalyticsService;
import com.velderex.kola.messenger.datalayer.analytic.AnalyticsType;
import com.velderex.kola.messenger.datalayer.authenticate.RemoteAuthenticator;
import com.velderex.kola.messenger.datalayer.profile.RemoteProfileManager;
import com.velderex.kola.messenger.home.domain.usecase.ReportAnalytics;
import com.velderex.kola.messenger.home.profile.domain.usecase.CheckNewUser;
import com.velderex.kola.messenger.home.profile.domain.usecase.GetProfile;
import com.velderex.kola.messenger.lockscreen.MainActivity;
import com.velderex.kola.messenger.profileupdate.ProfileUpdateActivity;
import com.velderex.kola.messenger.util.Constants;
import com.velderex.kola.messenger.util.DialogUtils;
import com.velderex.kola.messenger.util.LocalPref;

public class SplashActivity extends BaseActivity {

    private long startTime;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        startTime = System.currentTimeMillis();

        DisplayMetrics metrics = getResources().getDisplayMetrics();
        LocalPref.putInt("DeviceWithScreen", metrics.widthPixels);
        LocalPref.putInt("DeviceHeightScreen", metrics.heightPixels);

        // The login requests read Pref PREF_INSTALL_REFERRER (a URL-encoded query such as
        // "user_id=..&fb_hobby_ids=[..]"). Its only source is the Play install referrer, which this
        // build does not have, so nothing is stored and the readers use their defaults.

        UseCaseHandler.getSingleHandler().execute(new ReportAnalytics(new AnalyticsService()),
                new ReportAnalytics.RequestValues(AnalyticsType.OPEN_APP),
                new UseCase.UseCaseCallback<ReportAnalytics.ResponseValue>() {
                    @Override
                    public void onSuccess(ReportAnalytics.ResponseValue response) {

                    }

                    @Override
                    public void onError(Throwable t) {

                    }
                });

        autoLogin();
    }

    private void autoLogin() {
        UseCaseHandler.getInstance().execute(new AutoLogin(new RemoteAuthenticator(getApplicationContext())),
                new AutoLogin.RequestValues(null),
                new UseCase.UseCaseCallback<AutoLogin.ResponseValue>() {
                    @Override
                    public void onSuccess(AutoLogin.ResponseValue response) {
                        if (response.getErrorCode() == 0) {
                            loadProfile();
                        } else {
                            onLoginError(response.getErrorCode());
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        showRetry();
                    }
                });
    }

    private void loadProfile() {
        UseCaseHandler.getInstance().execute(new GetProfile(new RemoteProfileManager()),
                new GetProfile.RequestValues(true),
                new UseCase.UseCaseCallback<GetProfile.ResponseValue>() {
                    @Override
                    public void onSuccess(GetProfile.ResponseValue response) {
                        if (response.getResponseCode() == 0) {
                            openHome();
                        } else {
                            onLoginError(response.getResponseCode());
                        }
                    }

                    @Override
                    public void onError(Throwable t) {
                        showRetry();
                    }
                });
    }

    /**
     * CheckNewUser counts this visit; its home tutorial flag is set only on a new user's first
     * one, and that user fills in the profile first.
     */
    private void openHome() {
        UseCaseHandler.getInstance().execute(new CheckNewUser(),
                new CheckNewUser.RequestValues(CheckNewUser.RequestValues.TYPE_HOME),
                new UseCase.UseCaseCallback<CheckNewUser.ResponseValue>() {
                    @Override
                    public void onSuccess(CheckNewUser.ResponseValue response) {
                        Class<?> next = response.isShowHomeTutorial() ? ProfileUpdateActivity.class : MainActivity.class;
                        openScreen(new Intent(SplashActivity.this, next));
                    }

                    @Override
                    public void onError(Throwable t) {
                        openScreen(new Intent(SplashActivity.this, MainActivity.class));
                    }
                });
    }

    /**
     * 1800 asks for an update (both of its buttons finish this screen). Every other code: -3 no
     * account, -2 expired Facebook token, 1935 expired session, goes to the login screen.
     */
    private void onLoginError(int errorCode) {
        if (errorCode == 1800) {
            DialogUtils.showNeedUpdateAppVersion(this);
        } else {
            openScreen(new Intent(this, AuthenticateActivity.class));
        }
    }

    private void showRetry() {
        DialogUtils.showConnectionError(getSupportFragmentManager(), new AlertDialogFragment.OnClosePressListner() {
            @Override
            public void onPress() {
                autoLogin();
            }
        });
    }

    private void openScreen(final Intent intent) {
        long remaining = Constants.SPLASH_MINIMUM_SHOW_TIME - (System.currentTimeMillis() - startTime);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                startActivity(intent);
                finish();
            }
        }, Math.max(remaining, 0));
    }
}
