/*
 * Holds the server base address as one public static, mutable field.
 */
package com.obnetec.whatsfordinner.common.connecting;

public class ServerPath {
	
	public static String SERVER_PATH = "https://203.0.113.10:8080";
}
