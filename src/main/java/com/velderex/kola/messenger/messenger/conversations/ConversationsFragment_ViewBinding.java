/*
 * Butter Knife view binding for ConversationsFragment. The constructor looks up each view by
 * resource id in the given root view and assigns it to the fragment's matching field, and unbind
 * sets those same fields back to null. The constructor must run on the UI thread once the
 * fragment's layout exists, and unbind may run only once per binding. When views are added or
 * removed, the field lists in both methods must be kept in step.
 */
package com.velderex.kola.messenger.messenger.conversations;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velderex.kola.messenger.R;

import io.apptik.widget.MultiSlider;

public class ConversationsFragment_ViewBinding implements Unbinder {
  /**
   * Holds the fragment being bound. It is set in the constructor and nulled by unbind, which reads
   * null as the sign of a second call.
   */
  private ConversationsFragment target;

  /**
   * Each lookup throws an exception naming the field if the id is not found under source. The
   * AsType variant also fails if the view is not of the given class, so a layout mismatch shows up
   * at bind time rather than as a later null or cast error.
   */
  @UiThread
  public ConversationsFragment_ViewBinding(ConversationsFragment target, View source) {
    this.target = target;

    // Fields bound with plain findRequiredView are typed as View, so no class check is made for
    // them.
    target.layoutSearchResult = Utils.findRequiredView(source, R.id.layout_search_result, "field 'layoutSearchResult'");
    target.recyclerSearch = Utils.findRequiredViewAsType(source, R.id.search_recy, "field 'recyclerSearch'", RecyclerView.class);
    target.tvSearchEmpty = Utils.findRequiredViewAsType(source, R.id.tv_search_empty, "field 'tvSearchEmpty'", TextView.class);
    target.progressLoading = Utils.findRequiredView(source, R.id.progress_loading, "field 'progressLoading'");
    target.edtSearch = Utils.findRequiredViewAsType(source, R.id.edtSearch, "field 'edtSearch'", EditText.class);
    target.imvSettings = Utils.findRequiredViewAsType(source, R.id.imv_settings, "field 'imvSettings'", ImageView.class);
    target.imvClearInput = Utils.findRequiredViewAsType(source, R.id.imv_clear_input, "field 'imvClearInput'", ImageView.class);
    target.imvBack = Utils.findRequiredViewAsType(source, R.id.imv_back, "field 'imvBack'", ImageView.class);
    // The fabNewMessage field is bound to the tab_new_message id, so renaming either side must
    // keep this pairing intact.
    target.fabNewMessage = Utils.findRequiredViewAsType(source, R.id.tab_new_message, "field 'fabNewMessage'", FloatingActionButton.class);
    target.rvFollowing = Utils.findRequiredViewAsType(source, R.id.rv_following, "field 'rvFollowing'", RecyclerView.class);
    target.layoutFollowingEmpty = Utils.findRequiredView(source, R.id.layout_following_empty, "field 'layoutFollowingEmpty'");
    target.layoutSearch = Utils.findRequiredView(source, R.id.layout_search, "field 'layoutSearch'");
    target.layoutFollowing = Utils.findRequiredView(source, R.id.layout_following, "field 'layoutFollowing'");
    target.btnSuggest = Utils.findRequiredViewAsType(source, R.id.btn_suggest, "field 'btnSuggest'", Button.class);
    target.viewPagerConversation = Utils.findRequiredViewAsType(source, R.id.view_pager_conversation, "field 'viewPagerConversation'", ViewPager.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    target.layoutLock = Utils.findRequiredView(source, R.id.layout_lock, "field 'layoutLock'");
    target.btnUnlock = Utils.findRequiredViewAsType(source, R.id.btn_unlock, "field 'btnUnlock'", Button.class);
    target.layoutAdvancedSearch = Utils.findRequiredView(source, R.id.layout_advanced_search, "field 'layoutAdvancedSearch'");
    target.btnAdvancedFilter = Utils.findRequiredView(source, R.id.btn_advanced_filter, "field 'btnAdvancedFilter'");
    target.btnLocationFilter = Utils.findRequiredView(source, R.id.btn_location_filter, "field 'btnLocationFilter'");
    target.seekAgeValue = Utils.findRequiredViewAsType(source, R.id.seek_age_value, "field 'seekAgeValue'", MultiSlider.class);
    target.tvAgeValue = Utils.findRequiredViewAsType(source, R.id.tv_age_value, "field 'tvAgeValue'", TextView.class);
    // The field and id names differ here, as they do for cbAge below, so searching the layout for
    // the field name will not find these views.
    target.btnApplyAdvancedFilter = Utils.findRequiredView(source, R.id.btn_apply, "field 'btnApplyAdvancedFilter'");
    target.btnClearFilter = Utils.findRequiredView(source, R.id.btn_clear_filter, "field 'btnClearFilter'");
    target.cbFemale = Utils.findRequiredViewAsType(source, R.id.cb_female, "field 'cbFemale'", CheckBox.class);
    target.cbMale = Utils.findRequiredViewAsType(source, R.id.cb_male, "field 'cbMale'", CheckBox.class);
    target.cbAge = Utils.findRequiredViewAsType(source, R.id.cb_age_match, "field 'cbAge'", CheckBox.class);
    target.cbCountryman = Utils.findRequiredViewAsType(source, R.id.cb_countryman, "field 'cbCountryman'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ConversationsFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.layoutSearchResult = null;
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
    target.layoutSearch = null;
    target.layoutFollowing = null;
    target.btnSuggest = null;
    target.viewPagerConversation = null;
    target.tabLayout = null;
    target.layoutLock = null;
    target.btnUnlock = null;
    target.layoutAdvancedSearch = null;
    target.btnAdvancedFilter = null;
    target.btnLocationFilter = null;
    target.seekAgeValue = null;
    target.tvAgeValue = null;
    target.btnApplyAdvancedFilter = null;
    target.btnClearFilter = null;
    target.cbFemale = null;
    target.cbMale = null;
    target.cbAge = null;
    target.cbCountryman = null;
  }
}
