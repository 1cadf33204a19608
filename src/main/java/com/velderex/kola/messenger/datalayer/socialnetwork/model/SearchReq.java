/*
 * Gson request body for a paged user search. It carries a text query, city and birth-date match
 * flags, a gender code, an optional age range and a location with a nearby flag. Latitude and
 * longitude are always stored whether or not nearby is set.
 */
package com.velderex.kola.messenger.datalayer.socialnetwork.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class SearchReq {

    @SerializedName("offset")
    @Expose
    private final int offset;

    @SerializedName("limit")
    @Expose
    private final int limit;

    @SerializedName("query")
    @Expose
    private String query;

    @SerializedName("matchCity")
    @Expose
    private boolean matchCity;

    @SerializedName("matchDob")
    @Expose
    private boolean matchDob;

    @SerializedName("gender")
    @Expose
    private int gender;

    @SerializedName("latitude")
    @Expose
    private double latitude;

    @SerializedName("longitude")
    @Expose
    private double longitude;

    @SerializedName("nearby")
    @Expose
    private boolean nearby;

    /**
     * Boxed Integers so an unset age bound stays null rather than 0.
     */
    @SerializedName("ageFrom")
    @Expose
    private Integer ageFrom;

    @SerializedName("ageTo")
    @Expose
    private Integer ageTo;

    public SearchReq(int offset, int limit, String query, boolean matchCity, boolean matchDob, int gender, int ageFrom, int ageTo, double latitude, double longitude, boolean nearby) {
        this.offset = offset;
        this.limit = limit;
        this.query = query;
        this.matchCity = matchCity;
        this.matchDob = matchDob;
        this.gender = gender;
        this.latitude = latitude;
        this.longitude = longitude;
        this.nearby = nearby;

        // The age range is kept only when both bounds are non-zero. For example, ageFrom=18 with
        // ageTo=0 leaves both fields null, so no one-sided range is ever stored.
        if (ageFrom != 0 && ageTo != 0) {
            this.ageFrom = ageFrom;
            this.ageTo = ageTo;
        }
    }
}
