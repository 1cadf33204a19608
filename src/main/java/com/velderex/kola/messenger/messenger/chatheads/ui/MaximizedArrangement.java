package com.velderex.kola.messenger.messenger.chatheads.ui;

import android.os.Bundle;

import com.velderex.kola.messenger.messenger.chatheads.ui.container.DefaultChatHeadManager;

import java.io.Serializable;
import java.util.List;

/**
 * A row of heads along the top with the selected head's window below it. Without a key in the
 * extras the front-most head (the last one in the manager's list) is selected.
 */
public class MaximizedArrangement extends ChatHeadArrangement {

    public static final String EXTRA_KEY = "chat_head_key";

    private ChatHead<? extends Serializable> currentChatHead;
    private int dragStartX;
    private int dragStartY;

    public MaximizedArrangement(DefaultChatHeadManager<?> manager) {
        super(manager);
    }

    public ChatHead<? extends Serializable> getCurrentChatHead() {
        return currentChatHead;
    }

    @Override
    public void onActivate(Bundle extras) {
        Serializable key = extras == null ? null : extras.getSerializable(EXTRA_KEY);
        List<? extends ChatHead<? extends Serializable>> chatHeads = manager.getChatHeads();
        ChatHead<? extends Serializable> selected = chatHeads.isEmpty() ? null : chatHeads.get(chatHeads.size() - 1);
        for (ChatHead<? extends Serializable> chatHead : chatHeads) {
            if (chatHead.getKey().equals(key)) {
                selected = chatHead;
            }
        }
        select(selected);
    }

    @Override
    public void onChatHeadsChanged() {
        List<? extends ChatHead<? extends Serializable>> chatHeads = manager.getChatHeads();
        if (chatHeads.contains(currentChatHead)) {
            layout();
        } else {
            select(chatHeads.isEmpty() ? null : chatHeads.get(chatHeads.size() - 1));
        }
    }

    @Override
    public void bringToFront(ChatHead<? extends Serializable> chatHead) {
        select(chatHead);
    }

    @Override
    public void onChatHeadClicked(ChatHead<? extends Serializable> chatHead) {
        if (chatHead == currentChatHead) {
            manager.setArrangement(MinimizedArrangement.class, null);
        } else {
            select(chatHead);
        }
    }

    @Override
    public void onDragStart(ChatHead<? extends Serializable> chatHead) {
        dragStartX = container.getX(chatHead);
        dragStartY = container.getY(chatHead);
    }

    @Override
    public void onDrag(ChatHead<? extends Serializable> chatHead, int dx, int dy) {
        container.setPosition(chatHead, dragStartX + dx, dragStartY + dy);
    }

    @Override
    public void onDragEnd(ChatHead<? extends Serializable> chatHead) {
        layout();
    }

    private void select(ChatHead<? extends Serializable> chatHead) {
        currentChatHead = chatHead;
        if (chatHead != null) {
            manager.showWindow(chatHead);
        } else {
            manager.hideWindow();
        }
        layout();
    }

    private void layout() {
        List<? extends ChatHead<? extends Serializable>> chatHeads = manager.getChatHeads();
        int step = config.getHeadSize() + config.getHeadSpacing();
        int width = container.getScreenWidth();
        for (int i = 0; i < chatHeads.size(); i++) {
            container.setPosition(chatHeads.get(i), width - (chatHeads.size() - i) * step, config.getHeadSpacing());
        }
    }
}
