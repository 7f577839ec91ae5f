/*
 * Five public String fields with no constructor; all start as null.
 */
package com.ixberen.pvmbg.magmaindonesia.model;

public class PressRelease {

    public String category;
    public String id;
    public String judul;
    public String log;
    public String fotolink;

}
