/*
 * Holds the parsed reply of the SMS login call, which Gson fills from the JSON keys named in each
 * @SerializedName. The top level carries a loggedIn flag and an updated object. The updated object
 * in turn holds the user record, a new-user flag and an achievement list. A reader therefore walks
 * getUpdated() and then getUser() to reach the account fields, checking each level for null
 * because any key may be missing from the reply.
 */
package com.velderex.kola.messenger.authenticate.domain.model;

import com.velderex.kola.messenger.datalayer.profile.model.Achievement;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 *
 * Data literal class for gson parse response of the sms login.
 *
 */

public class SmsLoginResponse {
    @SerializedName("loggedIn")
    @Expose
    private Boolean loggedIn;
    @SerializedName("updated")
    @Expose
    private Updated updated;

    public Boolean getLoggedIn() {
        return loggedIn;
    }

    public void setLoggedIn(Boolean loggedIn) {
        this.loggedIn = loggedIn;
    }

    public Updated getUpdated() {
        return updated;
    }

    public void setUpdated(Updated updated) {
        this.updated = updated;
    }


    /**
     * Account fields of the logged-in user, as sent in the login reply. Every numeric field is a
     * boxed Integer and stays null when its key is absent.
     */
    public class User {

        @SerializedName("id")
        @Expose
        private Integer id;
        @SerializedName("userName")
        @Expose
        private String userName;
        @SerializedName("createdAt")
        @Expose
        private Integer createdAt;
        @SerializedName("loginedAt")
        @Expose
        private Integer loginedAt;
        @SerializedName("sex")
        @Expose
        private Integer sex;
        @SerializedName("yob")
        @Expose
        private Integer yob;
        @SerializedName("activated")
        @Expose
        private Integer activated;

        public Integer getId() {
            return id;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public String getUserName() {
            return userName;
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

        public Integer getActivated() {
            return activated;
        }

        public void setActivated(Integer activated) {
            this.activated = activated;
        }
    }

    public class Updated {

        @SerializedName("user")
        @Expose
        private User user;

        /**
         * A primitive, so a missing newUser key leaves it false instead of null.
         */
        @SerializedName("newUser")
        @Expose
        private boolean isNewUser;

        /**
         * Parsed straight into Achievement objects, and null when the key is absent. This list and
         * isNewUser have no setters, so only the parser fills them.
         */
        @SerializedName("achievement")
        @Expose
        private java.util.List<Achievement> achievement;

        public java.util.List<Achievement> getAchievement() {
            return achievement;
        }

        public boolean isNewUser() {
            return isNewUser;
        }

        public User getUser() {
            return user;
        }

        public void setUser(User user) {
            this.user = user;
        }
    }
}
