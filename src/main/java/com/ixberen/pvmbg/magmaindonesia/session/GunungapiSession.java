/*
 * Caches one record of 35 string values in its own private SharedPreferences file, so a later
 * screen can read what an earlier one saved. createDataVarSession stages all 35 values on the
 * shared Editor and commits them in one write. getDataVarSession reads the same keys back into a
 * new HashMap, keyed by the public constants. Each save replaces the whole set, and clearSession
 * empties it. Any key never written reads back as null.
 */
package com.ixberen.pvmbg.magmaindonesia.session;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

public class GunungapiSession {
    /**
     * Keys for the record. The returned map uses these same strings, so callers should look
     * entries up through the constants, not through copied literals that could drift apart.
     */
    public static final String VAR_IMAGE = "var_image";
    public static final String PERIODE = "periode";
    public static final String VAR_DATA_DATE = "var_data_date";
    public static final String GA_NAMA_GAPI = "ga_nama_gapi";
    public static final String CU_STATUS = "cu_status";
    public static final String VAR_SOURCE = "var_source";
    public static final String VAR_VISIBILITY = "var_visibility";
    public static final String VAR_CUACA = "var_cuaca";
    public static final String VAR_CURAH_HUJAN = "var_curah_hujan";
    public static final String VAR_SUHUMIN = "var_suhumin";
    public static final String VAR_SUHUMAX = "var_suhumax";
    public static final String VAR_KELEMBABANMIN = "var_kelembabanmin";
    public static final String VAR_KELEMBABANMAX = "var_kelembabanmax";
    public static final String VAR_TEKANANMIN = "var_tekananmin";
    public static final String VAR_TEKANANMAX = "var_tekananmax";
    public static final String VAR_KECANGIN = "var_kecangin";
    public static final String VAR_ARANGIN = "var_arangin";
    public static final String VAR_ASAP = "var_asap";
    public static final String VAR_TASAP_MIN = "var_tasap_min";
    public static final String VAR_TASAP = "var_tasap";
    public static final String VAR_WASAP = "var_wasap";
    public static final String VAR_INTASAP = "var_intasap";
    public static final String VAR_TEKASAP = "var_tekasap";
    public static final String KESIMPULAN_ID = "kesimpulan_id";
    public static final String VAR_REKOM = "var_rekom";
    public static final String VAR_NAMA_PELAPOR = "var_nama_pelapor";
    public static final String VAR_NAMA_PEMERIKSA_PJ = "var_nama_pemeriksa_pj";
    public static final String VAR_NAMA_PEMERIKSA = "var_nama_pemeriksa";
    public static final String GA_LON_GAPI = "ga_lon_gapi";
    public static final String GA_LAT_GAPI = "ga_lat_gapi";
    public static final String GA_CODE = "ga_code";
    public static final String GA_ZONEAREA = "ga_zonearea";
    public static final String GA_KAB_GAPI = "ga_kab_gapi";
    public static final String GA_PROV_GAPI = "ga_prov_gapi";
    public static final String GA_ELEV_GAPI = "ga_elev_gapi";
    /**
     * The file name differs from GerakantanahSession's, so the two stores never share keys or
     * clear each other.
     */
    private static final String PREF_NAME = "SesiGunungapi";

    /**
     * The editor is created once in the constructor and reused. Each public method ends in commit,
     * so nothing stays staged between calls.
     */
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    Context _context;
    /**
     * 0 is the value of Context.MODE_PRIVATE, which keeps the file private to this app.
     */
    int PRIVATE_MODE = 0;

    /**
     * The file is chosen by name only. Instances built with any Context of the same process
     * therefore reach the same store and see each other's committed values.
     */
    public GunungapiSession(Context context){
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    /**
     * Removes all 35 keys. Afterwards getDataVarSession returns a map in which every value is
     * null.
     */
    public void clearSession(){
        editor.clear();
        editor.commit();
    }

    /**
     * All 35 parameters are String and bound by position. Swapping two arguments compiles and
     * stores each value under the other's key. Keep call sites in the same order as the putString
     * calls below, and update both methods when adding a key.
     */
    public void createDataVarSession(String var_image, String periode, String var_data_date, String ga_nama_gapi, String cu_status,
                                     String var_source, String var_visibility, String var_cuaca, String var_curah_hujan, String var_suhumin,
                                     String var_suhumax, String var_kelembabanmin, String var_kelembabanmax, String var_tekananmin,
                                     String var_tekananmax, String var_kecangin, String var_arangin, String var_asap, String var_tasap_min,
                                     String var_tasap, String var_wasap, String var_intasap, String var_tekasap,
                                     String kesimpulan_id, String var_rekom, String var_nama_pelapor, String var_nama_pemeriksa_pj, String var_nama_pemeriksa,
                                     String ga_lon_gapi, String ga_lat_gapi, String ga_code, String ga_zonearea, String ga_kab_gapi, String ga_prov_gapi, String ga_elev_gapi){
        // The order of these puts has no effect on the result, because nothing reaches the file
        // until commit.
        editor.putString(VAR_IMAGE, var_image);
        editor.putString(PERIODE, periode);
        editor.putString(VAR_DATA_DATE, var_data_date);
        editor.putString(GA_NAMA_GAPI, ga_nama_gapi);
        editor.putString(CU_STATUS, cu_status);
        editor.putString(VAR_SOURCE, var_source);
        editor.putString(VAR_VISIBILITY, var_visibility);
        editor.putString(VAR_CUACA, var_cuaca);
        editor.putString(VAR_CURAH_HUJAN, var_curah_hujan);
        editor.putString(VAR_SUHUMIN, var_suhumin);
        editor.putString(VAR_SUHUMAX, var_suhumax);
        editor.putString(VAR_KELEMBABANMIN, var_kelembabanmin);
        editor.putString(VAR_KELEMBABANMAX, var_kelembabanmax);
        editor.putString(VAR_TEKANANMIN, var_tekananmin);
        editor.putString(VAR_TEKANANMAX, var_tekananmax);
        editor.putString(VAR_KECANGIN, var_kecangin);
        editor.putString(VAR_ARANGIN, var_arangin);
        editor.putString(VAR_ASAP, var_asap);
        editor.putString(VAR_TASAP_MIN, var_tasap_min);
        editor.putString(VAR_TASAP, var_tasap);
        editor.putString(VAR_WASAP, var_wasap);
        editor.putString(VAR_INTASAP, var_intasap);
        editor.putString(VAR_TEKASAP, var_tekasap);
        editor.putString(KESIMPULAN_ID, kesimpulan_id);
        editor.putString(VAR_REKOM, var_rekom);
        editor.putString(VAR_NAMA_PELAPOR, var_nama_pelapor);
        editor.putString(VAR_NAMA_PEMERIKSA_PJ, var_nama_pemeriksa_pj);
        editor.putString(VAR_NAMA_PEMERIKSA, var_nama_pemeriksa);
        editor.putString(GA_LON_GAPI, ga_lon_gapi);
        editor.putString(GA_LAT_GAPI, ga_lat_gapi);
        editor.putString(GA_CODE, ga_code);
        editor.putString(GA_ZONEAREA, ga_zonearea);
        editor.putString(GA_KAB_GAPI, ga_kab_gapi);
        editor.putString(GA_PROV_GAPI, ga_prov_gapi);
        editor.putString(GA_ELEV_GAPI, ga_elev_gapi);
        // One commit covers all 35 values, and it is atomic, so a reader sees either the previous
        // record or this one, never a mix. The boolean result is discarded, so callers cannot tell
        // whether the write reached storage.
        editor.commit();
    }

    /**
     * Builds a new map on each call with exactly 35 entries, using null for any missing key.
     * Editing the map does not change the stored record.
     */
    public HashMap<String, String> getDataVarSession(){
        HashMap<String, String> user = new HashMap<String, String>();
        user.put(VAR_IMAGE, pref.getString(VAR_IMAGE, null));
        user.put(PERIODE, pref.getString(PERIODE, null));
        user.put(VAR_DATA_DATE, pref.getString(VAR_DATA_DATE, null));
        user.put(GA_NAMA_GAPI, pref.getString(GA_NAMA_GAPI, null));
        user.put(CU_STATUS, pref.getString(CU_STATUS, null));
        user.put(VAR_SOURCE, pref.getString(VAR_SOURCE, null));
        user.put(VAR_VISIBILITY, pref.getString(VAR_VISIBILITY, null));
        user.put(VAR_CUACA, pref.getString(VAR_CUACA, null));
        user.put(VAR_CURAH_HUJAN, pref.getString(VAR_CURAH_HUJAN, null));
        user.put(VAR_SUHUMIN, pref.getString(VAR_SUHUMIN, null));
        user.put(VAR_SUHUMAX, pref.getString(VAR_SUHUMAX, null));
        user.put(VAR_KELEMBABANMIN, pref.getString(VAR_KELEMBABANMIN, null));
        user.put(VAR_KELEMBABANMAX, pref.getString(VAR_KELEMBABANMAX, null));
        user.put(VAR_TEKANANMIN, pref.getString(VAR_TEKANANMIN, null));
        user.put(VAR_TEKANANMAX, pref.getString(VAR_TEKANANMAX, null));
        user.put(VAR_KECANGIN, pref.getString(VAR_KECANGIN, null));
        user.put(VAR_ARANGIN, pref.getString(VAR_ARANGIN, null));
        user.put(VAR_ASAP, pref.getString(VAR_ASAP, null));
        user.put(VAR_TASAP_MIN, pref.getString(VAR_TASAP_MIN, null));
        user.put(VAR_TASAP, pref.getString(VAR_TASAP, null));
        user.put(VAR_WASAP, pref.getString(VAR_WASAP, null));
        user.put(VAR_INTASAP, pref.getString(VAR_INTASAP, null));
        user.put(VAR_TEKASAP, pref.getString(VAR_TEKASAP, null));
        user.put(KESIMPULAN_ID, pref.getString(KESIMPULAN_ID, null));
        user.put(VAR_REKOM, pref.getString(VAR_REKOM, null));
        user.put(VAR_NAMA_PELAPOR, pref.getString(VAR_NAMA_PELAPOR, null));
        user.put(VAR_NAMA_PEMERIKSA_PJ, pref.getString(VAR_NAMA_PEMERIKSA_PJ, null));
        user.put(VAR_NAMA_PEMERIKSA, pref.getString(VAR_NAMA_PEMERIKSA, null));
        // Coordinates are stored and returned as strings. Any conversion to numbers happens in the
        // caller, which must handle null when no record has been saved.
        user.put(GA_LON_GAPI, pref.getString(GA_LON_GAPI, null));
        user.put(GA_LAT_GAPI, pref.getString(GA_LAT_GAPI, null));
        user.put(GA_CODE, pref.getString(GA_CODE, null));
        user.put(GA_ZONEAREA, pref.getString(GA_ZONEAREA, null));
        user.put(GA_KAB_GAPI, pref.getString(GA_KAB_GAPI, null));
        user.put(GA_PROV_GAPI, pref.getString(GA_PROV_GAPI, null));
        user.put(GA_ELEV_GAPI, pref.getString(GA_ELEV_GAPI, null));
        return user;
    }
}
