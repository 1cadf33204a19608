/*
 * Finds the seven views a ChatHeadConversationView binds with @BindView in a source view and
 * stores them in its fields, and unbind sets those fields back to null. Every lookup is required,
 * so a layout missing one of these ids fails at bind time rather than leaving a null field.
 */
package com.velderex.kola.messenger.customview.messenger;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.velderex.kola.messenger.R;

public class ChatHeadConversationView_ViewBinding implements Unbinder {
    private ChatHeadConversationView target;

    @UiThread
    public ChatHeadConversationView_ViewBinding(ChatHeadConversationView target) {
        // The view itself is both target and source, which suits a view binding its own inflated
        // children.
        this(target, target);
    }

    @UiThread
    public ChatHeadConversationView_ViewBinding(ChatHeadConversationView target, View source) {
        this.target = target;

        target.recyclerRecent = Utils.findRequiredViewAsType(source, R.id.recent_recy, "field 'recyclerRecent'", RecyclerView.class);
        target.tvEmpty = Utils.findRequiredViewAsType(source, R.id.tv_empty, "field 'tvEmpty'", TextView.class);
        target.btnSuggest = Utils.findRequiredViewAsType(source, R.id.btn_suggest, "field 'btnSuggest'", Button.class);
        target.layoutEmpty = Utils.findRequiredView(source, R.id.layout_empty, "field 'layoutEmpty'");
        target.rvSuggest = Utils.findRequiredViewAsType(source, R.id.rv_suggest, "field 'rvSuggest'", RecyclerView.class);
        target.layoutSuggest = Utils.findRequiredView(source, R.id.layout_suggest, "field 'layoutSuggest'");
        target.tvMore = Utils.findRequiredViewAsType(source, R.id.tv_more, "field 'tvMore'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ChatHeadConversationView target = this.target;
        // Unbinding a second time throws, because the first call cleared target.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerRecent = null;
        target.tvEmpty = null;
        target.btnSuggest = null;
        target.layoutEmpty = null;
        target.rvSuggest = null;
        target.layoutSuggest = null;
        target.tvMore = null;
    }
}
