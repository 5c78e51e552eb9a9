package com.ixbevik.mms.data.vo;

/**
 * One row of the top-up type list.
 */
public class ObjCreditsType {

	/**
	 * Stays null until setTitle is called. No constructor takes a title.
	 */
	private String title;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
