package com.velderex.kola.messenger.datalayer.diamond.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model for the list of groups open to join; the list stays null when missing from the JSON.
 */
public class GetDiamondGroupRes {

    @Expose
    @SerializedName("result")
    private List<People> people = null;

    public List<People> getPeople() {
        return people;
    }

    /**
     * A group owner. Static so Gson can build it without an outer instance.
     */
    public static class People {
        @Expose
        @SerializedName("id")
        private long id;

        @Expose
        @SerializedName("userName")
        private String userName;

        @Expose
        @SerializedName("avatar")
        private String avatar;

        @Expose
        @SerializedName("memberCount")
        private int memberCount;

        /**
         * True once the current user has asked to join; the list sets it on a tap, before the
         * server answers.
         */
        @Expose
        @SerializedName("joined")
        private boolean joined;

        public long getId() {
            return id;
        }

        public String getUserName() {
            return userName;
        }

        public String getAvatar() {
            return avatar;
        }

        public int getMemberCount() {
            return memberCount;
        }

        public boolean isJoined() {
            return joined;
        }

        public void setJoined(boolean joined) {
            this.joined = joined;
        }
    }
}
