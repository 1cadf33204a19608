/*
 * Connects the fragment's annotated view fields to views in the inflated layout, and clears them
 * again. The constructor looks up each id in source and stores the view in the matching field. It
 * fails if a view is missing or, for otherAction and realFbLoginButton, of the wrong type. unbind
 * nulls every field and may be called only once.
 */
package com.velderex.kola.messenger.authenticate;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.facebook.login.widget.LoginButton;
import com.velderex.kola.messenger.R;

public class AuthenticateFragment_ViewBinding implements Unbinder {
  private AuthenticateFragment target;

  @UiThread
  public AuthenticateFragment_ViewBinding(AuthenticateFragment target, View source) {
    this.target = target;

    // The description string names the field in the error raised when the id is absent from the
    // layout.
    target.buttonFacebookLogin = Utils.findRequiredView(source, R.id.button_facebook_login, "field 'buttonFacebookLogin'");
    target.buttonGoogleLogin = Utils.findRequiredView(source, R.id.button_google_login, "field 'buttonGoogleLogin'");
    target.btnTrialUser = Utils.findRequiredView(source, R.id.button_trial, "field 'btnTrialUser'");
    target.buttonSmsLogin = Utils.findRequiredView(source, R.id.button_sms, "field 'buttonSmsLogin'");
    target.otherAction = Utils.findRequiredViewAsType(source, R.id.button_sms_login, "field 'otherAction'", TextView.class);
    target.realFbLoginButton = Utils.findRequiredViewAsType(source, R.id.real_fb_login_button, "field 'realFbLoginButton'", LoginButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AuthenticateFragment target = this.target;
    // A second unbind throws because target was already cleared by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.buttonFacebookLogin = null;
    target.buttonGoogleLogin = null;
    target.btnTrialUser = null;
    target.buttonSmsLogin = null;
    target.otherAction = null;
    target.realFbLoginButton = null;
  }
}
