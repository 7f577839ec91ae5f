/*
 * Lists the storage operations on records of the Gempa type, implemented by DbGempaHandler over
 * one SQLite table.
 */
package com.ixberen.pvmbg.magmaindonesia.dbjenisgempa;

import java.util.ArrayList;

public interface GempaListener {

    void insertGempa(Gempa d);
    void updateGempa(Gempa d);
    ArrayList<Gempa> getAllGempa();
    ArrayList<Gempa> getGempa(String kode);
    int getGempaByKode(String kode);
    int getGempaCount();
    void deleteGempaByKode(String kode);
    void deleteAllGempa();
}
