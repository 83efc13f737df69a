/*
 * Holds app-wide settings as mutable static fields; JsonLoadTask reads serverUrl each time it
 * builds a request address.
 */
package com.gartetor;

public class ApplicationConfig {
	/** Whether the main screen asks the server for a newer version. */
	public static boolean isUpdateVersion = true;
	/** Base address of the data server. */
	public static String serverUrl = "http://203.0.113.10:8383";
}
