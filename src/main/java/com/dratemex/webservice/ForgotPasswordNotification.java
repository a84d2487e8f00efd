/*
 * Single-method callback that receives a forgot-password result string.
 */
package com.dratemex.webservice;

public interface ForgotPasswordNotification {


	public void setNotification(String result);
	
}
