package com.ixbevik.mms.player;

/**
 * A bought song in the player list. songid is the server's id; id is the MediaStore audio id of
 * the downloaded file, 0 while the song is not downloaded.
 */
public class SongModel {

	/**
	 * songid has no setter and never changes after construction. Only id changes, once the file is
	 * downloaded.
	 */
	private String songid;
	private long id;
	private String title;
	private String artist;

	public SongModel(String songid, long id, String title, String artist) {
		this.songid = songid;
		this.id = id;
		this.title = title;
		this.artist = artist;
	}

	public String getSongid() {
		return songid;
	}

	public long getId() {
		return id;
	}

	/**
	 * A real MediaStore id is never 0, so 0 can safely mean not downloaded.
	 */
	public void setId(long id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
	}

	public void setArtist(String artist) {
		this.artist = artist;
	}
}
