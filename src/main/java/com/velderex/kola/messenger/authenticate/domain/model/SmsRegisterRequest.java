/*
 * Builds the body of the SMS registration request, which Gson serializes under the JSON keys in
 * each @SerializedName. Both constructors stamp the device id from Constants.getUniquePsuedoID()
 * and store the phone number. The one-argument form also sets inviterId to "0". Optional fields
 * such as the install referrer, mgm code and hobby ids can be filled afterwards through their
 * setters.
 */
package com.velderex.kola.messenger.authenticate.domain.model;

import com.velderex.kola.messenger.util.Constants;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class SmsRegisterRequest {
    @SerializedName("installReferrer")
    @Expose
    private String installReferrer;
    @SerializedName("mgmCode")
    @Expose
    private String mgmCode;
    @SerializedName("fbHobbyIds")
    @Expose
    private List<Integer> fbHobbies = new ArrayList<>();
    @SerializedName("deviceId")
    @Expose
    private String deviceId;
    @SerializedName("phone")
    @Expose
    private String phoneNumber;
    @SerializedName("inviterId")
    @Expose
    private String inviterId;

    public SmsRegisterRequest(String phoneNumber) {
        this.deviceId = Constants.getUniquePsuedoID();
        this.phoneNumber = phoneNumber;
        // With no inviter given, the string "0" is stored instead of null, so the inviterId key is
        // still filled.
        this.inviterId = "0";
    }

    public SmsRegisterRequest(String phoneNumber, String inviterId) {
        this.deviceId = Constants.getUniquePsuedoID();
        this.phoneNumber = phoneNumber;
        this.inviterId = inviterId;
    }

    public void setMgmCode(String mgmCode) {
        // Null or empty input is ignored and the earlier value is kept. For example, with mgmCode
        // unset, setMgmCode("") leaves it null, and Gson's default settings then drop the key from
        // the JSON.
        if (mgmCode != null && !mgmCode.isEmpty()) {
            this.mgmCode = mgmCode;
        }
    }
    public void setFbHobbies(List<Integer> fbHobbies) {
        // Replaces the list as a whole and accepts null, which undoes the empty-list default
        // above.
        this.fbHobbies = fbHobbies;
    }

    public List<Integer> getFbHobbies() {
        return fbHobbies;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public String getInviterId() {
        return inviterId;
    }

    public void setInviterId(String inviterId) {
        this.inviterId = inviterId;
    }

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getInstallReferrer() {
        return installReferrer;
    }

    public void setInstallReferrer(String installReferrer) {
        this.installReferrer = installReferrer;
    }

    public String getMgmCode() {

        return mgmCode;
    }
}
