/*
 * Gson model for the notification detail response. The data is nested as updated, then
 * detailNotify, then four DataAd entries that each carry only a comment count. Any level is null
 * when its key is absent. Callers reading a count must therefore null-check updated, detailNotify,
 * the chosen DataAd and the boxed count itself.
 */
package com.velderex.kola.messenger.datalayer.notification.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ItemNotificationDetailResponse implements Serializable {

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
        @Expose
        @SerializedName("detailNotify")
        private DetailNotify detailNotify;

        public DetailNotify getDetailNotify() {
            return detailNotify;
        }

        public void setDetailNotify(DetailNotify detailNotify) {
            this.detailNotify = detailNotify;
        }

    }


    /**
     * Four slots of the same DataAd type under different JSON keys; each slot is filled only when
     * its key is present.
     */
    public class DetailNotify {
        @Expose
        @SerializedName("dataHotAd")
        private DataAd dataHotAd;

        @Expose
        @SerializedName("dataReplyCm")
        private DataAd dataReplyCm;

        @Expose
        @SerializedName("dataLikeCm")
        private DataAd dataLikeCm;

        @Expose
        @SerializedName("dataCmAd")
        private DataAd dataCmAd;

        public DataAd getDataHotAd() {
            return dataHotAd;
        }

        public void setDataHotAd(DataAd dataHotAd) {
            this.dataHotAd = dataHotAd;
        }

        public DataAd getDataReplyCm() {
            return dataReplyCm;
        }

        public void setDataReplyCm(DataAd dataReplyCm) {
            this.dataReplyCm = dataReplyCm;
        }

        public DataAd getDataLikeCm() {
            return dataLikeCm;
        }

        public void setDataLikeCm(DataAd dataLikeCm) {
            this.dataLikeCm = dataLikeCm;
        }

        public DataAd getDataCmAd() {
            return dataCmAd;
        }

        public void setDataCmAd(DataAd dataCmAd) {
            this.dataCmAd = dataCmAd;
        }
    }


    /**
     * The JSON key is lstComment, but Gson reads it into an Integer. The server must send a number
     * there, because a JSON array under that key makes deserialisation fail.
     */
    public class DataAd {
        @Expose
        @SerializedName("lstComment")
        private Integer numComment;

        public Integer getNumComment() {
            return numComment;
        }

        public void setNumComment(Integer numComment) {
            this.numComment = numComment;
        }
    }
}
