/*
 * Assigns EmojDetailView's recyclerView field from the view's own children, and clears it on
 * unbind. The one-argument constructor searches the target itself, so the layout must already be
 * inflated into it, and a missing id or a view that is not a RecyclerView throws. A second unbind
 * throws because the stored target is already null.
 */
package com.velderex.kola.messenger.customview.messenger;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velderex.kola.messenger.R;

public class EmojDetailView_ViewBinding implements Unbinder {
  private EmojDetailView target;

  @UiThread
  public EmojDetailView_ViewBinding(EmojDetailView target) {
    this(target, target);
  }

  @UiThread
  public EmojDetailView_ViewBinding(EmojDetailView target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerView, "field 'recyclerView'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    EmojDetailView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
  }
}
