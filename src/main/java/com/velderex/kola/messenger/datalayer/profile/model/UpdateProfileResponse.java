/*
 * Gson model of the update-profile reply, exposing only the updated user object.
 */
package com.velderex.kola.messenger.datalayer.profile.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UpdateProfileResponse {

    @Expose
    @SerializedName("updated")
    private Updated updated;

    public Updated getUpdated() {
        return updated;
    }

    public class Updated {
        /**
         * Read from updatedUser under updated, not from user as in the get-profile reply.
         */
        @Expose
        @SerializedName("updatedUser")
        private UserProfile user;

        public UserProfile getUser() {
            return user;
        }

    }
}
