/*
 * Gson model for the inbox response: the updated object holds the userInbox array, read as a list
 * of UserNotification.
 */
package com.velderex.kola.messenger.datalayer.notification.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class NotificationResponse {
    @Expose
    @SerializedName("updated")
    private Updated updated;

    public Updated getUpdated() {
        return updated;
    }

    public void setUpdated(Updated updated) {
        this.updated = updated;
    }

    public class Updated {

        /**
         * The empty-list initialiser does not stop a JSON null for userInbox from setting the
         * field to null, so callers should still check it.
         */
        @Expose
        @SerializedName("userInbox")
        private List<UserNotification> userNotifications = new ArrayList<>();

        public List<UserNotification> getUserNotifications() {
            return userNotifications;
        }

        public void setUserNotifications(List<UserNotification> userNotifications) {
            this.userNotifications = userNotifications;
        }

    }
}
