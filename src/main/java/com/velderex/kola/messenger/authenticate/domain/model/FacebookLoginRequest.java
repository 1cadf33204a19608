/*
 * Gson request body for the Facebook login call, carrying the access token together with device
 * and referral details. The constructor fills the defaults, and the setters add optional values
 * before the object is serialized.
 */
package com.velderex.kola.messenger.authenticate.domain.model;

import com.velderex.kola.messenger.util.Constants;
import com.velderex.kola.messenger.util.Pref;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public final class FacebookLoginRequest {

    @Expose
    @SerializedName("accessToken")
    private String token;

    @Expose
    @SerializedName("deviceId")
    private String deviceId;

    @Expose
    @SerializedName("fbHobbyIds")
    private List<Integer> fbHobbies;

    @Expose
    @SerializedName("appVersion")
    private int appVersion;

    @Expose
    @SerializedName("inviterId")
    private String inviterId;

    @Expose
    @SerializedName("mgmCode")
    private String mgmCode;

    @Expose
    @SerializedName("installReferrer")
    private String installReferrer;

    @Expose
    @SerializedName("guestId")
    private String guestId;

    public FacebookLoginRequest(String token) {

        // Every request gets the generated device id, an empty hobby list, the constant 1051 as
        // appVersion, and the guest id stored under PREF_GUEST_ID, with null passed as the
        // default.
        this.deviceId = Constants.getUniquePsuedoID();
        this.fbHobbies = new ArrayList<>();
        this.token = token;
        this.appVersion = 1051;
        this.guestId = Pref.getString("PREF_GUEST_ID", null);
    }

    public void setFbHobbies(List<Integer> fbHobbies) {
        this.fbHobbies = fbHobbies;
    }

    public void setInstallReferrer(String installReferrer) {
        this.installReferrer = installReferrer;
    }

    public void setInviterId(String inviterId) {
        this.inviterId = inviterId;
    }

    public void setMgmCode(String mgmCode) {

        // Null or empty codes are ignored, so an earlier value, or the initial null, stays in
        // place.
        if (mgmCode != null && !mgmCode.isEmpty()) {
            this.mgmCode = mgmCode;
        }
    }
}
