/*
 * Connects ChatHeadHomeView's fields to the views inflated from its layout and later releases
 * them. The constructors look up each view id under a source view and assign the matching field.
 * unbind sets the same fields back to null and can run only once.
 */
package com.velderex.kola.messenger.customview.messenger;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velderex.kola.messenger.R;

public class ChatHeadHomeView_ViewBinding implements Unbinder {
  private ChatHeadHomeView target;

  /**
   * Uses the view as its own lookup root, since ChatHeadHomeView inflates its layout into itself.
   */
  @UiThread
  public ChatHeadHomeView_ViewBinding(ChatHeadHomeView target) {
    this(target, target);
  }

  /**
   * Each required lookup throws an exception naming the field if the id is missing or the view has
   * the wrong type, so a layout mismatch shows up when the binding is created.
   */
  @UiThread
  public ChatHeadHomeView_ViewBinding(ChatHeadHomeView target, View source) {
    this.target = target;

    target.layoutSearch = Utils.findRequiredView(source, R.id.layout_search_result, "field 'layoutSearch'");
    target.recyclerSearch = Utils.findRequiredViewAsType(source, R.id.search_recy, "field 'recyclerSearch'", RecyclerView.class);
    target.tvSearchEmpty = Utils.findRequiredViewAsType(source, R.id.tv_search_empty, "field 'tvSearchEmpty'", TextView.class);
    target.progressLoading = Utils.findRequiredView(source, R.id.progress_loading, "field 'progressLoading'");
    target.edtSearch = Utils.findRequiredViewAsType(source, R.id.edtSearch, "field 'edtSearch'", EditText.class);
    target.imvSettings = Utils.findRequiredViewAsType(source, R.id.imv_settings, "field 'imvSettings'", ImageView.class);
    target.imvClearInput = Utils.findRequiredViewAsType(source, R.id.imv_clear_input, "field 'imvClearInput'", ImageView.class);
    target.imvBack = Utils.findRequiredViewAsType(source, R.id.imv_back, "field 'imvBack'", ImageView.class);
    target.fabNewMessage = Utils.findRequiredView(source, R.id.tab_new_message, "field 'fabNewMessage'");
    target.rvFollowing = Utils.findRequiredViewAsType(source, R.id.rv_following, "field 'rvFollowing'", RecyclerView.class);
    target.layoutFollowingEmpty = Utils.findRequiredView(source, R.id.layout_following_empty, "field 'layoutFollowingEmpty'");
    // layoutFollowing is bound to R.id.layout_search, while layoutSearch takes
    // R.id.layout_search_result.
    target.layoutFollowing = Utils.findRequiredView(source, R.id.layout_search, "field 'layoutFollowing'");
    target.btnSuggest = Utils.findRequiredViewAsType(source, R.id.btn_suggest, "field 'btnSuggest'", Button.class);
    target.viewPagerConversation = Utils.findRequiredViewAsType(source, R.id.viewpager, "field 'viewPagerConversation'", ViewPager.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", SlidingTabLayout.class);
  }

  /**
   * target is cleared before the fields, so a second call finds it null and throws
   * IllegalStateException. The fields are then set to null, dropping the bound view references.
   */
  @Override
  @CallSuper
  public void unbind() {
    ChatHeadHomeView target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutSearch = null;
    target.recyclerSearch = null;
    target.tvSearchEmpty = null;
    target.progressLoading = null;
    target.edtSearch = null;
    target.imvSettings = null;
    target.imvClearInput = null;
    target.imvBack = null;
    target.fabNewMessage = null;
    target.rvFollowing = null;
    target.layoutFollowingEmpty = null;
    target.layoutFollowing = null;
    target.btnSuggest = null;
    target.viewPagerConversation = null;
    target.tabLayout = null;
  }
}
