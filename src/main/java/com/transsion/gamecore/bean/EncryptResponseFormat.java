/*
 * Response envelope read by EncryptCB: a status code, a result string parsed into the callback's
 * type, and a message.
 */
package com.transsion.gamecore.bean;

/**
 * 接口响应格式化
 */
public class EncryptResponseFormat {

	/**
	 * 状态码，1000：成功，其他失败
	 */
	public int code;
	public String result;
	public String msg;
}
