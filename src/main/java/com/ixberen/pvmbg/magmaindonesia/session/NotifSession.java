/*
 * Persists notification state in the private preference file "SesiNotif". It holds five
 * single-string slots, each with its own write and read pair, plus five check flags that are
 * written together. Every write goes through the one Editor opened in the constructor and is
 * committed at once, so the value is stored before the method returns. Each read builds a fresh
 * map holding only the requested keys. When nothing is stored, the slots fall back to "" and the
 * flags fall back to "0".
 */
package com.ixberen.pvmbg.magmaindonesia.session;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;

import java.util.HashMap;

public class NotifSession {
    SharedPreferences pref;

    Editor editor;
    Context _context;

    /**
     * Zero is the value of Context.MODE_PRIVATE, so only this app can read the file.
     */
    int PRIVATE_MODE = 0;

    private static final String PREF_NAME = "SesiNotif";

    public static final String ARRAY_GUNUNGAPI_NOTIF = "array_gunungapi_notif";
    public static final String ARRAY_VONA_NOTIF = "array_vona_notif";
    public static final String ARRAY_GEMPABUMI_NOTIF = "array_gempabumi_notif";
    public static final String ARRAY_GERAKANTANAH_NOTIF = "array_gerakantanah_notif";
    public static final String ARRAY_PR_NOTIF = "array_pr_notif";
    public static final String CHECK_VAR = "check_var";
    public static final String CHECK_VONA = "check_vona";
    public static final String CHECK_GB = "check_gb";
    public static final String CHECK_GT = "check_gt";
    public static final String CHECK_PR = "check_pr";

    public NotifSession(Context context) {
        this._context = context;
        // Instances built from any Context of the same app open the same named file, so a value
        // written through one NotifSession is seen by another.
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    /**
     * Removes every key in this file, including the check flags. Afterwards the getters return
     * their defaults; for example, getCheckNotifSession yields "0" for all five flags.
     */
    public void clearSession(){
        editor.clear();
        editor.commit();
    }

    /**
     * Overwrites the one stored slot. Passing null removes the key, so getVARSession then returns
     * "" for it.
     */
    public void createVARSession(String varCheck){
        editor.putString(ARRAY_GUNUNGAPI_NOTIF, varCheck);
        editor.commit();
    }

    public HashMap<String, String> getVARSession(){
        HashMap<String, String> user = new HashMap<String, String>();

        user.put(ARRAY_GUNUNGAPI_NOTIF, pref.getString(ARRAY_GUNUNGAPI_NOTIF, ""));

        return user;
    }

    public void createVONASession(String varCheck){
        editor.putString(ARRAY_VONA_NOTIF, varCheck);
        editor.commit();
    }

    public HashMap<String, String> getVONASession(){
        HashMap<String, String> user = new HashMap<String, String>();

        user.put(ARRAY_VONA_NOTIF, pref.getString(ARRAY_VONA_NOTIF, ""));

        return user;
    }

    public void createGBSession(String varCheck){
        editor.putString(ARRAY_GEMPABUMI_NOTIF, varCheck);
        editor.commit();
    }

    public HashMap<String, String> getGBSession(){
        HashMap<String, String> user = new HashMap<String, String>();

        user.put(ARRAY_GEMPABUMI_NOTIF, pref.getString(ARRAY_GEMPABUMI_NOTIF, ""));

        return user;
    }

    public void createGTSession(String varCheck){
        editor.putString(ARRAY_GERAKANTANAH_NOTIF, varCheck);
        editor.commit();
    }

    public HashMap<String, String> getGTSession(){
        HashMap<String, String> user = new HashMap<String, String>();

        user.put(ARRAY_GERAKANTANAH_NOTIF, pref.getString(ARRAY_GERAKANTANAH_NOTIF, ""));

        return user;
    }

    public void createPRSession(String varCheck){
        editor.putString(ARRAY_PR_NOTIF, varCheck);
        editor.commit();
    }

    public HashMap<String, String> getPRSession(){
        HashMap<String, String> user = new HashMap<String, String>();

        user.put(ARRAY_PR_NOTIF, pref.getString(ARRAY_PR_NOTIF, ""));

        return user;
    }

    /**
     * All five flags go into one commit, so they are stored together rather than one by one.
     */
    public void createCheckNotifSession(String varCheck, String vonaCheck, String gbCheck, String gtCheck, String prCheck){
        editor.putString(CHECK_VAR, varCheck);
        editor.putString(CHECK_VONA, vonaCheck);
        editor.putString(CHECK_GB, gbCheck);
        editor.putString(CHECK_GT, gtCheck);
        editor.putString(CHECK_PR, prCheck);
        editor.commit();
    }

    public HashMap<String, String> getCheckNotifSession(){
        HashMap<String, String> user = new HashMap<String, String>();

        // A missing flag reads as "0", unlike the "" default used by the slot getters.
        user.put(CHECK_VAR, pref.getString(CHECK_VAR, "0"));
        user.put(CHECK_VONA, pref.getString(CHECK_VONA, "0"));
        user.put(CHECK_GB, pref.getString(CHECK_GB, "0"));
        user.put(CHECK_GT, pref.getString(CHECK_GT, "0"));
        user.put(CHECK_PR, pref.getString(CHECK_PR, "0"));

        return user;
    }
}
