package com.velderex.kola.messenger.messenger.chatheads.ui;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * Base view of a chat window shown under the maximized chat heads.
 */
public abstract class ChatHeadWindow extends FrameLayout {

    public ChatHeadWindow(Context context) {
        super(context);
    }

    public ChatHeadWindow(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatHeadWindow(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Called when the window stops being shown (another head selected, minimized or removed).
     */
    public abstract void onDetactive();

    /**
     * Result of a picker started from the overlay, relayed by ResultWraperActivity. Public, as
     * View declares it so in the platform classes the build compiles against.
     */
    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);
}
