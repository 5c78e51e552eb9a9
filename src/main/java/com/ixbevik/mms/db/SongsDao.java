/*
 * Manages songs in tbl_song, a table generateTablesV2 does not create, so it must already exist in
 * the database file. Row mapping and column values are left to SongObj through its Cursor
 * constructor and parseToContentValues. insertOrUpdate chooses insert or update from
 * DatabaseManager.CheckIfExist on uniq_idx, and the version helpers work the same way as in
 * BuySongsDao but on tbl_song.
 */
package com.ixbevik.mms.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.ixbevik.mms.data.vo.SongObj;

import java.util.ArrayList;

public class SongsDao extends BaseDAO<SongObj> {

    private String TABLE = "tbl_song";

    public SongsDao(DatabaseManager dbManager) {
        super(dbManager);
    }

    /**
     * Deletes every row of tbl_song in one statement; the table and its layout remain.
     */
    public void clearData(){
        String sql = "DELETE FROM " + TABLE;
        dbm.getDB().execSQL(sql);
    }

    public ArrayList<SongObj> getAll() {
        ArrayList<SongObj> lstSong = new ArrayList<>();

        String sql = "SELECT * FROM " + TABLE;
        Cursor c = null;
        try {
            c = dbm.getDB().rawQuery(sql, null);
            if (c.moveToFirst() && c.getCount() > 0) {
                do {
                    lstSong.add(new SongObj(c));
                } while (c.moveToNext());
            }
        } finally {
            if (c != null) c.close();
        }
        return lstSong;
    }

    public long insertOrUpdate(SongObj obj) {
        // A null song ID is checked as the text "null"; on a match the whole object goes through
        // update, filtered on uniq_idx.
        boolean isExist = dbm.CheckIfExist(TABLE, "uniq_idx", obj.getSongID() + "");
        if(isExist == false)
            return insert(obj);
        else
            return update(obj);
    }

    public long insert(SongObj obj) {
        ContentValues values = obj.parseToContentValues();
        return dbm.getDB().insert(TABLE, null, values);
    }

    public long update(SongObj obj) {
        ContentValues values = obj.parseToContentValues();

        String str_where = "uniq_idx" + "=?";
        return dbm.getDB().update(TABLE, values, str_where, new String[]{String.valueOf(obj.getSongID())});
    }

    public boolean delete(SongObj obj) {
        return false;
    }

    public SongObj getById(String id) {
        return null;
    }

    /**
     * Returns the version (column 7) of the last matching row, or 0 when no row matches.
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
     * Sets only the version column on rows whose uniq_idx equals catId and returns how many rows
     * changed, 0 when none match.
     */
    public long updateCatVersion(String catId, int catVersion) {
        Log.e("Update", "CatId - " + catId + "| CatVersion - " + catVersion);
        ContentValues values = new ContentValues();
        values.put("version", catVersion);

        String str_where = "uniq_idx" + "=?";
        return dbm.getDB().update(TABLE, values, str_where, new String[]{String.valueOf(catId)});
    }

    /**
     * Reads column 7 of the row with the highest idx, or returns 0 for an empty table; LIMIT 1
     * keeps the loop to at most one pass.
     */
    public int getLastVersion() {
        int res = 0;
        String sql = "SELECT * FROM " + TABLE + " ORDER BY idx DESC LIMIT 1";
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
