/*
 * Gson model for the push notification list: updated holds lstNotify, an array of ItemNotification
 * entries.
 */
package com.velderex.kola.messenger.datalayer.notification.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class PushNotificationResponse {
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
         * Starts as null, so a response without lstNotify makes getLstNotify return null rather
         * than an empty list; check it before iterating.
         */
        @Expose
        @SerializedName("lstNotify")
        private List<ItemNotification> lstNotify = null;

        public List<ItemNotification> getLstNotify() {
            return lstNotify;
        }

        public void setLstNotify(List<ItemNotification> lstNotify) {
            this.lstNotify = lstNotify;
        }
    }


}
