/*
 * Generic result wrapper carrying an int error code and optional data of type T.
 */
package com.yc.nadalsdk.bean;

public class Response<T> {

    private int errorCode;
    private T data;

    /**
     * The one-argument constructor leaves data null.
     */
    public Response(int errorCode) {
        this.errorCode = errorCode;
    }

    public Response(int errorCode, T data) {
        this.errorCode = errorCode;
        this.data = data;
    }

    public int getErrorCode() {
        return errorCode;
    }

    /**
     * Success is an exact match on 100000; any other code, zero included, reports failure.
     */
    public boolean isSuccess() {
        return errorCode == 100000;
    }

    public T getData() {
        return data;
    }
}
