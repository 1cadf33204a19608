/*
 * Finds the dialog's tab layout, pager and offset view by id, assigns them to its fields, and
 * clears them in unbind. The one-argument constructor searches the window's decor view, so the
 * content view must be set first for the ids to be found. A missing id fails in the findRequired
 * calls, and a second unbind throws IllegalStateException.
 */
package com.velderex.kola.messenger.messenger;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v4.view.ViewPager;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velderex.kola.messenger.R;
import com.velderex.kola.messenger.customview.messenger.SlidingTabLayout;

public class RewardStatisDialog_ViewBinding implements Unbinder {
  private RewardStatisDialog target;

  @UiThread
  public RewardStatisDialog_ViewBinding(RewardStatisDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public RewardStatisDialog_ViewBinding(RewardStatisDialog target, View source) {
    this.target = target;

    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", SlidingTabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.reaction_pager, "field 'viewPager'", ViewPager.class);
    target.viewOffset = Utils.findRequiredView(source, R.id.view_offset, "field 'viewOffset'");
  }

  @Override
  @CallSuper
  public void unbind() {
    RewardStatisDialog target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.viewPager = null;
    target.viewOffset = null;
  }
}
