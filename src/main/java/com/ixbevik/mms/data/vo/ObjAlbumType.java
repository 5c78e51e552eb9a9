package com.ixbevik.mms.data.vo;

/**
 * One album type to search by: the shown title, the type sent to the server, and the
 * analytics label.
 */
public class ObjAlbumType {

	/**
	 * All three start null and are set separately. Nothing here requires them to agree.
	 */
	private String title;
	private String parameter;
	private String albumType;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getParameter() {
		return parameter;
	}

	public void setParameter(String parameter) {
		this.parameter = parameter;
	}

	public String getAlbumType() {
		return albumType;
	}

	public void setAlbumType(String albumType) {
		this.albumType = albumType;
	}
}
