package com.velderex.kola.messenger.messenger.model;

import com.google.firebase.database.PropertyName;

import java.io.Serializable;

/**
 * A time of day, hour 0-23 and minute 0-59, stored inside a Conversation's settings.
 */
public class Time implements Serializable {

    @PropertyName("hour")
    public int hour;

    @PropertyName("min")
    public int min;

    public Time(int hour, int min) {
        this.hour = hour;
        this.min = min;
    }

    public Time() {
    }
}
