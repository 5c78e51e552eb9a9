/*
 * Stores and reads purchased songs in tbl_buy_songs through the shared DatabaseManager handle held
 * in dbm. Both list readers map each row to a SongObj by fixed column position, while insert and
 * update write the same fields by column name, so both sides must follow the table layout that
 * generateTablesV2 declares. insertOrUpdate picks one of the two writers by asking
 * DatabaseManager.CheckIfExist whether a row with the song's ID in uniq_idx is already present.
 * The version helpers read and rewrite the version column, keyed the same way.
 */
package com.ixbevik.mms.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.ixbevik.mms.data.vo.SongObj;

import java.util.ArrayList;

public class BuySongsDao extends BaseDAO<SongObj> {

    public static final String TABLE = "tbl_buy_songs";
    /**
     * Column that holds the song ID; it keys the existence checks, the update filter and the
     * version update.
     */
    private String UNIQ_IDX = "uniq_idx";

    public BuySongsDao(DatabaseManager dbManager) {
        super(dbManager);
    }

    /**
     * Maps columns 1 to 10 of every row to a SongObj and gives an empty list for an empty table;
     * column 0, idx, is skipped. The indices follow the layout uniq_idx, title, eng_title, artist,
     * demo_file, album_id, version, is_scaled, is_approved, is_present.
     */
    public ArrayList<SongObj> getAll() {
        ArrayList<SongObj> list = new ArrayList<SongObj>();
        String str_sql = "SELECT * FROM tbl_buy_songs";
        Cursor c = null;
        try{
            c = dbm.getDB().rawQuery(str_sql, null);
            if (c.moveToFirst()) {
                do {
                    SongObj obj = new SongObj();
                    obj.setSongID(c.getString(1));
                    obj.setTitle(c.getString(2));
                    obj.setEngTitle(c.getString(3));
                    obj.setFeaturingArtists(c.getString(4));
                    obj.setDemoFile(c.getString(5));
                    obj.setAlbumID(c.getString(6));
                    obj.setVersion(c.getInt(7));
                    obj.setIsSaled(c.getString(8));
                    obj.setIsApproved(c.getString(9));
                    obj.setIsPresent(c.getString(10));
                    list.add(obj);
                } while (c.moveToNext());
            }
        }finally{
            if(c!=null) c.close();
        }
        return list;
    }

    public ArrayList<SongObj> getSongByAlbum(String albumId) {
        ArrayList<SongObj> list = new ArrayList<SongObj>();
        String str_sql = "SELECT * FROM tbl_buy_songs WHERE album_id=?";
        Cursor c = null;
        try{
            // String.valueOf turns a null albumId into the text "null", so the query then matches
            // only rows whose album_id holds that text.
            c = dbm.getDB().rawQuery(str_sql, new String[]{String.valueOf(albumId)});
            if (c.moveToFirst()) {
                do {
                    SongObj obj = new SongObj();
                    obj.setSongID(c.getString(1));
                    obj.setTitle(c.getString(2));
                    obj.setEngTitle(c.getString(3));
                    obj.setFeaturingArtists(c.getString(4));
                    obj.setDemoFile(c.getString(5));
                    obj.setAlbumID(c.getString(6));
                    obj.setVersion(c.getInt(7));
                    obj.setIsSaled(c.getString(8));
                    obj.setIsApproved(c.getString(9));
                    obj.setIsPresent(c.getString(10));
                    list.add(obj);
                } while (c.moveToNext());
            }
        }finally{
            if(c!=null) c.close();
        }
        return list;
    }

    /**
     * Returns 1 when CheckIfExist finds a row whose uniq_idx equals str_catId, and 0 otherwise; a
     * null str_catId is looked up as the text "null".
     */
    public int isExit(String str_catId) {
        boolean isExit = dbm.CheckIfExist(TABLE, UNIQ_IDX, str_catId + "");
        if (isExit == true) return 1;
        else return 0;
    }

    public long insertOrUpdate(SongObj obj) {
        // CheckIfExist counts a row as present when column 0 of the first match is nonzero; in
        // tbl_buy_songs column 0 is the AUTOINCREMENT idx.
        boolean isExist = dbm.CheckIfExist(TABLE, UNIQ_IDX, obj.getSongID() + "");
        if (isExist == false) {
            return insert(obj);
        } else {
            return update(obj);
        }
    }

    /**
     * Returns the new row ID from SQLiteDatabase.insert, or -1 when the insert fails; the
     * getIsSaled value is stored in the is_scaled column.
     */
    public long insert(SongObj obj) {
        Log.e("insert SONG *********",obj.getTitle());
        ContentValues values = new ContentValues();
        values.put("uniq_idx", obj.getSongID());
        values.put("title", obj.getTitle());
        values.put("eng_title", obj.getEngTitle());
        values.put("artist", obj.getFeaturingArtists());
        values.put("demo_file", obj.getDemoFile());
        values.put("album_id", obj.getAlbumID());
        values.put("is_scaled", obj.getIsSaled());
        values.put("is_approved", obj.getIsApproved());
        values.put("is_present", obj.getIsPresent());
        values.put("version", obj.getVersion());
        return dbm.getDB().insert(TABLE, null, values);
    }

    /**
     * Rewrites every column, uniq_idx included with its unchanged value, on all rows whose
     * uniq_idx equals the song ID, and returns how many rows changed, 0 when none match.
     */
    public long update(SongObj obj) {
        Log.e("Update", obj.getTitle());
        ContentValues values = new ContentValues();
        values.put("uniq_idx", obj.getSongID());
        values.put("title", obj.getTitle());
        values.put("eng_title", obj.getEngTitle());
        values.put("artist", obj.getFeaturingArtists());
        values.put("demo_file", obj.getDemoFile());
        values.put("album_id", obj.getAlbumID());
        values.put("is_scaled", obj.getIsSaled());
        values.put("is_approved", obj.getIsApproved());
        values.put("is_present", obj.getIsPresent());
        values.put("version", obj.getVersion());

        String str_where = UNIQ_IDX + "=?";
        return dbm.getDB().update(TABLE, values, str_where, new String[]{String.valueOf(obj.getSongID())});
    }

    public boolean delete(SongObj obj) {
        return false;
    }

    public SongObj getById(String id) {
        return null;
    }

    /**
     * Reads the version (column 7) of the last matching row. It returns 0 when no row matches.
     */
    public int getCatVersionByCatId(String catId) {
        int res = 0;
        String sql = "SELECT * FROM " + TABLE + " WHERE uniq_idx = ?";
        Cursor c = dbm.getDB().rawQuery(sql, new String[]{String.valueOf(catId)});
        if (c.moveToFirst()) {
            do {
                res = c.getInt(7);
            } while (c.moveToNext());
        }
        c.close();
        return res;
    }

    /**
     * Writes the version column of the rows that match uniq_idx. Returns the number of rows
     * changed.
     */
    public long updateCatVersion(String catId, int catVersion) {
        Log.e("Update", "CatId - " + catId + "| CatVersion - " + catVersion);
        ContentValues values = new ContentValues();
        values.put("version", catVersion);
        String str_where = UNIQ_IDX + "=?";
        return dbm.getDB().update(TABLE, values, str_where, new String[]{String.valueOf(catId)});
    }

    /**
     * Returns the version of the row with the highest idx, which under AUTOINCREMENT is the newest
     * row, or 0 for an empty table; LIMIT 1 keeps the loop to at most one pass. Example: with rows
     * idx 3 and 7 it reads the version stored on idx 7.
     */
    public int getLastVersion(){
        int res = 0;
        String sql = "SELECT * FROM tbl_buy_songs ORDER BY idx DESC LIMIT 1";
        Cursor c = dbm.getDB().rawQuery(sql, null);
        if (c.moveToFirst()) {
            do {
                res = c.getInt(7);
            } while (c.moveToNext());
        }
        c.close();
        return res;
    }

}
