/*
 * Message kinds, each with an int code from 0 to 9 equal to its position; Message stores the code
 * in messageType.
 */
package com.velderex.kola.messenger.messenger.model;

public enum MessageType {
    TEXT(0),
    DEFAULT(1),
    IMAGE(2),
    FILE(3),
    MEDIA(4),
    CMD(5),
    FOLLOW_FIRST(6),
    SAY_HELLO(7),
    FIRST_MESSAGE(8),
    TIME_SECTION(9);

    MessageType(int values) {
        this.values = values;
    }
    private final int values;

    public int getValues() {
        return values;
    }
}
