package com.transsion.gamead.proguard;

/**
 * Outcome of one step: success, the error text of a failure, and a value.
 */
public class ApiResult<T> {
    public final boolean success;
    public final String error;
    public final T value;

    public ApiResult(boolean success, String error, T value) {
        this.success = success;
        this.error = error;
        this.value = value;
    }
}
