package com.velderex.kola.messenger.messenger.chatheads.ui;

import android.os.Bundle;

import com.velderex.kola.messenger.messenger.chatheads.ui.container.DefaultChatHeadManager;

import java.io.Serializable;

/**
 * All heads stacked on one spot at the left or right screen edge, without a window. Dragging
 * moves the stack; a tap maximizes with the tapped head selected.
 */
public class MinimizedArrangement extends ChatHeadArrangement {

    private int stackX;
    private int stackY;
    private int dragStartX;
    private int dragStartY;

    public MinimizedArrangement(DefaultChatHeadManager<?> manager) {
        super(manager);
        stackX = config.getInitialX();
        stackY = config.getInitialY();
    }

    @Override
    public void onActivate(Bundle extras) {
        manager.hideWindow();
        snapToEdge();
    }

    @Override
    public void onChatHeadsChanged() {
        layout();
    }

    @Override
    public void onChatHeadClicked(ChatHead<? extends Serializable> chatHead) {
        Bundle extras = new Bundle();
        extras.putSerializable(MaximizedArrangement.EXTRA_KEY, chatHead.getKey());
        manager.setArrangement(MaximizedArrangement.class, extras);
    }

    @Override
    public void onDragStart(ChatHead<? extends Serializable> chatHead) {
        dragStartX = stackX;
        dragStartY = stackY;
    }

    @Override
    public void onDrag(ChatHead<? extends Serializable> chatHead, int dx, int dy) {
        stackX = dragStartX + dx;
        stackY = dragStartY + dy;
        layout();
    }

    @Override
    public void onDragEnd(ChatHead<? extends Serializable> chatHead) {
        snapToEdge();
    }

    private void snapToEdge() {
        int size = config.getHeadSize();
        int width = container.getScreenWidth();
        stackX = stackX + size / 2 < width / 2 ? 0 : width - size;
        stackY = Math.max(0, Math.min(stackY, container.getScreenHeight() - size));
        layout();
    }

    private void layout() {
        for (ChatHead<? extends Serializable> chatHead : manager.getChatHeads()) {
            container.setPosition(chatHead, stackX, stackY);
        }
    }
}
