/*
 * Connects a ChatHeadSecretView's view fields to the child views of its layout, and later
 * disconnects them. The constructor looks up each resource id in the source view's hierarchy and
 * writes the result straight into the target's package-visible fields. unbind nulls those same
 * fields and drops this object's own reference to the target. The calls are meant to run once
 * each, in that order: unbind after a completed bind clears everything, and a second unbind
 * throws.
 */
package com.velderex.kola.messenger.customview.messenger;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velderex.kola.messenger.R;
import com.velderex.kola.messenger.customview.RecyclerViewHeader;

/**
 * Holds the target only between binding and unbind; a null target is what marks the bindings as
 * already cleared.
 */
public class ChatHeadSecretView_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind; unbind reads it to decide whether clearing
   * is still pending.
   */
  private ChatHeadSecretView target;

  @UiThread
  public ChatHeadSecretView_ViewBinding(ChatHeadSecretView target) {
    // Uses the target as both the object to fill and the view to search, so every id must already
    // be present among the ChatHeadSecretView's own children when this runs.
    this(target, target);
  }

  @UiThread
  public ChatHeadSecretView_ViewBinding(ChatHeadSecretView target, View source) {
    // Stored before any lookup so that unbind can reach the target; if a lookup below throws,
    // construction fails and the fields assigned before it keep their views.
    this.target = target;

    // Each findRequiredViewAsType call searches source for the id and casts the view to the given
    // class; a missing id or a view of another class throws, and the quoted field name appears in
    // the message to show which binding failed.
    target.recMessages = Utils.findRequiredViewAsType(source, R.id.rec_messages, "field 'recMessages'", RecyclerView.class);
    target.imvSend = Utils.findRequiredViewAsType(source, R.id.imv_send_msg, "field 'imvSend'", ImageView.class);
    target.edtMessage = Utils.findRequiredViewAsType(source, R.id.edt_message, "field 'edtMessage'", EditText.class);
    target.recTime = Utils.findRequiredViewAsType(source, R.id.rec_time, "field 'recTime'", RecyclerView.class);
    target.imvTimeSetting = Utils.findRequiredViewAsType(source, R.id.imv_time_setting, "field 'imvTimeSetting'", ImageView.class);
    target.lnlTime = Utils.findRequiredViewAsType(source, R.id.lnlTime, "field 'lnlTime'", LinearLayout.class);
    target.tvHeader = Utils.findRequiredViewAsType(source, R.id.tvHeader, "field 'tvHeader'", TextView.class);
    // The view under this id must be a RecyclerViewHeader or a subclass of it, or the cast check
    // throws.
    target.recyclerViewHeader = Utils.findRequiredViewAsType(source, R.id.recyclerViewHeader, "field 'recyclerViewHeader'", RecyclerViewHeader.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.imgMenu = Utils.findRequiredViewAsType(source, R.id.imv_menu, "field 'imgMenu'", ImageView.class);
    target.imgCamera = Utils.findRequiredViewAsType(source, R.id.imv_add_camera, "field 'imgCamera'", ImageView.class);
    target.imgGallery = Utils.findRequiredViewAsType(source, R.id.imv_add_image, "field 'imgGallery'", ImageView.class);
    target.imgFile = Utils.findRequiredViewAsType(source, R.id.imv_add_file, "field 'imgFile'", ImageView.class);
    // findRequiredView does no cast and returns a plain View, so these fields receive a View with
    // no narrower type check.
    target.layoutMessageAction = Utils.findRequiredView(source, R.id.layout_message_action, "field 'layoutMessageAction'");
    // The id ln_message_more_ation is spelled differently from the field name; the id alone
    // decides the lookup, and the quoted string only feeds the error message.
    target.layoutMessageMoreAction = Utils.findRequiredView(source, R.id.ln_message_more_ation, "field 'layoutMessageMoreAction'");
    target.tvActionDelete = Utils.findRequiredView(source, R.id.tv_action_delete, "field 'tvActionDelete'");
    target.tvActionCopy = Utils.findRequiredView(source, R.id.tv_action_copy, "field 'tvActionCopy'");
    target.imvBrowseMusic = Utils.findRequiredViewAsType(source, R.id.imv_browse_music, "field 'imvBrowseMusic'", ImageView.class);
    // Cast to ViewGroup, so the layout under rl_media_control may be any container type.
    target.layoutMediaControl = Utils.findRequiredViewAsType(source, R.id.rl_media_control, "field 'layoutMediaControl'", ViewGroup.class);
    target.tvSongTitle = Utils.findRequiredViewAsType(source, R.id.tv_song_title, "field 'tvSongTitle'", TextView.class);
    target.tvSongArtist = Utils.findRequiredViewAsType(source, R.id.tv_song_artist, "field 'tvSongArtist'", TextView.class);
    target.tvTimer = Utils.findRequiredViewAsType(source, R.id.tv_timer, "field 'tvTimer'", TextView.class);
    target.imvMediaPlayToggle = Utils.findRequiredViewAsType(source, R.id.imv_media_play_toggle, "field 'imvMediaPlayToggle'", ImageView.class);
    target.imvMediaRepeat = Utils.findRequiredViewAsType(source, R.id.imv_media_repeat, "field 'imvMediaRepeat'", ImageView.class);
    target.imvMediaCancel = Utils.findRequiredViewAsType(source, R.id.imv_media_cancel, "field 'imvMediaCancel'", ImageView.class);
    target.progressBarSong = Utils.findRequiredViewAsType(source, R.id.progress_bar_song, "field 'progressBarSong'", ProgressBar.class);
    target.spinnerTag = Utils.findRequiredViewAsType(source, R.id.spinner_tag, "field 'spinnerTag'", Spinner.class);
    target.imvMore = Utils.findRequiredViewAsType(source, R.id.imv_more, "field 'imvMore'", ImageView.class);
    target.viewOverlay = Utils.findRequiredView(source, R.id.view_overlay, "field 'viewOverlay'");
    target.layoutMore = Utils.findRequiredView(source, R.id.layout_more, "field 'layoutMore'");
    target.rlGif = Utils.findRequiredView(source, R.id.rl_gif, "field 'rlGif'");
    target.rlFile = Utils.findRequiredView(source, R.id.rl_file, "field 'rlFile'");
    target.rlSticker = Utils.findRequiredView(source, R.id.rl_sticker, "field 'rlSticker'");
    target.layoutSticker = Utils.findRequiredView(source, R.id.layout_sticker, "field 'layoutSticker'");
    target.imvStickerSearch = Utils.findRequiredViewAsType(source, R.id.imv_sticker_search, "field 'imvStickerSearch'", ImageView.class);
    target.imvStickerClose = Utils.findRequiredViewAsType(source, R.id.imv_sticker_close, "field 'imvStickerClose'", ImageView.class);
    // Bound untyped, unlike the imvStickerSearch and imvStickerClose lines around it, so the view
    // under this id need not be an ImageView.
    target.imvStickerSettings = Utils.findRequiredView(source, R.id.imv_sticker_settings, "field 'imvStickerSettings'");
    target.edtStickerSearch = Utils.findRequiredViewAsType(source, R.id.edt_sticker_search, "field 'edtStickerSearch'", EditText.class);
    target.btnAddSticker = Utils.findRequiredView(source, R.id.btn_add_sticker, "field 'btnAddSticker'");
    target.rvSticker = Utils.findRequiredViewAsType(source, R.id.rv_sticker, "field 'rvSticker'", RecyclerView.class);
    target.stickerProgress = Utils.findRequiredView(source, R.id.sticker_progress, "field 'stickerProgress'");
    target.layoutGif = Utils.findRequiredView(source, R.id.layout_gif, "field 'layoutGif'");
    target.rvGif = Utils.findRequiredViewAsType(source, R.id.rv_gif, "field 'rvGif'", RecyclerView.class);
    target.edtGifSearch = Utils.findRequiredViewAsType(source, R.id.edt_gif_search, "field 'edtGifSearch'", EditText.class);
    target.imvGifBack = Utils.findRequiredView(source, R.id.imv_gif_back, "field 'imvGifBack'");
    // Field imvGifClearInput reads the id imv_clear_input, and dividerMess below reads
    // divider_header; renaming an id means changing the lookup line, not the field.
    target.imvGifClearInput = Utils.findRequiredViewAsType(source, R.id.imv_clear_input, "field 'imvGifClearInput'", ImageView.class);
    target.tvGifEmpty = Utils.findRequiredViewAsType(source, R.id.tv_gif_empty, "field 'tvGifEmpty'", TextView.class);
    target.dividerMess = Utils.findRequiredView(source, R.id.divider_header, "field 'dividerMess'");
    target.lnEdtMessage = Utils.findRequiredViewAsType(source, R.id.ln_edt_message, "field 'lnEdtMessage'", LinearLayout.class);
    target.lnFollowRequest = Utils.findRequiredView(source, R.id.ln_follow_request, "field 'lnFollowRequest'");
    target.tvEmptySticker = Utils.findRequiredView(source, R.id.tv_empty_sticker, "field 'tvEmptySticker'");
  }

  @Override
  @CallSuper
  public void unbind() {
    ChatHeadSecretView target = this.target;
    // A second call finds the target already null and throws, so double unbinding is reported
    // rather than ignored.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the binding counts as unbound while the loop below works
    // through its local copy.
    this.target = null;

    // Nulls the same fields the constructor set, in the same order, so the target keeps no
    // references to its views; any field added to the constructor needs a matching line here.
    target.recMessages = null;
    target.imvSend = null;
    target.edtMessage = null;
    target.recTime = null;
    target.imvTimeSetting = null;
    target.lnlTime = null;
    target.tvHeader = null;
    target.recyclerViewHeader = null;
    target.tvTitle = null;
    target.imgMenu = null;
    target.imgCamera = null;
    target.imgGallery = null;
    target.imgFile = null;
    target.layoutMessageAction = null;
    target.layoutMessageMoreAction = null;
    target.tvActionDelete = null;
    target.tvActionCopy = null;
    target.imvBrowseMusic = null;
    target.layoutMediaControl = null;
    target.tvSongTitle = null;
    target.tvSongArtist = null;
    target.tvTimer = null;
    target.imvMediaPlayToggle = null;
    target.imvMediaRepeat = null;
    target.imvMediaCancel = null;
    target.progressBarSong = null;
    target.spinnerTag = null;
    target.imvMore = null;
    target.viewOverlay = null;
    target.layoutMore = null;
    target.rlGif = null;
    target.rlFile = null;
    target.rlSticker = null;
    target.layoutSticker = null;
    target.imvStickerSearch = null;
    target.imvStickerClose = null;
    target.imvStickerSettings = null;
    target.edtStickerSearch = null;
    target.btnAddSticker = null;
    target.rvSticker = null;
    target.stickerProgress = null;
    target.layoutGif = null;
    target.rvGif = null;
    target.edtGifSearch = null;
    target.imvGifBack = null;
    target.imvGifClearInput = null;
    target.tvGifEmpty = null;
    target.dividerMess = null;
    target.lnEdtMessage = null;
    target.lnFollowRequest = null;
    target.tvEmptySticker = null;
  }
}
