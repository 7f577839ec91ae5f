/*
 * Displays one press release taken from the map PressreleaseSession holds, with no network call
 * except the photo load. onCreate inflates the layout, applies the app font to the whole content
 * tree and fires a view event. It then builds the toolbar and fills the views in setAllDataText.
 * Every session value passes through teks, so a missing key shows as empty text instead of
 * failing. The toolbar's up arrow ends the screen through onOptionsItemSelected.
 */
package com.ixberen.pvmbg.magmaindonesia;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.ixberen.pvmbg.magmaindonesia.session.PressreleaseSession;
import com.ixberen.pvmbg.magmaindonesia.utility.AnalysticsEvent;
import com.ixberen.pvmbg.magmaindonesia.utility.FontChange;
import com.ixberen.pvmbg.magmaindonesia.utility.HelpFunction;

import java.util.HashMap;

/**
 * Shows the press release GetPressrelease stored in PressreleaseSession: photo, title, category,
 * date, text and author. Started without extras.
 */
public class DetailPressreleaseActivity extends AppCompatActivity {

    ImageView imgFoto;
    TextView stringJudul, stringKategori, stringWaktu, stringDeskripsi, stringPelapor;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_pressrelease);

        ViewGroup root = findViewById(android.R.id.content);
        FontChange fontChange = new FontChange(getAssets());
        fontChange.replaceFonts(root);

        // Built only for its constructor's effect; the instance is not kept.
        new AnalysticsEvent(this, "PR",
                getString(R.string.title_activity_keterangan_pressrelease), "VIEW");

        setToolbar();
        setAllDataText();
    }

    private void setToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setTitle(R.string.title_activity_keterangan_pressrelease);
        setSupportActionBar(toolbar);
        Drawable drawable = getResources().getDrawable(R.drawable.ic_back);
        // The up arrow shows ic_back, and once enabled its tap arrives in onOptionsItemSelected.
        getSupportActionBar().setHomeAsUpIndicator(drawable);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void setAllDataText() {
        // Every session value may be null (nothing stored yet); null shows as empty.
        HashMap<String, String> dataPress = new PressreleaseSession(this).getDataPressSession();
        String judul = teks(dataPress.get("judul"));
        String category = teks(dataPress.get("category"));
        String log = teks(dataPress.get("log"));
        // Trimmed so a link with stray spaces still matches the placeholder URL below, and a blank
        // link such as " " becomes "" and counts as missing.
        String fotolink = teks(dataPress.get("fotolink")).trim();

        imgFoto = findViewById(R.id.imgFoto);
        stringJudul = findViewById(R.id.stringJudul);
        stringKategori = findViewById(R.id.stringKategori);
        stringWaktu = findViewById(R.id.stringWaktu);
        stringDeskripsi = findViewById(R.id.stringDeskripsi);
        stringPelapor = findViewById(R.id.stringPelapor);

        // Same rule as PressReleaseFragment: no link or the server's empty image shows the local
        // placeholder.
        if (fotolink.isEmpty() || fotolink.equals(getString(R.string.MAGMADOMAIN) + "img/empty-esdm.jpg")) {
            imgFoto.setImageResource(R.drawable.img_no_pressrelease_tumb_large);
        } else {
            // When the download fails, Glide shows the same placeholder as the empty case.
            // DiskCacheStrategy.ALL keeps both the downloaded and the cropped image on disk for
            // later views.
            Glide.with(this)
                    .load(fotolink)
                    .asBitmap()
                    .diskCacheStrategy(DiskCacheStrategy.ALL)
                    .error(R.drawable.img_no_pressrelease_tumb_large)
                    .centerCrop()
                    .into(imgFoto);
        }

        stringJudul.setText(judul);
        stringKategori.setText(category.toUpperCase());
        // An empty log skips the date formatting and leaves stringWaktu with the layout's own
        // text.
        if (!log.isEmpty()) {
            stringWaktu.setText(new HelpFunction().pecahUbahFormatDateOnly(log));
        }
        stringDeskripsi.setText(teks(dataPress.get("deskripsi")));
        stringPelapor.setText(teks(dataPress.get("press_pelapor")));
    }

    /**
     * Maps null to "" and returns any other string unchanged, so the trim above cannot hit a null.
     */
    private static String teks(String value) {
        return value == null ? "" : value;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The only item is the home/up arrow.
        finish();
        // True marks the selection as handled.
        return true;
    }
}
