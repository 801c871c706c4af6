/*
 * Login reply carrying a code, message, token and uid; toString prints only code and msg.
 */
package com.transsion.gamecore.bean;

public class LoginResponse {

	public String code;
	public String msg;
	public String token;
	public String uid;

	@Override
	public String toString() {
		return "LoginResponse{" +
				"code='" + code + '\'' +
				", msg='" + msg + '\'' +
				'}';
	}
}
