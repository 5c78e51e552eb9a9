/*
 * Keeps artist rows of tbl_artist in step with ArtistObj values. getAll maps columns 1 to 3 of
 * each row to the ID and the two names. insertOrUpdate checks uniq_idx through the DatabaseManager
 * and then inserts or updates, and two helpers read or set a version for each artist. Unlike the
 * album reader, getAll catches any exception, logs it through Fabric and returns the rows it
 * collected before the failure.
 */
package com.ixbevik.mms.db;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.ixbevik.mms.data.vo.ArtistObj;

import io.fabric.sdk.android.Fabric;

import java.util.ArrayList;

public class ArtistDao extends BaseDAO<ArtistObj> {
    private String TABLE = "tbl_artist";
    private String UNIQ_IDX = "uniq_idx";

    public ArtistDao(DatabaseManager dbm) {
        super(dbm);
    }

    @Override
    public ArrayList<ArtistObj> getAll() {
        ArrayList<ArtistObj> list = new ArrayList<>();
        String selectQuery="SELECT * FROM " + TABLE;
        Cursor cursor = null;
        try{
            cursor = dbm.getDB().rawQuery(selectQuery,null);
            if (cursor.moveToFirst()) {
                do {
                    ArtistObj entity = new ArtistObj();
                    entity.setArtistID(cursor.getString(1));
                    entity.setArtistMmName(cursor.getString(2));
                    entity.setArtistEngName(cursor.getString(3));

                    list.add(entity);
                }while (cursor.moveToNext());
            }
        }catch (Exception e){
            Fabric.getLogger().e(getClass().getSimpleName(), e.getMessage());
        }finally {
            if(cursor != null) {
                cursor.close();
            }
        }
        return list;
    }

    @Override
    public ArtistObj getById(String id) {
        return null;
    }

    @Override
    public long insertOrUpdate(ArtistObj in) {
        long state = 0;
        // A null ID becomes the text "null" for the lookup. The result is either the new row ID
        // (-1 on failure) or the count of rows updated.
        boolean isExist = dbm.CheckIfExist(TABLE,UNIQ_IDX,in.getArtistID() + "");
        if(!isExist){
            state = insert(in);
        }else{
            state = update(in);
        }
        return state;
    }

    @Override
    public long insert(ArtistObj in) {
        Log.e("insert",in.getArtistMmName());
        ContentValues values = new ContentValues();
        values.put(UNIQ_IDX,in.getArtistID());
        values.put("artist_mm_name",in.getArtistMmName());
        values.put("artist_eng_name",in.getArtistEngName());
        SQLiteDatabase db = dbm.getDB();
        return db.insert(TABLE,null,values);
    }

    @Override
    public long update(ArtistObj in) {
        Log.e("Update",in.getArtistMmName());
        ContentValues values = new ContentValues();
        // uniq_idx is written with the same ID the WHERE clause matches on, so the key of the row
        // does not change.
        values.put(UNIQ_IDX,in.getArtistID());
        values.put("artist_mm_name",in.getArtistMmName());
        values.put("artist_eng_name",in.getArtistEngName());
        String whereClause = UNIQ_IDX + "=?";
        return dbm.getDB().update(TABLE,values,whereClause,new String[]{String.valueOf(in.getArtistID())});
    }

    @Override
    public boolean delete(ArtistObj e) {
        return false;
    }

    public int getCatVersionByCatId(String cat_id) {
        String selectQuery="SELECT * FROM " + TABLE + " WHERE uniq_idx = ?";
        SQLiteDatabase db = dbm.getDB();
        Cursor cursor = db.rawQuery(selectQuery,new String[]{String.valueOf(cat_id)});
        int version = 0;
        if(cursor.moveToFirst()){
            do{
                // The value comes from column 5 by position; each matching row overwrites it, and
                // it stays 0 when no row matches.
                version = cursor.getInt(5);
            }while (cursor.moveToNext());
        }
        cursor.close();
        return version;
    }

    public long updateCatVersion(String cat_id, int cat_version) {
        Log.e("Update","CatId - " + cat_id + "| CatVersion - " + cat_version);
        ContentValues values = new ContentValues();
        // Only cat_version is set, and only on rows whose uniq_idx equals cat_id. The return value
        // is the number of rows changed.
        values.put("cat_version",cat_version);
        String whereClause = UNIQ_IDX + "=?";
        return dbm.getDB().update(TABLE,values,whereClause,new String[]{String.valueOf(cat_id)});
    }
}
