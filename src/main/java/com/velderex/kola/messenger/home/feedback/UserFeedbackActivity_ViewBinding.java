/*
 * Fills UserFeedbackActivity's @BindView fields by looking up each view id in a source view, and
 * clears them again on unbind. The single-argument constructor uses the activity's window decor
 * view as the source. Every lookup is required, so a missing id or wrong view type fails during
 * construction with the quoted field name.
 */
package com.velderex.kola.messenger.home.feedback;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velderex.kola.messenger.R;

public class UserFeedbackActivity_ViewBinding implements Unbinder {
  private UserFeedbackActivity target;

  @UiThread
  public UserFeedbackActivity_ViewBinding(UserFeedbackActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public UserFeedbackActivity_ViewBinding(UserFeedbackActivity target, View source) {
    this.target = target;

    target.headerTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'headerTitle'", TextView.class);
    target.imvBack = Utils.findRequiredView(source, R.id.imv_back, "field 'imvBack'");
    target.btnSend = Utils.findRequiredView(source, R.id.btn_send, "field 'btnSend'");
    target.radGroup = Utils.findRequiredViewAsType(source, R.id.rad_group_fb_type, "field 'radGroup'", RadioGroup.class);
    target.edtText = Utils.findRequiredViewAsType(source, R.id.edt_text, "field 'edtText'", EditText.class);
    target.edtContact = Utils.findRequiredViewAsType(source, R.id.edt_contact, "field 'edtContact'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserFeedbackActivity target = this.target;
    // Tracks whether unbind already ran; a second call throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target reference is dropped before the fields are nulled, so this binding no longer
    // refers to the activity.
    this.target = null;

    target.headerTitle = null;
    target.imvBack = null;
    target.btnSend = null;
    target.radGroup = null;
    target.edtText = null;
    target.edtContact = null;
  }
}
