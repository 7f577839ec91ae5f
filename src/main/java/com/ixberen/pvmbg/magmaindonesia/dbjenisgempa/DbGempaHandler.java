/*
 * Stores records of the Gempa type in one SQLite table through Android's SQLiteOpenHelper, which
 * creates the table on first use and runs onUpgrade when DB_VERSION rises. Each GempaListener
 * method opens its own database handle, does one insert, update, query or delete, and closes the
 * handle, so calls need no set-up order beyond constructing the helper with a Context. Reads map
 * cursor columns by position onto Gempa setters, so the column order in CREATE_TABLE, the puts in
 * insert and update, and the getter indices must stay in step. Most methods catch exceptions and
 * log or drop them rather than throw.
 */
package com.ixberen.pvmbg.magmaindonesia.dbjenisgempa;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.util.ArrayList;

public class DbGempaHandler extends SQLiteOpenHelper implements GempaListener {

    private static final String DB_NAME = "GempaDb.db";
    /**
     * Raising this number makes onUpgrade drop and rebuild the table, discarding every stored row.
     */
    private static final int DB_VERSION = 1;
    private static final String TABLE_NAME = "GempaTbl";

    /**
     * Column names shared by CREATE_TABLE, the ContentValues keys and the WHERE clauses; renaming
     * one here does not change a table already created on a device, which keeps its old columns
     * until onUpgrade recreates it.
     */
    private static final String ID = "id";
    private static final String KODE = "kode";
    private static final String NAMA = "nama";
    private static final String JML = "jml";
    private static final String AMP_MIN = "amp_min";
    private static final String AMP_MAX = "amp_max";
    private static final String AMP_DOM = "amp_dom";
    private static final String SP_MIN = "sp_min";
    private static final String SP_MAX = "sp_max";
    private static final String DRS_MIN = "drs_min";
    private static final String DRS_MAX = "drs_max";
    private static final String JRK_MIN = "jrk_min";
    private static final String JRK_MAX = "jrk_max";
    private static final String ARH_LUN = "arh_lun";
    private static final String TGI_MIN = "tgi_min";
    private static final String TGI_MAX = "tgi_max";
    private static final String WRN_ASP = "wrn_asp";
    private static final String SKL_MIN = "skl_min";
    private static final String SKL_MAX = "skl_max";

    /**
     * Column order here fixes the positions read back in getAllGempa and getGempa: id is index 0,
     * kode 1, and so on up to skl_max at 18. The skl columns are TEXT yet the handler writes and
     * reads them as ints, which SQLite stores as text and getInt parses back.
     */
    String CREATE_TABLE =
            "CREATE TABLE "+TABLE_NAME+" ("
                    +ID+" INTEGER PRIMARY KEY NOT NULL,"
                    +KODE+" TEXT,"
                    +NAMA+" TEXT,"
                    +JML+" INTEGER,"
                    +AMP_MIN+" REAL,"
                    +AMP_MAX+" REAL,"
                    +AMP_DOM+" REAL,"
                    +SP_MIN+" REAL,"
                    +SP_MAX+" REAL,"
                    +DRS_MIN+" REAL,"
                    +DRS_MAX+" REAL,"
                    +JRK_MIN+" INTEGER,"
                    +JRK_MAX+" INTEGER,"
                    +ARH_LUN+" TEXT,"
                    +TGI_MIN+" INTEGER,"
                    +TGI_MAX+" INTEGER,"
                    +WRN_ASP+" TEXT,"
                    +SKL_MIN+" TEXT,"
                    +SKL_MAX+" TEXT)";
    String DROP_TABLE = "DROP TABLE IF EXISTS "+TABLE_NAME;

    public DbGempaHandler(Context context) { super(context, DB_NAME, null, DB_VERSION);}

    @Override
    public void onCreate(SQLiteDatabase db){db.execSQL(CREATE_TABLE);}

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion){
        // Dropping before recreating means an upgrade yields an empty table rather than migrated
        // rows.
        db.execSQL(DROP_TABLE);
        onCreate(db);
    }

    /**
     * Writes every field of g as a new row, id included, so the caller chooses the primary key.
     * SQLiteDatabase.insert returns -1 instead of throwing when that id already exists, and the
     * result is ignored, so a duplicate insert leaves the old row as it was; other exceptions are
     * dropped without a log.
     */
    @Override
    public void insertGempa(Gempa g) {
        SQLiteDatabase db = this.getWritableDatabase();
        try{
            ContentValues cv = new ContentValues();
            cv.put(ID, g.getId());
            cv.put(KODE, g.getKode());
            cv.put(NAMA, g.getNama());
            cv.put(JML, g.getJml());
            cv.put(AMP_MIN, g.getAmp_min());
            cv.put(AMP_MAX, g.getAmp_max());
            cv.put(AMP_DOM, g.getAmp_dom());
            cv.put(SP_MIN, g.getSp_min());
            cv.put(SP_MAX, g.getSp_max());
            cv.put(DRS_MIN, g.getDrs_min());
            cv.put(DRS_MAX, g.getDrs_max());
            cv.put(JRK_MIN, g.getJrk_min());
            cv.put(JRK_MAX, g.getJrk_max());
            cv.put(ARH_LUN, g.getArh_lun());
            cv.put(TGI_MIN, g.getTgi_min());
            cv.put(TGI_MAX, g.getTgi_max());
            cv.put(WRN_ASP, g.getWrn_asp());
            cv.put(SKL_MIN, g.getSkl_min());
            cv.put(SKL_MAX, g.getSkl_max());

            db.insert(TABLE_NAME, null, cv);
            db.close();
        }catch(Exception e){}
    }

    /**
     * Overwrites every column of the row whose id equals g.getId(), matched through a literal
     * WHERE clause; the id put into the values is the same number, so the key stays the same. If
     * no row has that id nothing is written and no error is raised.
     */
    @Override
    public void updateGempa(Gempa g){
        SQLiteDatabase db = this.getWritableDatabase();
        try{
            ContentValues cv = new ContentValues();
            cv.put(ID, g.getId());
            cv.put(KODE, g.getKode());
            cv.put(NAMA, g.getNama());
            cv.put(JML, g.getJml());
            cv.put(AMP_MIN, g.getAmp_min());
            cv.put(AMP_MAX, g.getAmp_max());
            cv.put(AMP_DOM, g.getAmp_dom());
            cv.put(SP_MIN, g.getSp_min());
            cv.put(SP_MAX, g.getSp_max());
            cv.put(DRS_MIN, g.getDrs_min());
            cv.put(DRS_MAX, g.getDrs_max());
            cv.put(JRK_MIN, g.getJrk_min());
            cv.put(JRK_MAX, g.getJrk_max());
            cv.put(ARH_LUN, g.getArh_lun());
            cv.put(TGI_MIN, g.getTgi_min());
            cv.put(TGI_MAX, g.getTgi_max());
            cv.put(WRN_ASP, g.getWrn_asp());
            cv.put(SKL_MIN, g.getSkl_min());
            cv.put(SKL_MAX, g.getSkl_max());

            db.update(TABLE_NAME, cv, ID+"="+g.getId(), null);
            db.close();
        }catch(Exception e){
            Log.e("error", ""+e);
        }
    }

    /**
     * Returns one Gempa per table row, or an empty list when the table has none. The list is
     * created before the query, so a failure partway returns the rows read so far instead of null.
     */
    @Override
    public ArrayList<Gempa> getAllGempa() {
        SQLiteDatabase db = this.getReadableDatabase();
        ArrayList<Gempa> gempaList = null;
        try{
            gempaList = new ArrayList<Gempa>();
            String sql = "SELECT * FROM "+TABLE_NAME;
            Cursor cursor = db.rawQuery(sql, null);
            if(!cursor.isLast()) {
                while (cursor.moveToNext()) {
                    Gempa gempa = new Gempa();
                    // Indices follow CREATE_TABLE order, so adding or moving a column there means
                    // renumbering every read here and in getGempa.
                    gempa.setId(cursor.getInt(0));
                    gempa.setKode(cursor.getString(1));
                    gempa.setNama(cursor.getString(2));
                    gempa.setJml(cursor.getInt(3));
                    gempa.setAmp_min(cursor.getFloat(4));
                    gempa.setAmp_max(cursor.getFloat(5));
                    gempa.setAmp_dom(cursor.getFloat(6));
                    gempa.setSp_min(cursor.getFloat(7));
                    gempa.setSp_max(cursor.getFloat(8));
                    gempa.setDrs_min(cursor.getFloat(9));
                    gempa.setDrs_max(cursor.getFloat(10));
                    gempa.setJrk_min(cursor.getInt(11));
                    gempa.setJrk_max(cursor.getInt(12));
                    gempa.setArh_lun(cursor.getString(13));
                    gempa.setTgi_min(cursor.getInt(14));
                    gempa.setTgi_max(cursor.getInt(15));
                    gempa.setWrn_asp(cursor.getString(16));
                    gempa.setSkl_min(cursor.getInt(17));
                    gempa.setSkl_max(cursor.getInt(18));
                    gempaList.add(gempa);
                }
            }
            cursor.close();
            db.close();
        }catch(Exception e)  {  }
        return gempaList;
    }

    /**
     * Returns every row whose kode equals the argument, built the same way as getAllGempa. Kode is
     * a bound argument, so quotes in it are compared as text rather than parsed as SQL; matching
     * is exact, e.g. "ab" does not match "AB".
     */
    @Override
    public ArrayList<Gempa> getGempa(String kode) {
        SQLiteDatabase db = this.getReadableDatabase();
        ArrayList<Gempa> gempaList = null;
        try{
            gempaList = new ArrayList<Gempa>();
            String sql = "SELECT * FROM "+TABLE_NAME+" WHERE "+KODE+"=?";
            // String.valueOf turns a null kode into the text "null". It then matches rows whose
            // kode is that text, not rows with a NULL kode.
            Cursor cursor = db.rawQuery(sql, new String[]{String.valueOf(kode)});
            if(!cursor.isLast()) {
                while (cursor.moveToNext()) {
                    Gempa gempa = new Gempa();
                    gempa.setId(cursor.getInt(0));
                    gempa.setKode(cursor.getString(1));
                    gempa.setNama(cursor.getString(2));
                    gempa.setJml(cursor.getInt(3));
                    gempa.setAmp_min(cursor.getFloat(4));
                    gempa.setAmp_max(cursor.getFloat(5));
                    gempa.setAmp_dom(cursor.getFloat(6));
                    gempa.setSp_min(cursor.getFloat(7));
                    gempa.setSp_max(cursor.getFloat(8));
                    gempa.setDrs_min(cursor.getFloat(9));
                    gempa.setDrs_max(cursor.getFloat(10));
                    gempa.setJrk_min(cursor.getInt(11));
                    gempa.setJrk_max(cursor.getInt(12));
                    gempa.setArh_lun(cursor.getString(13));
                    gempa.setTgi_min(cursor.getInt(14));
                    gempa.setTgi_max(cursor.getInt(15));
                    gempa.setWrn_asp(cursor.getString(16));
                    gempa.setSkl_min(cursor.getInt(17));
                    gempa.setSkl_max(cursor.getInt(18));
                    gempaList.add(gempa);
                }
            }
            cursor.close();
            db.close();
        }catch(Exception e)  {  Log.e("error",""+e);}
        return gempaList;
    }

    /**
     * Returns how many rows have this kode, not a row: 0 means none, and more than 1 is possible
     * because kode is not unique. Any exception also yields 0, which a caller cannot tell apart
     * from no match.
     */
    @Override
    public int getGempaByKode(String kode) {
        SQLiteDatabase db = this.getReadableDatabase();
        int result = 0;
        try{
            Cursor cursor = db.rawQuery("SELECT * FROM "+TABLE_NAME+" WHERE "+KODE+"=?", new String[]{String.valueOf(kode)});
            result = cursor.getCount();
            cursor.close();
            db.close();
        }catch(Exception e){ result = 0; }
        return result;
    }
    /**
     * Counts rows by running a full SELECT and reading the cursor's row count; errors yield 0.
     */
    @Override
    public int getGempaCount() {
        SQLiteDatabase db = this.getReadableDatabase();
        int result = 0;
        try{
            Cursor cursor = db.rawQuery("SELECT * FROM "+TABLE_NAME, null);
            result = cursor.getCount();
            cursor.close();
            db.close();
        }catch(Exception e){ result = 0; }
        return result;
    }

    /**
     * Removes every row with this kode using a bound argument. Unlike the other methods there is
     * no try block, so a database error reaches the caller.
     */
    @Override
    public void deleteGempaByKode(String kode) {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(String.format("DELETE FROM "+TABLE_NAME+" WHERE "+KODE+"=?"), new Object[]{String.valueOf(kode)});
        db.close();
    }

    /**
     * Empties the table but keeps its definition, so later inserts need no onCreate call.
     */
    @Override
    public void deleteAllGempa() {
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(String.format("DELETE FROM "+TABLE_NAME));
        db.close();
    }

}
