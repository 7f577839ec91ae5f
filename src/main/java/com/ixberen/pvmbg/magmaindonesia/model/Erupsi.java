/*
 * Public-field record of three ints and four Strings with no constructor, so the ints start at
 * zero and the Strings at null.
 */
package com.ixberen.pvmbg.magmaindonesia.model;

public class Erupsi {

    public int erupt_id;
    public String ga_zonearea;
    public String erupt_tgl;
    public String erupt_jam;
    public int erupt_tka;
    public String ga_nama_gapi;
    public int ga_elev_gapi;

}
