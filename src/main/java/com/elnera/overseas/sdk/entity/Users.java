/*
 * Static fields that a login with a listener fills in ElneraInternal.doLogin and that screens such
 * as PersonalActivity read. Each field starts empty or false.
 */
package com.elnera.overseas.sdk.entity;

/**
 * The logged-in account, kept for the whole process.
 */
public class Users {
	private static String login_id = "";
	private static String login_userName = "";
	private static String login_tocken = "";
	private static String email = "";
	private static String phone = "";
	/**
	 * Only setLoginResult changes it, and doLogin sets it true on each login that has a listener.
	 */
	private static boolean loginResult = false;

	public static String getLogin_id() {
		return login_id;
	}

	public static void setLogin_id(String id) {
		login_id = id;
	}

	public static String getLogin_userName() {
		return login_userName;
	}

	public static void setLogin_userName(String userName) {
		login_userName = userName;
	}

	public static void setLogin_tocken(String tocken) {
		login_tocken = tocken;
	}

	public static String getEmail() {
		return email;
	}

	public static void setEmail(String mail) {
		email = mail;
	}

	public static void setPhone(String phoneNumber) {
		phone = phoneNumber;
	}

	public static boolean getLogin_Result() {
		return loginResult;
	}

	public static void setLoginResult(boolean result) {
		loginResult = result;
	}
}
