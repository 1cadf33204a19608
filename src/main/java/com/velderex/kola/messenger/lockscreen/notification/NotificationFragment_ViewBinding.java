/*
 * Finds the five bound views of the notification screen by id and stores them in
 * NotificationFragment's fields, and clears them again on unbind. The constructor must run before
 * initData reads recyclerView and the other views, and unbind may run only once.
 */
package com.velderex.kola.messenger.lockscreen.notification;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velderex.kola.messenger.R;

public class NotificationFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and reset to null by unbind, so a null value marks the bindings as
   * already cleared.
   */
  private NotificationFragment target;

  @UiThread
  public NotificationFragment_ViewBinding(NotificationFragment target, View source) {
    this.target = target;

    // If an id is missing from the inflated layout, the quoted field name appears in Butter
    // Knife's error.
    target.recyclerView = Utils.findRequiredViewAsType(source, R.id.recyclerNotify, "field 'recyclerView'", RecyclerView.class);
    target.tvNoNotify = Utils.findRequiredViewAsType(source, R.id.tvNoNotify, "field 'tvNoNotify'", TextView.class);
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.progressBar, "field 'progressBar'", ProgressBar.class);
    // retryLayout and readAllLayout are kept as plain Views, so no type cast or type check is
    // applied to them.
    target.retryLayout = Utils.findRequiredView(source, R.id.retry_layout, "field 'retryLayout'");
    target.readAllLayout = Utils.findRequiredView(source, R.id.layout_read_all, "field 'readAllLayout'");
  }

  @Override
  @CallSuper
  public void unbind() {
    NotificationFragment target = this.target;
    // A second unbind fails here instead of nulling the fields a second time.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.recyclerView = null;
    target.tvNoNotify = null;
    target.progressBar = null;
    target.retryLayout = null;
    target.readAllLayout = null;
  }
}
