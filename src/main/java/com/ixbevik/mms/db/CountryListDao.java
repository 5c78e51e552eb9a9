/*
 * Reads the country list from tbl_country_list through the shared DatabaseManager. Only getAll
 * touches the table; the write and lookup methods return fixed values.
 */
package com.ixbevik.mms.db;

import android.database.Cursor;

import com.ixbevik.mms.data.vo.ObjCountryList;

import java.util.ArrayList;

public class CountryListDao extends BaseDAO<ObjCountryList> {

    private String TABLE = "tbl_country_list";

    public CountryListDao(DatabaseManager dbManager) {
        super(dbManager);
    }

    /**
     * Rows are sorted by IsCommon descending, so rows with larger IsCommon values come first.
     * Column 0 becomes the full name and column 1 the short name, and an empty table gives an
     * empty list.
     */
    public ArrayList<ObjCountryList> getAll() {
        ArrayList<ObjCountryList> listCountry = new ArrayList<>();
        String sql = "SELECT * FROM " + TABLE + " ORDER BY IsCommon DESC";
        Cursor c = null;
        try {
            c = dbm.getDB().rawQuery(sql, null);
            if (c.moveToFirst()) {
                do {
                    ObjCountryList objCountryList = new ObjCountryList();
                    objCountryList.setCountryNameFull(c.getString(0));
                    objCountryList.setCountryNameShort(c.getString(1));
                    listCountry.add(objCountryList);
                } while (c.moveToNext());
            }
        } finally {
            if (c != null) c.close();
        }
        return listCountry;
    }

    @Override
    public long insertOrUpdate(ObjCountryList obj) {
        return 0;
    }

    @Override
    public long insert(ObjCountryList obj) {
        return 0;
    }

    @Override
    public long update(ObjCountryList obj) {
        return 0;
    }

    @Override
    public boolean delete(ObjCountryList obj) {
        return false;
    }

    @Override
    public ObjCountryList getById(String id) {
        return null;
    }
}
