/*
 * Looks up the two buttons of a RequestDrawOverDialog by id and assigns them to its fields; unbind
 * sets them back to null.
 */
package com.velderex.kola.messenger.messenger;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velderex.kola.messenger.R;

public class RequestDrawOverDialog_ViewBinding implements Unbinder {
  private RequestDrawOverDialog target;

  @UiThread
  public RequestDrawOverDialog_ViewBinding(RequestDrawOverDialog target) {
    // This form searches the dialog window's decor view, so the content view must already be set.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RequestDrawOverDialog_ViewBinding(RequestDrawOverDialog target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view is not a Button.
    target.btnCancel = Utils.findRequiredViewAsType(source, R.id.btn_cancel, "field 'btnCancel'", Button.class);
    target.btnGoSetting = Utils.findRequiredViewAsType(source, R.id.btn_go_setting, "field 'btnGoSetting'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    RequestDrawOverDialog target = this.target;
    // unbind may run only once; a second call throws because target has already been cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnCancel = null;
    target.btnGoSetting = null;
  }
}
