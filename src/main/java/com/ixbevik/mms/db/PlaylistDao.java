/*
 * Keeps playlist entries in tbl_festival through the shared DatabaseManager handle; each
 * PlaylistObj carries a festival ID, name, description and image. getAll reads rows by column
 * position, while insert and update write by column name. insertOrUpdate chooses between them with
 * DatabaseManager.CheckIfExist on uniq_idx.
 */
package com.ixbevik.mms.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.ixbevik.mms.data.vo.PlaylistObj;

import java.util.ArrayList;

public class PlaylistDao extends BaseDAO<PlaylistObj> {

    private String TABLE = "tbl_festival";
    private String UNIQ_IDX = "uniq_idx";

    public PlaylistDao(DatabaseManager dbManager) {
        super(dbManager);
    }

    /**
     * Columns 1 to 4 are uniq_idx, name, desc and image in the layout generateTablesV2 creates.
     * Column 0, idx, is skipped, and an empty table yields an empty list.
     */
    public ArrayList<PlaylistObj> getAll() {
        ArrayList<PlaylistObj> listPlaylist = new ArrayList<PlaylistObj>();
        String str_sql = "SELECT * FROM " + TABLE;
        Cursor c = null;
        try{
            c = dbm.getDB().rawQuery(str_sql, null);
            if (c.moveToFirst()) {
                do {
                    PlaylistObj objPlayist = new PlaylistObj();
                    objPlayist.setFestivalID(c.getString(1));
                    objPlayist.setFestivalName(c.getString(2));
                    objPlayist.setFestivalDesc(c.getString(3));
                    objPlayist.setFestivalImage(c.getString(4));
                    listPlaylist.add(objPlayist);
                } while (c.moveToNext());
            }
        }finally{
            if(c!=null) c.close();
        }
        return listPlaylist;
    }

    public long insertOrUpdate(PlaylistObj obj) {
        // A null festival ID is looked up as the text "null" because of the string concatenation.
        boolean isExist = dbm.CheckIfExist(TABLE, UNIQ_IDX, obj.getFestivalID() + "");
        if (isExist == false) {
            return insert(obj);
        } else {
            return update(obj);
        }
    }

    public long insert(PlaylistObj obj) {
        Log.e("insert", obj.getFestivalName());
        ContentValues values = new ContentValues();
        values.put("uniq_idx", obj.getFestivalID());
        values.put("name", obj.getFestivalName());
        values.put("desc", obj.getFestivalDesc());
        values.put("image", obj.getFestivalImage());
        // Returns the new row ID, or -1 when the insert fails.
        return dbm.getDB().insert(TABLE, null, values);
    }

    public long update(PlaylistObj obj) {
        Log.e("Update", obj.getFestivalName());
        ContentValues values = new ContentValues();
        values.put("uniq_idx", obj.getFestivalID());
        values.put("name", obj.getFestivalName());
        values.put("desc", obj.getFestivalDesc());
        values.put("image", obj.getFestivalImage());
        String str_where = UNIQ_IDX + "=?";
        // Returns the number of rows whose uniq_idx matched, 0 when none did.
        return dbm.getDB().update(TABLE, values, str_where, new String[]{String.valueOf(obj.getFestivalID())});
    }

    public boolean delete(PlaylistObj obj) {
        return false;
    }

    public PlaylistObj getById(String id) {
        return null;
    }
}
