package com.velderex.kola.messenger.messenger.chatheads.ui;

import android.os.Bundle;

import com.velderex.kola.messenger.messenger.chatheads.CustomChatHeadConfig;
import com.velderex.kola.messenger.messenger.chatheads.ui.container.DefaultChatHeadManager;
import com.velderex.kola.messenger.messenger.chatheads.ui.container.WindowManagerContainer;

import java.io.Serializable;

/**
 * How the heads are laid out and what a tap or a drag on them does.
 */
public abstract class ChatHeadArrangement {

    protected final DefaultChatHeadManager<?> manager;
    protected final WindowManagerContainer container;
    protected final CustomChatHeadConfig config;

    protected ChatHeadArrangement(DefaultChatHeadManager<?> manager) {
        this.manager = manager;
        this.container = manager.getContainer();
        this.config = manager.getConfig();
    }

    public abstract void onActivate(Bundle extras);

    /**
     * A head was added or removed.
     */
    public abstract void onChatHeadsChanged();

    /**
     * The head has just been moved to the end of the manager's list (the top of the stack).
     */
    public void bringToFront(ChatHead<? extends Serializable> chatHead) {
        onChatHeadsChanged();
    }

    public abstract void onChatHeadClicked(ChatHead<? extends Serializable> chatHead);

    public abstract void onDragStart(ChatHead<? extends Serializable> chatHead);

    /**
     * dx and dy are measured from where the drag started.
     */
    public abstract void onDrag(ChatHead<? extends Serializable> chatHead, int dx, int dy);

    public abstract void onDragEnd(ChatHead<? extends Serializable> chatHead);
}
