/*
 * Binds the six views of a ReportUserMessage screen to its fields by ID, and later releases them.
 * A constructor looks up each view and assigns it to the target's field. unbind() clears the
 * fields and may run only once per binding object.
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

public class ReportUserMessage_ViewBinding implements Unbinder {
  private ReportUserMessage target;

  @UiThread
  public ReportUserMessage_ViewBinding(ReportUserMessage target) {
    // With only the activity given, the root searched for every ID is the decor view of its whole
    // window.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ReportUserMessage_ViewBinding(ReportUserMessage target, View source) {
    this.target = target;

    // Each lookup throws an exception naming the field if the ID is absent or its view is not of
    // the stated class. The layout must therefore contain all six IDs.
    target.btnNegative = Utils.findRequiredViewAsType(source, R.id.btnNegative, "field 'btnNegative'", Button.class);
    target.btnPositive = Utils.findRequiredViewAsType(source, R.id.btnPositive, "field 'btnPositive'", Button.class);
    target.tvTarget1 = Utils.findRequiredViewAsType(source, R.id.tvTarget1, "field 'tvTarget1'", TextView.class);
    target.tvTarget2 = Utils.findRequiredViewAsType(source, R.id.tvTarget2, "field 'tvTarget2'", TextView.class);
    target.tvTarget3 = Utils.findRequiredViewAsType(source, R.id.tvTarget3, "field 'tvTarget3'", TextView.class);
    target.tvTarget4 = Utils.findRequiredViewAsType(source, R.id.tvTarget4, "field 'tvTarget4'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ReportUserMessage target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The reference is dropped before the fields are cleared, so a second call fails the null
    // check above and throws.
    this.target = null;

    target.btnNegative = null;
    target.btnPositive = null;
    target.tvTarget1 = null;
    target.tvTarget2 = null;
    target.tvTarget3 = null;
    target.tvTarget4 = null;
  }
}
