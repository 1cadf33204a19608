/*
 * ButterKnife.bind uses this binding to fill ItemTabbar's two TextView fields from its inflated
 * children and to clear them again on unbind.
 */
package com.velderex.kola.messenger.customview;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velderex.kola.messenger.R;

public class ItemTabbar_ViewBinding implements Unbinder {
  private ItemTabbar target;

  @UiThread
  public ItemTabbar_ViewBinding(ItemTabbar target) {
    // The item itself serves as the root in which the ids are searched.
    this(target, target);
  }

  @UiThread
  public ItemTabbar_ViewBinding(ItemTabbar target, View source) {
    this.target = target;

    target.tvItem = Utils.findRequiredViewAsType(source, R.id.tvItem, "field 'tvItem'", TextView.class);
    target.tvBadge = Utils.findRequiredViewAsType(source, R.id.tvBadge, "field 'tvBadge'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ItemTabbar target = this.target;
    // Nulling target before the fields means a second unbind throws here rather than clearing
    // twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvItem = null;
    target.tvBadge = null;
  }
}
