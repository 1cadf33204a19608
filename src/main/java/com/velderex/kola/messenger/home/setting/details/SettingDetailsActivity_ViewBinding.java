/*
 * Sets SettingDetailsActivity's title text, back view and content web view from views found by id,
 * and nulls them on unbind.
 */
package com.velderex.kola.messenger.home.setting.details;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velderex.kola.messenger.R;

public class SettingDetailsActivity_ViewBinding implements Unbinder {
  private SettingDetailsActivity target;

  @UiThread
  public SettingDetailsActivity_ViewBinding(SettingDetailsActivity target) {
    // Resolves ids against the window's decor view, which covers the whole layout set in onCreate.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SettingDetailsActivity_ViewBinding(SettingDetailsActivity target, View source) {
    this.target = target;

    target.headerTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'headerTitle'", TextView.class);
    // imvBack is declared as a plain View, so it uses the untyped lookup, which still throws if
    // the id is absent.
    target.imvBack = Utils.findRequiredView(source, R.id.imv_back, "field 'imvBack'");
    target.wvContent = Utils.findRequiredViewAsType(source, R.id.wv_content, "field 'wvContent'", WebView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    SettingDetailsActivity target = this.target;
    // Unbinding twice throws, because the first call clears the target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.headerTitle = null;
    target.imvBack = null;
    target.wvContent = null;
  }
}
