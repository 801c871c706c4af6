/*
 * Request envelope holding params, encrypt and decrypt keys and a retry count; toString leaves out
 * retryCount.
 */
package com.transsion.gamecore.bean;

public class RequestFormat {

	public String params;
	/**
	 * 加密key
	 */
	public Key encrypt;
	/**
	 * 解密key，针对返回内容
	 */
	public Key decrypt;
	/**
	 * 重试次数
	 */
	public Integer retryCount;

	@Override
	public String toString() {
		return "RequestFormat{" +
				"params='" + params + '\'' +
				", encrypt=" + encrypt +
				", decrypt=" + decrypt +
				'}';
	}
}
