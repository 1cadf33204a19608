/*
 * Connects a header row's holder to its title text and divider views, found in the row view, and
 * later releases them. The constructor fills both fields. unbind clears them and drops its holder
 * reference, so a second unbind call throws instead of passing silently.
 */
package com.velderex.kola.messenger.diamond.children;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velderex.kola.messenger.R;

public class DiamondChildrenActivity$ChildrenAdapter$HeaderViewHolder_ViewBinding implements Unbinder {
  private DiamondChildrenActivity.ChildrenAdapter.HeaderViewHolder target;

  @UiThread
  public DiamondChildrenActivity$ChildrenAdapter$HeaderViewHolder_ViewBinding(DiamondChildrenActivity.ChildrenAdapter.HeaderViewHolder target,
                                                                          View source) {
    this.target = target;

    // This lookup is required, so a row layout without this id, or with a view that is not a
    // TextView under it, fails here when the holder is built.
    target.headerTitle = Utils.findRequiredViewAsType(source, R.id.header_title, "field 'headerTitle'", TextView.class);
    target.divider = Utils.findRequiredView(source, R.id.divider, "field 'divider'");
  }

  @Override
  @CallSuper
  public void unbind() {
    DiamondChildrenActivity.ChildrenAdapter.HeaderViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headerTitle = null;
    target.divider = null;
  }
}
