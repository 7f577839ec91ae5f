/*
 * Public-field record of nine Strings with no constructor; every field stays null until assigned.
 */
package com.ixberen.pvmbg.magmaindonesia.model;

public class Vona {

    public String no;
    public String notice_number;
    public String ga_nama_gapi;
    public String cu_avcode;
    public String area;
    public String volcanic_act_summ;
    public String other_vc_info;
    public String vc_height_text;
    public String log;


}
