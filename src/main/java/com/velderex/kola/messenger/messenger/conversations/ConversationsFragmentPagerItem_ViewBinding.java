/*
 * Binds the seven annotated view fields of ConversationsFragmentPagerItem from an inflated view
 * and sets them back to null on unbind. Lookups go through ButterKnife's required-view helpers,
 * which fail with the quoted field name when an id is missing or the view has the wrong type.
 */
package com.velderex.kola.messenger.messenger.conversations;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velderex.kola.messenger.R;

public class ConversationsFragmentPagerItem_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  private ConversationsFragmentPagerItem target;

  /**
   * Must run on the UI thread, after a layout containing all seven ids has been inflated.
   */
  @UiThread
  public ConversationsFragmentPagerItem_ViewBinding(ConversationsFragmentPagerItem target,
      View source) {
    this.target = target;

    target.recyclerRecent = Utils.findRequiredViewAsType(source, R.id.recent_recy, "field 'recyclerRecent'", RecyclerView.class);
    target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'tvEmpty'", TextView.class);
    target.btnSuggest = Utils.findRequiredViewAsType(source, R.id.btn_suggest, "field 'btnSuggest'", Button.class);
    target.layoutEmpty = Utils.findRequiredView(source, R.id.layout_empty, "field 'layoutEmpty'");
    target.rvSuggest = Utils.findRequiredViewAsType(source, R.id.rv_suggest, "field 'rvSuggest'", RecyclerView.class);
    target.layoutSuggest = Utils.findRequiredView(source, R.id.layout_suggest, "field 'layoutSuggest'");
    target.tvMore = Utils.findRequiredViewAsType(source, R.id.tv_more, "field 'tvMore'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ConversationsFragmentPagerItem target = this.target;
    // A second unbind throws instead of silently clearing nothing.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerRecent = null;
    target.tvEmpty = null;
    target.btnSuggest = null;
    target.layoutEmpty = null;
    target.rvSuggest = null;
    target.layoutSuggest = null;
    target.tvMore = null;
  }
}
