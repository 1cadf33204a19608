/*
 * Serializable, Firebase-mapped time window made of start and end Time values and a repeat list of
 * Integers.
 */
package com.velderex.kola.messenger.messenger.model;

import com.google.firebase.database.PropertyName;

import java.io.Serializable;
import java.util.List;

public class TimeSetting implements Serializable {

    @PropertyName("start")
    public Time start;

    @PropertyName("end")
    public Time end;

    @PropertyName("repeat")
    public List<Integer> repeat;

    /**
     * Leaves repeat null.
     */
    public TimeSetting(Time start, Time end) {
        this.start = start;
        this.end = end;
    }

    public TimeSetting() {
    }
}
