/*
 * Stores notification records in a local SQLite table and serves them through NotifListener. Each
 * method opens the database through SQLiteOpenHelper, runs one insert, update, delete or query,
 * then closes the connection, so no connection is kept between calls. Rows are keyed by an
 * autoincrement id, grouped by post_id, and carry a view flag that the two view-update methods set
 * to 1. The reader maps cursor columns by position, so it depends on the column order in the
 * create statement.
 */
package com.ixberen.pvmbg.magmaindonesia.dbnotif;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class DbNotifHandler extends SQLiteOpenHelper implements NotifListener {
    private static final int DB_VERSION = 1;
    private static final String DB_NAME = "NotifDb.db";
    private static final String TABLE_NAME = "NotifTbl";
    private static final String ID = "id";
    private static final String POST_ID = "post_id";
    private static final String TITLE = "title";
    private static final String NO = "no";
    private static final String DATE_TIME = "date_time";
    private static final String VIEW = "view";

    /**
     * The column order is id, post_id, title, no, date_time, view, and getNotifByPostId reads
     * indexes 0 to 5 in that order, so the two must change together.
     */
    String CREATE_TABLE = "CREATE TABLE " + TABLE_NAME + " ("
            + ID +" INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL"
            + "," + POST_ID +" TEXT"
            + "," + TITLE +" TEXT"
            + "," + NO +" TEXT"
            + "," + DATE_TIME +" TEXT"
            + "," + VIEW +" INTEGER"
            + ")";

    String DROP_TABLE = "DROP TABLE IF EXISTS " + TABLE_NAME;

    public DbNotifHandler(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(CREATE_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // This runs only when DB_VERSION is raised above the version stored on the device.
        // Dropping the table first loses every stored notification.
        db.execSQL(DROP_TABLE);
        onCreate(db);
    }

    @Override
    public void insertNotif(ModelNotif model) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            // The model's id is not written, so SQLite assigns a new autoincrement id. Inserting
            // the same model twice stores two rows.
            values.put(POST_ID,model.getPost_id());
            values.put(TITLE,model.getTitle());
            values.put(NO,model.getNo());
            values.put(DATE_TIME,model.getDate_time());
            values.put(VIEW,model.getView());

            // Inserting Row
            db.insert(TABLE_NAME,null,values);
            db.close(); // Closing database connection
        } catch (Exception e) {
        }
    }

    @Override
    public void updateNotif(ModelNotif model) {
        SQLiteDatabase db = this.getWritableDatabase();
        try {
            ContentValues values = new ContentValues();
            values.put(POST_ID,model.getPost_id());
            values.put(TITLE,model.getTitle());
            values.put(NO,model.getNo());
            values.put(DATE_TIME,model.getDate_time());
            values.put(VIEW,model.getView());

            // The row is matched by id alone, and all five data columns, view included, are
            // overwritten with the model's values.
            db.update(TABLE_NAME, values, ID + "=" + model.getId(), null);
            db.close();

        } catch (Exception e) {
        }
    }

    @Override
    public void updateNotifView(int id) {
        SQLiteDatabase db = getWritableDatabase();
        // The int id is quoted as text, but SQLite applies the integer column's affinity, so id 5
        // still matches the row with id 5.
        String query = String.format("UPDATE " + TABLE_NAME + " SET " + VIEW + " = 1 WHERE " + ID + "='" + id + "'");
        db.execSQL(query);
        db.close();
    }

    @Override
    public void updateNotifViewByPostNo(String postId, String no) {
        SQLiteDatabase db = getWritableDatabase();
        // This marks every row where both post_id and no match. A null argument becomes the text
        // "null" through String.valueOf and matches no NULL column.
        String query = String.format("UPDATE " + TABLE_NAME + " SET " + VIEW + " = 1 WHERE " + POST_ID + "=? AND " + NO + "=?");
        db.execSQL(query, new Object[]{String.valueOf(postId), String.valueOf(no)});
        db.close();
    }

    @Override
    public ArrayList<ModelNotif> getNotifByPostId(String postId) {
        ArrayList<ModelNotif> notifList = null;
        ModelNotif modelNotif = null;
        SQLiteDatabase db = this.getReadableDatabase();
        try {
            notifList = new ArrayList<>();
            String QUERY = "SELECT * FROM " + TABLE_NAME + " WHERE "+POST_ID +"=? ORDER BY "+ID+" DESC";

            Cursor cursor = db.rawQuery(QUERY,new String[]{String.valueOf(postId)});
            // On a fresh cursor, isLast is true only when there are no rows, because position -1
            // equals count minus 1 when count is 0. With any rows, the loop reads them all.
            if (!cursor.isLast()){
                while (cursor.moveToNext()){
                    modelNotif = new ModelNotif();
                    modelNotif.setId(cursor.getInt(0));
                    modelNotif.setPost_id(cursor.getString(1));
                    modelNotif.setTitle(cursor.getString(2));
                    modelNotif.setNo(cursor.getString(3));
                    modelNotif.setDate_time(cursor.getString(4));
                    modelNotif.setView(cursor.getInt(5));

                    notifList.add(modelNotif);
                }
            }
            cursor.close();
            db.close();
        } catch (Exception e) {
        }
        // If something fails inside the try, the list built so far is returned, possibly empty,
        // rather than null.
        return notifList;
    }

    @Override
    public int getNotifCountByPostId(String postId) {
        int count = 0;
        SQLiteDatabase db = this.getReadableDatabase();
        try {
            String QUERY = "SELECT * FROM " + TABLE_NAME + " WHERE "+POST_ID+"=?";
            Cursor cursor = db.rawQuery(QUERY,new String[]{String.valueOf(postId)});
            // The count is the cursor size over the matching rows. For example, three rows with
            // post_id "12" give 3, and any exception gives 0.
            count = cursor.getCount();
            cursor.close();
            db.close();
        } catch (Exception e) {
            return 0;
        }
        return count;
    }

    @Override
    public void deleteNotifByPostId(String postId) {
        SQLiteDatabase db = getWritableDatabase();
        String query = String.format("DELETE FROM " + TABLE_NAME + " WHERE " + POST_ID + "=?");
        db.execSQL(query, new Object[]{String.valueOf(postId)});
        db.close();
    }
}
