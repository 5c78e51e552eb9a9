/*
 * Stores purchased albums in tbl_buy_album as seven AlbumObj fields, using the same upsert path as
 * the album catalogue: insertOrUpdate asks the DatabaseManager whether uniq_idx already holds the
 * album ID, then inserts or updates. getAll reads columns 1 to 7 by position, which match the
 * columns that insert and update write by name. Version helpers read the version of one album or
 * of the newest row, or overwrite it, and clearData removes every row.
 */
package com.ixbevik.mms.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ixbevik.mms.data.vo.AlbumObj;

import java.util.ArrayList;

public class BuyAlbumDao extends BaseDAO<AlbumObj> {

    /**
     * TABLE is public and static, so code outside this class can reference the table name without
     * an instance.
     */
    public static final String TABLE = "tbl_buy_album";
    private String UNIQ_IDX = "uniq_idx";

    public BuyAlbumDao(DatabaseManager dbm) {
        super(dbm);
    }

    @Override
    public ArrayList<AlbumObj> getAll() {
        ArrayList<AlbumObj> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = dbm.getDB().rawQuery("SELECT * FROM " + TABLE, null);
            if (cursor.moveToFirst()) {
                do {

                    AlbumObj entity = new AlbumObj();

                    // Positions 1 to 7 assume the table's column order, and column 0 is not read.
                    // No sale, approval or presence values are read here, so those AlbumObj
                    // setters are not called.
                    entity.setAlbumID(cursor.getString(1));
                    entity.setTitle(cursor.getString(2));
                    entity.setEngTitle(cursor.getString(3));
                    entity.setAlbumCoverx170(cursor.getString(4));
                    entity.setAlbumCoverx100(cursor.getString(5));
                    entity.setSongCount(cursor.getInt(6));
                    entity.setVersion(cursor.getInt(7));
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

    @Override
    public long insertOrUpdate(AlbumObj in) {
        long state;
        // A null ID is looked up as the text "null". state is the new row ID (or -1) after an
        // insert, or the number of rows changed after an update.
        boolean isExist = dbm.CheckIfExist(TABLE, UNIQ_IDX, in.getAlbumID() + "");
        if (!isExist) {
            state = insert(in);
        } else {
            state = update(in);
        }
        return state;
    }

    @Override
    public long insert(AlbumObj in) {
        Log.e("insert", in.getTitle());
        ContentValues values = new ContentValues();
        values.put(UNIQ_IDX, in.getAlbumID());
        values.put("title", in.getTitle());
        values.put("eng_title", in.getEngTitle());
        values.put("album_cover_x170", in.getAlbumCoverx170());
        values.put("album_cover_x100", in.getAlbumCoverx100());
        values.put("song_count", in.getSongCount());
        values.put("version", in.getVersion());
        return dbm.getDB().insert(TABLE, null, values);
    }

    @Override
    public long update(AlbumObj in) {
        Log.e("Update", in.getTitle());
        ContentValues values = new ContentValues();
        values.put(UNIQ_IDX, in.getAlbumID());
        values.put("title", in.getTitle());
        values.put("eng_title", in.getEngTitle());
        values.put("album_cover_x170", in.getAlbumCoverx170());
        values.put("album_cover_x100", in.getAlbumCoverx100());
        values.put("song_count", in.getSongCount());
        values.put("version", in.getVersion());
        String whereClause = UNIQ_IDX + "=?";
        return dbm.getDB().update(TABLE, values, whereClause, new String[]{String.valueOf(in.getAlbumID())});
    }

    @Override
    public boolean delete(AlbumObj e) {
        return false;
    }

    @Override
    public AlbumObj getById(String id) {
        return null;
    }

    /**
     * Returns the version (column 7) of the last row matching the ID, or 0 when there is none.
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
        // Only version changes; 0 is returned when no row has this ID.
        values.put("version", cat_version);
        String whereClause = UNIQ_IDX + "=?";
        return dbm.getDB().update(TABLE, values, whereClause, new String[]{String.valueOf(cat_id)});
    }

    public int getLastVersion() {
        // The row with the highest idx is chosen. An empty table leaves version at 0.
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

    public void clearData() {
        String query = "DELETE FROM " + TABLE;
        // Only the rows are removed; unlike the album catalogue's clearData, no VACUUM follows.
        dbm.getDB().execSQL(query);
        Log.e("query", query);
    }
}
