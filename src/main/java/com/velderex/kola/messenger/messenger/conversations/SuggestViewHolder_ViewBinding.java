/*
 * Connects SuggestViewHolder's two annotated fields to views in its item layout and clears them
 * again on unbind. ButterKnife.bind in the holder constructor reaches this class by its name.
 */
package com.velderex.kola.messenger.messenger.conversations;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velderex.kola.messenger.R;

public class SuggestViewHolder_ViewBinding implements Unbinder {
	private SuggestViewHolder target;

	@UiThread
	public SuggestViewHolder_ViewBinding(SuggestViewHolder target, View source) {
		this.target = target;

		target.tvMore = Utils.findRequiredViewAsType(source, R.id.tv_more, "field 'tvMore'", TextView.class);
		target.rvSuggest = Utils.findRequiredViewAsType(source, R.id.rv_suggest, "field 'rvSuggest'", RecyclerView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		SuggestViewHolder target = this.target;
		// A second unbind fails here rather than quietly nulling the fields of a holder it no
		// longer tracks.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.tvMore = null;
		target.rvSuggest = null;
	}
}
