/*
 * Gson model of the Facebook login reply: a logged-in flag plus an updated block holding
 * achievements and a user, whose globalUser carries the account record. Each nested type is
 * static, so Gson can create it without an enclosing instance. Any level may be null when the JSON
 * omits it, so reading a deeper value needs each level checked first.
 */
package com.velderex.kola.messenger.authenticate.domain.model;

import com.velderex.kola.messenger.datalayer.profile.model.Achievement;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public final class FacebookLoginResponse {

    /**
     * This is a primitive field, so a missing isLoggedIn key leaves it false rather than null.
     */
    @Expose
    @SerializedName("isLoggedIn")
    private boolean isLoggedIn;

    @Expose
    @SerializedName("updated")
    private Updated updated;

    /**
     * The getter is named isIsLoggedIn because the field itself is named isLoggedIn; it returns
     * that flag as stored.
     */
    public boolean isIsLoggedIn() {
        return isLoggedIn;
    }

    public void setIsLoggedIn(boolean isLoggedIn) {
        this.isLoggedIn = isLoggedIn;
    }

    public Updated getUpdated() {
        return updated;
    }

    public void setUpdated(Updated updated) {
        this.updated = updated;
    }

    public static class Updated {
        /**
         * There is no setter for the achievement list, so only deserialization fills it, and it
         * stays null when the key is absent.
         */
        @Expose
        @SerializedName("achievement")
        private List<Achievement> achievement;

        @Expose
        @SerializedName("user")
        private User user;

        public List<Achievement> getAchievement() {
            return achievement;
        }

        public User getUser() {
            return user;
        }

        public void setUser(User user) {
            this.user = user;
        }
    }

    public static class User {
        /**
         * The JSON key newUser maps to isNewUser, so renaming the field does not change the wire
         * name; an absent key reads as false.
         */
        @Expose
        @SerializedName("newUser")
        private boolean isNewUser;

        @Expose
        @SerializedName("serverTime")
        private long serverTime;

        /**
         * adminDataVersion is read as an int, so the JSON value must fit in 32 bits.
         */
        @Expose
        @SerializedName("adminDataVersion")
        private int adminDataVersion;

        @Expose
        @SerializedName("globalUser")
        private GlobalUser globalUser;

        public boolean isNewUser() {
            return isNewUser;
        }

        public void setNewUser(boolean newUser) {
            isNewUser = newUser;
        }

        public long getServerTime() {
            return serverTime;
        }

        public void setServerTime(long serverTime) {
            this.serverTime = serverTime;
        }

        public int getAdminDataVersion() {
            return adminDataVersion;
        }

        public void setAdminDataVersion(int adminDataVersion) {
            this.adminDataVersion = adminDataVersion;
        }

        public GlobalUser getGlobalUser() {
            return globalUser;
        }

        public void setGlobalUser(GlobalUser globalUser) {
            this.globalUser = globalUser;
        }
    }

    public static class GlobalUser {
        /**
         * Numeric ids and times are primitives, so any absent key reads as 0; facebookId is held
         * as a long number, not a string.
         */
        @Expose
        @SerializedName("id")
        private long id;

        @Expose
        @SerializedName("userName")
        private String userName;

        @Expose
        @SerializedName("deviceId")
        private String deviceId;

        @Expose
        @SerializedName("loginedAt")
        private long loginedAt;

        @Expose
        @SerializedName("createdAt")
        private long createdAt;

        @Expose
        @SerializedName("facebookId")
        private long facebookId;

        /**
         * activated arrives as an int and is stored as is, with no mapping to a boolean.
         */
        @Expose
        @SerializedName("activated")
        private int activated;

        public long getId() {
            return id;
        }

        public void setId(long id) {
            this.id = id;
        }

        public String getUserName() {
            return userName;
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        public String getDeviceId() {
            return deviceId;
        }

        public void setDeviceId(String deviceId) {
            this.deviceId = deviceId;
        }

        public long getLoginedAt() {
            return loginedAt;
        }

        public void setLoginedAt(long loginedAt) {
            this.loginedAt = loginedAt;
        }

        public long getCreatedAt() {
            return createdAt;
        }

        public void setCreatedAt(long createdAt) {
            this.createdAt = createdAt;
        }

        public long getFacebookId() {
            return facebookId;
        }

        public void setFacebookId(long facebookId) {
            this.facebookId = facebookId;
        }

        public int getActivated() {
            return activated;
        }

        public void setActivated(int activated) {
            this.activated = activated;
        }
    }

}
