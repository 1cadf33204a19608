/*
 * Request body for feedback; the Java names differ from the JSON keys: text is sent as "content"
 * and contact as "phone".
 */
package com.velderex.kola.messenger.datalayer.feedback.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SendFeedbackRq {

    @Expose
    @SerializedName("type")
    private int type;

    @Expose
    @SerializedName("content")
    private String text;

    @Expose
    @SerializedName("phone")
    private String contact;

    /**
     * The only way to set the values; the class has no setters or getters.
     */
    public SendFeedbackRq(int type, String text, String contact) {
        this.type = type;
        this.text = text;
        this.contact = contact;
    }
}
