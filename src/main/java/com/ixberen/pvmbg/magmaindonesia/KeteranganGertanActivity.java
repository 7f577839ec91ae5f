/*
 * Fills the shared Keterangan layout with ground-movement help: an untitled intro paragraph, then
 * one titled, coloured row per zone from high to low, and a last grey row labelled "-".
 */
package com.ixberen.pvmbg.magmaindonesia;

/**
 * Static help on the ground-movement susceptibility zones (icons as GerakantanahAdapter,
 * colours as DetailGerakantanahActivity).
 */
public class KeteranganGertanActivity extends KeteranganGunungapiActivity {

    @Override
    int judul() {
        // Read by the superclass onCreate as the toolbar title.
        return R.string.title_activity_keterangan_gerakantanah;
    }

    @Override
    void isiKeterangan() {
        tambahBaris(0, 0, null, getString(R.string.ket_gt));
        tambahBaris(R.drawable.ic_gertan_tinggi, R.color.colorAwas, "TINGGI", getString(R.string.ket_gt_tinggi));
        tambahBaris(R.drawable.ic_gertan_menengah, R.color.colorWaspada, "MENENGAH", getString(R.string.ket_gt_menengah));
        tambahBaris(R.drawable.ic_gertan_rendah, R.color.colorNormal, "RENDAH", getString(R.string.ket_gt_rendah));
        tambahBaris(R.drawable.ic_gertan_grey, R.color.colorAccent, "-", getString(R.string.ket_gt_grey));
    }
}
