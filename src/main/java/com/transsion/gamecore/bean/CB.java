/*
 * Adapts Retrofit callbacks for plain replies into two hooks. successful() gets the body's code
 * and result only on an HTTP success, and end() then follows with a state constant and whether the
 * code matched EncryptCB.CODE_SUCCESS.
 */
package com.transsion.gamecore.bean;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Callback for plain (unencrypted) replies, the twin of EncryptCB. end() always runs last.
 */
public abstract class CB<T> implements Callback<ResponseFormat<T>> {

    public abstract void successful(boolean responseStatus, int responseCode, T response);

    public void end(int state, boolean responseStatus) {
    }

    @Override
    public final void onResponse(Call<ResponseFormat<T>> call, Response<ResponseFormat<T>> response) {
        if (response.isSuccessful()) {
            ResponseFormat<T> body = response.body();
            // A missing body gives code 0 and a null result, so it is passed on as a failed
            // status.
            int code = body == null ? 0 : body.code;
            boolean responseStatus = code == EncryptCB.CODE_SUCCESS;
            successful(responseStatus, code, body == null ? null : body.result);
            end(EncryptCB.STATE_SUCCESSFUL, responseStatus);
        } else {
            end(EncryptCB.STATE_UNSUCCESSFUL, false);
        }
    }

    @Override
    public final void onFailure(Call<ResponseFormat<T>> call, Throwable t) {
        end(EncryptCB.STATE_FAILURE, false);
    }
}
