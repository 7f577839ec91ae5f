/*
 * Public-field record of seven Strings with no constructor; each starts as null.
 */
package com.ixberen.pvmbg.magmaindonesia.model;

public class Gunungapi {

    public String no;
    public String ga_code;
    public String var_data_date;
    public String ga_nama_gapi;
    public String area;
    public String cu_status;
    public String var_rekom;

}
