/*
 * Gson model of the SMS activation reply: updated wraps activatedUser, which holds the account's
 * id, userName, createdAt and loginedAt times, and its sex, yob and activated values.
 */
package com.velderex.kola.messenger.authenticate.domain.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SmsActiveUserResponse {
    /**
     * This is null when the reply has no updated key.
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
     * Updated and ActivatedUser are inner, non-static classes, so each instance is tied to an
     * enclosing response instance.
     */
    public class Updated {
        @Expose
        @SerializedName("activatedUser")
        private ActivatedUser activatedUser;

        public ActivatedUser getActivatedUser() {
            return activatedUser;
        }

        public void setActivatedUser(ActivatedUser activatedUser) {
            this.activatedUser = activatedUser;
        }
    }

    public class ActivatedUser {

        /**
         * All numeric fields are boxed Integers, so a key missing from the JSON leaves null, not
         * 0; unboxing such a value into an int throws NullPointerException.
         */
        @Expose
        @SerializedName("id")
        private Integer id;

        @Expose
        @SerializedName("userName")
        private String userName;

        /**
         * createdAt and loginedAt are Integer, so they hold at most 2,147,483,647.
         */
        @Expose
        @SerializedName("createdAt")
        private Integer createdAt;

        @Expose
        @SerializedName("loginedAt")
        private Integer loginedAt;

        @Expose
        @SerializedName("sex")
        private Integer sex;

        @Expose
        @SerializedName("yob")
        private Integer yob;

        @Expose
        @SerializedName("activated")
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
}
