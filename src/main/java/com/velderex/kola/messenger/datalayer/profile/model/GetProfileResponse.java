/*
 * Gson model of the get-profile reply, whose payload sits under an updated object holding the user
 * profile, a separate userInfo block and two counters. RemoteProfileManager.getProfile reads the
 * payload and copies userInfo, joinRequestCount and newVoucherToday onto the UserProfile before
 * caching it. UserInfo holds a wider profile record with follower, membership and mark fields,
 * plus two helpers that turn numeric sex and marital codes into Vietnamese display labels.
 */
package com.velderex.kola.messenger.datalayer.profile.model;

import com.velderex.kola.messenger.util.TextUtils;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class GetProfileResponse {

    /**
     * Null when the reply has no updated key; getProfile dereferences it without a check, so a
     * successful reply must include it.
     */
    @Expose
    @SerializedName("updated")
    private Updated updated;

    public Updated getUpdated() {
        return updated;
    }

    public void setUpdated(Updated updated) {
        this.updated = updated;
    }

    /**
     * Payload object; its four fields map one-to-one to keys of the updated JSON object.
     */
    public class Updated {

        /**
         * getProfile returns this instance after merging the other three values into it.
         */
        @Expose
        @SerializedName("user")
        private UserProfile user;

        /**
         * Not part of the user JSON; getProfile attaches it to the UserProfile through
         * setUserInfo.
         */
        @Expose
        @SerializedName("userInfo")
        private UserInfo userInfo;

        /**
         * Reads 0 when absent; it has a getter but no setter, since Gson fills fields by
         * reflection.
         */
        @Expose
        @SerializedName("joinRequestCount")
        private int joinRequestCount;

        /**
         * Reads 0 when absent; getProfile copies it onto the UserProfile through
         * setNewVoucherToday.
         */
        @Expose
        @SerializedName("newVoucherToday")
        private int newVoucherToday;

        public UserProfile getUser() {
            return user;
        }

        public void setUser(UserProfile user) {
            this.user = user;
        }

        public UserInfo getUserInfo() {
            return userInfo;
        }

        public void setUserInfo(UserInfo userInfo) {
            this.userInfo = userInfo;
        }

        public int getJoinRequestCount() {
            return joinRequestCount;
        }

        public int getNewVoucherToday() {
            return newVoucherToday;
        }

        public void setNewVoucherToday(int newVoucherToday) {
            this.newVoucherToday = newVoucherToday;
        }
    }

    /**
     * Serializable record of one user's details sent under userInfo; each field follows the JSON
     * key in its annotation.
     */
    public class UserInfo implements Serializable {

        /**
         * Primitive fields like this one stay 0 when their key is missing or null, so a real 0
         * cannot be told apart from an absent value.
         */
        @Expose
        @SerializedName("id")
        private int id;

        @Expose
        @SerializedName("parentId")
        private int parentId;

        @Expose
        @SerializedName("avatar")
        private String avatar;

        @Expose
        @SerializedName("userName")
        private String userName;

        @Expose
        @SerializedName("totalMark")
        private int totalMark;

        @Expose
        @SerializedName("totalMarkFromParent")
        private int totalMarkFromParent;

        @Expose
        @SerializedName("level")
        private int level;

        @Expose
        @SerializedName("followingCount")
        private int followingCount;

        @Expose
        @SerializedName("followerCount")
        private int followerCount;

        @Expose
        @SerializedName("childCount")
        private int childCount;

        @Expose
        @SerializedName("totalMarkFromChildren")
        private int totalMarkFromChildren;

        @Expose
        @SerializedName("followerStatus")
        private int followerStatus;
        @Expose
        @SerializedName("followingStatus")
        private int followingStatus;
        @Expose
        @SerializedName("changedMark")
        private int changedMark;

        /**
         * Boxed, so it stays null when absent; getSexString checks for null before comparing.
         */
        @Expose
        @SerializedName("sex")
        private Integer sex;

        /**
         * Boxed like sex, so a missing year of birth reads null, not 0.
         */
        @Expose
        @SerializedName("yob")
        private Integer yob;

        @Expose
        @SerializedName("membershipStatus")
        private int membershipStatus;

        /**
         * Held as a long, wider than the int ids above.
         */
        @Expose
        @SerializedName("membershipId")
        private long membershipId;

        @Expose
        @SerializedName("phoneNumber")
        private String phoneNumber;

        @Expose
        @SerializedName("provinceId")
        private int provinceId;

        /**
         * An absent key reads 0, which getMaritalStatusString turns into the empty label.
         */
        @Expose
        @SerializedName("maritalStatus")
        private int maritalStatus;

        @Expose
        @SerializedName("statusMsg")
        private String statusMsg;

        /**
         * Boxed, so it is null when the reply omits it.
         */
        @Expose
        @SerializedName("status")
        private Integer status;


        public long getMembershipId() {
            return membershipId;
        }

        public void setMembershipId(long membershipId) {
            this.membershipId = membershipId;
        }

        public int getMembershipStatus() {
            return membershipStatus;
        }

        public void setMembershipStatus(int membershipStatus) {
            this.membershipStatus = membershipStatus;
        }

        public String getPhoneNumber() {
            return phoneNumber;
        }

        public void setPhoneNumber(String phoneNumber) {
            this.phoneNumber = phoneNumber;
        }

        /**
         * These four relationship fields are public and have no accessors; Gson maps them like the
         * private fields even though they sit between the methods.
         */
        @Expose
        @SerializedName("followingRelationshipStatus")
        public int followingRelationshipStatus;
        @Expose
        @SerializedName("followerRelationshipStatus")
        public int followerRelationshipStatus;
        @Expose
        @SerializedName("followingRelationshipType")
        public int followingRelationshipType;
        @Expose
        @SerializedName("followerRelationshipType")
        public int followerRelationshipType;

        public Integer getStatus() {
            return status;
        }

        public void setStatus(Integer status) {
            this.status = status;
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

        public Integer getYob() {
            return yob;
        }

        public void setYob(Integer yob) {
            this.yob = yob;
        }

        public Integer getSex() {
            return sex;
        }

        public void setSex(Integer sex) {
            this.sex = sex;
        }

        public String getStatusMsg() {
            return statusMsg;
        }

        public void setStatusMsg(String statusMsg) {
            this.statusMsg = statusMsg;
        }

        /**
         * Returned exactly as sent; unlike UserProfile.getTotalMark, there is no fallback when it
         * is 0.
         */
        public int getTotalMark() {
            return totalMark;
        }

        public int getTotalMarkFromParent() {
            return totalMarkFromParent;
        }

        public void setTotalMarkFromParent(int totalMarkFromParent) {
            this.totalMarkFromParent = totalMarkFromParent;
        }

        public int getTotalMarkFromChildren() {
            return totalMarkFromChildren;
        }

        public void setTotalMarkFromChildren(int totalMarkFromChildren) {
            this.totalMarkFromChildren = totalMarkFromChildren;
        }

        public int getParentId() {
            return parentId;
        }

        public void setParentId(int parentId) {
            this.parentId = parentId;
        }

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public int getChangedMark() {
            return changedMark;
        }

        public void setChangedMark(int changedMark) {
            this.changedMark = changedMark;
        }

        public int getLevel() {
            return level;
        }

        public void setLevel(int level) {
            this.level = level;
        }

        public int getChildCount() {
            return childCount;
        }

        public void setChildCount(int childCount) {
            this.childCount = childCount;
        }

        public int getFollowingCount() {
            return followingCount;
        }

        public void setFollowingCount(int followingCount) {
            this.followingCount = followingCount;
        }

        public int getFollowerCount() {
            return followerCount;
        }

        public void setFollowerCount(int followerCount) {
            this.followerCount = followerCount;
        }

        public int getFollowingStatus() {
            return followingStatus;
        }

        public void setFollowingStatus(int followingStatus) {
            this.followingStatus = followingStatus;
        }

        public int getFollowerStatus() {
            return followerStatus;
        }

        public void setFollowerStatus(int followerStatus) {
            this.followerStatus = followerStatus;
        }

        public void setTotalMark(int totalMark) {
            this.totalMark = totalMark;
        }

        /**
         * Maps sex 2 to Nữ and 1 to Nam; null or any other code, such as 0 or 3, also yields Nữ,
         * so this never returns an empty label.
         */
        public String getSexString() {

            if (sex != null && sex == 2) {
                return "Nữ";
            } else if (sex != null && sex == 1) {
                return "Nam";
            }
            return "Nữ";
        }

        /**
         * Maps maritalStatus 2 to Đã kết hôn and 1 to Độc thân; 0, the value of an absent key, and
         * any other code give TextUtils.EMPTY.
         */
        public String getMaritalStatusString() {
            if (maritalStatus == 2) {
                return "Đã kết hôn";
            } else if (maritalStatus == 1) {
                return "Độc thân";
            } else return TextUtils.EMPTY;
        }
    }
}
