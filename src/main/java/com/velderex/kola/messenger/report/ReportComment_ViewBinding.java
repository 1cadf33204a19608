/*
 * Connects a ReportComment to its views. The constructor looks up each of the five views by id
 * under a source view and stores it in the dialog's field, and unbind clears those fields again.
 */
package com.velderex.kola.messenger.report;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velderex.kola.messenger.R;

public class ReportComment_ViewBinding implements Unbinder {
  private ReportComment target;

  @UiThread
  public ReportComment_ViewBinding(ReportComment target) {
    // Without an explicit source view, the whole dialog window's decor view is searched.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ReportComment_ViewBinding(ReportComment target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is missing or the view has another type; the
    // quoted field name goes into that error message.
    target.btnNegative = Utils.findRequiredViewAsType(source, R.id.btnNegative, "field 'btnNegative'", Button.class);
    target.btnPositive = Utils.findRequiredViewAsType(source, R.id.btnPositive, "field 'btnPositive'", Button.class);
    target.tvTarget1 = Utils.findRequiredViewAsType(source, R.id.tvTarget1, "field 'tvTarget1'", TextView.class);
    target.tvTarget2 = Utils.findRequiredViewAsType(source, R.id.tvTarget2, "field 'tvTarget2'", TextView.class);
    target.tvTarget3 = Utils.findRequiredViewAsType(source, R.id.tvTarget3, "field 'tvTarget3'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReportComment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target first makes a second unbind call fail at the null check above.
    this.target = null;

    target.btnNegative = null;
    target.btnPositive = null;
    target.tvTarget1 = null;
    target.tvTarget2 = null;
    target.tvTarget3 = null;
  }
}
