/*
 * Maps album rows of tbl_album to AlbumObj values and back through the shared DatabaseManager,
 * which supplies the open database and the existence check. insertOrUpdate looks up the album ID
 * in uniq_idx and then routes to insert or update, so pushing the same album again changes its row
 * instead of adding a second one. Reads fetch whole rows with SELECT * and pick fields by column
 * position, while writes name their columns, so the reads depend on the table's column order.
 * Version helpers read or rewrite the version column for one album or for the newest row, and
 * clearData empties the table.
 */
package com.ixbevik.mms.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ixbevik.mms.data.vo.AlbumObj;

import java.util.ArrayList;

public class AlbumDao  extends BaseDAO<AlbumObj> {
    /**
     * Every query here uses these two names; the uniq_idx column holds the album ID and is the key
     * for the existence check and for the WHERE clause of each update.
     */
    private String TABLE = "tbl_album";
    private String UNIQ_IDX = "uniq_idx";

    public AlbumDao(DatabaseManager dbm) {
        super(dbm);
    }

    @Override
    public ArrayList<AlbumObj> getAll() {
        ArrayList<AlbumObj> list = new ArrayList<>();
        String selectQuery = "SELECT * FROM " + TABLE;
        SQLiteDatabase database = null;
        Cursor cursor = null;
        try {
            database = dbm.getDB();
            // When the manager hands back no database, the loop is skipped and an empty list is
            // returned instead of an error.
            if (database != null) {
                cursor = database.rawQuery(selectQuery, null);
                if (cursor.moveToFirst()) {
                    do {

                        // Column 0 is never read. Positions 1 to 10 must match the table's column
                        // order, so adding a column before version would shift every field after
                        // it.
                        AlbumObj entity = new AlbumObj();
                        entity.setAlbumID(cursor.getString(1));
                        entity.setTitle(cursor.getString(2));
                        entity.setEngTitle(cursor.getString(3));
                        entity.setAlbumCoverx170(cursor.getString(4));
                        entity.setAlbumCoverx100(cursor.getString(5));
                        entity.setSongCount(cursor.getInt(6));
                        entity.setVersion(cursor.getInt(7));
                        entity.setIsSaled(cursor.getString(8));
                        entity.setIsApproved(cursor.getString(9));
                        entity.setIsPresent(cursor.getString(10));
                        list.add(entity);
                    } while (cursor.moveToNext());
                }
            }
        } finally {
            // The finally block closes the cursor even when a getter throws part way through the
            // scan.
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }


    @Override
    public AlbumObj getById(String id) {
        return null;
    }

    @Override
    public long insertOrUpdate(AlbumObj in) {
        long state = 0;
        // Concatenating with "" turns a null ID into the text "null", which is then looked up like
        // any other key. The returned value has two meanings: insert gives the new row ID, or -1
        // on failure, and update gives the number of rows changed.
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
        Log.e("insert",in.getTitle());
        ContentValues values = new ContentValues();
        values.put(UNIQ_IDX, in.getAlbumID());
        values.put("title", in.getTitle());
        values.put("eng_title", in.getEngTitle());
        values.put("album_cover_x170", in.getAlbumCoverx170());
        values.put("album_cover_x100", in.getAlbumCoverx100());
        values.put("song_count", in.getSongCount());
        values.put("version", in.getVersion());
        values.put("is_scaled", in.getIsSaled());
        values.put("is_approved", in.getIsApproved());
        values.put("is_present", in.getIsPresent());
        SQLiteDatabase db = dbm.getDB();
        return db.insert(TABLE, null, values);
    }

    @Override
    public long update(AlbumObj in) {
        Log.e("Update",in.getTitle());
        ContentValues values = new ContentValues();
        // Update rewrites only the first seven fields. is_scaled, is_approved and is_present keep
        // whatever value insert stored.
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

    /**
     * Reads the version (column 7) of the last matching row, or 0 when no row matches.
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
        Log.e("Update","CatId - " + cat_id + "| CatVersion - " + cat_version);
        ContentValues values = new ContentValues();
        // Only the version column changes. The return value is the number of rows whose uniq_idx
        // matched, so it is 0 when the ID is absent.
        values.put("version", cat_version);
        String whereClause = UNIQ_IDX + "=?";
        return dbm.getDB().update(TABLE, values, whereClause, new String[]{String.valueOf(cat_id)});
    }
    public int getLastVersion() {
        // Sorting by idx in descending order with LIMIT 1 selects the row with the highest idx. On
        // an empty table the loop never runs and 0 is returned.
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
    public void clearData(){
        String query = "DELETE FROM " + TABLE;
        dbm.getDB().execSQL(query);
        // VACUUM runs after the delete and rebuilds the database file, so the space freed by the
        // removed rows is released.
        dbm.getDB().execSQL("VACUUM");
        Log.e("query",query);
    }
}
