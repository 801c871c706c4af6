/*
 * Plain reply envelope: status code, typed result and message.
 */
package com.transsion.gamecore.bean;

/**
 * 接口响应格式化（不加密）
 */
public class ResponseFormat<T> {

    /**
     * 状态码，1000：成功，其他失败
     */
    public int code;
    public T result;
    public String msg;
}
