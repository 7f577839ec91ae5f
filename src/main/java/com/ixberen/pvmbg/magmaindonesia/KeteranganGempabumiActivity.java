package com.ixberen.pvmbg.magmaindonesia;

/**
 * Static help on the earthquake magnitude colours and the MMI scale I to XII.
 */
public class KeteranganGempabumiActivity extends KeteranganGunungapiActivity {

    private static final int[] MMI = {R.string.mmi1_, R.string.mmi2_, R.string.mmi3_, R.string.mmi4_,
            R.string.mmi5_, R.string.mmi6_, R.string.mmi7_, R.string.mmi8_, R.string.mmi9_,
            R.string.mmi10_, R.string.mmi11_, R.string.mmi12_};

    @Override
    int judul() {
        return R.string.title_activity_keterangan_gempabumi;
    }

    @Override
    void isiKeterangan() {
        // ket_ga is the earthquake text (see InformationFragment).
        tambahBaris(0, 0, null, getString(R.string.ket_ga));
        // Threshold and colours as GempabumiAdapter, icons as PetaGempabumiActivity.
        tambahBaris(R.drawable.ic_map_gempa_red, R.color.colorAwas, "M \u2265 5.0", getString(R.string.ket_mag_besar));
        tambahBaris(R.drawable.ic_map_gempa_orange, R.color.colorSiaga, "M < 5.0", getString(R.string.ket_mag_kecil));
        tambahBaris(0, 0, "Skala MMI", getString(R.string.ket_mmi));
        // Each mmi string starts with its numeral, e.g. "I. Tidak dirasakan...".
        for (int mmi : MMI) {
            tambahBaris(0, 0, null, getString(mmi));
        }
    }
}
