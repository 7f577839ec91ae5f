/*
 * Public-field record with no constructor; all ten fields are Strings, even depth and magnitude,
 * and they start as null.
 */
package com.ixberen.pvmbg.magmaindonesia.model;

public class Gempabumi {

    public String area;
    public String depth;
    public String datetime_wib;
    public String magnitude;
    public String nearest_volcano;
    public String mmi;
    public String no;
    public String roq_tanggapan;
    public String roq_rekom;
    public String roq_maplink;

}
