/*
 * Serializable holder of the details for one song: the song and album ids, a demo file path, song
 * and album titles, artist and composer names, a cover reference, a song count and two prices.
 * Every field is a String with a plain get/set pair and is null until set.
 */
package com.ixbevik.mms.data.vo;

import java.io.Serializable;

public class ObjSongDetail implements Serializable {

    private String songId;
    private String albumId;
    private String demoFilePath;
    private String songTitle;
    private String albumTitle;
    private String artistMyanmarName;
    private String composerName;
    /**
     * albumCoverx170 matches the AlbumObj field of the same name and is likewise a plain String.
     */
    private String albumCoverx170;
    /**
     * songCount is a String here, while AlbumObj keeps its count as an int, so copying between the
     * two needs a conversion such as Integer.parseInt.
     */
    private String songCount;
    /**
     * Both prices are kept as the text given, with no currency or number format enforced by this
     * class.
     */
    private String musicPriceUS;
    private String musicPriceKyat;

    public String getSongId() {
        return songId;
    }

    public void setSongId(String songId) {
        this.songId = songId;
    }

    public String getAlbumId() {
        return albumId;
    }

    public void setAlbumId(String albumId) {
        this.albumId = albumId;
    }

    public String getDemoFilePath() {
        return demoFilePath;
    }

    public void setDemoFilePath(String demoFilePath) {
        this.demoFilePath = demoFilePath;
    }

    public String getSongTitle() {
        return songTitle;
    }

    public void setSongTitle(String songTitle) {
        this.songTitle = songTitle;
    }

    public String getAlbumTitle() {
        return albumTitle;
    }

    public void setAlbumTitle(String albumTitle) {
        this.albumTitle = albumTitle;
    }

    public String getArtistMyanmarName() {
        return artistMyanmarName;
    }

    public void setArtistMyanmarName(String artistMyanmarName) {
        this.artistMyanmarName = artistMyanmarName;
    }

    public String getComposerName() {
        return composerName;
    }

    public void setComposerName(String composerName) {
        this.composerName = composerName;
    }

    public String getAlbumCoverx170() {
        return albumCoverx170;
    }

    public void setAlbumCoverx170(String albumCoverx170) {
        this.albumCoverx170 = albumCoverx170;
    }

    public String getSongCount() {
        return songCount;
    }

    public void setSongCount(String songCount) {
        this.songCount = songCount;
    }

    public String getMusicPriceUS() {
        return musicPriceUS;
    }

    public void setMusicPriceUS(String musicPriceUS) {
        this.musicPriceUS = musicPriceUS;
    }

    public String getMusicPriceKyat() {
        return musicPriceKyat;
    }

    public void setMusicPriceKyat(String musicPriceKyat) {
        this.musicPriceKyat = musicPriceKyat;
    }

}
