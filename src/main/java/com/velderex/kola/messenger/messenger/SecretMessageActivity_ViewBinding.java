/*
 * Connects the views of the secret-message chat screen to fields of SecretMessageActivity and
 * later releases them. The two-argument constructor looks up every id under a root view and writes
 * each result straight into the activity's fields, so those fields must be reachable from this
 * package. The one-argument form uses the window's decor view as that root. unbind clears the link
 * and every field, and a second call throws. Binding must happen after the layout is inflated, and
 * the fields hold views only between binding and unbind.
 */
package com.velderex.kola.messenger.messenger;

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

public class SecretMessageActivity_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared first thing in unbind; a null here is how unbind knows the
   * bindings are already gone.
   */
  private SecretMessageActivity target;

  @UiThread
  public SecretMessageActivity_ViewBinding(SecretMessageActivity target) {
    // Delegates with the decor view as root, so setContentView must already have run; otherwise
    // the first required lookup finds nothing and ButterKnife throws an IllegalStateException
    // naming the field.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public SecretMessageActivity_ViewBinding(SecretMessageActivity target, View source) {
    // Every lookup here is required: a missing id throws at once, and the AsType variants also
    // throw if the found view is not of the given class. A layout change therefore fails at bind
    // time rather than later through a null field, and the quoted text only goes into that error
    // message.
    this.target = target;

    target.recMessages = Utils.findRequiredViewAsType(source, R.id.rec_messages, "field 'recMessages'", RecyclerView.class);
    target.imvSend = Utils.findRequiredViewAsType(source, R.id.imv_send_msg, "field 'imvSend'", ImageView.class);
    target.edtMessage = Utils.findRequiredViewAsType(source, R.id.edt_message, "field 'edtMessage'", EditText.class);
    target.recTime = Utils.findRequiredViewAsType(source, R.id.rec_time, "field 'recTime'", RecyclerView.class);
    target.imvTimeSetting = Utils.findRequiredViewAsType(source, R.id.imv_time_setting, "field 'imvTimeSetting'", ImageView.class);
    target.lnlTime = Utils.findRequiredViewAsType(source, R.id.lnlTime, "field 'lnlTime'", LinearLayout.class);
    target.tvHeader = Utils.findRequiredViewAsType(source, R.id.tvHeader, "field 'tvHeader'", TextView.class);
    // RecyclerViewHeader is the app's own view class, so the layout must put that type, or a
    // subclass of it, at this id for the cast check to pass.
    target.recyclerViewHeader = Utils.findRequiredViewAsType(source, R.id.recyclerViewHeader, "field 'recyclerViewHeader'", RecyclerViewHeader.class);
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
    target.imgBack = Utils.findRequiredViewAsType(source, R.id.imv_back, "field 'imgBack'", ImageView.class);
    target.imgMenu = Utils.findRequiredViewAsType(source, R.id.imv_menu, "field 'imgMenu'", ImageView.class);
    target.imgCamera = Utils.findRequiredViewAsType(source, R.id.imv_add_camera, "field 'imgCamera'", ImageView.class);
    target.imgGallery = Utils.findRequiredViewAsType(source, R.id.imv_add_image, "field 'imgGallery'", ImageView.class);
    target.imgFile = Utils.findRequiredViewAsType(source, R.id.imv_add_file, "field 'imgFile'", ImageView.class);
    // Lookups without a class argument return a plain View, so these fields take any view type and
    // no cast is checked.
    target.layoutMessageAction = Utils.findRequiredView(source, R.id.layout_message_action, "field 'layoutMessageAction'");
    target.layoutMessageMoreAction = Utils.findRequiredView(source, R.id.ln_message_more_ation, "field 'layoutMessageMoreAction'");
    target.tvActionDelete = Utils.findRequiredView(source, R.id.tv_action_delete, "field 'tvActionDelete'");
    target.tvActionCopy = Utils.findRequiredView(source, R.id.tv_action_copy, "field 'tvActionCopy'");
    target.imvBrowseMusic = Utils.findRequiredViewAsType(source, R.id.imv_browse_music, "field 'imvBrowseMusic'", ImageView.class);
    // Checked only as a ViewGroup, so any layout container at this id satisfies the binding.
    target.layoutMediaControl = Utils.findRequiredViewAsType(source, R.id.rl_media_control, "field 'layoutMediaControl'", ViewGroup.class);
    target.tvSongTitle = Utils.findRequiredViewAsType(source, R.id.tv_song_title, "field 'tvSongTitle'", TextView.class);
    target.tvSongArtist = Utils.findRequiredViewAsType(source, R.id.tv_song_artist, "field 'tvSongArtist'", TextView.class);
    target.tvTimer = Utils.findRequiredViewAsType(source, R.id.tv_timer, "field 'tvTimer'", TextView.class);
    target.imvMediaPlayToggle = Utils.findRequiredViewAsType(source, R.id.imv_media_play_toggle, "field 'imvMediaPlayToggle'", ImageView.class);
    target.imvMediaRepeat = Utils.findRequiredViewAsType(source, R.id.imv_media_repeat, "field 'imvMediaRepeat'", ImageView.class);
    target.imvMediaCancel = Utils.findRequiredViewAsType(source, R.id.imv_media_cancel, "field 'imvMediaCancel'", ImageView.class);
    target.progressBarSong = Utils.findRequiredViewAsType(source, R.id.progress_bar_song, "field 'progressBarSong'", ProgressBar.class);
    // The view at spinner_tag must be a Spinner or a subclass of it, or binding throws.
    target.spinnerTag = Utils.findRequiredViewAsType(source, R.id.spinner_tag, "field 'spinnerTag'", Spinner.class);
    target.imvMore = Utils.findRequiredViewAsType(source, R.id.imv_more, "field 'imvMore'", ImageView.class);
    target.viewOverlay = Utils.findRequiredView(source, R.id.view_overlay, "field 'viewOverlay'");
    target.layoutMore = Utils.findRequiredView(source, R.id.layout_more, "field 'layoutMore'");
    target.rlGif = Utils.findRequiredView(source, R.id.rl_gif, "field 'rlGif'");
    target.rlFile = Utils.findRequiredView(source, R.id.rl_file, "field 'rlFile'");
    target.tvEmptySticker = Utils.findRequiredView(source, R.id.tv_empty_sticker, "field 'tvEmptySticker'");
    target.rlSticker = Utils.findRequiredView(source, R.id.rl_sticker, "field 'rlSticker'");
    target.stickerProgress = Utils.findRequiredView(source, R.id.sticker_progress, "field 'stickerProgress'");
    target.layoutGif = Utils.findRequiredView(source, R.id.layout_gif, "field 'layoutGif'");
    target.layoutSticker = Utils.findRequiredView(source, R.id.layout_sticker, "field 'layoutSticker'");
    target.imvStickerSearch = Utils.findRequiredViewAsType(source, R.id.imv_sticker_search, "field 'imvStickerSearch'", ImageView.class);
    target.imvStickerClose = Utils.findRequiredViewAsType(source, R.id.imv_sticker_close, "field 'imvStickerClose'", ImageView.class);
    // Unlike its image-named neighbours, this field is bound as a plain View with no type check.
    target.imvStickerSettings = Utils.findRequiredView(source, R.id.imv_sticker_settings, "field 'imvStickerSettings'");
    target.edtStickerSearch = Utils.findRequiredViewAsType(source, R.id.edt_sticker_search, "field 'edtStickerSearch'", EditText.class);
    target.btnAddSticker = Utils.findRequiredView(source, R.id.btn_add_sticker, "field 'btnAddSticker'");
    target.rvSticker = Utils.findRequiredViewAsType(source, R.id.rv_sticker, "field 'rvSticker'", RecyclerView.class);
    target.rvGif = Utils.findRequiredViewAsType(source, R.id.rv_gif, "field 'rvGif'", RecyclerView.class);
    target.edtGifSearch = Utils.findRequiredViewAsType(source, R.id.edt_gif_search, "field 'edtGifSearch'", EditText.class);
    target.imvGifBack = Utils.findRequiredView(source, R.id.imv_gif_back, "field 'imvGifBack'");
    // The field and id names differ here and in dividerMess below; only the id decides which view
    // is found.
    target.imvGifClearInput = Utils.findRequiredViewAsType(source, R.id.imv_clear_input, "field 'imvGifClearInput'", ImageView.class);
    target.tvGifEmpty = Utils.findRequiredViewAsType(source, R.id.tv_gif_empty, "field 'tvGifEmpty'", TextView.class);
    target.dividerMess = Utils.findRequiredView(source, R.id.divider_header, "field 'dividerMess'");
    target.lnEdtMessage = Utils.findRequiredViewAsType(source, R.id.ln_edt_message, "field 'lnEdtMessage'", LinearLayout.class);
    // Last lookup; if any earlier one threw, the fields before it are already set while this one
    // and the rest stay null.
    target.lnFollowRequest = Utils.findRequiredView(source, R.id.ln_follow_request, "field 'lnFollowRequest'");
  }

  /**
   * CallSuper requires any override to call this method so that the fields are still cleared.
   */
  @Override
  @CallSuper
  public void unbind() {
    // Copies the target to a local and nulls the field before clearing views, so a second call
    // hits the null check and throws instead of running twice.
    SecretMessageActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the activity's hold on its view objects; code that reads these
    // fields after unbind gets null.
    target.recMessages = null;
    target.imvSend = null;
    target.edtMessage = null;
    target.recTime = null;
    target.imvTimeSetting = null;
    target.lnlTime = null;
    target.tvHeader = null;
    target.recyclerViewHeader = null;
    target.tvTitle = null;
    target.imgBack = null;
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
    target.tvEmptySticker = null;
    target.rlSticker = null;
    target.stickerProgress = null;
    target.layoutGif = null;
    target.layoutSticker = null;
    target.imvStickerSearch = null;
    target.imvStickerClose = null;
    target.imvStickerSettings = null;
    target.edtStickerSearch = null;
    target.btnAddSticker = null;
    target.rvSticker = null;
    target.rvGif = null;
    target.edtGifSearch = null;
    target.imvGifBack = null;
    target.imvGifClearInput = null;
    target.tvGifEmpty = null;
    target.dividerMess = null;
    target.lnEdtMessage = null;
    target.lnFollowRequest = null;
  }
}
