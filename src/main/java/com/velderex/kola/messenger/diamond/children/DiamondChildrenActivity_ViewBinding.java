/*
 * Finds the activity's required views by id in a source view, stores them in its fields, and
 * clears them all on unbind. The one-argument constructor uses the window's decor view as the
 * source, so it must run after setContentView has put the layout in place. A missing id or a wrong
 * view type fails during construction. After unbind the stored activity reference is null, and a
 * second call throws IllegalStateException.
 */
package com.velderex.kola.messenger.diamond.children;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velderex.kola.messenger.R;

public class DiamondChildrenActivity_ViewBinding implements Unbinder {
  private DiamondChildrenActivity target;

  @UiThread
  public DiamondChildrenActivity_ViewBinding(DiamondChildrenActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DiamondChildrenActivity_ViewBinding(DiamondChildrenActivity target, View source) {
    this.target = target;

    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recyclerView'", RecyclerView.class);
    target.tvHeaderTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvHeaderTitle'", TextView.class);
    target.imvBack = Utils.findRequiredViewAsType(source, R.id.imv_back, "field 'imvBack'", ImageView.class);
    target.loadingProgress = Utils.findRequiredViewAsType(source, R.id.progress_loading, "field 'loadingProgress'", ProgressBar.class);
    // lnEmpty is typed as a plain View, so this lookup checks only that the id exists, not the
    // view's class.
    target.lnEmpty = Utils.findRequiredView(source, R.id.ln_empty, "field 'lnEmpty'");
    target.tvInvite = Utils.findRequiredViewAsType(source, R.id.tvInvite, "field 'tvInvite'", TextView.class);
    target.tvInviteBottom = Utils.findRequiredViewAsType(source, R.id.tvInviteBottom, "field 'tvInviteBottom'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DiamondChildrenActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.tvHeaderTitle = null;
    target.imvBack = null;
    target.loadingProgress = null;
    target.lnEmpty = null;
    target.tvInvite = null;
    target.tvInviteBottom = null;
  }
}
