/*
 * Holds the parsed reply of the SMS registration call, which Gson fills from JSON nested as
 * updated, then registedUser, then user and activationCode. A caller reaches the new account
 * through getUpdated().getRegistedUser().getUser(). Each level can be null when its key is
 * missing, so every step of that chain needs a check. The User type here has the same keys as the
 * login reply's User but is a separate class, so the two cannot be passed in place of each other.
 */
package com.velderex.kola.messenger.authenticate.domain.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 *
 * Data literal class for gson parse response of the sms register.
 *
 */

public class SmsRegisterResponse {
    @SerializedName("updated")
    @Expose
    private Updated updated;

    public Updated getUpdated() {
        return updated;
    }

    public void setUpdated(Updated updated) {
        this.updated = updated;
    }


    /**
     * Account fields of the newly registered user. The numeric fields are boxed Integers that stay
     * null when their keys are absent.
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

    /**
     * Pairs the created user with the activation code the reply carries. Both are read from the
     * same registedUser object, and either is null if its key is missing.
     */
    public class RegistedUser {

        @SerializedName("user")
        @Expose
        private User user;
        @SerializedName("activationCode")
        @Expose
        private String activationCode;

        public User getUser() {
            return user;
        }

        public void setUser(User user) {
            this.user = user;
        }

        public String getActivationCode() {
            return activationCode;
        }

        public void setActivationCode(String activationCode) {
            this.activationCode = activationCode;
        }

    }

    /**
     * Wrapper for the updated key. Its single field is registedUser, so an updated object without
     * that key leaves it null.
     */
    public class Updated {

        @SerializedName("registedUser")
        @Expose
        private RegistedUser registedUser;

        public RegistedUser getRegistedUser() {
            return registedUser;
        }

        public void setRegistedUser(RegistedUser registedUser) {
            this.registedUser = registedUser;
        }

    }

}
