/*
 * Stores one notification setting in public fields with matching accessors and no checks; terima
 * is a string compared as "1" or "0", and it is null on a new instance.
 */
package com.ixberen.pvmbg.magmaindonesia.dbsetnotifgt;

/**
 * Plain holder for one NotifsetGtTbl row: id, nama and terima ("1" on, "0" off).
 */
public class ModelSetNotifGt {

    public int id;
    public String nama;
    public String terima;

    public ModelSetNotifGt() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNama() {
        return nama;
    }

    public void setNama(String nama) {
        this.nama = nama;
    }

    public String getTerima() {
        return terima;
    }

    public void setTerima(String terima) {
        this.terima = terima;
    }
}
