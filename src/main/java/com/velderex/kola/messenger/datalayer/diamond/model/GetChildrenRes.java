/*
 * Gson model for a list of children: the "result" array becomes DiamondChildren entries alongside
 * an empty "updated" object. Each entry carries identity, display data, level, child count and an
 * added date. It also carries a headerTitle that callers fill in themselves.
 */
package com.velderex.kola.messenger.datalayer.diamond.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GetChildrenRes {

    @Expose
    @SerializedName("updated")
    private Updated updated;

    /**
     * Stays null when the response has no "result" key, so callers of getChidren must handle null
     * as well as an empty list.
     */
    @Expose
    @SerializedName("result")
    private List<DiamondChildren> result = null;

    /**
     * Returns the list parsed from "result", under this getter name; it is the same field that
     * setResult writes.
     */
    public List<DiamondChildren> getChidren() {
        return result;
    }

    public void setResult(List<DiamondChildren> result) {
        this.result = result;
    }

    public Updated getUpdated() {
        return updated;
    }

    public void setUpdated(Updated updated) {
        this.updated = updated;
    }

    public class Updated {


    }

    /**
     * Static, so an entry can be created without an enclosing GetChildrenRes instance.
     */
    public static class DiamondChildren {
        @Expose
        @SerializedName("id")
        private Integer id;

        @Expose
        @SerializedName("userName")
        private String userName;

        @Expose
        @SerializedName("avatar")
        private String avatar;

        @Expose
        @SerializedName("changedMark")
        private Integer changedMark;

        @Expose
        @SerializedName("level")
        private Integer level;

        @Expose
        @SerializedName("childCount")
        private Integer childCount;

        /**
         * A primitive long, so a missing "dateAdded" reads as 0 rather than null; there is no
         * setter, so only parsing fills it.
         */
        @Expose
        @SerializedName("dateAdded")
        private long dateAdded;

        private String headerTitle;

        public long getDateAdded() {
            return dateAdded;
        }

        public String getHeaderTitle() {
            return headerTitle;
        }

        public void setHeaderTitle(String headerTitle) {
            this.headerTitle = headerTitle;
        }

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

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public Integer getChangedMark() {
            return changedMark;
        }

        public void setChangedMark(Integer changedMark) {
            this.changedMark = changedMark;
        }

        /**
         * Maps a missing or null level to 0 so callers can unbox it safely; for example, an entry
         * without "level" yields 0. The other Integer getters can return null.
         */
        public Integer getLevel() {
            if (level == null) {
                return 0;
            }
            return level;
        }

        public void setLevel(Integer level) {
            this.level = level;
        }

        public Integer getChildCount() {
            return childCount;
        }

        public void setChildCount(Integer childCount) {
            this.childCount = childCount;
        }
    }
}
