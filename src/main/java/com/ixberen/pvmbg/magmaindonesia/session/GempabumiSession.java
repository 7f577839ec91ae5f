/*
 * Keeps the latest earthquake report in a private SharedPreferences file named "SesiGempabumi", so
 * it can be read back across screens and restarts. createDataRoqSession writes all twenty fields
 * in one commit, getDataRoqSession reads them back into a map keyed by the same constants, and
 * clearSession empties the file. The editor obtained in the constructor serves every write.
 */
package com.ixberen.pvmbg.magmaindonesia.session;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

public class GempabumiSession {

    // Shared Preferences reference
    SharedPreferences pref;

    // Editor reference for Shared preferences
    SharedPreferences.Editor editor;

    // Context
    Context _context;

    // Shared pref mode
    int PRIVATE_MODE = 0;

    // Sharedpref file name
    private static final String PREF_NAME = "SesiGempabumi";

    //    DATA Gempabumi
    public static final String ID_LAP = "id_lap";
    /**
     * These constants, with ID_LAP above, are both the preference keys and the map keys returned
     * by getDataRoqSession, so a caller reads a field with map.get(GempabumiSession.MAGNITUDE).
     */
    public static final String NO = "no";
    public static final String DATETIME_WIB = "datetime_wib";
    public static final String MAGNITUDE = "magnitude";
    public static final String DEPTH = "depth";
    public static final String LON_LIMA = "lon_lima";
    public static final String LAT_LIMA = "lat_lima";
    public static final String LATLON_TEXT = "latlon_text";
    public static final String AREA = "area";
    public static final String MMI = "mmi";
    public static final String NEAREST_VOLCANO = "nearest_volcano";
    public static final String ROQ_INTRO = "roq_intro";
    public static final String ROQ_KONWIL = "roq_konwil";
    public static final String ROQ_MEKANISME = "roq_mekanisme";
    public static final String ROQ_EFEK = "roq_efek";
    public static final String ROQ_REKOM = "roq_rekom";
    public static final String ROQ_NAMA_PELAPOR = "roq_nama_pelapor";
    public static final String ROQ_NAMA_PEMERIKSA = "roq_nama_pemeriksa";
    public static final String ROQ_MAPLINK = "roq_maplink";
    public static final String ROQ_TANGGAPAN = "roq_tanggapan";



//    Constructor
    public GempabumiSession(Context context){
        this._context = context;
        // Mode 0 is Context.MODE_PRIVATE, so only this app can read the file; the editor is kept
        // and reused by every later write.
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

//    MENGHAPUS SESSION
    public void clearSession(){
        // Removes every key in this file, not only the report fields; commit writes synchronously
        // on the calling thread, and its boolean result is ignored.
        editor.clear();
        editor.commit();
    }

    /**
     * Parameters are positional and all strings; roq_tanggapan comes before roq_intro here, so
     * callers must follow this order, not the order of the constants. A null value removes that
     * key instead of storing null.
     */
    public void createDataRoqSession(String id_lap, String no, String datetime, String magnitude,
                                          String depth, String lon_lima, String lat_lima,
                                          String latlon_text, String area, String mmi,
                                          String nearest_volcano, String roq_tanggapan, String roq_intro,
                                          String roq_konwil, String roq_mekanisme, String roq_efek,
                                          String roq_rekom, String roq_nama_pelapor,
                                          String roq_nama_pemeriksa, String roq_maplink) {

        editor.putString(ID_LAP, id_lap);
        editor.putString(NO, no);
        editor.putString(DATETIME_WIB, datetime);
        editor.putString(MAGNITUDE, magnitude);
        editor.putString(DEPTH, depth);
        editor.putString(LON_LIMA, lon_lima);
        editor.putString(LAT_LIMA, lat_lima);
        editor.putString(LATLON_TEXT, latlon_text);
        editor.putString(AREA, area);
        editor.putString(MMI, mmi);
        editor.putString(NEAREST_VOLCANO, nearest_volcano);
        editor.putString(ROQ_TANGGAPAN, roq_tanggapan);
        editor.putString(ROQ_INTRO, roq_intro);
        editor.putString(ROQ_KONWIL, roq_konwil);
        editor.putString(ROQ_MEKANISME, roq_mekanisme);
        editor.putString(ROQ_EFEK, roq_efek);
        editor.putString(ROQ_REKOM, roq_rekom);
        editor.putString(ROQ_NAMA_PELAPOR, roq_nama_pelapor);
        editor.putString(ROQ_NAMA_PEMERIKSA, roq_nama_pemeriksa);
        editor.putString(ROQ_MAPLINK, roq_maplink);

        // One commit saves all twenty puts together; none are saved until it runs.
        editor.commit();
    }

//    UNTUK MENGAMBIL DATA DARI SESSION
    public HashMap<String, String> getDataRoqSession() {
        // Every key is always present in the map; a field never saved, or cleared, maps to null,
        // so callers must check values for null rather than use containsKey.
        HashMap<String, String> roqData = new HashMap<>();

        roqData.put(ID_LAP, pref.getString(ID_LAP, null));
        roqData.put(NO, pref.getString(NO, null));
        roqData.put(DATETIME_WIB, pref.getString(DATETIME_WIB, null));
        roqData.put(MAGNITUDE, pref.getString(MAGNITUDE, null));
        roqData.put(DEPTH, pref.getString(DEPTH, null));
        roqData.put(LON_LIMA, pref.getString(LON_LIMA, null));
        roqData.put(LAT_LIMA, pref.getString(LAT_LIMA, null));
        roqData.put(LATLON_TEXT, pref.getString(LATLON_TEXT, null));
        roqData.put(AREA, pref.getString(AREA, null));
        roqData.put(MMI, pref.getString(MMI, null));
        roqData.put(NEAREST_VOLCANO, pref.getString(NEAREST_VOLCANO, null));
        roqData.put(ROQ_TANGGAPAN, pref.getString(ROQ_TANGGAPAN, null));
        roqData.put(ROQ_INTRO, pref.getString(ROQ_INTRO, null));
        roqData.put(ROQ_KONWIL, pref.getString(ROQ_KONWIL, null));
        roqData.put(ROQ_MEKANISME, pref.getString(ROQ_MEKANISME, null));
        roqData.put(ROQ_EFEK, pref.getString(ROQ_EFEK, null));
        roqData.put(ROQ_REKOM, pref.getString(ROQ_REKOM, null));
        roqData.put(ROQ_NAMA_PELAPOR, pref.getString(ROQ_NAMA_PELAPOR, null));
        roqData.put(ROQ_NAMA_PEMERIKSA, pref.getString(ROQ_NAMA_PEMERIKSA, null));
        roqData.put(ROQ_MAPLINK, pref.getString(ROQ_MAPLINK, null));

        return roqData;
    }
}
