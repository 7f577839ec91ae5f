/*
 * Keeps a device id and six string blobs in the SharedPreferences file SesiUtama, one fixed key
 * each. Each create method writes one key through the shared editor and commits it at once. Each
 * get method reads that key back inside a one-entry map keyed by the same constant. clearUser
 * erases the whole file, blobs included.
 */
package com.ixberen.pvmbg.magmaindonesia.utility;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

public class SessionManager {

    SharedPreferences pref;
    /**
     * One editor, opened in the constructor, serves every write, and each write commits
     * immediately, so no change waits for a later call.
     */
    SharedPreferences.Editor editor;
    Context _context;
    /**
     * 0 is the value of Context.MODE_PRIVATE, so the file is private to the app.
     */
    int PRIVATE_MODE = 0;
    private static final String PREF_NAME = "SesiUtama";

    public static final String ANDROID_ID = "android_id";
    public static final String ARRAY_VAR = "array_var";
    public static final String ARRAY_VONA = "array_vona";
    public static final String ARRAY_ROQ = "array_roq";
    public static final String ARRAY_LIDIA = "array_lidia";
    public static final String ARRAY_PRESS = "array_press";
    public static final String ARRAY_PROV = "array_prov";

    public SessionManager(Context context) {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    /**
     * Removes every key in the file, not only the device id, so all six stored blobs are lost as
     * well.
     */
    public void clearUser() {
        editor.clear();
        editor.commit();
    }

    public void createUserSession(String android_id) {
        editor.putString(ANDROID_ID, android_id);
        // commit writes synchronously and returns a success flag, which is ignored here.
        editor.commit();
    }

    public HashMap<String, String> getUserSession() {
        HashMap<String, String> user = new HashMap<>();
        // A device id that was never stored reads back as the string "0".
        user.put(ANDROID_ID, pref.getString(ANDROID_ID, "0"));
        return user;
    }

    public void createArrayVarSession(String data) {
        editor.putString(ARRAY_VAR, data);
        editor.commit();
    }

    public HashMap<String, String> getArrayVarSession() {
        HashMap<String, String> data = new HashMap<>();
        // An unset blob comes back as a null value in the map.
        data.put(ARRAY_VAR, pref.getString(ARRAY_VAR, null));
        return data;
    }

    public void createArrayVonaSession(String data) {
        editor.putString(ARRAY_VONA, data);
        editor.commit();
    }

    public HashMap<String, String> getArrayVonaSession() {
        HashMap<String, String> data = new HashMap<>();
        data.put(ARRAY_VONA, pref.getString(ARRAY_VONA, null));
        return data;
    }

    public void createArrayRoqSession(String data) {
        editor.putString(ARRAY_ROQ, data);
        editor.commit();
    }

    public HashMap<String, String> getArrayRoqSession() {
        HashMap<String, String> data = new HashMap<>();
        data.put(ARRAY_ROQ, pref.getString(ARRAY_ROQ, null));
        return data;
    }

    public void createArrayLidiaSession(String data) {
        editor.putString(ARRAY_LIDIA, data);
        editor.commit();
    }

    public HashMap<String, String> getArrayLidiaSession() {
        HashMap<String, String> data = new HashMap<>();
        data.put(ARRAY_LIDIA, pref.getString(ARRAY_LIDIA, null));
        return data;
    }

    public void createArrayPressSession(String data) {
        editor.putString(ARRAY_PRESS, data);
        editor.commit();
    }

    public HashMap<String, String> getArrayPressSession() {
        HashMap<String, String> data = new HashMap<>();
        data.put(ARRAY_PRESS, pref.getString(ARRAY_PRESS, null));
        return data;
    }

    public void createArrayProvSession(String data) {
        editor.putString(ARRAY_PROV, data);
        editor.commit();
    }

    public HashMap<String, String> getArrayProvSession() {
        HashMap<String, String> data = new HashMap<>();
        // Unlike the other blob getters, an unset province entry reads back as an empty string,
        // not null.
        data.put(ARRAY_PROV, pref.getString(ARRAY_PROV, ""));
        return data;
    }
}
