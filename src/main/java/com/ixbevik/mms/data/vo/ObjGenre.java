/*
 * Serializable holder of one genre entry: two ids, a name and a description, all Strings stored
 * without checks.
 */
package com.ixbevik.mms.data.vo;

import java.io.Serializable;

public class ObjGenre implements Serializable {

    private String uniq_idx;
    private String genre_id;
    private String genre_name;
    /**
     * desc is reached through getDescription and setDescription.
     */
    private String desc;

    public String getUniqId() {
        return uniq_idx;
    }

    public void setUniqId(String uniq_idx) {
        this.uniq_idx = uniq_idx;
    }

    public String getGenreId() {
        return genre_id;
    }

    public void setGenreId(String genre_id) {
        this.genre_id = genre_id;
    }

    public String getGenreName() {
        return genre_name;
    }

    /**
     * The setter is spelled setGenereName, unlike getGenreName, so callers must use this exact
     * name.
     */
    public void setGenereName(String genre_name) {
        this.genre_name = genre_name;
    }

    public String getDescription() {
        return desc;
    }

    public void setDescription(String desc) {
        this.desc = desc;
    }

}
