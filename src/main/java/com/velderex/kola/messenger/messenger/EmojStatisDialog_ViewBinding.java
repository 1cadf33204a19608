/*
 * Binds the tab strip, pager and offset view of the reaction dialog by id and clears them on
 * unbind. The one-argument constructor searches the dialog's decor view, so it works only after
 * setContentView, which is the order onCreate uses.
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

public class EmojStatisDialog_ViewBinding implements Unbinder {
  private EmojStatisDialog target;

  @UiThread
  public EmojStatisDialog_ViewBinding(EmojStatisDialog target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public EmojStatisDialog_ViewBinding(EmojStatisDialog target, View source) {
    this.target = target;

    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", SlidingTabLayout.class);
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.reaction_pager, "field 'viewPager'", ViewPager.class);
    target.viewOffset = Utils.findRequiredView(source, R.id.view_offset, "field 'viewOffset'");
  }

  @Override
  @CallSuper
  public void unbind() {
    EmojStatisDialog target = this.target;
    // A second unbind throws, since the first call already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tabLayout = null;
    target.viewPager = null;
    target.viewOffset = null;
  }
}
