/*
 * ButterKnife view binding for StickerActivity: looks up its six annotated views by id and assigns
 * them to the activity's fields, then clears those fields on unbind.
 */
package com.velderex.kola.messenger.messenger.sticker;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velderex.kola.messenger.R;

public class StickerActivity_ViewBinding implements Unbinder {
  private StickerActivity target;

  @UiThread
  public StickerActivity_ViewBinding(StickerActivity target) {
    // Uses the window's decor view as the root, so the lookups search the whole content hierarchy
    // of the activity.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public StickerActivity_ViewBinding(StickerActivity target, View source) {
    this.target = target;

    // Each required lookup fails with an exception when the id is absent from the layout, rather
    // than leaving the field null.
    target.revStickerList = Utils.findRequiredViewAsType(source, R.id.rev_sticker_list, "field 'revStickerList'", RecyclerView.class);
    target.tvHeaderTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvHeaderTitle'", TextView.class);
    target.imvBack = Utils.findRequiredViewAsType(source, R.id.imv_back, "field 'imvBack'", ImageView.class);
    target.tvNoti = Utils.findRequiredViewAsType(source, R.id.tv_noti, "field 'tvNoti'", TextView.class);
    target.btnAddSticker = Utils.findRequiredView(source, R.id.btn_add_sticker, "field 'btnAddSticker'");
    target.edtStickerSearch = Utils.findRequiredViewAsType(source, R.id.edt_sticker_search, "field 'edtStickerSearch'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    StickerActivity target = this.target;
    // target is nulled after the first unbind, so a second call is detected here and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.revStickerList = null;
    target.tvHeaderTitle = null;
    target.imvBack = null;
    target.tvNoti = null;
    target.btnAddSticker = null;
    target.edtStickerSearch = null;
  }
}
