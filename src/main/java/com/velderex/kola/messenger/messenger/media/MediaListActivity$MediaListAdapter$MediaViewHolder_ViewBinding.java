/*
 * Binds the media row's title, artist and listen-button fields from the row layout when
 * MediaViewHolder is constructed, and clears them on unbind. Each lookup fails at once if the id
 * is absent or the view is not of the declared type, so the row layout must provide all three.
 */
package com.velderex.kola.messenger.messenger.media;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velderex.kola.messenger.R;

public class MediaListActivity$MediaListAdapter$MediaViewHolder_ViewBinding implements Unbinder {
	private MediaListActivity.MediaListAdapter.MediaViewHolder target;

	@UiThread
	public MediaListActivity$MediaListAdapter$MediaViewHolder_ViewBinding(MediaListActivity.MediaListAdapter.MediaViewHolder target, View source) {
		this.target = target;

		target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_title, "field 'tvTitle'", TextView.class);
		target.tvArtist = Utils.findRequiredViewAsType(source, R.id.tv_artist, "field 'tvArtist'", TextView.class);
		target.btnListen = Utils.findRequiredViewAsType(source, R.id.btn_listen, "field 'btnListen'", Button.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		MediaListActivity.MediaListAdapter.MediaViewHolder target = this.target;
		// Unbind may run only once; a second call throws because target is already null.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.tvTitle = null;
		target.tvArtist = null;
		target.btnListen = null;
	}
}
