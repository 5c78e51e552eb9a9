/*
 * Stores purchased songs in tbl_buy_sms as SongObj values and answers lookups by album or by song
 * ID. Reads select whole rows and map columns 1 to 10 by position into the song's ID, the two
 * titles, featuring artists, demo file, album ID, version and three flag strings. insert and
 * update write the same ten fields by column name. insertOrUpdate and isExit both rely on the
 * DatabaseManager's uniq_idx existence check, and the version helpers read the version of one song
 * or of the newest row, or overwrite it.
 */
package com.ixbevik.mms.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ixbevik.mms.data.vo.SongObj;

import java.util.ArrayList;

public class BuySmsSongsDao extends BaseDAO<SongObj> {
    public static final String TABLE = "tbl_buy_sms";
    private String UNIQ_IDX = "uniq_idx";

    public BuySmsSongsDao(DatabaseManager dbm) {
        super(dbm);
    }

    @Override
    public ArrayList<SongObj> getAll() {
        ArrayList<SongObj> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = dbm.getDB().rawQuery("SELECT * FROM " + TABLE, null);
            if (cursor.moveToFirst()) {
                do {
                    SongObj entity = new SongObj();
                    // The positions assume the table's column order, with artist at 4, album_id at
                    // 6 and version at 7. Column 0 is not read.
                    entity.setSongID(cursor.getString(1));
                    entity.setTitle(cursor.getString(2));
                    entity.setEngTitle(cursor.getString(3));
                    entity.setFeaturingArtists(cursor.getString(4));
                    entity.setDemoFile(cursor.getString(5));
                    entity.setAlbumID(cursor.getString(6));
                    entity.setVersion(cursor.getInt(7));
                    entity.setIsSaled(cursor.getString(8));
                    entity.setIsApproved(cursor.getString(9));
                    entity.setIsPresent(cursor.getString(10));
                    list.add(entity);
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

        return list;
    }

    public ArrayList<SongObj> getSongByAlbum(String albumID) {
        ArrayList<SongObj> list = new ArrayList<>();
        // When no row has this album_id an empty list is returned. String.valueOf turns a null ID
        // into the text "null" before binding.
        String selectQuery = "SELECT * FROM " + TABLE + " WHERE album_id=?";
        Cursor cursor = null;
        try {
            cursor = dbm.getDB().rawQuery(selectQuery, new String[]{String.valueOf(albumID)});
            if (cursor.moveToFirst()) {
                do {
                    SongObj entity = new SongObj();
                    entity.setSongID(cursor.getString(1));
                    entity.setTitle(cursor.getString(2));
                    entity.setEngTitle(cursor.getString(3));
                    entity.setFeaturingArtists(cursor.getString(4));
                    entity.setDemoFile(cursor.getString(5));
                    entity.setAlbumID(cursor.getString(6));
                    entity.setVersion(cursor.getInt(7));
                    entity.setIsSaled(cursor.getString(8));
                    entity.setIsApproved(cursor.getString(9));
                    entity.setIsPresent(cursor.getString(10));
                    list.add(entity);
                } while (cursor.moveToNext());
            }
        } finally {
            // The cursor is closed whether the mapping finishes or throws.
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    /**
     * Returns 1 when uniq_idx already holds the song ID and 0 otherwise, as an int rather than a
     * boolean. A null ID is looked up as "null".
     */
    public int isExit(String songID) {
        int result = 0;
        boolean isExist = dbm.CheckIfExist(TABLE, UNIQ_IDX, songID + "");
        if (!isExist) {
            result = 0;
        } else {
            result = 1;
        }
        return result;
    }

    @Override
    public long insertOrUpdate(SongObj in) {
        long state = 0;
        // state is the new row ID, or -1 on failure, when the song is new. It is the count of rows
        // updated when the song already exists.
        boolean isExist = dbm.CheckIfExist(TABLE, UNIQ_IDX, in.getSongID() + "");
        if (!isExist) {
            state = insert(in);
        } else {
            state = update(in);
        }
        return state;
    }

    @Override
    public long insert(SongObj in) {
        Log.e("insert SONG *********", in.getTitle());
        ContentValues values = new ContentValues();
        values.put(UNIQ_IDX, in.getSongID());
        values.put("title", in.getTitle());
        values.put("eng_title", in.getEngTitle());
        values.put("artist", in.getFeaturingArtists());
        values.put("demo_file", in.getDemoFile());
        values.put("album_id", in.getAlbumID());
        values.put("is_scaled", in.getIsSaled());
        values.put("is_approved", in.getIsApproved());
        values.put("is_present", in.getIsPresent());
        values.put("version", in.getVersion());
        return dbm.getDB().insert(TABLE, null, values);
    }

    @Override
    public long update(SongObj in) {
        Log.e("Update", in.getTitle());
        ContentValues values = new ContentValues();
        // Unlike the album DAOs, update writes all ten columns, including the three flag columns,
        // so every stored field takes the values of the incoming SongObj. uniq_idx is written with
        // the same ID the WHERE clause matches.
        values.put(UNIQ_IDX, in.getSongID());
        values.put("title", in.getTitle());
        values.put("eng_title", in.getEngTitle());
        values.put("artist", in.getFeaturingArtists());
        values.put("demo_file", in.getDemoFile());
        values.put("album_id", in.getAlbumID());
        values.put("is_scaled", in.getIsSaled());
        values.put("is_approved", in.getIsApproved());
        values.put("is_present", in.getIsPresent());
        values.put("version", in.getVersion());
        String whereClause = UNIQ_IDX + "=?";
        return dbm.getDB().update(TABLE, values, whereClause, new String[]{String.valueOf(in.getSongID())});
    }

    @Override
    public boolean delete(SongObj e) {
        return false;
    }

    @Override
    public SongObj getById(String id) {
        return null;
    }

    /**
     * Reads the version (column 7) of the last matching row, or 0 when the ID is not found.
     */
    public int getCatVersionByCatId(String cat_id) {
        String selectQuery = "SELECT * FROM " + TABLE + " WHERE uniq_idx = ?";
        SQLiteDatabase db = dbm.getDB();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(cat_id)});
        int version = 0;
        if (cursor.moveToFirst()) {
            do {
                version = cursor.getInt(7);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return version;
    }

    public long updateCatVersion(String cat_id, int cat_version) {
        Log.e("Update", "CatId - " + cat_id + "| CatVersion - " + cat_version);
        ContentValues values = new ContentValues();
        // Only the version column is set; the return value is 0 when no row has this ID.
        values.put("version", cat_version);
        String whereClause = UNIQ_IDX + "=?";
        return dbm.getDB().update(TABLE, values, whereClause, new String[]{String.valueOf(cat_id)});
    }

    public int getLastVersion() {
        // Sorting by idx in descending order with LIMIT 1 picks the row with the highest idx, so
        // the loop runs at most once. An empty table returns 0.
        String selectQuery = "SELECT * FROM " + TABLE + " ORDER BY idx DESC LIMIT 1";
        SQLiteDatabase db = dbm.getDB();
        Cursor cursor = db.rawQuery(selectQuery, null);
        int version = 0;
        if (cursor.moveToFirst()) {
            do {
                version = cursor.getInt(7);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return version;
    }
}
