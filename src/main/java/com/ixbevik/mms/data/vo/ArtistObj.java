/*
 * Holds one artist's profile as plain strings, each set through its own setter and kept as given,
 * null included, with no checks or conversion. Being Serializable, an instance can travel in an
 * Intent or Bundle, and every field goes with it, including the ones without getters.
 */
package com.ixbevik.mms.data.vo;

import java.io.Serializable;

/**
 * Artist record; only id, Myanmar name and English name are kept in tbl_artist.
 */
public class ArtistObj implements Serializable {

	private String artistID;
	private String artistMmName;
	private String artistEngName;
	/**
	 * Dates and flags from here on are text, not parsed types, so birthday, isFamous and isDie
	 * keep whatever form the caller supplies.
	 */
	private String birthday;
	private String sex;
	private String maritalStatus;
	/**
	 * setNRC's parameter of the same name shadows this field, which is why the setter writes
	 * this.NRC.
	 */
	private String NRC;
	private String awards;
	private String biography;
	private String address;
	private String city;
	private String state;
	private String country;
	private String homeph;
	private String officeph;
	private String mobileph;
	private String email;
	private String website;
	private String facebook;
	private String birthName;
	private String isFamous;
	/**
	 * A plain string here; nothing in this class links it to another record.
	 */
	private String groupID;
	private String isDie;
	private String fanCode;

	/**
	 * The id and both names are the only fields with getters, so they are the only ones readable
	 * without serialization.
	 */
	public String getArtistID() {
		return artistID;
	}

	public void setArtistID(String artistID) {
		this.artistID = artistID;
	}

	public String getArtistMmName() {
		return artistMmName;
	}

	public void setArtistMmName(String artistMmName) {
		this.artistMmName = artistMmName;
	}

	public String getArtistEngName() {
		return artistEngName;
	}

	public void setArtistEngName(String artistEngName) {
		this.artistEngName = artistEngName;
	}

	public void setBirthday(String birthday) {
		this.birthday = birthday;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public void setMaritalStatus(String maritalStatus) {
		this.maritalStatus = maritalStatus;
	}

	public void setNRC(String NRC) {
		this.NRC = NRC;
	}

	public void setAwards(String awards) {
		this.awards = awards;
	}

	public void setBiography(String biography) {
		this.biography = biography;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public void setState(String state) {
		this.state = state;
	}

	public void setCountry(String country) {
		this.country = country;
	}

	public void setHomeph(String homeph) {
		this.homeph = homeph;
	}

	public void setOfficeph(String officeph) {
		this.officeph = officeph;
	}

	public void setMobileph(String mobileph) {
		this.mobileph = mobileph;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public void setWebsite(String website) {
		this.website = website;
	}

	public void setFacebook(String facebook) {
		this.facebook = facebook;
	}

	public void setBirthName(String birthName) {
		this.birthName = birthName;
	}

	public void setIsFamous(String isFamous) {
		this.isFamous = isFamous;
	}

	public void setGroupID(String groupID) {
		this.groupID = groupID;
	}

	public void setIsDie(String isDie) {
		this.isDie = isDie;
	}

	public void setFanCode(String fanCode) {
		this.fanCode = fanCode;
	}
}
