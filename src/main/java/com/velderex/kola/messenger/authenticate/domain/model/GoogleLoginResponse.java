/*
 * Gson model of the Google login reply, shaped like the Facebook one but without the logged-in
 * flag. updated holds achievements and a user, and the user's globalUser carries the account
 * record, here with a googleId as well as a facebookId. The nested types are static so Gson can
 * build them on their own, and any level absent from the JSON stays null.
 */
package com.velderex.kola.messenger.authenticate.domain.model;

import com.velderex.kola.messenger.datalayer.profile.model.Achievement;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GoogleLoginResponse {

    /**
     * This is the only top-level field; a reply without updated yields a response whose
     * getUpdated() returns null.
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

    public static class Updated {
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
         * isNewUser has no setter; the flag comes from the JSON key newUser and is false when the
         * key is absent.
         */
        @Expose
        @SerializedName("newUser")
        private boolean isNewUser;

        @Expose
        @SerializedName("serverTime")
        private long serverTime;

        /**
         * adminDataVersion and activated are longs in this reply, so they hold values beyond the
         * int range.
         */
        @Expose
        @SerializedName("adminDataVersion")
        private long adminDataVersion;

        @Expose
        @SerializedName("globalUser")
        private GlobalUser globalUser;

        public boolean isNewUser() {
            return isNewUser;
        }

        public long getServerTime() {
            return serverTime;
        }

        public void setServerTime(long serverTime) {
            this.serverTime = serverTime;
        }

        public long getAdminDataVersion() {
            return adminDataVersion;
        }

        public void setAdminDataVersion(long adminDataVersion) {
            this.adminDataVersion = adminDataVersion;
        }

        public GlobalUser getGlobalUser() {
            return globalUser;
        }

        public void setGlobalUser(GlobalUser globalUser) {
            this.globalUser = globalUser;
        }
    }

    /**
     * A plain holder with a getter and setter for each field; nothing is validated on set.
     */
    public static class GlobalUser {
        @Expose
        @SerializedName("id")
        private long id;

        @Expose
        @SerializedName("userName")
        private String userName;

        @Expose
        @SerializedName("deviceId")
        private String deviceId;

        /**
         * loginedAt and createdAt are long numbers, and absent keys read as 0.
         */
        @Expose
        @SerializedName("loginedAt")
        private long loginedAt;

        @Expose
        @SerializedName("createdAt")
        private long createdAt;

        /**
         * An absent facebookId reads as 0 because it is a primitive, but an absent googleId reads
         * as null because it is a String, so the two need different checks.
         */
        @Expose
        @SerializedName("facebookId")
        private long facebookId;

        @Expose
        @SerializedName("googleId")
        private String googleId;

        @Expose
        @SerializedName("activated")
        private long activated;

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

        public String getGoogleId() {
            return googleId;
        }

        public void setGoogleId(String googleId) {
            this.googleId = googleId;
        }

        public long getActivated() {
            return activated;
        }

        public void setActivated(long activated) {
            this.activated = activated;
        }
    }

}
