/*
 * A name with a selected flag, both settable, so a list of these can track which items are chosen.
 */
package com.rm.bus100.entity;

/**
 * 可选中的文字项
 */
public class TextInfo extends BaseBean {

	private String name;
	private boolean selected;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isSelected() {
		return selected;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}
}
