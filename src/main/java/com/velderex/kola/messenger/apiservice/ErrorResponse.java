package com.velderex.kola.messenger.apiservice;

import com.google.gson.Gson;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

/**
 * Gson model of the body the REST server sends with a non-2xx status: the server's own error code
 * and a message.
 */
public class ErrorResponse {

    @Expose
    @SerializedName("code")
    private int code;

    @Expose
    @SerializedName("message")
    private String message;

    public static ErrorResponse fromJson(String json) {
        return new Gson().fromJson(json, ErrorResponse.class);
    }

    public int getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }
}
