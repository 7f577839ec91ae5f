package com.ixberen.pvmbg.magmaindonesia;

/**
 * Static help listing the data the app shows and where it comes from.
 */
public class KeteranganSumberdataActivity extends KeteranganGunungapiActivity {

    @Override
    int judul() {
        return R.string.title_activity_keterangan_sumber;
    }

    @Override
    void isiKeterangan() {
        tambahBaris(0, 0, null, getString(R.string.ket_sumber));
    }
}
