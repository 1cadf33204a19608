/*
 * Binds MediaListActivity's six view fields when onCreate calls ButterKnife.bind, and nulls them
 * on unbind. It must run after setContentView, because the lookups search the activity's window
 * and fail if any id is missing. layoutLoading and layoutMain are taken as plain Views, so any
 * view type is accepted for them.
 */
package com.velderex.kola.messenger.messenger.media;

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

public class MediaListActivity_ViewBinding implements Unbinder {
	private MediaListActivity target;

	@UiThread
	public MediaListActivity_ViewBinding(MediaListActivity target) {
		// Uses the window's decor view as the root, so every view in the activity's content can be
		// found.
		this(target, target.getWindow().getDecorView());
	}

	@UiThread
	public MediaListActivity_ViewBinding(MediaListActivity target, View source) {
		this.target = target;

		target.rvMediaList = Utils.findRequiredViewAsType(source, R.id.rv_media_list, "field 'rvMediaList'", RecyclerView.class);
		target.imvBack = Utils.findRequiredViewAsType(source, R.id.imv_back, "field 'imvBack'", ImageView.class);
		target.edtSearch = Utils.findRequiredViewAsType(source, R.id.edt_search, "field 'edtSearch'", EditText.class);
		target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'tvEmpty'", TextView.class);
		target.layoutLoading = Utils.findRequiredView(source, R.id.layout_loading, "field 'layoutLoading'");
		target.layoutMain = Utils.findRequiredView(source, R.id.layout_main, "field 'layoutMain'");
	}

	@Override
	@CallSuper
	public void unbind() {
		MediaListActivity target = this.target;
		// Guards against a second unbind, which would otherwise go unnoticed.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.rvMediaList = null;
		target.imvBack = null;
		target.edtSearch = null;
		target.tvEmpty = null;
		target.layoutLoading = null;
		target.layoutMain = null;
	}
}
