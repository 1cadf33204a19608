// Stand-in for the Facebook SDK's LoginButton: a button that runs the local Facebook login.
package com.facebook.login.widget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.Profile;
import com.facebook.login.LocalLoginActivity;
import com.facebook.login.LoginResult;

/**
 * A click starts LocalLoginActivity for a result, from the fragment given with setFragment or
 * else from the activity the button is in; that result must be passed to the CallbackManager,
 * which then ends the login through the registered callback.
 */
public class LoginButton extends Button {

    private static final int REQUEST_CODE = 0xFB01;

    private Fragment mFragment;

    public LoginButton(Context context) {
        this(context, null);
    }

    public LoginButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public LoginButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        super.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                logIn();
            }
        });
    }

    /**
     * The local account grants whatever is asked for.
     */
    public void setReadPermissions(String... permissions) {
    }

    public void setFragment(Fragment fragment) {
        mFragment = fragment;
    }

    public void registerCallback(CallbackManager callbackManager,
                                 final FacebookCallback<LoginResult> callback) {
        callbackManager.registerCallback(REQUEST_CODE, new CallbackManager.ResultHandler() {
            @Override
            public void onActivityResult(int resultCode, Intent data) {
                if (resultCode != Activity.RESULT_OK) {
                    callback.onCancel();
                } else if (data == null || data.getStringExtra(LocalLoginActivity.EXTRA_TOKEN) == null) {
                    callback.onError(new FacebookException("Login returned no access token"));
                } else {
                    AccessToken token = new AccessToken(data.getStringExtra(LocalLoginActivity.EXTRA_TOKEN),
                            data.getStringExtra(LocalLoginActivity.EXTRA_USER_ID));
                    AccessToken.setCurrentAccessToken(token);
                    Profile.fetchProfileForCurrentAccessToken();
                    callback.onSuccess(new LoginResult(token));
                }
            }
        });
    }

    private void logIn() {
        Intent intent = new Intent(getContext(), LocalLoginActivity.class);
        if (mFragment != null) {
            mFragment.startActivityForResult(intent, REQUEST_CODE);
        } else {
            ((Activity) getContext()).startActivityForResult(intent, REQUEST_CODE);
        }
    }
}
