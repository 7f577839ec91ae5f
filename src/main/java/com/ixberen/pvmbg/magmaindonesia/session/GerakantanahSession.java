/*
 * Keeps several groups of string fields in one private SharedPreferences file, so values saved on
 * one screen can be read later on another. Each createXSession method stages one group of values
 * on a single shared Editor and commits them at once. The matching getXSession method reads the
 * same keys back into a new HashMap, keyed by the public constants. Groups can be written in any
 * order, and each write overwrites only its own keys. clearSession wipes every group together. A
 * missing key reads back as null, except in a few getters that substitute "-" or an empty string.
 */
package com.ixberen.pvmbg.magmaindonesia.session;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.HashMap;

public class GerakantanahSession {
    /**
     * Key strings for the stored values. Callers look up entries in the returned maps with these
     * same constants, so renaming a value here orphans anything already saved under the old key.
     */
    public static final String QLS_IDS = "qls_ids";
    public static final String CRS_PRV = "crs_prv";
    public static final String CRS_CTY = "crs_cty";
    public static final String CRS_RGN = "crs_rgn";
    public static final String CRS_VIL = "crs_vil";
    public static final String CRS_BWD = "crs_bwd";
    public static final String CRS_LAT = "crs_lat";
    public static final String CRS_LON = "crs_lon";
    public static final String CRS_DTM = "crs_dtm";
    public static final String CRS_ZON = "crs_zon";
    public static final String CRS_BRD = "crs_brd";
    /**
     * This key is written and read by the Data5 pair, not by a method of its own.
     */
    public static final String QLS_PJR = "qls_pjr";
    public static final String QLS_SBA = "qls_sba";
    public static final String QLS_MRL = "qls_mrl";
    public static final String QLS_ELV = "qls_elv";
    public static final String QLS_JBT = "qls_jbt";
    public static final String QLS_FRM = "qls_frm";
    public static final String QLS_STR = "qls_str";
    public static final String QLS_JTP = "qls_jtp";
    public static final String QLS_KTP = "qls_ktp";
    public static final String QLS_AIR = "qls_air";
    public static final String QLS_DEP = "qls_dep";
    public static final String QLS_TGL = "qls_tgl";
    public static final String QLS_ZKG = "qls_zkg";
    public static final String QLS_TGT = "qls_tgt";
    public static final String QLS_MGT = "qls_mgt";
    public static final String QLS_DIR = "qls_dir";
    public static final String QLS_LMB = "qls_lmb";
    public static final String QLS_LBL = "qls_lbl";
    public static final String QLS_PTL = "qls_ptl";
    public static final String QLS_PMB = "qls_pmb";
    public static final String QLS_PBL = "qls_pbl";
    public static final String QLS_KMB = "qls_kmb";
    public static final String QLS_KBL = "qls_kbl";
    public static final String QLS_CAU = "qls_cau";
    public static final String QLS_KMD = "qls_kmd";
    public static final String QLS_KLL = "qls_kll";
    public static final String QLS_RRK = "qls_rrk";
    public static final String QLS_RHC = "qls_rhc";
    public static final String QLS_RTR = "qls_rtr";
    public static final String QLS_BLR = "qls_blr";
    public static final String QLS_BLH = "qls_blh";
    public static final String QLS_BLA = "qls_bla";
    public static final String QLS_LLP = "qls_llp";
    public static final String QLS_REC = "qls_rec";
    public static final String QLS_LOK = "qls_lok";
    public static final String QLS_GEO = "qls_geo";
    public static final String QLS_PST = "qls_pst";
    public static final String QLS_FST = "qls_fst";
    public static final String QLS_SOS = "qls_sos";
    /**
     * File name of the preferences store. It differs from the one in GunungapiSession, so clearing
     * one session leaves the other's keys intact.
     */
    private static final String PREF_NAME = "SesiGerakantanah";
    public static final String ARRAY_ANGGOTA = "array_anggota";
    public static final String ARRAY_VERIFIKASI = "array_verifikasi";
    public static final String IMAGE_SHARE = "image_share";
    public static final String QLS_LED = "qls_led";

    /**
     * The editor is created once and reused by every write. Each public method ends with commit,
     * so no staged change is left pending between calls.
     */
    SharedPreferences pref;
    SharedPreferences.Editor editor;
    Context _context;
    /**
     * 0 is the value of Context.MODE_PRIVATE, so the file is readable only by this app.
     */
    int PRIVATE_MODE = 0;

    /**
     * getSharedPreferences returns the same store for the same name within a process. Values
     * committed through one instance are therefore seen by every other instance.
     */
    public GerakantanahSession(Context context){
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    /**
     * Removes all keys in this file, including groups the caller never wrote. Afterwards each
     * getter returns its default: null, "-" or "", depending on the getter.
     */
    public void clearSession(){
        editor.clear();
        // commit writes synchronously on the calling thread. Its boolean result is discarded here,
        // as in every method, so callers cannot tell whether the write reached storage.
        editor.commit();
    }

    /**
     * Stores the identifier alone and leaves every other group untouched. Values from earlier
     * groups stay until they are overwritten or cleared.
     */
    public void createQlsIdsSession(String qls_id){
        editor.putString(QLS_IDS, qls_id);
        editor.commit();
    }

    /**
     * Returns a one-entry map whose value is null if nothing was stored. Every getter builds a
     * fresh map, so changing the map does not change what is saved.
     */
    public HashMap<String, String> getQlsIdsSession(){
        HashMap<String, String> user = new HashMap<String, String>();
        user.put(QLS_IDS, pref.getString(QLS_IDS, null));
        return user;
    }

    /**
     * The five strings are committed in one atomic write, so a later read sees either all of them
     * or the previous values.
     */
    public void createOneSession(String crs_prv, String crs_cty, String crs_rgn, String crs_vil, String crs_bwd){
        editor.putString(CRS_PRV, crs_prv);
        editor.putString(CRS_CTY, crs_cty);
        editor.putString(CRS_RGN, crs_rgn);
        editor.putString(CRS_VIL, crs_vil);
        editor.putString(CRS_BWD, crs_bwd);
        editor.commit();
    }

    /**
     * Every entry defaults to null, so a field never written and a field written as null look the
     * same to the caller.
     */
    public HashMap<String, String> getOneSession(){
        HashMap<String, String> user = new HashMap<String, String>();
        user.put(CRS_PRV, pref.getString(CRS_PRV, null));
        user.put(CRS_CTY, pref.getString(CRS_CTY, null));
        user.put(CRS_RGN, pref.getString(CRS_RGN, null));
        user.put(CRS_VIL, pref.getString(CRS_VIL, null));
        user.put(CRS_BWD, pref.getString(CRS_BWD, null));
        return user;
    }

    /**
     * Same pattern as createOneSession, but the keys don't overlap. The two groups can be saved in
     * either order without overwriting each other.
     */
    public void createTwoSession(String crs_lat, String crs_lon, String crs_dtm, String crs_zon, String crs_brd){
        editor.putString(CRS_LAT, crs_lat);
        editor.putString(CRS_LON, crs_lon);
        editor.putString(CRS_DTM, crs_dtm);
        editor.putString(CRS_ZON, crs_zon);
        editor.putString(CRS_BRD, crs_brd);
        editor.commit();
    }

    /**
     * Returns the five second-group values, each null when unset.
     */
    public HashMap<String, String> getTwoSession(){
        HashMap<String, String> user = new HashMap<String, String>();
        user.put(CRS_LAT, pref.getString(CRS_LAT, null));
        user.put(CRS_LON, pref.getString(CRS_LON, null));
        user.put(CRS_DTM, pref.getString(CRS_DTM, null));
        user.put(CRS_ZON, pref.getString(CRS_ZON, null));
        user.put(CRS_BRD, pref.getString(CRS_BRD, null));
        return user;
    }

    /**
     * Arguments map to keys by position, and all are String. A swapped argument compiles without
     * error and stores each value under the other's key, so keep call sites in parameter order.
     */
    public void createData11Session(String qls_sba, String qls_mrl, String qls_elv){
        editor.putString(QLS_SBA, qls_sba);
        editor.putString(QLS_MRL, qls_mrl);
        editor.putString(QLS_ELV, qls_elv);
        editor.commit();
    }

    /**
     * The three keys match createData11Session exactly, so the map never holds a key from another
     * group.
     */
    public HashMap<String, String> getData11Session(){
        HashMap<String, String> user = new HashMap<String, String>();
        user.put(QLS_SBA, pref.getString(QLS_SBA, null));
        user.put(QLS_MRL, pref.getString(QLS_MRL, null));
        user.put(QLS_ELV, pref.getString(QLS_ELV, null));
        return user;
    }

    /**
     * Five positional strings committed in a single write.
     */
    public void createData12Session(String qls_jbt, String qls_frm, String qls_str, String qls_jtp, String qls_ktp){
        editor.putString(QLS_JBT, qls_jbt);
        editor.putString(QLS_FRM, qls_frm);
        editor.putString(QLS_STR, qls_str);
        editor.putString(QLS_JTP, qls_jtp);
        editor.putString(QLS_KTP, qls_ktp);
        editor.commit();
    }

    public HashMap<String, String> getData12Session(){
        HashMap<String, String> user = new HashMap<String, String>();
        user.put(QLS_JBT, pref.getString(QLS_JBT, null));
        user.put(QLS_FRM, pref.getString(QLS_FRM, null));
        user.put(QLS_STR, pref.getString(QLS_STR, null));
        user.put(QLS_JTP, pref.getString(QLS_JTP, null));
        user.put(QLS_KTP, pref.getString(QLS_KTP, null));
        return user;
    }

    public void createData13Session(String qls_air, String qls_dep, String qls_tgl){
        editor.putString(QLS_AIR, qls_air);
        editor.putString(QLS_DEP, qls_dep);
        editor.putString(QLS_TGL, qls_tgl);
        editor.commit();
    }

    public HashMap<String, String> getData13Session(){
        HashMap<String, String> user = new HashMap<String, String>();
        user.put(QLS_AIR, pref.getString(QLS_AIR, null));
        user.put(QLS_DEP, pref.getString(QLS_DEP, null));
        user.put(QLS_TGL, pref.getString(QLS_TGL, null));
        return user;
    }

    /**
     * A group of one value; writing it does not touch any other key.
     */
    public void createData14Session(String qls_zkg){
        editor.putString(QLS_ZKG, qls_zkg);
        editor.commit();
    }

    public HashMap<String, String> getData14Session(){
        HashMap<String, String> user = new HashMap<String, String>();
        user.put(QLS_ZKG, pref.getString(QLS_ZKG, null));
        return user;
    }

    /**
     * The Data2 group holds three values and is independent of the numbered Data1x groups.
     */
    public void createData2Session(String qls_tgt, String qls_mgt, String qls_dir){
        editor.putString(QLS_TGT, qls_tgt);
        editor.putString(QLS_MGT, qls_mgt);
        editor.putString(QLS_DIR, qls_dir);
        editor.commit();
    }

    public HashMap<String, String> getData2Session(){
        HashMap<String, String> user = new HashMap<String, String>();
        user.put(QLS_TGT, pref.getString(QLS_TGT, null));
        user.put(QLS_MGT, pref.getString(QLS_MGT, null));
        user.put(QLS_DIR, pref.getString(QLS_DIR, null));
        return user;
    }

    /**
     * Seven positional strings. The key order here matches getData3Session, so the returned map
     * holds exactly these seven keys.
     */
    public void createData3Session(String qls_lmb, String qls_lbl, String qls_ptl, String qls_pmb, String qls_pbl, String qls_kmb, String qls_kbl){
        editor.putString(QLS_LMB, qls_lmb);
        editor.putString(QLS_LBL, qls_lbl);
        editor.putString(QLS_PTL, qls_ptl);
        editor.putString(QLS_PMB, qls_pmb);
        editor.putString(QLS_PBL, qls_pbl);
        editor.putString(QLS_KMB, qls_kmb);
        editor.putString(QLS_KBL, qls_kbl);
        editor.commit();
    }

    /**
     * Returns seven entries, each null where unset.
     */
    public HashMap<String, String> getData3Session(){
        HashMap<String, String> user = new HashMap<String, String>();
        user.put(QLS_LMB, pref.getString(QLS_LMB, null));
        user.put(QLS_LBL, pref.getString(QLS_LBL, null));
        user.put(QLS_PTL, pref.getString(QLS_PTL, null));
        user.put(QLS_PMB, pref.getString(QLS_PMB, null));
        user.put(QLS_PBL, pref.getString(QLS_PBL, null));
        user.put(QLS_KMB, pref.getString(QLS_KMB, null));
        user.put(QLS_KBL, pref.getString(QLS_KBL, null));
        return user;
    }

    public void createData4Session(String qls_cau){
        editor.putString(QLS_CAU, qls_cau);
        editor.commit();
    }

    public HashMap<String, String> getData4Session(){
        HashMap<String, String> user = new HashMap<String, String>();
        user.put(QLS_CAU, pref.getString(QLS_CAU, null));
        return user;
    }

    /**
     * Ten positional strings. The last one, qls_pjr, is stored under QLS_PJR even though that
     * constant is declared apart from the others.
     */
    public void createData5Session(String qls_kmd, String qls_kll, String qls_rrk, String qls_rhc, String qls_rtr, String qls_blr, String qls_blh, String qls_bla, String qls_llp, String qls_pjr){
        editor.putString(QLS_KMD, qls_kmd);
        editor.putString(QLS_KLL, qls_kll);
        editor.putString(QLS_RRK, qls_rrk);
        editor.putString(QLS_RHC, qls_rhc);
        editor.putString(QLS_RTR, qls_rtr);
        editor.putString(QLS_BLR, qls_blr);
        editor.putString(QLS_BLH, qls_blh);
        editor.putString(QLS_BLA, qls_bla);
        editor.putString(QLS_LLP, qls_llp);
        editor.putString(QLS_PJR, qls_pjr);
        editor.commit();
    }

    /**
     * Returns ten entries, including QLS_PJR, with null for any key never written.
     */
    public HashMap<String, String> getData5Session(){
        HashMap<String, String> user = new HashMap<String, String>();
        user.put(QLS_KMD, pref.getString(QLS_KMD, null));
        user.put(QLS_KLL, pref.getString(QLS_KLL, null));
        user.put(QLS_RRK, pref.getString(QLS_RRK, null));
        user.put(QLS_RHC, pref.getString(QLS_RHC, null));
        user.put(QLS_RTR, pref.getString(QLS_RTR, null));
        user.put(QLS_BLR, pref.getString(QLS_BLR, null));
        user.put(QLS_BLH, pref.getString(QLS_BLH, null));
        user.put(QLS_BLA, pref.getString(QLS_BLA, null));
        user.put(QLS_LLP, pref.getString(QLS_LLP, null));
        user.put(QLS_PJR, pref.getString(QLS_PJR, null));
        return user;
    }

    /**
     * A group of one value, committed on its own.
     */
    public void createData6Session(String qls_rec){
        editor.putString(QLS_REC, qls_rec);
        editor.commit();
    }

    public HashMap<String, String> getData6Session(){
        HashMap<String, String> user = new HashMap<String, String>();
        user.put(QLS_REC, pref.getString(QLS_REC, null));
        return user;
    }

    public void createData7Session(String qls_lok, String qls_geo, String qls_pst){
        editor.putString(QLS_LOK, qls_lok);
        editor.putString(QLS_GEO, qls_geo);
        editor.putString(QLS_PST, qls_pst);
        editor.commit();
    }

    /**
     * Unlike most getters, this one reads unset keys as "-" instead of null. For example, right
     * after clearSession all three entries equal "-".
     */
    public HashMap<String, String> getData7Session(){
        HashMap<String, String> user = new HashMap<String, String>();
        // Only a missing key gets "-". A stored empty string comes back as an empty string.
        user.put(QLS_LOK, pref.getString(QLS_LOK,"-"));
        user.put(QLS_GEO, pref.getString(QLS_GEO,"-"));
        user.put(QLS_PST, pref.getString(QLS_PST,"-"));
        return user;
    }

    public void createData8Session(String qls_fst, String qls_sos){
        editor.putString(QLS_FST, qls_fst);
        editor.putString(QLS_SOS, qls_sos);
        editor.commit();
    }

    public HashMap<String, String> getData8Session(){
        HashMap<String, String> user = new HashMap<String, String>();
        user.put(QLS_FST, pref.getString(QLS_FST, null));
        user.put(QLS_SOS, pref.getString(QLS_SOS, null));
        return user;
    }

    /**
     * Stores the string exactly as given. Nothing here parses or checks its contents.
     */
    public void createArrayAnggotaSession(String array_anggota){
        editor.putString(ARRAY_ANGGOTA, array_anggota);
        editor.commit();
    }

    public HashMap<String, String> getArrayAnggotaSession(){
        HashMap<String, String> user = new HashMap<String, String>();
        // Defaults to an empty string, not null, so a caller that never saved a value gets "".
        user.put(ARRAY_ANGGOTA, pref.getString(ARRAY_ANGGOTA, ""));
        return user;
    }

    public void createArrayVerifikasiSession(String array_verifikasi){
        editor.putString(ARRAY_VERIFIKASI, array_verifikasi);
        editor.commit();
    }

    public HashMap<String, String> getArrayVerifikasiSession(){
        HashMap<String, String> user = new HashMap<String, String>();
        // Same empty-string default as the other array getter.
        user.put(ARRAY_VERIFIKASI, pref.getString(ARRAY_VERIFIKASI, ""));
        return user;
    }

    public void createDataUpdatedSession(String qls_led){
        editor.putString(QLS_LED, qls_led);
        editor.commit();
    }

    /**
     * Defaults to null when no value has been stored.
     */
    public HashMap<String, String> getDataUpdatedSession(){
        HashMap<String, String> user = new HashMap<String, String>();
        user.put(QLS_LED, pref.getString(QLS_LED, null));
        return user;
    }

    /**
     * Stores the string exactly as given, overwriting any earlier value under the same key.
     */
    public void createImageShareSession(String image_share){
        editor.putString(IMAGE_SHARE, image_share);
        editor.commit();
    }

    public HashMap<String, String> getImageShareSession(){
        HashMap<String, String> user = new HashMap<String, String>();
        // Defaults to an empty string, so callers can test for no stored value with isEmpty
        // instead of a null check.
        user.put(IMAGE_SHARE, pref.getString(IMAGE_SHARE, ""));
        return user;
    }
}
