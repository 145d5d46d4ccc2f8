/*
 * Error callbacks: message with code, network message only, and message with a result object.
 */
package com.garrefen.paysdk.listener;

public interface HttpListener {
	public void error(String msg,String code);
	
	public void httpError(String msg);
	
	public void httpErrorResult(Object result, String msg);
}
