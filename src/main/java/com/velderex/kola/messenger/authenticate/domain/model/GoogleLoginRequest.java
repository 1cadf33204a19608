/*
 * Gson request body for the Google login call: the Google ID token plus device, hobby, referral
 * and guest details. The constructor fills the defaults and the setters add optional values.
 * Unlike the Facebook request, it also exposes getters and setters for the token and device id.
 */
package com.velderex.kola.messenger.authenticate.domain.model;

import com.velderex.kola.messenger.util.Constants;
import com.velderex.kola.messenger.util.Pref;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class GoogleLoginRequest {

    @Expose
    @SerializedName("idToken")
    private String idToken;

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


    public GoogleLoginRequest(String idToken) {

        // The defaults match the Facebook request: generated device id, empty hobby list,
        // appVersion 1051, and the stored PREF_GUEST_ID value with null passed as the default.
        this.deviceId = Constants.getUniquePsuedoID();
        this.fbHobbies = new ArrayList<>();
        this.idToken = idToken;
        this.appVersion = 1051;
        this.guestId = Pref.getString("PREF_GUEST_ID", null);
    }

    public void setFbHobbies(List<Integer> fbHobbies) {
        this.fbHobbies = fbHobbies;
    }

    public List<Integer> getFbHobbies() {
        return fbHobbies;
    }

    public void setMgmCode(String mgmCode) {

        // Only a non-null, non-empty code replaces the field; setMgmCode("") after
        // setMgmCode("A1") keeps "A1".
        if (mgmCode != null && !mgmCode.isEmpty()) {
            this.mgmCode = mgmCode;
        }
    }

    public String getIdToken() {
        return idToken;
    }

    public void setIdToken(String idToken) {
        this.idToken = idToken;
    }

    /**
     * This overrides the device id generated in the constructor, which otherwise stays.
     */
    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public String getInstallReferrer() {
        return installReferrer;
    }

    public void setInstallReferrer(String installReferrer) {
        this.installReferrer = installReferrer;
    }

    public String getInviterId() {
        return inviterId;
    }

    public void setInviterId(String inviterId) {
        this.inviterId = inviterId;
    }
}
