/*
 * Immutable Gson body for the update-profile endpoint, built in one constructor call by
 * RemoteProfileManager.updateProfile. Several JSON keys differ from the Java names: gender goes
 * out as sex, yearOfBirth as yob, provinceId as cityId, marital as maritalStatus and profileUrl as
 * avatar.
 */
package com.velderex.kola.messenger.datalayer.profile.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UpdateProfileRequestParams {

    @Expose
    @SerializedName("sex")
    private final int gender;

    @Expose
    @SerializedName("yob")
    private final int yearOfBirth;

    /**
     * Sent under cityId, while the profile replies use the key provinceId.
     */
    @Expose
    @SerializedName("cityId")
    private final int provinceId;


    @Expose
    @SerializedName("maritalStatus")
    private final int marital;

    @Expose
    @SerializedName("mgmCode")
    private final String mgmCode;

    /**
     * Goes out as avatar; RemoteProfileManager fills it from its pictureUrl argument.
     */
    @Expose
    @SerializedName("avatar")
    private final String profileUrl;

    @Expose
    @SerializedName("displayName")
    private final String displayName;

    @Expose
    @SerializedName("statusMsg")
    private final String statusMsg;

    @Expose
    @SerializedName("phoneNumber")
    private final String phoneNumber;

    /**
     * Every field is final and set only here, so changing a value needs a new object.
     */
    public UpdateProfileRequestParams(int yearOfBirth,
                                      int gender,
                                      int provinceId,
                                      int marital,
                                      String mgmCode,
                                      String profileUrl,
                                      String displayName,
                                      String statusMsg,
                                      String phoneNumber) {
        this.gender = gender;
        this.yearOfBirth = yearOfBirth;
        this.provinceId = provinceId;
        this.marital = marital;
        this.mgmCode = mgmCode;
        this.profileUrl = profileUrl;
        this.displayName = displayName;
        this.statusMsg = statusMsg;
        this.phoneNumber = phoneNumber;

    }

}
