/*
 * Fills the shared Keterangan layout with VONA help: an untitled intro paragraph, then one titled
 * row per colour code from GREEN to RED, with UNASSIGNED last and the grey icon.
 */
package com.ixberen.pvmbg.magmaindonesia;

/**
 * Static help on the VONA aviation colour codes (icons as VonaAdapter, colours as
 * DetailVonaActivity).
 */
public class KeteranganVonaActivity extends KeteranganGunungapiActivity {

    @Override
    int judul() {
        return R.string.title_activity_keterangan_vona;
    }

    @Override
    void isiKeterangan() {
        // Icon and colour 0 with a null title add the text alone, with no header line.
        tambahBaris(0, 0, null, getString(R.string.ket_vona));
        tambahBaris(R.drawable.ic_vona_green, R.color.colorNormal, "GREEN", getString(R.string.ket_vona_green));
        tambahBaris(R.drawable.ic_vona_yellow, R.color.colorWaspada, "YELLOW", getString(R.string.ket_vona_yellow));
        tambahBaris(R.drawable.ic_vona_orange, R.color.colorSiaga, "ORANGE", getString(R.string.ket_vona_orange));
        tambahBaris(R.drawable.ic_vona_red, R.color.colorAwas, "RED", getString(R.string.ket_vona_red));
        tambahBaris(R.drawable.ic_vona_grey, R.color.colorAccent, "UNASSIGNED", getString(R.string.ket_vona_grey));
    }
}
