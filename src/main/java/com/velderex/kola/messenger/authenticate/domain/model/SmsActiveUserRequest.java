/*
 * Gson request body pairing a phone number with an activation code, sent under the JSON keys
 * userName and code.
 */
package com.velderex.kola.messenger.authenticate.domain.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SmsActiveUserRequest {

    /**
     * The Java names differ from the wire names, so renaming these fields leaves the JSON keys
     * userName and code unchanged.
     */
    @Expose
    @SerializedName("userName")
    private String phoneNumber;

    @Expose
    @SerializedName("code")
    private String activeCode;

    public SmsActiveUserRequest(String phoneNumber,
                                String activeCode) {
        this.phoneNumber = phoneNumber;
        this.activeCode = activeCode;
    }


    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getActiveCode() {
        return activeCode;
    }

    public void setActiveCode(String activeCode) {
        this.activeCode = activeCode;
    }
}
