/*
 * Gson response for a user search: a "result" list of SocialSearchModel entries plus an "updated"
 * object. Each entry holds the parsed user data and builds display strings from it: a sex label, a
 * distance in metres, and an age from yob and the current calendar year. Some getters replace a
 * null field with a default and store it, so reading changes the object's state. Equality and
 * hashing use id together with the raw userName, so both must be set before entries are compared
 * or hashed.
 */
package com.velderex.kola.messenger.datalayer.socialnetwork.model;

import com.velderex.kola.messenger.util.TextUtils;
import com.google.firebase.database.Exclude;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.orm.dsl.Ignore;

import java.util.Calendar;
import java.util.List;

public class SearchRes {

    /**
     * Typed by the field-less inner Updated class, so its content is dropped on parsing.
     */
    @SerializedName("updated")
    @Expose
    private Updated updated;

    /**
     * Starts null and stays null when "result" is missing.
     */
    @SerializedName("result")
    @Expose
    private List<SocialSearchModel> result = null;

    public List<SocialSearchModel> getResult() {
        return result;
    }

    public void setResult(List<SocialSearchModel> result) {
        this.result = result;
    }

    public Updated getUpdated() {
        return updated;
    }

    public void setUpdated(Updated updated) {
        this.updated = updated;
    }

    /**
     * Empty non-static inner class; an instance only marks that "updated" was present.
     */
    public class Updated {
    }

    /**
     * One search hit. Boxed Integer fields stay null when their keys are missing. yob, sex and
     * distance are primitives, so missing keys read as 0.
     */
    public static class SocialSearchModel {
        /**
         * Named codes for a follow status; no method here compares against them.
         */
        public static final int FOLLOW_NOTHING = 0;
        public static final int FOLLOWING = 2;
        public static final int FOLLOW_BLOCKED = 3;

        @SerializedName("id")
        @Expose
        private Integer id;

        @SerializedName("userName")
        @Expose
        private String userName;

        @SerializedName("changedMark")
        @Expose
        private Integer changedMark;

        @SerializedName("level")
        @Expose
        private Integer level;

        @SerializedName("childCount")
        @Expose
        private Integer childCount;

        @SerializedName("parentId")
        @Expose
        private Integer parentId;

        @SerializedName("totalMarkFromParent")
        @Expose
        private Integer totalMarkFromParent;

        @SerializedName("totalMarkFromChildren")
        @Expose
        private Integer totalMarkFromChildren;

        @SerializedName("totalMark")
        @Expose
        private Integer totalMark;

        @SerializedName("dateAdded")
        @Expose
        private Integer dateAdded;

        @SerializedName("followingCount")
        @Expose
        private Integer followingCount;

        @SerializedName("followerCount")
        @Expose
        private Integer followerCount;

        @SerializedName("followingStatus")
        @Expose
        private Integer followingStatus;

        @SerializedName("followerStatus")
        @Expose
        private Integer followerStatus;

        @SerializedName("avatar")
        @Expose
        private String avatar;

        @SerializedName("yob")
        @Expose
        private int yob;

        @SerializedName("sex")
        @Expose
        private int sex;

        /**
         * Has no Gson annotations; it changes only through setSelected.
         */
        private boolean isSelected;

        @Exclude
        @Ignore
        public boolean sent;

        @SerializedName("distance")
        @Expose
        private double distance;

        @SerializedName("relationshipMessage")
        @Expose
        private String relationshipMessage;

        public String getRelationshipMessage() {
            return relationshipMessage;
        }

        /**
         * Maps the sex code to a label: 2 and 1 each have their own string, and every other value,
         * including 0 from a missing key, falls back to the same label as 2.
         */
        public String getSextring() {
            if (sex == 2) {
                return "Nữ";
            }
            if (sex == 1) {
                return "Nam";
            }
            return "Nữ";
        }

        /**
         * The cast truncates toward zero, so 12.9 becomes "12 m".
         */
        public String getDistanceString() {
            return (int) distance + " m";
        }

        /**
         * Subtracts yob from the current calendar year, so the result can be off by one around a
         * birthday. If yob is missing it stays 0, and the age equals the whole current year.
         */
        public int getYearOld() {
            Calendar calendar = Calendar.getInstance();
            int year = calendar.get(Calendar.YEAR);
            return year - yob;
        }

        /**
         * Joins the sex label and getYearOld with a comma, e.g. "<label>, 25".
         */
        public String getShortInfo() {
            return getSextring() + ", " + getYearOld();
        }

        public boolean isSelected() {
            return isSelected;
        }

        public void setSelected(boolean selected) {
            isSelected = selected;
        }

        /**
         * Sets id to -1 and userName to the given name; every other boxed field stays null.
         */
        public SocialSearchModel(String name) {
            id = -1;
            this.userName = name;
        }

        public SocialSearchModel() {

        }

        public Integer getId() {
            return id;
        }

        public void setId(Integer id) {
            this.id = id;
        }

        public String getUserName() {
            return userName.split("@")[0];
        }

        public void setUserName(String userName) {
            this.userName = userName;
        }

        /**
         * Replaces a null avatar with TextUtils.EMPTY and stores it, so the field itself is
         * non-null after the first call.
         */
        public String getAvatar() {
            if (avatar == null) {
                avatar = TextUtils.EMPTY;
            }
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

        public Integer getLevel() {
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

        public Integer getParentId() {
            return parentId;
        }

        public void setParentId(Integer parentId) {
            this.parentId = parentId;
        }

        public Integer getTotalMarkFromParent() {
            return totalMarkFromParent;
        }

        public void setTotalMarkFromParent(Integer totalMarkFromParent) {
            this.totalMarkFromParent = totalMarkFromParent;
        }

        public Integer getTotalMarkFromChildren() {
            return totalMarkFromChildren;
        }

        public void setTotalMarkFromChildren(Integer totalMarkFromChildren) {
            this.totalMarkFromChildren = totalMarkFromChildren;
        }

        public Integer getTotalMark() {
            return totalMark;
        }

        public void setTotalMark(Integer totalMark) {
            this.totalMark = totalMark;
        }

        public Integer getDateAdded() {
            return dateAdded;
        }

        public void setDateAdded(Integer dateAdded) {
            this.dateAdded = dateAdded;
        }

        public Integer getFollowingCount() {
            return followingCount;
        }

        public void setFollowingCount(Integer followingCount) {
            this.followingCount = followingCount;
        }

        /**
         * Replaces a null count with 0 and stores it in the field.
         */
        public Integer getFollowerCount() {
            if (this.followerCount == null) {
                this.followerCount = 0;
            }
            return followerCount;
        }

        public void setFollowerCount(Integer followerCount) {
            this.followerCount = followerCount;
        }

        /**
         * Same lazy default as getFollowerCount: null is written back as 0 before being returned.
         */
        public Integer getFollowingStatus() {
            if (this.followingStatus == null) {
                this.followingStatus =0;
            }
            return followingStatus;
        }

        public void setFollowingStatus(Integer followingStatus) {
            this.followingStatus = followingStatus;
        }

        /**
         * Null becomes 0 and is stored, matching the other status getter.
         */
        public Integer getFollowerStatus() {
            if(this.followerStatus ==null) {
                this.followerStatus = 0;
            }
            return followerStatus;
        }

        public void setFollowerStatus(Integer followerStatus) {
            this.followerStatus = followerStatus;
        }

        /**
         * Compares id and the raw userName field, not the "@"-trimmed getUserName. id and userName
         * must be non-null on this object, so instances from the no-argument constructor cannot be
         * compared until both are set.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;

            SocialSearchModel that = (SocialSearchModel) o;

            if (!id.equals(that.id)) return false;
            return userName.equals(that.userName);

        }

        /**
         * Consistent with equals: 31 times the id hash plus the userName hash. For id 5 and
         * userName "a" (hash 97), that is 31*5+97 = 252.
         */
        @Override
        public int hashCode() {
            int result = id.hashCode();
            result = 31 * result + userName.hashCode();
            return result;
        }
    }
}
