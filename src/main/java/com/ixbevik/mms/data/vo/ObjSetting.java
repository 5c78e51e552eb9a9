package com.ixbevik.mms.data.vo;

/**
 * One row of the settings list.
 */
public class ObjSetting {

	/**
	 * The only field. It stays null until setTitle is called.
	 */
	private String title;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}
}
