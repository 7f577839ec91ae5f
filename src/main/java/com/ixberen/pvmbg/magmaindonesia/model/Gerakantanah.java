/*
 * Public-field record with no constructor; its eleven fields are all Strings and stay null until
 * assigned.
 */
package com.ixberen.pvmbg.magmaindonesia.model;

public class Gerakantanah {

    public String no;
    public String qls_ids;
    public String qls_zkg;
    public String qls_rec;
    public String crs_dtm;
    public String crs_prv;
    public String crs_cty;
    public String crs_bwd;
    public String crs_rgn;
    public String crs_vil;
    public String crs_zon;

}
