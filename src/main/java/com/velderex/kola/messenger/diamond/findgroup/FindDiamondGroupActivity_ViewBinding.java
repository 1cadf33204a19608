/*
 * Wires the six screen views of the group search activity into its fields and clears them again.
 * The one-argument constructor searches the whole window by passing its decor view to the
 * two-argument form, which looks up each id, checks its type and assigns the field. unbind nulls
 * the same fields once and throws on a second call.
 */
package com.velderex.kola.messenger.diamond.findgroup;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velderex.kola.messenger.R;

public class FindDiamondGroupActivity_ViewBinding implements Unbinder {
  private FindDiamondGroupActivity target;

  @UiThread
  public FindDiamondGroupActivity_ViewBinding(FindDiamondGroupActivity target) {
    // The decor view holds the layout only after setContentView, so binding has to follow that
    // call, as it does in onCreate.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public FindDiamondGroupActivity_ViewBinding(FindDiamondGroupActivity target, View source) {
    this.target = target;

    // A missing id or a view of the wrong type throws at once, naming the field in the message.
    target.recGroups = Utils.findRequiredViewAsType(source, R.id.recycler_view, "field 'recGroups'", RecyclerView.class);
    target.searchView = Utils.findRequiredViewAsType(source, R.id.search_view, "field 'searchView'", SearchView.class);
    target.tvHeaderTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvHeaderTitle'", TextView.class);
    target.imvBack = Utils.findRequiredViewAsType(source, R.id.imv_back, "field 'imvBack'", ImageView.class);
    target.loadingProgress = Utils.findRequiredViewAsType(source, R.id.progress_loading, "field 'loadingProgress'", ProgressBar.class);
    target.tvNoResults = Utils.findRequiredViewAsType(source, R.id.tv_notice_no_result, "field 'tvNoResults'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    FindDiamondGroupActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recGroups = null;
    target.searchView = null;
    target.tvHeaderTitle = null;
    target.imvBack = null;
    target.loadingProgress = null;
    target.tvNoResults = null;
  }
}
