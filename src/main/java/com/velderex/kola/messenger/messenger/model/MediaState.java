/*
 * Media states, each with an int code from 0 to 7 that equals its declaration position.
 */
package com.velderex.kola.messenger.messenger.model;

public enum MediaState {
    INVITE(0),
	ACCEPT(1),
    PREPARED(2),
    PLAY(3),
    STOP(4),
	PAUSE(5),
	REPEAT(6),
    DECLINED(7);

    MediaState(int i) {
        this.value = i;
    }

    int value;

    public int getValue() {
        return value;
    }
}
