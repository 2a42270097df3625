/*
 * Generic envelope for a server answer: a success flag, a message and the typed payload. Callers
 * check success() before using getData, whose value may be null.
 */
package com.melnodex.xgplayer.pay;

/**
 * One answer of the account and pay server.
 */
public class DataResponse<T> {
    private boolean success;
    private String message;
    private T data;

    public DataResponse(boolean success, String message, T data) {
        this.success = success;
        this.message = message;
        this.data = data;
    }

    public boolean success() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public T getData() {
        return data;
    }
}
