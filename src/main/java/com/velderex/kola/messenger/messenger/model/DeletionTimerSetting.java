/*
 * Serializable, Firebase-mapped settings for timed deletion: a Time value, an on/off flag and a
 * list of Integers under repeat.
 */
package com.velderex.kola.messenger.messenger.model;

import com.google.firebase.database.PropertyName;

import java.io.Serializable;
import java.util.List;

public class DeletionTimerSetting implements Serializable {

    @PropertyName("timer")
    public Time timer;

    @PropertyName("enable")
    public boolean enable;

    @PropertyName("repeat")
    public List<Integer> repeat;

    /**
     * The repeat list is kept by reference, not copied.
     */
    public DeletionTimerSetting(Time timer, boolean enable, List<Integer> repeat) {
        this.timer = timer;
        this.repeat = repeat;
        this.enable = enable;
    }

    public DeletionTimerSetting() {
    }
}
