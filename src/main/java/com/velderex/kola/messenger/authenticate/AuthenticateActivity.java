/*
 * Hosts the login screen. On first creation it lays out edge-to-edge and places a new
 * AuthenticateFragment in the frame. It then builds an AuthenticatePresenter whose Facebook,
 * Google and guest login use cases share one RemoteAuthenticator, and gives it the fragment as its
 * view. The base context is wrapped by Calligraphy before any view exists.
 */
package com.velderex.kola.messenger.authenticate;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.velderex.kola.messenger.R;
import com.velderex.kola.messenger.UseCaseHandler;
import com.velderex.kola.messenger.authenticate.domain.usecase.FacebookLogin;
import com.velderex.kola.messenger.authenticate.domain.usecase.GoogleLogin;
import com.velderex.kola.messenger.authenticate.domain.usecase.GuestLogin;
import com.velderex.kola.messenger.base.BaseActivity;
import com.velderex.kola.messenger.datalayer.authenticate.RemoteAuthenticator;
import com.velderex.kola.messenger.util.ActivityUtils;

import uk.co.chrisjenx.calligraphy.CalligraphyContextWrapper;

/**
 * This activity is responsible for login/signup work.
 */
public class AuthenticateActivity extends BaseActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Lets the layout extend under the status bar while keeping its insets stable as the
        // system bars show or hide.
        final int flags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;
        getWindow().getDecorView().setSystemUiVisibility(flags);

        setContentView(R.layout.authenticate_activity);

        // After recreation the FragmentManager restores the fragment itself, so this block runs
        // only on the first launch. Skipping it then avoids stacking a second fragment and
        // building a second presenter.
        if (getSupportFragmentManager().findFragmentById(R.id.frame_fragment) == null) {
            AuthenticateFragment authenticateFragment = new AuthenticateFragment();
            ActivityUtils.replaceFragment(getSupportFragmentManager(), authenticateFragment, R.id.frame_fragment);

            // The application context is passed, so this argument keeps no reference to the
            // activity.
            RemoteAuthenticator authenticator = new RemoteAuthenticator(this.getApplicationContext());
            new AuthenticatePresenter(UseCaseHandler.getInstance(),
                    new FacebookLogin(authenticator),
                    new GoogleLogin(authenticator),
                    new GuestLogin(authenticator),
                    authenticateFragment);
        }
    }

    @Override
    protected void attachBaseContext(Context newBase) {
        // Wrapping here, before setContentView inflates anything, is what lets Calligraphy apply
        // its fonts to this activity's views.
        super.attachBaseContext(CalligraphyContextWrapper.wrap(newBase));
    }
}
