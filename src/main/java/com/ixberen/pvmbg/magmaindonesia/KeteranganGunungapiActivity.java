package com.ixberen.pvmbg.magmaindonesia;

import android.graphics.Typeface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.ixberen.pvmbg.magmaindonesia.utility.FontChange;

/**
 * Static help on the volcano activity levels. The other Keterangan screens extend it and only
 * change judul() and isiKeterangan(); the layout, toolbar, rows and back handling are shared.
 */
public class KeteranganGunungapiActivity extends AppCompatActivity {

    LinearLayout linContainer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_keterangan);

        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(judul());
        setSupportActionBar(toolbar);
        getSupportActionBar().setHomeAsUpIndicator(getResources().getDrawable(R.drawable.ic_back));
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        linContainer = findViewById(R.id.linContainer);
        isiKeterangan();

        // After the rows are added, so they get the font too.
        new FontChange(getAssets()).replaceFonts((ViewGroup) findViewById(android.R.id.content));
    }

    int judul() {
        return R.string.title_activity_keterangan_gunungapi;
    }

    void isiKeterangan() {
        tambahBaris(0, 0, null, getString(R.string.ket_var));
        tambahBaris(R.drawable.ic_gunung_normal, R.color.colorNormal, "Level I (Normal)", getString(R.string.ket_level1));
        tambahBaris(R.drawable.ic_gunung_waspada, R.color.colorWaspada, "Level II (Waspada)", getString(R.string.ket_level2));
        tambahBaris(R.drawable.ic_gunung_siaga, R.color.colorSiaga, "Level III (Siaga)", getString(R.string.ket_level3));
        tambahBaris(R.drawable.ic_gunung_awas, R.color.colorAwas, "Level IV (Awas)", getString(R.string.ket_level4));
    }

    /**
     * Adds a bold title, in colour (0 = theme colour) with the icon at its left (0 = none), and
     * the text below it. A null title adds the text alone.
     */
    void tambahBaris(int icon, int color, String title, String text) {
        float dp = getResources().getDisplayMetrics().density;
        if (title != null) {
            TextView tvTitle = new TextView(this);
            tvTitle.setText(title);
            tvTitle.setTypeface(null, Typeface.BOLD);
            tvTitle.setCompoundDrawablesWithIntrinsicBounds(icon, 0, 0, 0);
            tvTitle.setCompoundDrawablePadding((int) (8 * dp));
            tvTitle.setGravity(Gravity.CENTER_VERTICAL);
            tvTitle.setPadding(0, (int) (16 * dp), 0, (int) (4 * dp));
            if (color != 0) {
                tvTitle.setTextColor(ContextCompat.getColor(this, color));
            }
            linContainer.addView(tvTitle);
        }
        TextView tvText = new TextView(this);
        tvText.setText(text);
        linContainer.addView(tvText);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The only item is the home/up arrow.
        finish();
        return true;
    }
}
