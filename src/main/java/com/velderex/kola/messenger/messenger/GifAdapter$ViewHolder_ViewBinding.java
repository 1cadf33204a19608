/*
 * Connects a GifAdapter.ViewHolder's imvGif field to the imv_gif view inside an item view, and
 * drops that reference again on unbind.
 */
package com.velderex.kola.messenger.messenger;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velderex.kola.messenger.R;

public class GifAdapter$ViewHolder_ViewBinding implements Unbinder {
  private GifAdapter.ViewHolder target;

  @UiThread
  public GifAdapter$ViewHolder_ViewBinding(GifAdapter.ViewHolder target, View source) {
    this.target = target;

    target.imvGif = Utils.findRequiredViewAsType(source, R.id.imv_gif, "field 'imvGif'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    GifAdapter.ViewHolder target = this.target;
    // A second unbind finds target already null and throws, so each binding can be released only
    // once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imvGif = null;
  }
}
