/*
 * Gson model for reward details: the "markDetails" array becomes MarkDetail rows, each with a
 * user's id, name and avatar plus four mark counters. An "updated" object is parsed alongside it
 * but keeps no fields. Every getter hands back the parsed value as is, so absent keys come back as
 * null.
 */
package com.velderex.kola.messenger.datalayer.diamond.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetRewardDetailRes {

    @Expose
    @SerializedName("updated")
    private Updated updated;

    /**
     * Null until parsed or set, and still null when the response omits "markDetails".
     */
    @Expose
    @SerializedName("markDetails")
    private List<MarkDetail> markDetails = null;

    public List<MarkDetail> getMarkDetails() {
        return markDetails;
    }

    public void setMarkDetails(List<MarkDetail> markDetails) {
        this.markDetails = markDetails;
    }

    public Updated getUpdated() {
        return updated;
    }

    public void setUpdated(Updated updated) {
        this.updated = updated;
    }

    /**
     * Has no fields, so the "updated" object's contents are dropped.
     */
    public class Updated {


    }

    /**
     * A non-static inner class, unlike GetChildrenRes.DiamondChildren, so each instance belongs to
     * an enclosing GetRewardDetailRes.
     */
    public class MarkDetail {
        @Expose
        @SerializedName("userId")
        private Integer userId;

        @Expose
        @SerializedName("userName")
        private String userName;

        @Expose
        @SerializedName("avatar")
        private String avatar;

        @Expose
        @SerializedName("positiveMark")
        private Integer positiveMark;

        @Expose
        @SerializedName("negativeMark")
        private Integer negativeMark;

        @Expose
        @SerializedName("pendingMark")
        private Integer pendingMark;

        @Expose
        @SerializedName("mark")
        private Integer mark;

        public Integer getUserId() {
            return userId;
        }

        public void setUserId(Integer userId) {
            this.userId = userId;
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

        /**
         * None of the Integer mark getters substitutes a default; an absent key gives null, so
         * unboxing must check first.
         */
        public Integer getPositiveMark() {
            return positiveMark;
        }

        public void setPositiveMark(Integer positiveMark) {
            this.positiveMark = positiveMark;
        }

        public Integer getNegativeMark() {
            return negativeMark;
        }

        public void setNegativeMark(Integer negativeMark) {
            this.negativeMark = negativeMark;
        }

        public Integer getMark() {
            return mark;
        }

        public void setMark(Integer mark) {
            this.mark = mark;
        }

        /**
         * Has no matching setter, so pendingMark is only ever filled by parsing.
         */
        public Integer getPendingMark() {
            return pendingMark;
        }
    }
}
