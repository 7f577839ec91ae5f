/*
 * Title and data string pair; the constructor takes title before data.
 */
package com.ixberen.pvmbg.magmaindonesia.model;

public class DetailVona {

    public String data;
    public String title;

    public DetailVona(String title, String data) {
        this.title = title;
        this.data = data;
    }
}
