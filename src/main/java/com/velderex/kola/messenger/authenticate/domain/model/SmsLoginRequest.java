/*
 * Gson request body for phone-number login. It sends the number as userName and the activation
 * code as password, along with the app version and any stored guest id.
 */
package com.velderex.kola.messenger.authenticate.domain.model;

import com.velderex.kola.messenger.util.Pref;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SmsLoginRequest {

    @Expose
    @SerializedName("userName")
    private String phoneNumber;

    @Expose
    @SerializedName("password")
    private String activeCode;

    @Expose
    @SerializedName("appVersion")
    private int appVersion;

    @Expose
    @SerializedName("guestId")
    private String guestId;

    public SmsLoginRequest(String phoneNumber,
                                String activeCode) {
        this.phoneNumber = phoneNumber;
        this.activeCode = activeCode;
        // appVersion is fixed to 1051, and guestId comes from PREF_GUEST_ID with null passed as
        // the default.
        this.appVersion = 1051;
        this.guestId = Pref.getString("PREF_GUEST_ID", null);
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
