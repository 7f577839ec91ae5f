/*
 * Keeps one press-release record in the private preference file "SesiPressrelease".
 * createDataPressSession stores seven strings in a single commit, replacing whatever was there
 * before. getDataPressSession reads them back into a fresh map keyed by the public constants. A
 * field that was never stored comes back as null, not as an empty string.
 */
package com.ixberen.pvmbg.magmaindonesia.session;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.util.HashMap;

public class PressreleaseSession {
    SharedPreferences pref;

    Editor editor;
    Context _context;

    int PRIVATE_MODE = 0;

    private static final String PREF_NAME = "SesiPressrelease";

    public static final String ID = "id";
    public static final String JUDUL = "judul";
    public static final String CATEGORY = "category";
    public static final String LOG = "log";
    public static final String FOTOLINK = "fotolink";
    public static final String DESKRIPSI = "deskripsi";
    public static final String PRESS_PELAPOR = "press_pelapor";

    public PressreleaseSession(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    /**
     * Empties the file, after which every entry of getDataPressSession maps to null.
     */
    public void clearSession(){
        editor.clear();
        editor.commit();
    }

    /**
     * A null argument removes that key instead of storing it, so the matching map entry later
     * reads as null; the other six fields are written normally.
     */
    public void createDataPressSession(String id, String judul, String category, String log, String fotolink, String deskripsi, String press_pelapor){
        editor.putString(ID, id);
        editor.putString(JUDUL, judul);
        editor.putString(CATEGORY, category);
        editor.putString(LOG, log);
        editor.putString(FOTOLINK, fotolink);
        editor.putString(DESKRIPSI, deskripsi);
        editor.putString(PRESS_PELAPOR, press_pelapor);
        editor.commit();
    }

    public HashMap<String, String> getDataPressSession(){
        HashMap<String, String> pres = new HashMap<>();

        // Each key is put into the map even when its value is null, so all seven keys are always
        // present.
        pres.put(ID, pref.getString(ID, null));
        pres.put(JUDUL, pref.getString(JUDUL, null));
        pres.put(CATEGORY, pref.getString(CATEGORY, null));
        pres.put(LOG, pref.getString(LOG, null));
        pres.put(FOTOLINK, pref.getString(FOTOLINK, null));
        pres.put(DESKRIPSI, pref.getString(DESKRIPSI, null));
        pres.put(PRESS_PELAPOR, pref.getString(PRESS_PELAPOR, null));

        return pres;
    }
}
