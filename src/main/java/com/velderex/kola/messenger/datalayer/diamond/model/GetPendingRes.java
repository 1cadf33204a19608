package com.velderex.kola.messenger.datalayer.diamond.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * Gson model for the join requests waiting for the current user; the list stays null when missing
 * from the JSON.
 */
public class GetPendingRes {

    @Expose
    @SerializedName("result")
    private List<DiamondPending> diamondPending = null;

    public List<DiamondPending> getDiamondPending() {
        return diamondPending;
    }

    /**
     * What the current user has done with a request on this screen.
     */
    public enum Status {
        PENDING, JOINED, DENIED
    }

    /**
     * One user asking to join. Static so Gson can build it without an outer instance.
     */
    public static class DiamondPending {
        @Expose
        @SerializedName("id")
        private Long id;

        @Expose
        @SerializedName("userName")
        private String userName;

        @Expose
        @SerializedName("avatar")
        private String avatar;

        /**
         * Not annotated with Expose, so it is set only in code: every row arrives PENDING and the
         * accept and deny buttons change it.
         */
        private Status status = Status.PENDING;

        public Long getId() {
            return id;
        }

        public String getUserName() {
            return userName;
        }

        public String getAvatar() {
            return avatar;
        }

        public Status getStatus() {
            return status;
        }

        public void setStatus(Status status) {
            this.status = status;
        }
    }
}
