/*
 * Looks up the nine views of one notification row by id and stores them in the matching fields of
 * a NotificationAdapter.ViewHolder, then clears them again on unbind. The constructor has to run
 * before any code reads those fields, and unbind may run only once.
 */
package com.velderex.kola.messenger.lockscreen.notification;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velderex.kola.messenger.R;

public class NotificationAdapter$ViewHolder_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and reset to null by unbind, so a null value marks the bindings as
   * already cleared.
   */
  private NotificationAdapter.ViewHolder target;

  @UiThread
  public NotificationAdapter$ViewHolder_ViewBinding(NotificationAdapter.ViewHolder target,
      View source) {
    this.target = target;

    // The quoted field name is the label Butter Knife uses in its error when the id is missing
    // from the inflated row.
    target.imvMarkRead = Utils.findRequiredViewAsType(source, R.id.imv_mark_read, "field 'imvMarkRead'", ImageView.class);
    target.imvArrow = Utils.findRequiredViewAsType(source, R.id.imv_arrow, "field 'imvArrow'", ImageView.class);
    target.tvNotifiTitle = Utils.findRequiredViewAsType(source, R.id.tv_notifi_title, "field 'tvNotifiTitle'", TextView.class);
    target.tvNotifiContent = Utils.findRequiredViewAsType(source, R.id.tv_notifi_content, "field 'tvNotifiContent'", TextView.class);
    // The foreground and background are stored as plain Views, so no type cast or type check is
    // applied to them.
    target.viewForeground = Utils.findRequiredView(source, R.id.view_foreground, "field 'viewForeground'");
    target.viewBackground = Utils.findRequiredView(source, R.id.view_background, "field 'viewBackground'");
    target.imgDelete = Utils.findRequiredViewAsType(source, R.id.imgDelete, "field 'imgDelete'", ImageView.class);
    target.tvTime = Utils.findRequiredViewAsType(source, R.id.tv_time, "field 'tvTime'", TextView.class);
    target.imvThumb = Utils.findRequiredViewAsType(source, R.id.imv_thumb, "field 'imvThumb'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    NotificationAdapter.ViewHolder target = this.target;
    // A second unbind fails here instead of silently nulling the fields of a holder that was
    // already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imvMarkRead = null;
    target.imvArrow = null;
    target.tvNotifiTitle = null;
    target.tvNotifiContent = null;
    target.viewForeground = null;
    target.viewBackground = null;
    target.imgDelete = null;
    target.tvTime = null;
    target.imvThumb = null;
  }
}
