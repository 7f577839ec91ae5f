/*
 * Stores a single VONA notice in the private preference file "SesiVona". createDataVonaSession
 * writes all eighteen fields in one commit through the editor opened in the constructor, and
 * getDataVonaSession returns them in a new map keyed by the public constants. Nothing is parsed or
 * checked here: latitude, longitude and elevation stay as text. A field that was never stored
 * reads back as null.
 */
package com.ixberen.pvmbg.magmaindonesia.session;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.util.HashMap;

public class VonaSession {
    SharedPreferences pref;

    Editor editor;
    Context _context;

    /**
     * Zero equals Context.MODE_PRIVATE, so the file is private to this app.
     */
    int PRIVATE_MODE = 0;

    private static final String PREF_NAME = "SesiVona";

    public static final String ISSUED = "issued";
    public static final String GA_NAMA_GAPI = "ga_nama_gapi";
    public static final String GA_ID_SMITHSONIAN = "ga_id_smithsonian";
    public static final String GA_CODE = "ga_code";
    public static final String CU_AVCODE = "cu_avcode";
    public static final String PRE_AVCODE = "pre_avcode";
    public static final String SOURCE = "source";
    public static final String NOTICE_NUMBER = "notice_number";
    public static final String VOLCANO_LOCATION = "volcano_location";
    public static final String AREA = "area";
    public static final String SUMMIT_ELEVATION = "summit_elevation";
    public static final String VOLCANIC_ACT_SUMM = "volcanic_act_summ";
    public static final String VC_HEIGHT_TEXT = "vc_height_text";
    public static final String OTHER_VC_INFO = "other_vc_info";
    public static final String REMARKS = "remarks";
    public static final String NAMA = "nama";
    public static final String GA_LAT_GAPI = "ga_lat_gapi";
    public static final String GA_LON_GAPI = "ga_lon_gapi";


    public VonaSession(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        // The editor is created once and reused by every write. Because each write commits, no
        // edits stay pending between calls.
        editor = pref.edit();
    }

    /**
     * Removes all eighteen fields at once, so getDataVonaSession then maps every key to null.
     */
    public void clearSession(){
        editor.clear();
        editor.commit();
    }

    /**
     * All arguments are positional Strings, so swapping two of them, such as ga_lat_gapi and
     * ga_lon_gapi, still compiles and stores each value under the other's key.
     */
    public void createDataVonaSession(String issued, String ga_nama_gapi, String ga_id_smithsonian, String ga_code, String cu_avcode,
    String pre_avcode, String source, String notice_number, String volcano_location, String area, String summit_elevation,
    String volcanic_act_summ, String vc_height_text, String other_vc_info, String remarks, String nama, String ga_lat_gapi, String ga_lon_gapi){
        editor.putString(ISSUED, issued);
        editor.putString(GA_NAMA_GAPI, ga_nama_gapi);
        editor.putString(GA_ID_SMITHSONIAN, ga_id_smithsonian);
        editor.putString(GA_CODE, ga_code);
        editor.putString(CU_AVCODE, cu_avcode);
        editor.putString(PRE_AVCODE, pre_avcode);
        editor.putString(SOURCE, source);
        editor.putString(NOTICE_NUMBER, notice_number);
        editor.putString(VOLCANO_LOCATION, volcano_location);
        editor.putString(AREA, area);
        editor.putString(SUMMIT_ELEVATION, summit_elevation);
        editor.putString(VOLCANIC_ACT_SUMM, volcanic_act_summ);
        editor.putString(VC_HEIGHT_TEXT, vc_height_text);
        editor.putString(OTHER_VC_INFO, other_vc_info);
        editor.putString(REMARKS, remarks);
        editor.putString(NAMA, nama);
        editor.putString(GA_LAT_GAPI, ga_lat_gapi);
        editor.putString(GA_LON_GAPI, ga_lon_gapi);
        // A null argument removes that key rather than storing null, and this commit applies all
        // eighteen changes together.
        editor.commit();
    }

    public HashMap<String, String> getDataVonaSession(){
        HashMap<String, String> vona = new HashMap<String, String>();

        // Each key is put even when its value is null, so containsKey is true for all eighteen and
        // callers must check the values, not the keys.
        vona.put(ISSUED, pref.getString(ISSUED, null));
        vona.put(GA_NAMA_GAPI, pref.getString(GA_NAMA_GAPI, null));
        vona.put(GA_ID_SMITHSONIAN, pref.getString(GA_ID_SMITHSONIAN, null));
        vona.put(GA_CODE, pref.getString(GA_CODE, null));
        vona.put(CU_AVCODE, pref.getString(CU_AVCODE, null));
        vona.put(PRE_AVCODE, pref.getString(PRE_AVCODE, null));
        vona.put(SOURCE, pref.getString(SOURCE, null));
        vona.put(NOTICE_NUMBER, pref.getString(NOTICE_NUMBER, null));
        vona.put(VOLCANO_LOCATION, pref.getString(VOLCANO_LOCATION, null));
        vona.put(AREA, pref.getString(AREA, null));
        vona.put(SUMMIT_ELEVATION, pref.getString(SUMMIT_ELEVATION, null));
        vona.put(VOLCANIC_ACT_SUMM, pref.getString(VOLCANIC_ACT_SUMM, null));
        vona.put(VC_HEIGHT_TEXT, pref.getString(VC_HEIGHT_TEXT, null));
        vona.put(OTHER_VC_INFO, pref.getString(OTHER_VC_INFO,null));
        vona.put(REMARKS, pref.getString(REMARKS,null));
        vona.put(NAMA, pref.getString(NAMA,null));
        vona.put(GA_LAT_GAPI, pref.getString(GA_LAT_GAPI,null));
        vona.put(GA_LON_GAPI, pref.getString(GA_LON_GAPI,null));

        return vona;
    }
}
