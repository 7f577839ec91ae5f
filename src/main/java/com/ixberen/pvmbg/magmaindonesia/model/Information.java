/*
 * Public-field record of two ints and two Strings, set by its one constructor.
 */
package com.ixberen.pvmbg.magmaindonesia.model;

public class Information {

    public int id;
    public String title;
    public String keterangan;
    public int icon;

    /**
     * Icon is the second argument, ahead of title.
     */
    public Information(int id, int icon, String title, String keterangan){
        this.id = id;
        this.icon = icon;
        this.title = title;
        this.keterangan = keterangan;
    }
}
