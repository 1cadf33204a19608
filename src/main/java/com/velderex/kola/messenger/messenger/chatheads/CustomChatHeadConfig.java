package com.velderex.kola.messenger.messenger.chatheads;

import android.content.Context;

/**
 * Sizes and the first on-screen position of the chat heads, all in px. The initial position is
 * given in dp.
 */
public class CustomChatHeadConfig {

    private final int headSize;
    private final int headSpacing;
    private final int closeButtonSize;
    private final int initialX;
    private final int initialY;

    public CustomChatHeadConfig(Context context, int xInitialPos, int yInitialPos) {
        headSize = ChatHeadUtils.dpToPx(context, 56);
        headSpacing = ChatHeadUtils.dpToPx(context, 8);
        closeButtonSize = ChatHeadUtils.dpToPx(context, 64);
        initialX = ChatHeadUtils.dpToPx(context, xInitialPos);
        initialY = ChatHeadUtils.dpToPx(context, yInitialPos);
    }

    public int getHeadSize() {
        return headSize;
    }

    public int getHeadSpacing() {
        return headSpacing;
    }

    public int getCloseButtonSize() {
        return closeButtonSize;
    }

    public int getInitialX() {
        return initialX;
    }

    public int getInitialY() {
        return initialY;
    }
}
