/*
 * Keeps one SQLite table of named notification entries, each with a text flag in terima, and
 * serves it through NotifSetGtListener. Each call opens the database through the SQLiteOpenHelper
 * getters, runs one statement and closes it again, so calls share nothing but the database file.
 * Rows are added by insertNotifSetGt, their flag is rewritten for one id or for every row, and the
 * readers return all rows or count them. The counting queries treat only the exact text '1' as a
 * set flag.
 */
package com.ixberen.pvmbg.magmaindonesia.dbsetnotifgt;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class DbSetNotifGtHandler extends SQLiteOpenHelper implements NotifSetGtListener {

    /**
     * Raising this number makes the helper call onUpgrade on an existing file, which drops the
     * table and every stored row.
     */
    private static final int DB_VERSION = 1;
    private static final String DB_NAME = "NotifSetGtDb.db";
    private static final String TABLE_NAME = "NotifsetGtTbl";
    private static final String ID = "id";
    private static final String NAMA = "nama";
    private static final String TERIMA = "terima";

    /**
     * Columns are created in the order id, nama, terima, and getAllDataNotifSetGt reads SELECT *
     * results by index 0, 1 and 2, so reordering them here would shift those reads.
     */
    String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " ("
            + ID + " INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,"
            + NAMA + " TEXT,"
            + TERIMA + " TEXT" + ")";

    String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;

    public DbSetNotifGtHandler(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The table is recreated empty, so all entries are lost on any version change rather than
        // carried over.
        db.execSQL(DROP_TABLE);
        onCreate(db);
    }

    @Override
    public void insertNotifSetGt(ModelSetNotifGt modelSetNotifGt) {
        SQLiteDatabase db = getWritableDatabase();
        // Exceptions thrown while building or inserting the row are caught and dropped, so the
        // method returns normally whether or not a row was written, and the new id is not
        // returned.
        try {
            ContentValues values = new ContentValues();
            values.put(NAMA, modelSetNotifGt.getNama());
            values.put(TERIMA, modelSetNotifGt.getTerima());

            db.insert(TABLE_NAME, null, values);
            db.close();
        } catch (Exception e) {
        }
    }

    @Override
    public void updateNotifCheckSetGt(int id, String terima) {
        SQLiteDatabase db = this.getWritableDatabase();
        String UPDATE_CHECK = "UPDATE "
                + TABLE_NAME
                + " SET " + TERIMA + "=?"
                + " WHERE " + ID + "=?";
        // Arguments bind in placeholder order, terima first and then id; if no row has that id
        // nothing changes.
        db.execSQL(UPDATE_CHECK, new Object[]{terima, id});
        db.close();
    }

    @Override
    public void checkAllNotifGt(String terima) {
        SQLiteDatabase db = this.getWritableDatabase();
        String UPDATE_CHECK = "UPDATE "
                + TABLE_NAME
                + " SET " + TERIMA + "=?";
        // With no WHERE clause the value is written to every row in the table, including rows
        // inserted with a different flag.
        db.execSQL(UPDATE_CHECK, new Object[]{terima});
        db.close();
    }

    @Override
    public ArrayList<ModelSetNotifGt> getAllDataNotifSetGt() {
        ArrayList<ModelSetNotifGt> modelSetNotifGtList = null;
        SQLiteDatabase db = this.getReadableDatabase();
        try {
            // The list is created first inside the try, so a normal return gives an empty list for
            // an empty table, and an exception partway through the loop returns the rows already
            // added.
            modelSetNotifGtList = new ArrayList<>();
            String SELECT_FROM = "SELECT * FROM " + TABLE_NAME;
            Cursor cursor = db.rawQuery(SELECT_FROM, null);
            if (!cursor.isLast()) {
                while (cursor.moveToNext()) {
                    ModelSetNotifGt modelSetNotifGt = new ModelSetNotifGt();
                    modelSetNotifGt.setId(cursor.getInt(0));
                    modelSetNotifGt.setNama(cursor.getString(1));
                    modelSetNotifGt.setTerima(cursor.getString(2));
                    modelSetNotifGtList.add(modelSetNotifGt);
                }
            }
            cursor.close();
            db.close();
        } catch (Exception e) {
        }
        return modelSetNotifGtList;
    }

    @Override
    public int getDataNotifSetGtCountByName(String name) {
        SQLiteDatabase db = getReadableDatabase();
        int count;
        try {
            String SELECT_FROM = "SELECT " + ID + " FROM " + TABLE_NAME
                    + " WHERE " + NAMA + "=?"
                    + " AND " + TERIMA + "='1' ";
            // Only rows whose terima is exactly the text '1' count; with rows (1,"A","1"),
            // (2,"A","0") and (3,"B","1") a call with "A" returns 1.
            Cursor cursor = db.rawQuery(SELECT_FROM, new String[]{name});
            count = cursor.getCount();
            cursor.close();
            db.close();
        } catch (Exception e) {
            // A failed query reports 0, the same value an empty table gives.
            count = 0;
        }
        return count;
    }

    @Override
    public int getDataNotifSetGtCountCheck() {
        SQLiteDatabase db = getReadableDatabase();
        int count;
        try {
            String SELECT_FROM = "SELECT " + ID + " FROM " + TABLE_NAME
                    + " WHERE " + TERIMA + "='1' ";
            // For the example rows (1,"A","1"), (2,"A","0") and (3,"B","1") this returns 2,
            // whatever the names.
            Cursor cursor = db.rawQuery(SELECT_FROM, null);
            count = cursor.getCount();
            cursor.close();
            db.close();
        } catch (Exception e) {
            count = 0;
        }
        return count;
    }

    @Override
    public int getDataNotifSetGtCount() {
        SQLiteDatabase db = getReadableDatabase();
        int count;
        try {
            String SELECT_FROM = "SELECT " + ID + " FROM " + TABLE_NAME;
            // Counts every row regardless of its flag, so the same three example rows give 3.
            Cursor cursor = db.rawQuery(SELECT_FROM, null);
            count = cursor.getCount();
            cursor.close();
            db.close();
        } catch (Exception e) {
            count = 0;
        }
        return count;
    }
}
