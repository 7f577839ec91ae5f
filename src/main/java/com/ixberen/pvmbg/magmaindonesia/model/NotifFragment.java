/*
 * Public-field record of three ints and two Strings, set by its single five-argument constructor.
 */
package com.ixberen.pvmbg.magmaindonesia.model;

public class NotifFragment {
    public int id;
    public int icon;
    public String post_id;
    public String title;
    public int jumlah;

    /**
     * The arguments follow the order in which the fields are declared.
     */
    public NotifFragment(int id, int icon, String post_id, String title, int jumlah) {
        this.id = id;
        this.icon = icon;
        this.post_id = post_id;
        this.title = title;
        this.jumlah = jumlah;
    }
}
