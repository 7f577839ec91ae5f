/*
 * Keeps named notification settings in their own SQLite database, one row per insert, each holding
 * a nama and a terima value stored as text. Settings are switched one at a time by id or all at
 * once. The count queries treat only terima equal to the text "1" as enabled. Each method opens
 * the database, runs one statement and closes it again.
 */
package com.ixberen.pvmbg.magmaindonesia.dbsetnotifga;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class DbSetNotifGunungapiHandler extends SQLiteOpenHelper implements NotifSetGunungapiListener {
    private static final int DB_VERSION = 1;
    private static final String DB_NAME = "NotifSetGunungapiDb.db";
    private static final String TABLE_NAME = "NotifsetGunungapiTbl";
    private static final String ID = "id";
    private static final String NAMA = "nama";
    private static final String TERIMA = "terima";

    /**
     * getAllDataNotifSetGunungapi reads columns by index as id, nama, terima, so this order must
     * stay in step with it.
     */
    String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " ("
            + ID +" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL"
            + "," + NAMA +" TEXT"
            + "," + TERIMA +" TEXT"
            + ")";

    String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;

    public DbSetNotifGunungapiHandler(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // This runs only when DB_VERSION is raised. All stored settings are dropped and the table
        // is recreated empty.
        db.execSQL(DROP_TABLE);
        onCreate(db);
    }

    @Override
    public void insertNotifSetGunungapi(ModelSetNotifGunungapi model) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put(NAMA,model.getNama());
            // There is no check for an existing nama, so inserting the same name twice gives two
            // rows, and the name count can then exceed 1.
            values.put(TERIMA,model.getTerima());

            // Inserting Row
            db.insert(TABLE_NAME,null,values);
            db.close(); // Closing database connection
        } catch (Exception e) {
        }
    }

    @Override
    public void updateNotifCheckSetGunungapi(int id, String isChecked) {
        SQLiteDatabase db = getWritableDatabase();
        String query = String.format("UPDATE " + TABLE_NAME + " SET " + TERIMA + " =? WHERE " + ID + "='" + id + "'");
        // isChecked is stored as given. Only the text "1" is later counted as enabled, so "true"
        // or "0" both read as off.
        db.execSQL(query, new Object[]{String.valueOf(isChecked)});
        db.close();
    }

    @Override
    public void checkAllNotifGunungapi(String is_checked) {
        SQLiteDatabase db = getWritableDatabase();
        String query = String.format("UPDATE " + TABLE_NAME + " SET " + TERIMA + " =?");
        // There is no WHERE clause, so every row gets the same terima value. For example, passing
        // "1" makes the checked count equal the row count.
        db.execSQL(query, new Object[]{String.valueOf(is_checked)});
        db.close();
    }

    @Override
    public ArrayList<ModelSetNotifGunungapi> getAllDataNotifSetGunungapi() {
        SQLiteDatabase db = getReadableDatabase();
        ArrayList<ModelSetNotifGunungapi> settingList = null;
        ModelSetNotifGunungapi modelSetNotifGunungapi = null;
        try {
            settingList = new ArrayList<>();
            String QUERY = "SELECT * FROM " + TABLE_NAME ;
            Cursor cursor = db.rawQuery(QUERY,null);
            // The loop is skipped only for an empty result, where isLast holds at position -1
            // because count minus 1 is also -1.
            if (!cursor.isLast()){
                while (cursor.moveToNext()){
                    modelSetNotifGunungapi = new ModelSetNotifGunungapi();
                    modelSetNotifGunungapi.setId(cursor.getInt(0));
                    modelSetNotifGunungapi.setNama(cursor.getString(1));
                    modelSetNotifGunungapi.setTerima(cursor.getString(2));

                    settingList.add(modelSetNotifGunungapi);
                }
            }
            cursor.close();
            db.close();
        } catch (Exception e) {
        }
        // If reading fails, an empty or partly filled list is returned, not null.
        return settingList;
    }

    @Override
    public int getDataNotifSetGunungapiCountByName(String nama) {
        int count = 0;
        SQLiteDatabase db = getReadableDatabase();
        try {
            String QUERY = "SELECT " + ID + " FROM " + TABLE_NAME + " WHERE " + NAMA + " =?"
                    + " AND " + TERIMA + "='1'" ;
            Cursor cursor = db.rawQuery(QUERY,new String[]{String.valueOf(nama)});
            // Returns the number of rows with this nama whose terima is "1", normally 0 or 1. Any
            // exception returns 0.
            count = cursor.getCount();
            cursor.close();
            db.close();
        } catch (Exception e) {
            return 0;
        }
        return count;
    }

    @Override
    public int getDataNotifSetGunungapiCountCheck() {
        int count = 0;
        SQLiteDatabase db = getReadableDatabase();
        try {
            String QUERY = "SELECT " + ID + " FROM " + TABLE_NAME + " WHERE " + TERIMA + "='1'";
            Cursor cursor = db.rawQuery(QUERY,null);
            // Counts the rows whose terima is "1" across all names, and returns 0 on any
            // exception.
            count = cursor.getCount();
            cursor.close();
            db.close();
        } catch (Exception e) {
            return 0;
        }
        return count;
    }
}
