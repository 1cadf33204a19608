/*
 * Looks up the child views of a ChatHeadGroupView by resource id, stores each in the matching
 * field of that view, and clears those fields again on unbind. Either constructor fills every
 * field at once, and unbind is meant to follow once. The target reference is the only state kept
 * between the two steps. Lookups given a class argument cast the view to that type, and the rest
 * keep it as a plain View.
 */
package com.velderex.kola.messenger.customview.messenger;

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

public class ChatHeadGroupView_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and nulled by unbind, so null here means the bindings were already
   * cleared.
   */
  private ChatHeadGroupView target;

  /**
   * Passes the target as both the object to fill and the root to search, so the ids are resolved
   * inside the target's own hierarchy; this compiles only because ChatHeadGroupView is itself a
   * View.
   */
  @UiThread
  public ChatHeadGroupView_ViewBinding(ChatHeadGroupView target) {
    this(target, target);
  }

  /**
   * Every id is searched for under source, which may differ from target. If an id is missing, the
   * lookup throws, so construction stops part way with earlier fields set and later ones
   * untouched.
   */
  @UiThread
  public ChatHeadGroupView_ViewBinding(ChatHeadGroupView target, View source) {
    this.target = target;

    // The quoted field text appears only in the error thrown when the view is absent or of the
    // wrong class. The class argument makes the cast happen here, so a mismatch fails at bind time
    // rather than on first use.
    target.recMessage = Utils.findRequiredViewAsType(source, R.id.rec_messages, "field 'recMessage'", RecyclerView.class);
    target.imvSend = Utils.findRequiredViewAsType(source, R.id.imv_send_msg, "field 'imvSend'", ImageView.class);
    target.edtMessage = Utils.findRequiredViewAsType(source, R.id.edt_message, "field 'edtMessage'", EditText.class);
    // findRequiredView does no cast and returns a plain View, so this field must be able to hold
    // any View.
    target.dividerMess = Utils.findRequiredView(source, R.id.divider_header, "field 'dividerMess'");
    target.edtMessageLayout = Utils.findRequiredViewAsType(source, R.id.ln_edt_message, "field 'edtMessageLayout'", LinearLayout.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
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
    target.spinnerTag = Utils.findRequiredViewAsType(source, R.id.spinner_tag, "field 'spinnerTag'", Spinner.class);
    target.viewOverlay = Utils.findRequiredView(source, R.id.view_overlay, "field 'viewOverlay'");
    target.layoutMore = Utils.findRequiredView(source, R.id.layout_more, "field 'layoutMore'");
    target.rlGif = Utils.findRequiredView(source, R.id.rl_gif, "field 'rlGif'");
    target.rlFile = Utils.findRequiredView(source, R.id.rl_file, "field 'rlFile'");
    target.layoutGif = Utils.findRequiredView(source, R.id.layout_gif, "field 'layoutGif'");
    // The GIF picker's list, search box, back and clear buttons and empty-state text are bound
    // together in this block; each is still required, so every one of these ids must exist in the
    // layout.
    target.rvGif = Utils.findRequiredViewAsType(source, R.id.rv_gif, "field 'rvGif'", RecyclerView.class);
    target.edtGifSearch = Utils.findRequiredViewAsType(source, R.id.edt_gif_search, "field 'edtGifSearch'", EditText.class);
    target.imvGifBack = Utils.findRequiredView(source, R.id.imv_gif_back, "field 'imvGifBack'");
    target.imvGifClearInput = Utils.findRequiredViewAsType(source, R.id.imv_clear_input, "field 'imvGifClearInput'", ImageView.class);
    target.tvGifEmpty = Utils.findRequiredViewAsType(source, R.id.tv_gif_empty, "field 'tvGifEmpty'", TextView.class);
    // The sticker panel follows the same pattern as the GIF block, mixing cast lookups with plain
    // View lookups.
    target.rlSticker = Utils.findRequiredView(source, R.id.rl_sticker, "field 'rlSticker'");
    target.layoutSticker = Utils.findRequiredView(source, R.id.layout_sticker, "field 'layoutSticker'");
    target.imvStickerSearch = Utils.findRequiredViewAsType(source, R.id.imv_sticker_search, "field 'imvStickerSearch'", ImageView.class);
    target.imvStickerClose = Utils.findRequiredViewAsType(source, R.id.imv_sticker_close, "field 'imvStickerClose'", ImageView.class);
    target.imvStickerSettings = Utils.findRequiredView(source, R.id.imv_sticker_settings, "field 'imvStickerSettings'");
    target.edtStickerSearch = Utils.findRequiredViewAsType(source, R.id.edt_sticker_search, "field 'edtStickerSearch'", EditText.class);
    target.btnAddSticker = Utils.findRequiredView(source, R.id.btn_add_sticker, "field 'btnAddSticker'");
    target.rvSticker = Utils.findRequiredViewAsType(source, R.id.rv_sticker, "field 'rvSticker'", RecyclerView.class);
    target.stickerProgress = Utils.findRequiredView(source, R.id.sticker_progress, "field 'stickerProgress'");
    target.tvEmptySticker = Utils.findRequiredView(source, R.id.tv_empty_sticker, "field 'tvEmptySticker'");
  }

  @Override
  @CallSuper
  public void unbind() {
    // Copied to a local so the fields below stay reachable after this.target is nulled.
    ChatHeadGroupView target = this.target;
    // A second call finds null and throws, so unbind runs at most once per binding object.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Every field set in the constructor is nulled here, one for one, so the target no longer
    // references its bound children.
    target.recMessage = null;
    target.imvSend = null;
    target.edtMessage = null;
    target.dividerMess = null;
    target.edtMessageLayout = null;
    target.tvTitle = null;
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
    target.layoutSticker = null;
    target.imvStickerSearch = null;
    target.imvStickerClose = null;
    target.imvStickerSettings = null;
    target.edtStickerSearch = null;
    target.btnAddSticker = null;
    target.rvSticker = null;
    target.stickerProgress = null;
    // The last field cleared matches the last one set in the constructor, so the two lists must be
    // kept in step when a view is added or removed.
    target.tvEmptySticker = null;
  }
}
