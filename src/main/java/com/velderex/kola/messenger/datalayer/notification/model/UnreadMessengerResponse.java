/*
 * Gson model whose updated object carries a single number, notifyMaxSize.
 */
package com.velderex.kola.messenger.datalayer.notification.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UnreadMessengerResponse {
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
         * A primitive int, so when updated lacks notifyMaxSize this reads 0, the same as a real
         * zero. When updated itself is absent, getUpdated returns null.
         */
        @Expose
        @SerializedName("notifyMaxSize")
        private int notifyMaxSize;

        public int getNotifyMaxSize() {
            return notifyMaxSize;
        }

        public void setNotifyMaxSize(int notifyMaxSize) {
            this.notifyMaxSize = notifyMaxSize;
        }

    }

}
