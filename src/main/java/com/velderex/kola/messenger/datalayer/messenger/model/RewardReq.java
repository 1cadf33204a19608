/*
 * Request body for a reward transfer. The constructor fills all three fields, and Gson annotations
 * rename them on the wire to userId, uniqueId and mark.
 */
package com.velderex.kola.messenger.datalayer.messenger.model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class RewardReq {

    @SerializedName("userId")
    @Expose
    String receiverId;

    @SerializedName("uniqueId")
    @Expose
    String messageId;

    @SerializedName("mark")
    @Expose
    int amount;

    public RewardReq(String receiver, String message, int amount) {
        this.receiverId = receiver;
        this.messageId = message;
        this.amount = amount;
    }
}
