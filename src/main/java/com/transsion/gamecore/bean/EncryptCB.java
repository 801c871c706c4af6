/*
 * Base Retrofit callback for encrypted replies. It turns a 2xx reply into a decrypted object of
 * the subclass's type argument and routes the outcome to successful, unsuccessful or failure, then
 * calls end with the matching state. Subclasses must implement successful; the other hooks default
 * to doing nothing or to a log line.
 */
package com.transsion.gamecore.bean;

import com.transsion.gamecore.util.DataParse;
import com.transsion.gamecore.util.GameSDKUtils;

import java.io.IOException;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.Arrays;
import java.util.Objects;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * 自定义回调
 */
public abstract class EncryptCB<T> implements Callback<EncryptResponseFormat> {

    public static final int CODE_SUCCESS = 1000;
    public static final int STATE_SUCCESSFUL = 1;
    public static final int STATE_UNSUCCESSFUL = 2;
    public static final int STATE_FAILURE = 3;
    /**
     * Stored as given, not copied, so the zeroing below also clears the caller's arrays.
     */
    private final byte[] clearKey;
    private final byte[] clearIv;

    public EncryptCB(byte[] clearKey, byte[] clearIv) {
        this.clearKey = clearKey;
        this.clearIv = clearIv;
    }

    public abstract void successful(boolean responseStatus, int responseCode, T response);

    public void unsuccessful(int errorCode, String message, String body) {

    }

    public void failure(Call<EncryptResponseFormat> call, Throwable t) {
        GameSDKUtils.LOG.e("Request failed: " + call.request().url() + " " + t.getMessage());
    }

    /**
     * Called last, after the matching hook, with STATE_SUCCESSFUL, STATE_UNSUCCESSFUL or
     * STATE_FAILURE. responseStatus is true only for a 2xx reply whose code is 1000.
     */
    public void end(int state, boolean responseStatus) {
    }

    @Override
    public final void onFailure(Call<EncryptResponseFormat> call, Throwable t) {
        failure(call, t);
        end(STATE_FAILURE, false);
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void onResponse(Call<EncryptResponseFormat> call, Response<EncryptResponseFormat> response) {
        boolean responseIsSuccessful = response.isSuccessful();
        int errorCode = response.code();
        if (responseIsSuccessful) {
            T t = null;
            EncryptResponseFormat body = response.body();
            // A missing body gives code 0, which never equals CODE_SUCCESS, so successful receives
            // false.
            int code = body == null ? 0 : body.code;
            if (body != null && body.result != null && body.result.trim().length() > 0) {
                // The type argument is read from the declared superclass, so the callback must be
                // a direct subclass naming a concrete type; for example, new
                // EncryptCB<String>(...) yields String.
                ParameterizedType genericSuperclass = (ParameterizedType) getClass().getGenericSuperclass();
                Objects.requireNonNull(genericSuperclass);
                Type type = genericSuperclass.getActualTypeArguments()[0];
                t = (T) DataParse.responseParse(type, body.result, clearKey, clearIv);
                // 用后清空密钥数据
                Arrays.fill(clearKey, (byte) 0x0);
                Arrays.fill(clearIv, (byte) 0x0);
            }

            boolean responseStatus = CODE_SUCCESS == code;
            if (!responseStatus && body != null) {
                GameSDKUtils.LOG.e("Network error, url:" + call.request().url() + " code:" + body.code+" msg:"+body.msg);
            }
            successful(responseStatus, code, t);
            GameSDKUtils.LOG.i("Response success: result = " + (t == null ? "null" : t.toString()));
            end(STATE_SUCCESSFUL, responseStatus);
        } else {
            ResponseBody errorBody = response.errorBody();
            String message = response.message();
            String bodyString = null;
            if (errorBody != null) {
                try {
                    // The error body is read once here. If reading fails, bodyString stays null.
                    bodyString = errorBody.string();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            GameSDKUtils.LOG.i("Response error: message = " + message + " body = " + bodyString);
            unsuccessful(errorCode, message, bodyString);
            end(STATE_UNSUCCESSFUL, false);
        }
    }

}
