/*
 * Serializable value holder for one album: identifiers, titles, cover references, prices, links
 * and a long run of status flags. Nearly all of these are Strings with get/set pairs. Only
 * getIsSaled and getIsApproved interpret their values, turning a null or empty field into the text
 * False. Every other getter returns the stored field unchanged, which is null until set. No
 * serialVersionUID is declared, so the default one comes from the class shape and changes when
 * fields are added, removed or retyped.
 */
package com.ixbevik.mms.data.vo;

import android.text.TextUtils;

import java.io.Serializable;

public class AlbumObj implements Serializable {
	private String albumID;
	private String VideoFileID;
	private String title;
	private String engTitle;
	private String festivalID;
	private String releasedDate;
	private String priceGroupID;
	/**
	 * Prices and the not-for-sale marker are plain Strings stored exactly as given; nothing here
	 * parses or validates them.
	 */
	private String priceusd;
	private String isnotforsale;
	private String pricekyat;
	private String albumCover;
	private String albumCoverx170;
	private String albumCoverx100;
	private String facebook;
	private String type;
	/**
	 * songCount and version are ints, so on a fresh object they read 0 rather than null like the
	 * String fields.
	 */
	private int songCount;
	private String artistID;
	private String producerID;
	private String isPublished;
	private String isCopy;
	private String isPresent;
	private String otherShare;
	private String isSingle;
	private String isShown;
	/**
	 * notForSale is a separate field from isnotforsale, and each has its own accessors, so setting
	 * one leaves the other unchanged.
	 */
	private String notForSale;
	private String mmsLyricsFile;
	private String isPending;
	private String videoFileTitle;
	/**
	 * Flags such as isVideoFile or isMyanmarSong are Strings, so their meaning depends on the text
	 * callers store; this class does no parsing.
	 */
	private String isVideoFile;
	private String isMyanmarSong;
	private String isFestivalAlbum;

	private int version;
	private String songCode;
	private String IAP;

	public String getIsnotforsale() {
		return isnotforsale;
	}

	public void setIsnotforsale(String isnotforsale) {
		this.isnotforsale = isnotforsale;
	}

	public String getPricekyat() {
		return pricekyat;
	}

	public void setPricekyat(String pricekyat) {
		this.pricekyat = pricekyat;
	}

	public String getPriceusd() {
		return priceusd;
	}

	public void setPriceusd(String priceusd) {
		this.priceusd = priceusd;
	}

	/**
	 * isSaled and isApproved are declared after the price accessors but are ordinary instance
	 * fields; only their getters apply a default.
	 */
	private String isSaled, isApproved;

	/**
	 * Leaves every String field null and both int fields 0; setters fill the object afterwards.
	 */
	public AlbumObj() {
		super();
	}

	public String getAlbumID() {
		return albumID;
	}

	public void setAlbumID(String albumID) {
		this.albumID = albumID;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getFestivalID() {
		return festivalID;
	}

	public void setFestivalID(String festivalID) {
		this.festivalID = festivalID;
	}

	public String getReleasedDate() {
		return releasedDate;
	}

	public void setReleasedDate(String releasedDate) {
		this.releasedDate = releasedDate;
	}

	public String getPriceGroupID() {
		return priceGroupID;
	}

	public void setPriceGroupID(String priceGroupID) {
		this.priceGroupID = priceGroupID;
	}

	public String getAlbumCover() {
		return albumCover;
	}

	public void setAlbumCover(String albumCover) {
		this.albumCover = albumCover;
	}

	public String getAlbumCoverx170() {
		return albumCoverx170;
	}

	public void setAlbumCoverx170(String albumCoverx170) {
		this.albumCoverx170 = albumCoverx170;
	}

	public String getAlbumCoverx100() {
		return albumCoverx100;
	}

	public void setAlbumCoverx100(String albumCoverx100) {
		this.albumCoverx100 = albumCoverx100;
	}

	public String getFacebook() {
		return facebook;
	}

	public void setFacebook(String facebook) {
		this.facebook = facebook;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public int getSongCount() {
		return songCount;
	}

	public void setSongCount(int songCount) {
		this.songCount = songCount;
	}

	public String getArtistID() {
		return artistID;
	}

	public void setArtistID(String artistID) {
		this.artistID = artistID;
	}

	/**
	 * TextUtils.isEmpty is true for null and for a zero-length string, so both read back as False.
	 * Any other text, such as false or a single space, is returned as stored.
	 */
	public String getIsSaled() {
		return TextUtils.isEmpty(isSaled) ? "False" : isSaled;
	}

	public void setIsSaled(String isSaled) {
		this.isSaled = isSaled;
	}

	/**
	 * Same rule as getIsSaled: a null or empty isApproved reads as False, and anything else passes
	 * through.
	 */
	public String getIsApproved() {
		return TextUtils.isEmpty(isApproved) ? "False" : isApproved;
	}

	public void setIsApproved(String isApproved) {
		this.isApproved = isApproved;
	}

	public String getProducerID() {
		return producerID;
	}

	public void setProducerID(String producerID) {
		this.producerID = producerID;
	}

	public String getIsPublished() {
		return isPublished;
	}

	public void setIsPublished(String isPublished) {
		this.isPublished = isPublished;
	}

	public String getIsCopy() {
		return isCopy;
	}

	public void setIsCopy(String isCopy) {
		this.isCopy = isCopy;
	}

	public String getIsPresent() {
		return isPresent;
	}

	public void setIsPresent(String isPresent) {
		this.isPresent = isPresent;
	}

	public String getOtherShare() {
		return otherShare;
	}

	public void setOtherShare(String otherShare) {
		this.otherShare = otherShare;
	}

	public String getIsSingle() {
		return isSingle;
	}

	public void setIsSingle(String isSingle) {
		this.isSingle = isSingle;
	}

	public String getIsShown() {
		return isShown;
	}

	public void setIsShown(String isShown) {
		this.isShown = isShown;
	}

	public String getNotForSale() {
		return notForSale;
	}

	public void setNotForSale(String notForSale) {
		this.notForSale = notForSale;
	}

	public String getMmsLyricsFile() {
		return mmsLyricsFile;
	}

	public void setMmsLyricsFile(String mmsLyricsFile) {
		this.mmsLyricsFile = mmsLyricsFile;
	}

	public String getIsPending() {
		return isPending;
	}

	public void setIsPending(String isPending) {
		this.isPending = isPending;
	}

	public String getIsMyanmarSong() {
		return isMyanmarSong;
	}

	public void setIsMyanmarSong(String isMyanmarSong) {
		this.isMyanmarSong = isMyanmarSong;
	}

	public String getVideoFileTitle() {
		return videoFileTitle;
	}

	public void setVideoFileTitle(String videoFileTitle) {
		this.videoFileTitle = videoFileTitle;
	}

	public String getIsVideoFile() {
		return isVideoFile;
	}

	public void setIsVideoFile(String isVideoFile) {
		this.isVideoFile = isVideoFile;
	}

	public String getVideoFileID() {
		return VideoFileID;
	}

	/**
	 * The field name starts with a capital V, so it differs from the parameter and the assignment
	 * needs no this qualifier.
	 */
	public void setVideoFileID(String videoFileID) {
		VideoFileID = videoFileID;
	}

	public String getEngTitle() {
		return engTitle;
	}

	public void setEngTitle(String engTitle) {
		this.engTitle = engTitle;
	}

	public String getIsFestivalAlbum() {
		return isFestivalAlbum;
	}

	public void setIsFestivalAlbum(String isFestivalAlbum) {
		this.isFestivalAlbum = isFestivalAlbum;
	}

	public String getIAP() {
		return IAP;
	}

	/**
	 * As in setVideoFileID, the field IAP and the parameter iAP differ only in case, so the plain
	 * assignment targets the field.
	 */
	public void setIAP(String iAP) {
		IAP = iAP;
	}

	public String getSongCode() {
		return songCode;
	}

	public void setSongCode(String songCode) {
		this.songCode = songCode;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

}
