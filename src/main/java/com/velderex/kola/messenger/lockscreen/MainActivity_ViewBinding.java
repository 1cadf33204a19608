/*
 * Binds MainActivity's pager, tab layout and loading overlay to its fields, and clears them on
 * unbind. Each lookup throws if the id is missing or has the wrong type, and a second unbind()
 * throws.
 */
package com.velderex.kola.messenger.lockscreen;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.TabLayout;
import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velderex.kola.messenger.R;
import com.velderex.kola.messenger.customview.SwipeableViewpager;

public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  @UiThread
  public MainActivity_ViewBinding(MainActivity target) {
    // Searches the window's decor view for the three ids.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    target.viewPager = Utils.findRequiredViewAsType(source, R.id.pager, "field 'viewPager'", SwipeableViewpager.class);
    target.tabLayout = Utils.findRequiredViewAsType(source, R.id.tab_layout, "field 'tabLayout'", TabLayout.class);
    // Bound as a plain View, so the overlay can be any view type.
    target.progressLoading = Utils.findRequiredView(source, R.id.progres_loading, "field 'progressLoading'");
  }

  @Override
  @CallSuper
  public void unbind() {
    MainActivity target = this.target;
    // Stops a repeated unbind() from acting on a detached activity.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.tabLayout = null;
    target.progressLoading = null;
  }
}
