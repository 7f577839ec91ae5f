/*
 * Keeps one row per post_id holding a tone uri, a title and a verba text in a SQLite table, served
 * through ToneListener. Each call opens the database through the helper getters, runs one
 * statement and closes it. A row is created by insertTone and then changed field by field through
 * the two update methods keyed by post_id, while the readers return every row, the rows for one
 * post_id, or the row count.
 */
package com.ixberen.pvmbg.magmaindonesia.dbtonenotif;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class DbToneHandler extends SQLiteOpenHelper implements ToneListener{

    /**
     * Increasing this number makes the helper run onUpgrade on an existing file, which wipes all
     * stored tones.
     */
    private static final int DB_VERSION = 1;
    private static final String DB_NAME = "ToneDb.db";
    private static final String TABLE_NAME = "ToneTbl";
    private static final String POST_ID = "post_id";
    private static final String URI = "uri";
    private static final String TITLE = "title";
    private static final String VERBA = "verba";

    /**
     * post_id is a text primary key, so at most one row exists per post_id; the readers take the
     * SELECT * columns by index 0 to 3 in this order.
     */
    String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " ("
            + POST_ID + " TEXT PRIMARY KEY NOT NULL,"
            + URI + " TEXT,"
            + TITLE + " TEXT,"
            + VERBA + " TEXT" + ")";

    String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;

    public DbToneHandler(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The table comes back empty, so no tone settings survive a version change.
        db.execSQL(DROP_TABLE);
        onCreate(db);
    }

    @Override
    public void insertTone(ModelTone modelTone) {
        SQLiteDatabase db = getWritableDatabase();
        // Exceptions while building or inserting the row are caught and dropped, so the method
        // returns normally either way.
        try {
            ContentValues values = new ContentValues();
            values.put(POST_ID, modelTone.getPost_id());
            values.put(URI, modelTone.getUri());
            values.put(TITLE, modelTone.getTitle());
            values.put(VERBA, modelTone.getVerba());

            // A second insert with an existing post_id breaks the primary key;
            // SQLiteDatabase.insert reports that by returning -1, so the stored row keeps its old
            // values and the update methods are how to change it.
            db.insert(TABLE_NAME, null, values);
            db.close();
        } catch (Exception e) {
        }
    }

    @Override
    public void updateToneByPostId(String post_id, String uri, String title) {
        SQLiteDatabase db = this.getWritableDatabase();
        String UPDATE_TONE = "UPDATE "
                + TABLE_NAME
                + " SET " + URI + " = ?,"
                + TITLE + " = ?"
                + " WHERE " + POST_ID + " =?";
        // Binds uri, title, then post_id in placeholder order and leaves verba untouched; if no
        // row has that post_id nothing is written, so the row must have been inserted first.
        db.execSQL(UPDATE_TONE, new Object[]{uri, title, post_id});
        db.close();
    }

    @Override
    public void updateVerbaByPostId(String post_id, String verba) {
        SQLiteDatabase db = this.getWritableDatabase();
        String UPDATE_VERBA = "UPDATE "
                + TABLE_NAME
                + " SET " + VERBA + " = ?"
                + " WHERE " + POST_ID + " =?";
        // Only verba changes here; uri and title keep their values.
        db.execSQL(UPDATE_VERBA, new Object[]{verba, post_id});
        db.close();
    }

    @Override
    public ArrayList<ModelTone> getToneData() {
        ArrayList<ModelTone> modelToneList = null;
        SQLiteDatabase db = this.getReadableDatabase();
        try {
            // The list is created before the query, so an empty table yields an empty list, and an
            // exception partway through returns the rows read so far.
            modelToneList = new ArrayList<>();
            String SELECT_FROM = "SELECT * FROM " + TABLE_NAME;
            Cursor cursor = db.rawQuery(SELECT_FROM, null);
            if (!cursor.isLast()) {
                while (cursor.moveToNext()) {
                    ModelTone modelTone = new ModelTone();
                    modelTone.setPost_id(cursor.getString(0));
                    modelTone.setUri(cursor.getString(1));
                    modelTone.setTitle(cursor.getString(2));
                    modelTone.setVerba(cursor.getString(3));
                    modelToneList.add(modelTone);
                }
            }
            cursor.close();
            db.close();
        } catch (Exception e) {
        }
        return modelToneList;
    }

    @Override
    public ArrayList<ModelTone> getToneDataByPostId(String post_id) {
        ArrayList<ModelTone> modelToneList = null;
        SQLiteDatabase db = this.getReadableDatabase();
        try {
            modelToneList = new ArrayList<>();
            String SELECT_FROM = "SELECT * FROM " + TABLE_NAME
                    + " WHERE " + POST_ID + " =?";
            // Because post_id is the primary key, the returned list holds zero or one tone.
            Cursor cursor = db.rawQuery(SELECT_FROM, new String[]{post_id});
            if (!cursor.isLast()) {
                while (cursor.moveToNext()) {
                    ModelTone modelTone = new ModelTone();
                    modelTone.setPost_id(cursor.getString(0));
                    modelTone.setUri(cursor.getString(1));
                    modelTone.setTitle(cursor.getString(2));
                    modelTone.setVerba(cursor.getString(3));
                    modelToneList.add(modelTone);
                }
            }
            cursor.close();
            db.close();
        } catch (Exception e) {
        }
        return modelToneList;
    }

    @Override
    public int getToneCount() {
        SQLiteDatabase db = getReadableDatabase();
        int count;
        try {
            String SELECT_FROM = "SELECT * FROM " + TABLE_NAME;
            Cursor cursor = db.rawQuery(SELECT_FROM, null);
            // Counts all rows; a failed query reports 0, the same as an empty table.
            count = cursor.getCount();
            cursor.close();
            db.close();
        } catch (Exception e) {
            count = 0;
        }
        return count;
    }
}
