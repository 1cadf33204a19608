/*
 * Immutable Gson request body sending a list of phone-number strings; the Java field phoneNumbers
 * maps to the JSON key "phones".
 */
package com.velderex.kola.messenger.datalayer.socialnetwork.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PushPhoneNumberReq {

    @SerializedName("phones")
    @Expose
    private final List<String> phoneNumbers;

    public PushPhoneNumberReq(List<String> phoneNumbers) {
        this.phoneNumbers = phoneNumbers;
    }

}
