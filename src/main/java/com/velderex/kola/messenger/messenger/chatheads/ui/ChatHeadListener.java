package com.velderex.kola.messenger.messenger.chatheads.ui;

import java.io.Serializable;

/**
 * Callbacks of the chat-head manager. A listener that returns true from onChatHeadRemoved has
 * released itself for that key and is dropped from the manager.
 */
public interface ChatHeadListener {

    void onChatHeadAdded(Object key);

    boolean onChatHeadRemoved(Object key, boolean userTriggered);

    void onChatHeadArrangementChanged(ChatHeadArrangement oldArrangement, ChatHeadArrangement newArrangement);

    void onChatHeadAnimateStart(ChatHead<? extends Serializable> chatHead);

    void onChatHeadAnimateEnd(ChatHead<? extends Serializable> chatHead);
}
