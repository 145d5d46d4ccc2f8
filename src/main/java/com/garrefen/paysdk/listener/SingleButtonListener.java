/*
 * The implementer receives one string when the single button is clicked.
 */
package com.garrefen.paysdk.listener;

/**
 * 单按钮的回调
 */
public interface SingleButtonListener {
	void singleBtnClick(String news);
}
