/*
 * Serializable holder of a festival record, with id, name, description and image reference as
 * plain String get/set pairs.
 */
package com.ixbevik.mms.data.vo;

import java.io.Serializable;

public class PlaylistObj implements Serializable {
	
	private String festivalID;
	private String festivalName;
	private String festivalDesc;
	private String festivalImage;
	
	
	/**
	 * Leaves all four fields null.
	 */
	public PlaylistObj() {
		super();
	}

	public String getFestivalID() {
		return festivalID;
	}

	public void setFestivalID(String festivalID) {
		this.festivalID = festivalID;
	}

	public String getFestivalName() {
		return festivalName;
	}

	public void setFestivalName(String festivalName) {
		this.festivalName = festivalName;
	}

	public String getFestivalDesc() {
		return festivalDesc;
	}

	public void setFestivalDesc(String festivalDesc) {
		this.festivalDesc = festivalDesc;
	}

	public String getFestivalImage() {
		return festivalImage;
	}

	public void setFestivalImage(String festivalImage) {
		this.festivalImage = festivalImage;
	}

	/**
	 * Builds a debug string labelled FestivalObj that contains all four fields. A null field
	 * prints as the text null, as in FestivalObj [festivalID=null, ...].
	 */
	@Override
	public String toString() {
		return "FestivalObj [festivalID=" + festivalID + ", festivalName="
				+ festivalName + ", festivalDesc=" + festivalDesc
				+ ", festivalImage=" + festivalImage + "]";
	}


	
}
