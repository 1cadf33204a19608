/*
 * Binds a SecretMessageActivity.MyFileViewHolder. The base binding runs first for the shared
 * optional fields. Five required lookups then fill the holder's image, progress bar, name, size
 * and status-image fields. unbind() nulls those five, then calls the base unbind().
 */
package com.velderex.kola.messenger.messenger;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import butterknife.internal.Utils;

import com.velderex.kola.messenger.R;

public class SecretMessageActivity$MyFileViewHolder_ViewBinding extends SecretMessageActivity$BaseViewHolder_ViewBinding {
  private SecretMessageActivity.MyFileViewHolder target;

  @UiThread
  public SecretMessageActivity$MyFileViewHolder_ViewBinding(SecretMessageActivity.MyFileViewHolder target, View source) {
    super(target, source);

    this.target = target;

    target.imgImage = Utils.findRequiredViewAsType(source, R.id.imgImage, "field 'imgImage'", ImageView.class);
    // R.id.pro_sending is stored in progressBar; a missing id, or a view that is not a
    // ProgressBar, throws here.
    target.progressBar = Utils.findRequiredViewAsType(source, R.id.pro_sending, "field 'progressBar'", ProgressBar.class);
    target.tvFileName = Utils.findRequiredViewAsType(source, R.id.tv_file_name, "field 'tvFileName'", TextView.class);
    // The quoted name used in the error text matches the holder's field tv_file_size.
    target.tv_file_size = Utils.findRequiredViewAsType(source, R.id.tv_file_size, "field 'tv_file_size'", TextView.class);
    target.imgSendStatus = Utils.findRequiredViewAsType(source, R.id.imgSendStatus, "field 'imgSendStatus'", ImageView.class);
  }

  @Override
  public void unbind() {
    SecretMessageActivity.MyFileViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.imgImage = null;
    target.progressBar = null;
    target.tvFileName = null;
    target.tv_file_size = null;
    target.imgSendStatus = null;

    // The base fields are cleared after this class's own. A second call throws at the null check
    // above before reaching here.
    super.unbind();
  }
}
