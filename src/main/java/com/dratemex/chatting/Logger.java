/*
 * Sends chat log output to Android's Log under one shared tag, at warn, verbose, debug, info and
 * error levels. Every method does nothing unless the static logstatus flag is true, and it starts
 * false.
 */
package com.dratemex.chatting;

import android.util.Log;

public class Logger {

	/**
	 * Public and mutable, so any caller can switch all logging on or off at runtime.
	 */
	public static boolean logstatus = false;
	public static String TAG = "Chatting";
	
	private Logger(){};

	public static void warn(String message) {
		if(logstatus)
		Log.w(TAG, message );
	}

	public static void warn(String message, Throwable cause) {
		if(logstatus)
		Log.w(TAG, message , cause);
	}
	
	public static void warn(Throwable cause) {
		if(logstatus)
		Log.w(TAG, cause);
	}

	public static void verbose(String message) {
		if(logstatus)
		Log.v(TAG, message );
	}

	public static void debug(String message) {
		if(logstatus)
		Log.d(TAG, message );
	}

	public static void info(String message) {
		if(logstatus)
		Log.i(TAG, "ss  " + message);
	}

	public static void info(String message, Throwable cause) {
		if(logstatus)
		Log.i(TAG, message , cause );
	}
	
	public static void error(String message) {
		if(logstatus)
		Log.e(TAG, message );
	}

	public static void error(Throwable cause) {
		if(logstatus)
			Log.e(TAG, null , cause);
	}

	public static void error(String message, Throwable cause) {
		if(logstatus)
			Log.e(TAG, message , cause);
	}

}
