/*
 * Binds AlertDialogFragment's six view fields to the views with matching ids under an inflated
 * layout, and clears them again. The constructor looks up each id and casts it; ButterKnife's
 * findRequiredViewAsType throws when a view is missing or of another type, naming the quoted field
 * in the message. unbind nulls the same fields and drops the target, so it succeeds only once.
 */
package com.velderex.kola.messenger.base;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velderex.kola.messenger.R;

public class AlertDialogFragment_ViewBinding implements Unbinder {
  private AlertDialogFragment target;

  @UiThread
  public AlertDialogFragment_ViewBinding(AlertDialogFragment target, View source) {
    this.target = target;

    target.mImvIcon = Utils.findRequiredViewAsType(source, R.id.imv_dialog_icon, "field 'mImvIcon'", ImageView.class);
    target.mTvDialogTitle = Utils.findRequiredViewAsType(source, R.id.tv_dialog_title, "field 'mTvDialogTitle'", TextView.class);
    target.mTvMessage = Utils.findRequiredViewAsType(source, R.id.tv_message, "field 'mTvMessage'", TextView.class);
    target.mBtnPositive = Utils.findRequiredViewAsType(source, R.id.btn_positive, "field 'mBtnPositive'", Button.class);
    target.mBtnNegative = Utils.findRequiredViewAsType(source, R.id.btn_negative, "field 'mBtnNegative'", Button.class);
    target.mBtnNeutral = Utils.findRequiredViewAsType(source, R.id.btn_neutral, "field 'mBtnNeutral'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AlertDialogFragment target = this.target;
    // A second unbind finds the target already null and throws instead of silently doing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mImvIcon = null;
    target.mTvDialogTitle = null;
    target.mTvMessage = null;
    target.mBtnPositive = null;
    target.mBtnNegative = null;
    target.mBtnNeutral = null;
  }
}
