/*
 * A plain holder that NavigationDrawerAdapter reads for each row. text stays null and imageRes
 * stays 0 until they are set.
 */
package com.sylatec.beans;

/**
 * One row of the navigation drawer: its title and the drawable id of its icon.
 */
public class NavigationDrawerItemBean {
	private String text;
	private int imageRes;

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public int getImageRes() {
		return imageRes;
	}

	public void setImageRes(int imageRes) {
		this.imageRes = imageRes;
	}
}
