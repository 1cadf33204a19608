/*
 * Gson model of the user profile that RemoteProfileManager fetches, caches as JSON and changes
 * locally when marks change. Annotated fields map to the server's user object; three unannotated
 * fields hold values that getProfile copies from other parts of the reply. getTotalMark falls back
 * to a locally stored point value, and getUserName cuts the name at the first @.
 */
package com.velderex.kola.messenger.datalayer.profile.model;

import com.velderex.kola.messenger.util.LocalPref;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class UserProfile implements Serializable {

    @Expose
    @SerializedName("id")
    private Integer id;

    @Expose
    @SerializedName("userName")
    private String userName;

    @Expose
    @SerializedName("createdAt")
    private Integer createdAt;

    @Expose
    @SerializedName("loginedAt")
    private Integer loginedAt;

    @Expose
    @SerializedName("newUser")
    private boolean newUser;

    @Expose
    @SerializedName("sex")
    private Integer sex;

    @Expose
    @SerializedName("yob")
    private Integer yob;

    /**
     * A 0 here triggers getTotalMark's LocalPref fallback, whether the server sent 0 or the field
     * was never set.
     */
    @Expose
    @SerializedName("totalMark")
    private int totalMark;

    @Expose
    @SerializedName("maritalStatus")
    private int maritalStatus;

    @Expose
    @SerializedName("provinceId")
    private int provinceId;

    @Expose
    @SerializedName("activated")
    private Integer activated;

    @Expose
    @SerializedName("mgmPoint")
    private int mgmPoint;

    /**
     * Read and written under the JSON key referralCode, not mgmCode.
     */
    @Expose
    @SerializedName("referralCode")
    private String mgmCode;

    private int joinRequestCount;

    private GetProfileResponse.UserInfo userInfo;

    private int newVoucherToday;

    public void setMgmPoint(int mgmPoint) {
        this.mgmPoint = mgmPoint;
    }

    public int getNewVoucherToday() {
        return newVoucherToday;
    }

    public void setNewVoucherToday(int newVoucherToday) {
        this.newVoucherToday = newVoucherToday;
    }

    public int getJoinRequestCount() {
        return joinRequestCount;
    }

    public void setJoinRequestCount(int joinRequestCount) {
        this.joinRequestCount = joinRequestCount;
    }

    public GetProfileResponse.UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(GetProfileResponse.UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public int getMgmPoint() {
        return mgmPoint;
    }

    public Integer getId() {
        return id;
    }

    public void setId(Integer id) {
        this.id = id;
    }

    /**
     * Returns the text before the first @; a name with no @ comes back whole, a leading @ gives an
     * empty string, and a null name throws NullPointerException.
     */
    public String getUserName() {
        return userName.split("@")[0];
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public Integer getCreatedAt() {
        return createdAt;
    }

    public void setCreatedAt(Integer createdAt) {
        this.createdAt = createdAt;
    }

    public Integer getLoginedAt() {
        return loginedAt;
    }

    public void setLoginedAt(Integer loginedAt) {
        this.loginedAt = loginedAt;
    }


    public Integer getSex() {
        return sex;
    }


    public void setSex(Integer sex) {
        this.sex = sex;
    }

    public Integer getYob() {
        return yob;
    }

    public void setYob(Integer yob) {
        this.yob = yob;
    }

    /**
     * Lazily replaces a 0 total with the long stored under PREF_LAST_USER_POINT, cast to int, and
     * keeps it in the field: with 0 held and 250 stored, this returns 250 and later calls skip the
     * lookup. addMark adds its deltas to this value.
     */
    public int getTotalMark() {
        if (totalMark == 0) {
            totalMark = (int) LocalPref.getLong("PREF_LAST_USER_POINT", 0);
        }
        return totalMark;
    }

    public void setTotalMark(int totalMark) {
        this.totalMark = totalMark;
    }

    public int getProvinceId() {
        return provinceId;
    }

    public void setProvinceId(int provinceId) {
        this.provinceId = provinceId;
    }

    public int getMaritalStatus() {
        return maritalStatus;
    }

    public void setMaritalStatus(int maritalStatus) {
        this.maritalStatus = maritalStatus;
    }

    public Integer getActivated() {
        return activated;
    }

    public void setActivated(Integer activated) {
        this.activated = activated;
    }

    public String getMgmCode() {
        return mgmCode;
    }

    public void setMgmCode(String mgmCode) {
        this.mgmCode = mgmCode;
    }
}
