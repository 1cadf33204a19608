package com.velderex.kola.messenger.messenger.chatheads.ui;

import android.view.View;
import android.view.ViewGroup;

import java.io.Serializable;

/**
 * Supplies the window view and the picture of each chat head. attachView adds the head's view to
 * parent; the manager takes it out of parent again after detachView.
 */
public interface ChatHeadViewAdapter<T extends Serializable> {

    View attachView(T key, ChatHead<? extends Serializable> chatHead, ViewGroup parent);

    void detachView(T key, ChatHead<? extends Serializable> chatHead, ViewGroup parent);

    void removeView(T key, ChatHead<? extends Serializable> chatHead, ViewGroup parent);

    /**
     * A Bitmap, a Drawable or null (a plain circle until loadDrawable fills it).
     */
    Object getChatHeadDrawable(T key);
}
