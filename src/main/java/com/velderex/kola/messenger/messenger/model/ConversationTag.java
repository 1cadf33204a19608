/*
 * Categories a conversation can carry, each with a display title that toString returns;
 * Conversation stores the ordinal, so declaration order matters.
 */
package com.velderex.kola.messenger.messenger.model;

public enum  ConversationTag {

    ALL("Tất cả"),

    WORK("Công việc"),

    FRIEND("Bạn bè"),

    RELATIVE("Họ hàng"),

    OTHER("Khác"),

    STRANGER("Người lạ");

    private String title;

    ConversationTag(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }

    @Override
    public String toString() {
        return title;
    }
}
