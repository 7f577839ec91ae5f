/*
 * Holds one table row as a plain object: each field mirrors a column of GempaTbl with a matching
 * Java type, float for REAL columns and int for INTEGER ones, and DbGempaHandler copies data in
 * and out through the getters and setters. The fields are also public, so code can change them
 * directly without going through the setters.
 */
package com.ixberen.pvmbg.magmaindonesia.dbjenisgempa;

public class Gempa {

    /**
     * Primary key of the row; updateGempa finds the stored row by this value, and insertGempa
     * quietly writes nothing if another row already has it.
     */
    public int id;
    /**
     * The value matched exactly by getGempa, getGempaByKode and deleteGempaByKode; several objects
     * may share one.
     */
    public String kode;
    public String nama;
    public int jml;
    public float amp_min;
    public float amp_max;
    public float amp_dom;
    public float sp_min;
    public float sp_max;
    public float drs_min;
    public float drs_max;
    public int jrk_min;
    public int jrk_max;
    public String arh_lun;
    public int tgi_min;
    public int tgi_max;
    public String wrn_asp;
    /**
     * Stored in TEXT columns but kept as int here; the handler's getInt reads parse the stored
     * text back into a number.
     */
    public int skl_min;
    public int skl_max;

    /**
     * Leaves every number at 0 and every string null; inserting such an object writes those zeros
     * and NULL text columns, and an id of 0 is accepted as a key.
     */
    public Gempa() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getKode() {
        return kode;
    }

    public void setKode(String kode) {
        this.kode = kode;
    }

    public String getNama() {
        return nama;
    }

    public void setNama(String nama) {
        this.nama = nama;
    }

    public int getJml() {
        return jml;
    }

    public void setJml(int jml) {
        this.jml = jml;
    }

    public float getAmp_min() {
        return amp_min;
    }

    public void setAmp_min(float amp_min) {
        this.amp_min = amp_min;
    }

    public float getAmp_max() {
        return amp_max;
    }

    public void setAmp_max(float amp_max) {
        this.amp_max = amp_max;
    }

    public float getAmp_dom() {
        return amp_dom;
    }

    public void setAmp_dom(float amp_dom) {
        this.amp_dom = amp_dom;
    }

    public float getSp_min() {
        return sp_min;
    }

    public void setSp_min(float sp_min) {
        this.sp_min = sp_min;
    }

    public float getSp_max() {
        return sp_max;
    }

    public void setSp_max(float sp_max) {
        this.sp_max = sp_max;
    }

    public float getDrs_min() {
        return drs_min;
    }

    public void setDrs_min(float drs_min) {
        this.drs_min = drs_min;
    }

    public float getDrs_max() {
        return drs_max;
    }

    public void setDrs_max(float drs_max) {
        this.drs_max = drs_max;
    }

    public int getJrk_min() {
        return jrk_min;
    }

    public void setJrk_min(int jrk_min) {
        this.jrk_min = jrk_min;
    }

    public int getJrk_max() {
        return jrk_max;
    }

    public void setJrk_max(int jrk_max) {
        this.jrk_max = jrk_max;
    }

    public String getArh_lun() {
        return arh_lun;
    }

    public void setArh_lun(String arh_lun) {
        this.arh_lun = arh_lun;
    }

    public int getTgi_min() {
        return tgi_min;
    }

    public void setTgi_min(int tgi_min) {
        this.tgi_min = tgi_min;
    }

    public int getTgi_max() {
        return tgi_max;
    }

    public void setTgi_max(int tgi_max) {
        this.tgi_max = tgi_max;
    }

    public String getWrn_asp() {
        return wrn_asp;
    }

    public void setWrn_asp(String wrn_asp) {
        this.wrn_asp = wrn_asp;
    }

    public int getSkl_min() {
        return skl_min;
    }

    public void setSkl_min(int skl_min) {
        this.skl_min = skl_min;
    }

    public int getSkl_max() {
        return skl_max;
    }

    public void setSkl_max(int skl_max) {
        this.skl_max = skl_max;
    }
}
