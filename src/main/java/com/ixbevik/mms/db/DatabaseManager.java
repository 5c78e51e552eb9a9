/*
 * Opens the app's SQLite database file, copying it first from the bundled asset of the same name
 * when the file is missing, and then adds tables that the file may lack. The constructor runs the
 * whole sequence: it derives DB_PATH, checks for the file, copies it if needed, opens its own
 * read-write handle in db and calls generateTablesV2. DAOs reach that handle through getDB and use
 * the CheckIfExist variants to choose between insert and update. Callers that go through
 * getInstance share one instance and connection.
 */
package com.ixbevik.mms.db;

import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class DatabaseManager extends SQLiteOpenHelper{

    /**
     * Directory of the database file with a trailing slash; the constructor sets it before any
     * check, copy or open uses it.
     */
    private static String DB_PATH;
    private static String DB_NAME = "IxbeVik_v224.sqlite";
    private SQLiteDatabase db;
    public static Context ctx;

    private static DatabaseManager dbManager;
    /**
     * Builds the instance on the first call only; later calls return it and ignore the passed
     * context.
     */
    public static synchronized DatabaseManager getInstance(Context cx){
        if(dbManager==null){
            dbManager = new DatabaseManager(cx);
        }
        return dbManager;
    }

    public DatabaseManager(Context context) {
        super(context, DB_NAME, null, 3);
        this.ctx = context;
        DB_PATH = context.getDatabasePath(DB_NAME).getParent() + "/";
        // Any exception here is printed and swallowed, so a failed open leaves db null and getDB
        // then returns null.
        try {
            if (checkdatabase()) {
                System.out.println("Database exists");
                opendatabase();
            } else {
                System.out.println("Database doesn't exist");
                createdatabase();
                System.out.println(" Database Copied");
                opendatabase();
            }
            generateTablesV2();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void generateTablesV2() {
        // recreate tbl_album when it predates the is_present column
        if (!columnExistsInTable(db, "tbl_album", "is_present")) {
            // columnExistsInTable also returns false when tbl_album is missing, and then this drop
            // does nothing. When it does run, every stored album row is lost, and the CREATE below
            // must follow it so the table comes back with is_present.
            db.execSQL("DROP TABLE IF EXISTS tbl_album");
        }
        // IF NOT EXISTS leaves an existing table with an older layout untouched; only tbl_album
        // gets the drop-and-recreate step above.
        db.execSQL("CREATE TABLE IF NOT EXISTS 'tbl_festival' ('idx' INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL , 'uniq_idx' VARCHAR, 'name' VARCHAR, 'desc' TEXT, 'image' VARCHAR);");
        db.execSQL("CREATE TABLE IF NOT EXISTS 'tbl_album' ('idx' INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL  UNIQUE , 'uniq_idx' CHAR, 'title' CHAR, 'eng_title' CHAR, 'album_cover_x170' CHAR, 'album_cover_x100' CHAR, 'song_count' INTEGER, 'version' INTEGER, 'is_scaled' VARCHAR, 'is_approved' VARCHAR, 'is_present' VARCHAR)");
        //buy - album
        db.execSQL("CREATE TABLE IF NOT EXISTS 'tbl_buy_album' ('idx' INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL  UNIQUE , 'uniq_idx' CHAR, 'title' CHAR, 'eng_title' CHAR, 'album_cover_x170' CHAR, 'album_cover_x100' CHAR, 'song_count' INTEGER, 'version' INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS 'tbl_buy_songs' ('idx' INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL  UNIQUE , 'uniq_idx' VARCHAR, 'title' VARCHAR, 'eng_title' VARCHAR, 'artist' VARCHAR, 'demo_file' CHAR, 'album_id' VARCHAR, 'version' INTEGER, 'is_scaled' VARCHAR, 'is_approved' VARCHAR, 'is_present' VARCHAR)");
        db.execSQL("CREATE TABLE IF NOT EXISTS 'tbl_buy_sms' ('idx' INTEGER PRIMARY KEY  AUTOINCREMENT  NOT NULL  UNIQUE , 'uniq_idx' VARCHAR, 'title' VARCHAR, 'eng_title' VARCHAR, 'artist' VARCHAR, 'demo_file' CHAR, 'album_id' VARCHAR, 'version' INTEGER, 'is_scaled' VARCHAR, 'is_approved' VARCHAR, 'is_present' VARCHAR)");

        Log.e("Genereate Table", "OK OK");
    }

    /**
     * Returns false both when the column is absent and when the query fails, for example because
     * the table does not exist.
     */
    public boolean columnExistsInTable(SQLiteDatabase db, String tableName, String columnName) {
        int columnIndex;
        try {
            // query no rows, only the column layout
            // getColumnIndex gives us the index (0 to ...) of the column - otherwise we get a -1
            Cursor c = db.rawQuery("SELECT * FROM " + tableName + " LIMIT 0", null );
            columnIndex = c.getColumnIndex(columnName);
            c.close();
        } catch (SQLiteException Exp) {
            return false;
        }
        return columnIndex != -1;
    }

    public void createdatabase() throws IOException {
        if (checkdatabase()){
            System.out.println(" Database exists.");
        }
        else {
            // Lets the helper create an empty database file at the default path; copydatabase then
            // overwrites that file with the asset contents.
            this.getReadableDatabase();
            try {
                System.out.println(" Database Copying");
                copydatabase();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    private boolean checkdatabase() {
        boolean checkdb = false;
        try{
            String myPath = DB_PATH + DB_NAME;
            File dbfile = new File(myPath);
            checkdb = dbfile.exists();
        }
        catch(SQLiteException e){
            e.printStackTrace();
            System.out.println("Database doesn't exist");
        }
        return checkdb;
    }

    private void copydatabase() throws IOException{

        Log.d("dbLogTrace","copy database ");
        InputStream myinput = ctx.getAssets().open(DB_NAME);
        String outfilename = DB_PATH + DB_NAME;
        System.out.println(outfilename);
        OutputStream myoutput = new FileOutputStream(outfilename);
        byte[] buffer = new byte[1024];
        int length;
        while ((length = myinput.read(buffer))>0){
            myoutput.write(buffer, 0, length);
        }
        myoutput.flush();
        myoutput.close();
        myinput.close();
    }

    /**
     * Replaces the db field with a fresh read-write handle, separate from the helper's own
     * connection.
     */
    public void opendatabase() throws SQLException {
        String mypath = DB_PATH + DB_NAME;
        db = SQLiteDatabase.openDatabase(mypath, null, SQLiteDatabase.OPEN_READWRITE);
    }

    @Override
    public synchronized void close() {
        if(db != null) db.close();
        super.close();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }

    public SQLiteDatabase getDB(){
        return this.db;
    }

    //check exist
    public boolean CheckIfExist(String TABLE, String UNIQ_IDX, String value) {
        String query = "SELECT * FROM " + TABLE + " WHERE " + UNIQ_IDX + " = ?";
        catchLog("CheckQuery ==> "+query);
        Cursor c = db.rawQuery(query, new String[]{String.valueOf(value)});
        try {
            if (c.moveToFirst()) {
                int count = c.getInt(0);
                if (count != 0) return true;
            }
            return false;
        } finally {
            c.close();
        }
    }

    /**
     * Unlike CheckIfExist, this requires column 0 of the first match to equal value ignoring case.
     */
    public boolean CheckIfExist2(String TABLE, String UNIQ_IDX, String value) {
        String query = "SELECT * FROM " + TABLE + " WHERE " + UNIQ_IDX + " = ?";
        catchLog("CheckQuery ==> "+query);
        Cursor c = db.rawQuery(query, new String[]{String.valueOf(value)});
        try {
            if (c.moveToFirst()) {
                if(c.getString(0).equalsIgnoreCase(value)) return true;
                else return false;
            }
            return false;
        } finally {
            c.close();
        }
    }

    /**
     * Filters on two columns, then also requires columns 1 and 2 of the first row to equal value
     * and value2 ignoring case.
     */
    public boolean CheckIfExist(String TABLE, String UNIQ_IDX, String value, String UNIQ_IDX2, String value2) {
        String query = "SELECT * FROM " + TABLE + " WHERE " + UNIQ_IDX + " = ? AND " + UNIQ_IDX2 + " = ?";
        catchLog("CheckQuery ==> " + query);
        Cursor c = db.rawQuery(query, new String[]{String.valueOf(value), String.valueOf(value2)});
        try {
            if (c.moveToFirst()) {
                return c.getString(1).equalsIgnoreCase(value) && c.getString(2).equalsIgnoreCase(value2);
            }
            return false;
        } finally {
            c.close();
        }
    }

    /**
     * Converts the int to its decimal text, so 42 becomes "42", and delegates to the String
     * version.
     */
    public boolean CheckIfExist(String TABLE, String UNIQ_IDX, int value) {
        return CheckIfExist(TABLE, UNIQ_IDX, value + "");
    }

    //delete db
    public void deleteDatabase() throws IOException {
        try {
            String path = DB_PATH + DB_NAME;
            File file = new File(path);
            if (file.exists()) {
                file.delete();
            }
        } catch (SQLException e) {
        }
    }

    /**
     * Empties only the three purchase tables; tbl_song, tbl_album and tbl_festival keep their
     * rows.
     */
    public void clearDatabase() {
        //clear bought songs, sms and albums
        db.execSQL("DELETE FROM tbl_buy_songs");
        db.execSQL("DELETE FROM tbl_buy_sms");
        db.execSQL("DELETE FROM tbl_buy_album");
    }

    //log
    private void catchLog(String logs) {
        Log.i(getClass().getSimpleName(), logs);
    }
}
