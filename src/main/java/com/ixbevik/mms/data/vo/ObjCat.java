package com.ixbevik.mms.data.vo;

/**
 * Side menu entry: the name shown, the activity it opens (null for none) and its view code
 * (0 when not set).
 */
public class ObjCat {

	private String name;
	/**
	 * Any class can be stored here. Nothing checks that it is an activity.
	 */
	private Class<?> cl;
	private int view;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public Class<?> getCl() {
		return cl;
	}

	public void setCl(Class<?> cl) {
		this.cl = cl;
	}

	public int getView() {
		return view;
	}

	public void setView(int view) {
		this.view = view;
	}
}
