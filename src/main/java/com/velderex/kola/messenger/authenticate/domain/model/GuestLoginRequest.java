/*
 * Gson request body for guest login: the guest id with device, hobby and referral details.
 * Defaults come from the constructor and optional values from the setters.
 */
package com.velderex.kola.messenger.authenticate.domain.model;

import com.velderex.kola.messenger.util.Constants;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class GuestLoginRequest {

    @Expose
    @SerializedName("guestId")
    private String guestId;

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

    /**
     * Unlike the Facebook and Google requests, no guestId is read from preferences here; the
     * guestId the caller passes is the one sent.
     */
    public GuestLoginRequest(String guestId) {

        // The device id is generated, hobbies start as an empty list, and appVersion is the
        // constant 1051.
        this.deviceId = Constants.getUniquePsuedoID();
        this.fbHobbies = new ArrayList<>();
        this.guestId = guestId;
        this.appVersion = 1051;
    }

    public void setFbHobbies(List<Integer> fbHobbies) {
        this.fbHobbies = fbHobbies;
    }

    public List<Integer> getFbHobbies() {
        return fbHobbies;
    }

    public void setMgmCode(String mgmCode) {

        // A null or empty code leaves the field unchanged, so it stays null unless a non-empty
        // code is given.
        if (mgmCode != null && !mgmCode.isEmpty()) {
            this.mgmCode = mgmCode;
        }
    }

    public String getGuestId() {
        return guestId;
    }

    public void setGuestId(String guestId) {
        this.guestId = guestId;
    }

    /**
     * This replaces the device id generated in the constructor.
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
