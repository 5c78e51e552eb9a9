/*
 * Mutable pair of a category title and an integer display order.
 */
package com.ixbevik.mms.data.utils;

/**
 * Song category with its display order
 */
public class SongCategory {

    private String title;
    private int songCategoryOrder;

    public SongCategory(String title, int order) {
        setTitle(title);
        setSongCategoryOrder(order);
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getSongCategoryOrder() {
        return songCategoryOrder;
    }

    public void setSongCategoryOrder(int songCategoryOrder) {
        this.songCategoryOrder = songCategoryOrder;
    }

    /**
     * Equality uses only the title, so categories titled Pop with orders 1 and 2 are equal. Two
     * null titles also match, and the getClass check keeps subclasses unequal.
     */
    @Override
    public boolean equals(Object object) {
        if(this == object) {
            return true;
        }
        if(object == null || getClass() != object.getClass()) {
            return false;
        }

        SongCategory category = (SongCategory) object;
        return ((title != null) ? title.equals(category.title) : (category.title == null));
    }

    /**
     * The hash agrees with equals: it is the title's hash, or 0 for a null title, and it ignores
     * the order.
     */
    @Override
    public int hashCode() {
        return ((title != null) ? title.hashCode() : 0);
    }

    public void setData(String categoryName, int order) {
        this.title = categoryName;
        this.songCategoryOrder = order;
    }
}
