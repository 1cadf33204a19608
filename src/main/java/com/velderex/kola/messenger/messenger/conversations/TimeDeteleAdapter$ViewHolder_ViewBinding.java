/*
 * Fills TimeDeteleAdapter.ViewHolder's rootView and tvTime from the row layout, failing at bind
 * time if either id is missing or has the wrong type, and nulls both again on unbind.
 */
package com.velderex.kola.messenger.messenger.conversations;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velderex.kola.messenger.R;

public class TimeDeteleAdapter$ViewHolder_ViewBinding implements Unbinder {
	private TimeDeteleAdapter.ViewHolder target;

	@UiThread
	public TimeDeteleAdapter$ViewHolder_ViewBinding(TimeDeteleAdapter.ViewHolder target, View source) {
		this.target = target;

		target.rootView = Utils.findRequiredViewAsType(source, R.id.root_view, "field 'rootView'", ViewGroup.class);
		target.tvTime = Utils.findRequiredViewAsType(source, R.id.tvTime, "field 'tvTime'", TextView.class);
	}

	@Override
	@CallSuper
	public void unbind() {
		TimeDeteleAdapter.ViewHolder target = this.target;
		// Unbinding twice throws here, because the first call already set target to null.
		if (target == null) throw new IllegalStateException("Bindings already cleared.");
		this.target = null;

		target.rootView = null;
		target.tvTime = null;
	}
}
