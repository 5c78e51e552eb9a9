/*
 * Serializable holder of one country entry: a unique id, full and short names, and an int
 * is_common marker. The String accessors use camel-case names over snake_case fields, while
 * is_common keeps its underscore in getIs_common and setIs_common.
 */
package com.ixbevik.mms.data.vo;

import java.io.Serializable;

public class ObjCountryList implements Serializable {

    private String uniq_id;
    private String country_name_full;
    private String country_name_short;
    /**
     * An int, so it reads 0 until set; no range is checked.
     */
    private int is_common;

    public String getUniqId() {
        return uniq_id;
    }

    public void setUniqId(String uniq_id) {
        this.uniq_id = uniq_id;
    }

    public String getCountryNameFull() {
        return country_name_full;
    }

    public void setCountryNameFull(String country_name_full) {
        this.country_name_full = country_name_full;
    }

    public String getCountryNameShort() {
        return country_name_short;
    }

    public void setCountryNameShort(String country_name_short) {
        this.country_name_short = country_name_short;
    }

    public int getIs_common() {
        return is_common;
    }

    public void setIs_common(int is_common) {
        this.is_common = is_common;
    }

}
