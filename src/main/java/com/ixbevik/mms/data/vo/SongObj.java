/*
 * Serializable song record that also maps to a local database row. The Cursor constructor reads
 * ten columns named by the COLUMN_ constants, and parseToContentValues writes the same ten columns
 * back, so a row that is read and rewritten keeps those values. The other fields, such as
 * musicFile, genres, producerID or isPending, have no column constant, and neither method reads or
 * writes them.
 */
package com.ixbevik.mms.data.vo;

import android.content.ContentValues;
import android.database.Cursor;

import java.io.Serializable;

public class SongObj implements Serializable {

	private String songID;
	private String title;
	private String engTitle;
	private String featuringArtists;
	private String musicFile;
	private String demoFile;
	private String studioID;
	private String bangID;
	private String albumID;
	/**
	 * length is a String and, like engineer and genres, has no column constant, so the Cursor
	 * mapping does not persist it.
	 */
	private String length;
	private String engineer;
	private String genres;

	private String isSaled;
	private String isPresent;
	private String isApproved;
	private String producerID;
	private String isCopy;
	private String isSingle;
	private String notForSale;
	private String mmsLyricsFile;
	private String isPending;
	private int version;

	/**
	 * Column keys shared by the Cursor constructor and parseToContentValues. Several differ from
	 * the field names: songID is stored as uniq_idx, featuringArtists as artist and isSaled as
	 * is_scaled. Renaming a constant therefore changes both the read and the write.
	 */
	public static final String COLUMN_SONG_ID = "uniq_idx";
	public static final String COLUMN_TITLE = "title";
	public static final String COLUMN_ENG_TITLE = "eng_title";
	public static final String COLUMN_FEATURING_ARTISTS = "artist";
	public static final String COLUMN_DEMO_FILE = "demo_file";
	public static final String COLUMN_ALBUM_ID = "album_id";
	public static final String COLUMN_VERSION = "version";
	public static final String COLUMN_IS_SALE = "is_scaled";
	public static final String COLUMN_IS_APPROVED = "is_approved";
	public static final String COLUMN_IS_PRESENT = "is_present";

	public String getIsPresent() {
		return isPresent;
	}

	public void setIsPresent(String isPresent) {
		this.isPresent = isPresent;
	}

	/**
	 * Leaves every String field null and version 0, for objects filled through setters.
	 */
	public SongObj() {
	}

	/**
	 * Reads from whatever row the cursor is on without moving it, so the caller must position it
	 * first. getColumnIndex returns -1 for an absent column, and that index goes straight into
	 * getString or getInt, so every listed column must be in the query's projection.
	 */
	public SongObj(Cursor cursor) {
		setSongID(cursor.getString(cursor.getColumnIndex(COLUMN_SONG_ID)));
		setTitle(cursor.getString(cursor.getColumnIndex(COLUMN_TITLE)));
		setEngTitle(cursor.getString(cursor.getColumnIndex(COLUMN_ENG_TITLE)));
		setFeaturingArtists(cursor.getString(cursor
				.getColumnIndex(COLUMN_FEATURING_ARTISTS)));

		setDemoFile(cursor.getString(cursor.getColumnIndex(COLUMN_DEMO_FILE)));
		setAlbumID(cursor.getString(cursor.getColumnIndex(COLUMN_ALBUM_ID)));
		// Version is the only column read as an int; the others are read as Strings.
		setVersion(cursor.getInt(cursor.getColumnIndex(COLUMN_VERSION)));
		
		setIsSaled(cursor.getString(cursor.getColumnIndex(COLUMN_IS_SALE)));
		setIsApproved(cursor.getString(cursor.getColumnIndex(COLUMN_IS_APPROVED)));
		setIsPresent(cursor.getString(cursor.getColumnIndex(COLUMN_IS_PRESENT)));
	}

	public String getSongID() {
		return songID;
	}

	public void setSongID(String songID) {
		this.songID = songID;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getEngTitle() {
		return engTitle;
	}

	public void setEngTitle(String engTitle) {
		this.engTitle = engTitle;
	}

	public String getFeaturingArtists() {
		return featuringArtists;
	}

	public void setFeaturingArtists(String featuringArtists) {
		this.featuringArtists = featuringArtists;
	}

	public String getMusicFile() {
		return musicFile;
	}

	public void setMusicFile(String musicFile) {
		this.musicFile = musicFile;
	}

	public String getDemoFile() {
		return demoFile;
	}

	public void setDemoFile(String demoFile) {
		this.demoFile = demoFile;
	}

	public String getStudioID() {
		return studioID;
	}

	public void setStudioID(String studioID) {
		this.studioID = studioID;
	}

	public String getBangID() {
		return bangID;
	}

	public void setBangID(String bangID) {
		this.bangID = bangID;
	}

	public String getAlbumID() {
		return albumID;
	}

	public void setAlbumID(String albumID) {
		this.albumID = albumID;
	}

	public String getLength() {
		return length;
	}

	public void setLength(String length) {
		this.length = length;
	}

	public String getEngineer() {
		return engineer;
	}

	public void setEngineer(String engineer) {
		this.engineer = engineer;
	}

	public String getGenres() {
		return genres;
	}

	public void setGenres(String genres) {
		this.genres = genres;
	}

	/**
	 * Returns the raw field, null included, unlike AlbumObj.getIsSaled, which substitutes False
	 * for null or empty.
	 */
	public String getIsSaled() {
		return isSaled;
	}

	public void setIsSaled(String isSaled) {
		this.isSaled = isSaled;
	}

	public String getIsApproved() {
		return isApproved;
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

	public String getIsCopy() {
		return isCopy;
	}

	public void setIsCopy(String isCopy) {
		this.isCopy = isCopy;
	}

	public String getIsSingle() {
		return isSingle;
	}

	public void setIsSingle(String isSingle) {
		this.isSingle = isSingle;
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

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		this.version = version;
	}

	/**
	 * Builds a new ContentValues from the getters on each call. Null fields go in as null entries
	 * rather than being left out, so an update with this map sets those columns to NULL.
	 */
	public ContentValues parseToContentValues() {
		ContentValues contentValues = new ContentValues();

		contentValues.put(COLUMN_SONG_ID, getSongID());
		contentValues.put(COLUMN_TITLE, getTitle());
		contentValues.put(COLUMN_ENG_TITLE, getEngTitle());
		contentValues.put(COLUMN_FEATURING_ARTISTS, getFeaturingArtists());
		contentValues.put(COLUMN_DEMO_FILE, getDemoFile());
		contentValues.put(COLUMN_ALBUM_ID, getAlbumID());
		
		contentValues.put(COLUMN_IS_SALE, getIsSaled());
		contentValues.put(COLUMN_IS_APPROVED, getIsApproved());
		contentValues.put(COLUMN_IS_PRESENT, getIsPresent());

		// version is autoboxed to an Integer, matching the int read in the Cursor constructor.
		contentValues.put(COLUMN_VERSION, getVersion());
		return contentValues;
	}
}
