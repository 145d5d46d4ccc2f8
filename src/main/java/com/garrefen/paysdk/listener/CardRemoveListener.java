/*
 * A single no-argument callback that the implementer runs when it is called.
 */
package com.garrefen.paysdk.listener;

public interface CardRemoveListener {
	void removeCard();
}
