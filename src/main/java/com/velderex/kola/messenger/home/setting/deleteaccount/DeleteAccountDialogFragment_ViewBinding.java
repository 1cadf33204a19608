/*
 * Sets the dialog's back and delete buttons, reason radio group and agreement checkbox from the
 * view it is given, and nulls them on unbind. It has only a constructor that takes an explicit
 * source view, and DeleteAccountDialogFragment passes its inflated dialog layout.
 */
package com.velderex.kola.messenger.home.setting.deleteaccount;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.RadioGroup;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velderex.kola.messenger.R;

public class DeleteAccountDialogFragment_ViewBinding implements Unbinder {
  private DeleteAccountDialogFragment target;

  @UiThread
  public DeleteAccountDialogFragment_ViewBinding(DeleteAccountDialogFragment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing from the source or the view has the wrong
    // type, so a layout mismatch fails here rather than later.
    target.btnBack = Utils.findRequiredViewAsType(source, R.id.btn_back, "field 'btnBack'", Button.class);
    target.btnDeleteAcc = Utils.findRequiredViewAsType(source, R.id.btn_delete, "field 'btnDeleteAcc'", Button.class);
    target.radioReason = Utils.findRequiredViewAsType(source, R.id.rad_reason_delete, "field 'radioReason'", RadioGroup.class);
    target.cbAgree = Utils.findRequiredViewAsType(source, R.id.cb_agree, "field 'cbAgree'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DeleteAccountDialogFragment target = this.target;
    // A second unbind throws because the target reference is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.btnBack = null;
    target.btnDeleteAcc = null;
    target.radioReason = null;
    target.cbAgree = null;
  }
}
