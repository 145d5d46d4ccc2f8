/*
 * A single callback that receives one string message from its caller.
 */
package com.garrefen.paysdk.listener;

public interface MessageListener {
	void onMessage(String string);
}
