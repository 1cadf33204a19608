/*
 * Binding for the activity: finds five views by id and stores them in the activity's fields, which
 * onCreate then uses. The one-argument constructor searches the window's decor view, so
 * setContentView must run before binding, as it does in onCreate. unbind sets the fields back to
 * null and throws if called a second time.
 */
package com.velderex.kola.messenger.diamond.notifi;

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

@SuppressWarnings("ALL")
public class DiamondNotifiActivity_ViewBinding implements Unbinder {
  private DiamondNotifiActivity target;

  @UiThread
  public DiamondNotifiActivity_ViewBinding(DiamondNotifiActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public DiamondNotifiActivity_ViewBinding(DiamondNotifiActivity target, View source) {
    this.target = target;

    // Each lookup fails if the id is missing from the layout or if the view is not of the given
    // class.
    target.recApproval = Utils.findRequiredViewAsType(source, R.id.recycler_approval, "field 'recApproval'", RecyclerView.class);
    target.tvHeaderTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvHeaderTitle'", TextView.class);
    target.imvBack = Utils.findRequiredViewAsType(source, R.id.imv_back, "field 'imvBack'", ImageView.class);
    target.loadingProgress = Utils.findRequiredViewAsType(source, R.id.progress_loading, "field 'loadingProgress'", ProgressBar.class);
    target.tvNotice = Utils.findRequiredViewAsType(source, R.id.tv_notice, "field 'tvNotice'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DiamondNotifiActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is set to null first, so any later unbind call fails the check above.
    this.target = null;

    target.recApproval = null;
    target.tvHeaderTitle = null;
    target.imvBack = null;
    target.loadingProgress = null;
    target.tvNotice = null;
  }
}
