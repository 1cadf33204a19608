package com.velderex.kola.messenger.datalayer.notification.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

/**
 * Gson model holding the push type code; the constants below are the values the type field
 * compares against. Serializable, so a serialised ItemNotification keeps its type.
 */
public class BaseNotification implements Serializable {
    public static final int PUSH_TYPE_NEW_MESSAGE_GROUP = 1;
    public static final int PUSH_TYPE_NEW_MESSAGE_SECRET = 0;
    public static final int PUSH_TYPE_HOT_NEWS = -1;

    @Expose
    @SerializedName("type")
    private int type = -1;

    /**
     * Unboxes the argument, so passing null throws a NullPointerException.
     */
    public void setType(Integer type) {
        this.type = type;
    }

    public Integer getType() {
        return type;
    }
}
