/*
 * Fills every view field of GroupMessageActivity from its view tree: the message list, the input
 * bar, the attach buttons, the message action menu, the tag spinner, and the GIF and sticker
 * panels. unbind nulls the same fields again. Every lookup is required, so a missing id or a wrong
 * view type fails while the binding is built, with a message that names the field. A binding can
 * be unbound only once.
 */
package com.velderex.kola.messenger.messenger;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velderex.kola.messenger.R;

public class GroupMessageActivity_ViewBinding implements Unbinder {
  private GroupMessageActivity target;

  @UiThread
  public GroupMessageActivity_ViewBinding(GroupMessageActivity target) {
    // Uses the window's decor view as the root, so lookups search the whole activity window; the
    // content view must already be set or the required lookups fail.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public GroupMessageActivity_ViewBinding(GroupMessageActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws if the id is missing or the view is not of the given class,
    // and the error names the field.
    target.recMessage = Utils.findRequiredViewAsType(source, R.id.rec_messages, "field 'recMessage'", RecyclerView.class);
    target.imvSend = Utils.findRequiredViewAsType(source, R.id.imv_send_msg, "field 'imvSend'", ImageView.class);
    target.edtMessage = Utils.findRequiredViewAsType(source, R.id.edt_message, "field 'edtMessage'", EditText.class);
    // findRequiredView does no cast, so these fields only need to accept a View.
    target.dividerMess = Utils.findRequiredView(source, R.id.divider_header, "field 'dividerMess'");
    target.edtMessageLayout = Utils.findRequiredViewAsType(source, R.id.ln_edt_message, "field 'edtMessageLayout'", LinearLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.imgBack = Utils.findRequiredViewAsType(source, R.id.imv_back, "field 'imgBack'", ImageView.class);
    target.imgMenu = Utils.findRequiredViewAsType(source, R.id.imv_menu, "field 'imgMenu'", ImageView.class);
    target.imgCamera = Utils.findRequiredViewAsType(source, R.id.imv_add_camera, "field 'imgCamera'", ImageView.class);
    target.imgGallery = Utils.findRequiredViewAsType(source, R.id.imv_add_image, "field 'imgGallery'", ImageView.class);
    target.imgFile = Utils.findRequiredViewAsType(source, R.id.imv_add_file, "field 'imgFile'", ImageView.class);
    target.imvMore = Utils.findRequiredViewAsType(source, R.id.imv_more, "field 'imvMore'", ImageView.class);
    target.viewRoot = Utils.findRequiredView(source, R.id.view_root, "field 'viewRoot'");
    target.layoutMessageAction = Utils.findRequiredView(source, R.id.layout_message_action, "field 'layoutMessageAction'");
    target.layoutMessageMoreAction = Utils.findRequiredView(source, R.id.ln_message_more_ation, "field 'layoutMessageMoreAction'");
    target.tvActionDelete = Utils.findRequiredView(source, R.id.tv_action_delete, "field 'tvActionDelete'");
    target.tvActionCopy = Utils.findRequiredView(source, R.id.tv_action_copy, "field 'tvActionCopy'");
    // The Spinner class check catches a layout where spinner_tag is some other widget.
    target.spinnerTag = Utils.findRequiredViewAsType(source, R.id.spinner_tag, "field 'spinnerTag'", Spinner.class);
    target.viewOverlay = Utils.findRequiredView(source, R.id.view_overlay, "field 'viewOverlay'");
    target.layoutMore = Utils.findRequiredView(source, R.id.layout_more, "field 'layoutMore'");
    // GIF panel views: the container, its list, the search field, the back and clear buttons, and
    // the empty-state text.
    target.rlGif = Utils.findRequiredView(source, R.id.rl_gif, "field 'rlGif'");
    target.rlFile = Utils.findRequiredView(source, R.id.rl_file, "field 'rlFile'");
    target.layoutGif = Utils.findRequiredView(source, R.id.layout_gif, "field 'layoutGif'");
    target.rvGif = Utils.findRequiredViewAsType(source, R.id.rv_gif, "field 'rvGif'", RecyclerView.class);
    target.edtGifSearch = Utils.findRequiredViewAsType(source, R.id.edt_gif_search, "field 'edtGifSearch'", EditText.class);
    target.imvGifBack = Utils.findRequiredView(source, R.id.imv_gif_back, "field 'imvGifBack'");
    target.imvGifClearInput = Utils.findRequiredViewAsType(source, R.id.imv_clear_input, "field 'imvGifClearInput'", ImageView.class);
    target.tvGifEmpty = Utils.findRequiredViewAsType(source, R.id.tv_gif_empty, "field 'tvGifEmpty'", TextView.class);
    // Sticker panel views: the container, the progress view, the list, the search, close and
    // settings controls, the add button and the empty-state view.
    target.rlSticker = Utils.findRequiredView(source, R.id.rl_sticker, "field 'rlSticker'");
    target.stickerProgress = Utils.findRequiredView(source, R.id.sticker_progress, "field 'stickerProgress'");
    target.layoutSticker = Utils.findRequiredView(source, R.id.layout_sticker, "field 'layoutSticker'");
    target.imvStickerSearch = Utils.findRequiredViewAsType(source, R.id.imv_sticker_search, "field 'imvStickerSearch'", ImageView.class);
    target.imvStickerClose = Utils.findRequiredViewAsType(source, R.id.imv_sticker_close, "field 'imvStickerClose'", ImageView.class);
    target.imvStickerSettings = Utils.findRequiredView(source, R.id.imv_sticker_settings, "field 'imvStickerSettings'");
    target.edtStickerSearch = Utils.findRequiredViewAsType(source, R.id.edt_sticker_search, "field 'edtStickerSearch'", EditText.class);
    target.btnAddSticker = Utils.findRequiredView(source, R.id.btn_add_sticker, "field 'btnAddSticker'");
    target.rvSticker = Utils.findRequiredViewAsType(source, R.id.rv_sticker, "field 'rvSticker'", RecyclerView.class);
    target.tvEmptySticker = Utils.findRequiredView(source, R.id.tv_empty_sticker, "field 'tvEmptySticker'");
  }

  @Override
  @CallSuper
  public void unbind() {
    // target is read into a local and the field nulled first, so a repeated unbind throws instead
    // of clearing twice.
    GroupMessageActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Each of the fields assigned in the constructor is set back to null here, so after unbind the
    // activity holds no bound views.
    target.recMessage = null;
    target.imvSend = null;
    target.edtMessage = null;
    target.dividerMess = null;
    target.edtMessageLayout = null;
    target.tvTitle = null;
    target.imgBack = null;
    target.imgMenu = null;
    target.imgCamera = null;
    target.imgGallery = null;
    target.imgFile = null;
    target.imvMore = null;
    target.viewRoot = null;
    target.layoutMessageAction = null;
    target.layoutMessageMoreAction = null;
    target.tvActionDelete = null;
    target.tvActionCopy = null;
    target.spinnerTag = null;
    target.viewOverlay = null;
    target.layoutMore = null;
    target.rlGif = null;
    target.rlFile = null;
    target.layoutGif = null;
    target.rvGif = null;
    target.edtGifSearch = null;
    target.imvGifBack = null;
    target.imvGifClearInput = null;
    target.tvGifEmpty = null;
    target.rlSticker = null;
    target.stickerProgress = null;
    target.layoutSticker = null;
    target.imvStickerSearch = null;
    target.imvStickerClose = null;
    target.imvStickerSettings = null;
    target.edtStickerSearch = null;
    target.btnAddSticker = null;
    target.rvSticker = null;
    target.tvEmptySticker = null;
  }
}
