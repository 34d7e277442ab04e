/*
 * Holds relative API endpoint paths as public static fields. Each path starts with a slash,
 * matching a base address that has no trailing slash.
 */
package com.obnetec.whatsfordinner.common.connecting;

public class Webservice {

	public static String REGISTER = "/api/auth/signup";
	public static String VERIFY = "/api/auth/verify";
	public static String LOGIN = "/api/auth/login";
	public static String LIST_POD = "/api/pod";
	public static String MON_AN = "/api/dish";
	public static String category = "/api/category";
	public static String DAT_HANG = "/api/invoice";
	public static String DANH_SACH_MAM_COM = "/api/tray";
	public static String DISCOUNT = "/api/promotion";
	public static String USER_INFO = "/api/auth/user";
}
