/*
 * Shows one volcano activity report, taking most text from the string map returned by
 * GunungapiSession.getDataVarSession and turning it into Indonesian sentences in onCreate.
 * GetGempa downloads per-type seismic figures, writes each type with a nonzero count to a local
 * table through DbGempaHandler, then reads that table back into a RecyclerView. GetKesimpulan
 * downloads a '#'-separated conclusion text and shows it as bullet lines. The volcano photo and
 * the seismic chart load through Universal Image Loader; their failure icons double as retry
 * buttons. The seismic table is emptied when the screen opens and again when it is left by back or
 * a menu item.
 */
package com.ixberen.pvmbg.magmaindonesia;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ixberen.pvmbg.magmaindonesia.adapter.GempaPreviewAdapter;
import com.ixberen.pvmbg.magmaindonesia.dbjenisgempa.DbGempaHandler;
import com.ixberen.pvmbg.magmaindonesia.dbjenisgempa.Gempa;
import com.ixberen.pvmbg.magmaindonesia.model.IdJenisGempa;
import com.ixberen.pvmbg.magmaindonesia.session.GunungapiSession;
import com.ixberen.pvmbg.magmaindonesia.utility.AnalysticsEvent;
import com.ixberen.pvmbg.magmaindonesia.utility.ConnectionDetector;
import com.ixberen.pvmbg.magmaindonesia.utility.FontChange;
import com.ixberen.pvmbg.magmaindonesia.utility.HelpFunction;
import com.ixberen.pvmbg.magmaindonesia.utility.JSONParser;
import com.ixberen.pvmbg.magmaindonesia.utility.MakeToast;
import com.ixberen.pvmbg.magmaindonesia.utility.ShareReport;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.TreeSet;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * View fields are bound in initUI and helpers are built in onCreate; most other String fields are
 * written by the set* methods on the main thread, while the seismic var_* fields are written only
 * by GetGempa on its background thread.
 */
public class DetailGunungapiActivity extends AppCompatActivity {
    FloatingActionButton fabShare;
    ProgressBar progressImage, progressKegempaan;
    /**
     * imgGagalGunung and imgGagalKegempaan show a load failure; the photo and chart click handlers
     * open the viewer only while these are GONE, and tapping either one retries its load.
     */
    ImageView imgGunungapi, imageKegempaan, imgGagalGunung, imgGagalKegempaan, imgCuaca, imgStatus;
    TextView stringPeriodeWaktu, stringGunungapiKetinggian, stringLokasi, stringCuaca, stringSuhu, stringKelembaban, stringTekanan,
            stringHujan, stringKecAngin, stringKenampakanIsi, stringTinggiAsapIsi, stringStatusIsi, stringRekomendasiIsi, stringPenyusunLapIsi,
            stringSumberDataIsi, stringKesimpulanVARIsi;
    TextView stringMeteoJudul, stringVisualJudul, stringKegempaanJudul, stringKesimpulanVAR,
            stringStatusJudul, stringRekomendasiJudul, stringPenyusunLapJudul,
            stringSumberDataJudul, stringDataKegempaanJudul;
    CollapsingToolbarLayout toolbarCollaps;
    Toolbar toolbar;
    ConnectionDetector cd;
    ImageLoader imageLoader;
    GunungapiSession gs;
    MakeToast makeToast;
    HelpFunction helpFunction;
    private CardView cardViewGempa;
    CardView cardKesimpulanVAR;
    private LinearLayout linGempaNihil;
    private RecyclerView recycleViewGempa;
    GempaPreviewAdapter adapter;
    /**
     * Filled from the table in setViewGempa each time the seismic card is shown with at least one
     * row.
     */
    ArrayList<Gempa> gempaList;
    /**
     * Shared between GetGempa.doInBackground, which inserts rows, and setViewGempa, which counts
     * and reads them; setGempa, onBackPressed and onOptionsItemSelected empty it.
     */
    DbGempaHandler dbGempaHandler;
    IdJenisGempa idJenisGempa;
    /**
     * ga_code is set in setGrafikGempa and read later by the chart click handler; clickFabShare
     * sets it again from the same session key before building the share URL.
     */
    String ga_code, file_name, url_report, kesimpulan_id, periode, var_arangin;
    String ga_elev_gapi, ga_lat_gapi, ga_lon_gapi, ga_nama_gapi, ga_kab_gapi, ga_prov_gapi, ga_zonearea;
    /**
     * These per-type seismic strings are scratch values; each loop pass in GetGempa.doInBackground
     * overwrites them before they are handed to one of the insert helpers.
     */
    String var_apg, var_apg_amin, var_apg_amax, var_apg_dmin, var_apg_dmax, var_apg_rmin, var_apg_rmax, var_apg_alun;
    String var_apl, var_apl_amin, var_apl_amax, var_apl_dmin, var_apl_dmax, var_apl_rmin, var_apl_rmax, var_apl_alun;
    String var_asap, var_intasap, var_tekasap, var_rekom, var_nama_pelapor, var_nama_pemeriksa_pj, var_nama_pemeriksa;
    String var_hrm, var_hrm_amin, var_hrm_amax, var_hrm_dmin, var_hrm_dmax;
    String var_tre, var_tre_amin, var_tre_amax, var_tre_dmin, var_tre_dmax;
    String var_kelembabanmin, var_kelembabanmax, var_kecangin, var_visibility, var_data_date, var_tasap, var_tasap_min;
    String var_cuaca, var_suhumin, var_suhumax, var_tekananmin, var_tekananmax, var_curah_hujan, var_mtr, var_mtr_amin, var_mtr_amax, var_mtr_adom;
    String var_wasap, var_gug, var_gug_amin, var_gug_amax, var_gug_dmin, var_gug_dmax, var_gug_rmin, var_gug_rmax, var_gug_alun;
    String var_gtb, var_gtb_amin, var_gtb_amax, var_gtb_dmin, var_gtb_dmax;
    String var_lts, var_lts_amin, var_lts_amax, var_lts_dmin, var_lts_dmax, var_lts_tmin, var_lts_tmax, var_lts_wasap;
    String var_hbs, var_hbs_amin, var_hbs_amax, var_hbs_dmin, var_hbs_dmax;
    String var_vtb, var_vtb_amin, var_vtb_amax, var_vtb_dmin, var_vtb_dmax;
    String var_vta, var_vta_amin, var_vta_amax, var_vta_spmin, var_vta_spmax, var_vta_dmin, var_vta_dmax;
    String var_hyb, var_hyb_amin, var_hyb_amax, var_hyb_spmin, var_hyb_spmax, var_hyb_dmin, var_hyb_dmax;
    String var_vlp, var_vlp_amin, var_vlp_amax, var_vlp_dmin, var_vlp_dmax;
    String var_dpt, var_dpt_amin, var_dpt_amax, var_dpt_dmin, var_dpt_dmax;
    String var_dev, var_dev_amin, var_dev_amax, var_dev_spmin, var_dev_spmax, var_dev_dmin, var_dev_dmax;
    String var_tej, var_tej_amin, var_tej_amax, var_tej_spmin, var_tej_spmax, var_tej_dmin, var_tej_dmax;
    String var_tel, var_tel_amin, var_tel_amax, var_tel_spmin, var_tel_spmax, var_tel_dmin, var_tel_dmax;
    String var_lof, var_lof_amin, var_lof_amax, var_lof_dmin, var_lof_dmax;
    String var_tor, var_tor_amin, var_tor_amax, var_tor_dmin, var_tor_dmax;
    String var_trs, var_trs_amin, var_trs_amax, var_trs_spmin, var_trs_spmax, var_trs_dmin, var_trs_dmax, var_trs_skalamin, var_trs_skalamax;
    String var_image, cu_status, var_source;
    /**
     * Written by GetKesimpulan.doInBackground and read by its onPostExecute, which passes it to
     * setViewKesimpulan.
     */
    String kes;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before every findViewById call in initUI, or those lookups
        // return null.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_gunungapi);
        // Fonts are swapped on the whole content tree first; setBold later passes a null typeface
        // with BOLD, which Android resolves to the default bold typeface for those headings.
        new FontChange(getAssets())
                .replaceFonts((ViewGroup) this.findViewById(android.R.id.content));
        // The shared loader is configured here, before setImageGunungapi and setGrafikGempa call
        // displayImage through tampilGambar.
        imageLoader = ImageLoader.getInstance();
        imageLoaderConfig(getApplicationContext());
        gs = new GunungapiSession(getApplicationContext());
        cd = new ConnectionDetector(getApplicationContext());
        makeToast = new MakeToast(this);
        helpFunction = new HelpFunction();
        dbGempaHandler = new DbGempaHandler(getApplicationContext());
        idJenisGempa = new IdJenisGempa();

        //analytics
        String labelAnalitics = getString(R.string.title_activity_keterangan_gunungapi);
        // Logs a VIEW event under the "VAR" category; clickFabShare logs a SHARE event with the
        // same label.
        new AnalysticsEvent(this, "VAR", labelAnalitics, "VIEW");

        // initUI must run first because every later step uses the view fields it binds.
        initUI();
        setBold();
        setToolbarCollaps();
        setToolbar();
        // The layout manager is attached before setGempa starts the download, so it is in place
        // when onPostExecute later sets the adapter.
        setRecycleViewGempa();
        // setGempa only starts a background task; onCreate keeps filling the static text while the
        // seismic data loads.
        setGempa();
        setKesimpulan();
        setImageGunungapi();
        setGrafikGempa();
        setStringPeriodeWaktu();
        setStringGunungapiKetinggian();
        setStringLokasi();
        setStringCuaca();
        setStringSuhu();
        setStringKelembaban();
        setStringTekanan();
        setStringHujan();
        setStringKecAngin();
        setStringKenampakanIsi();
        setStringTinggiAsapIsi();
        setStringStatusIsi();
        setStringRekomendasiIsi();
        setStringPenyusunLapIsi();
        setStringSumberDataIsi();
        // Click handlers are attached after the first load attempts, so a tap on a failure icon
        // repeats the same load method.
        clickImgGunungapi();
        clickImgGagalGunung();
        clickImageKegempaan();
        clickImgGagalKegempaan();
        clickFabShare();

    }

    private void initUI() {
        // The photo, its progress bar and its failure icon are looked up inside the collapsing
        // toolbar rather than the whole window.
        toolbarCollaps = (CollapsingToolbarLayout) findViewById(R.id.toolbarCollaps);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        //Init View UI
        imgGunungapi = (ImageView) toolbarCollaps.findViewById(R.id.imgGunungapi);
        progressImage = (ProgressBar) toolbarCollaps.findViewById(R.id.progressImage);
        imgGagalGunung = (ImageView) toolbarCollaps.findViewById(R.id.imgGagalGunung);
        fabShare = (FloatingActionButton) findViewById(R.id.fabShare);
        stringPeriodeWaktu = (TextView) findViewById(R.id.stringPeriodeWaktu);
        stringGunungapiKetinggian = (TextView) findViewById(R.id.stringGunungapiKetinggian);
        stringLokasi = (TextView) findViewById(R.id.stringLokasi);
        stringCuaca = (TextView) findViewById(R.id.stringCuaca);
        stringSuhu = (TextView) findViewById(R.id.stringSuhu);
        stringKelembaban = (TextView) findViewById(R.id.stringKelembaban);
        stringTekanan = (TextView) findViewById(R.id.stringTekanan);
        stringHujan = (TextView) findViewById(R.id.stringHujan);
        stringKecAngin = (TextView) findViewById(R.id.stringKecAngin);
        stringKenampakanIsi = (TextView) findViewById(R.id.stringKenampakanIsi);
        stringTinggiAsapIsi = (TextView) findViewById(R.id.stringTinggiAsapIsi);
        imageKegempaan = (ImageView) findViewById(R.id.imageKegempaan);
        progressKegempaan = (ProgressBar) findViewById(R.id.progressKegempaan);
        imgGagalKegempaan = (ImageView) findViewById(R.id.imgGagalKegempaan);
        stringStatusIsi = (TextView) findViewById(R.id.stringStatusIsi);
        stringRekomendasiIsi = (TextView) findViewById(R.id.stringRekomendasiIsi);
        stringPenyusunLapIsi = (TextView) findViewById(R.id.stringPenyusunLapIsi);
        stringSumberDataIsi = (TextView) findViewById(R.id.stringSumberDataIsi);
        imgCuaca = (ImageView) findViewById(R.id.imgCuaca);
        imgStatus = (ImageView) findViewById(R.id.imgStatus);
        stringMeteoJudul = (TextView) findViewById(R.id.stringMeteoJudul);
        stringVisualJudul = (TextView) findViewById(R.id.stringVisualJudul);
        stringDataKegempaanJudul = (TextView)findViewById(R.id.stringDataKegempaanJudul);
        stringKesimpulanVAR = (TextView)findViewById(R.id.stringKesimpulanVAR);
        stringKegempaanJudul = (TextView) findViewById(R.id.stringKegempaanJudul);
        stringStatusJudul = (TextView) findViewById(R.id.stringStatusJudul);
        stringRekomendasiJudul = (TextView) findViewById(R.id.stringRekomendasiJudul);
        stringPenyusunLapJudul = (TextView) findViewById(R.id.stringPenyusunLapJudul);
        stringSumberDataJudul = (TextView) findViewById(R.id.stringSumberDataJudul);
        cardViewGempa = (CardView) findViewById(R.id.cardViewGempa);
        linGempaNihil = (LinearLayout) findViewById(R.id.linGempaNihil);
        recycleViewGempa = (RecyclerView) findViewById(R.id.recycleViewGempa);
        // The seismic card stays hidden until GetGempa succeeds and setViewGempa makes it visible.
        cardViewGempa.setVisibility(View.GONE);
        cardKesimpulanVAR = (CardView)findViewById(R.id.cardKesimpulanVAR);
        stringKesimpulanVARIsi = (TextView)findViewById(R.id.stringKesimpulanVARIsi);
    }

    /**
     * stringStatusJudul is bound in initUI but is not bolded here.
     */
    private void setBold() {
        stringMeteoJudul.setTypeface(null, Typeface.BOLD);
        stringVisualJudul.setTypeface(null, Typeface.BOLD);
        stringDataKegempaanJudul.setTypeface(null, Typeface.BOLD);
        stringKesimpulanVAR.setTypeface(null, Typeface.BOLD);
        stringKegempaanJudul.setTypeface(null, Typeface.BOLD);
        stringRekomendasiJudul.setTypeface(null, Typeface.BOLD);
        stringPenyusunLapJudul.setTypeface(null, Typeface.BOLD);
        stringSumberDataJudul.setTypeface(null, Typeface.BOLD);
    }

    /**
     * Sets the title to "G. " plus the volcano name, then tints the toolbar, content scrim,
     * expanded title and status bar by alert level. cu_status must not be null, because a switch
     * on a null String throws NullPointerException.
     */
    private void setToolbarCollaps() {
        Typeface fontgunung = Typeface.createFromAsset(getAssets(), "fonts/roboto.regular.ttf");
        HashMap<String, String> datagunung = gs.getDataVarSession();
        ga_nama_gapi = datagunung.get("ga_nama_gapi");
        cu_status = datagunung.get("cu_status");
        toolbarCollaps.setTitle("G. " + ga_nama_gapi);
        toolbarCollaps.setCollapsedTitleTextColor(Color.WHITE);
        toolbarCollaps.setExpandedTitleTypeface(fontgunung);
        toolbarCollaps.setCollapsedTitleTypeface(fontgunung);
        // Only these four exact labels are matched, case-sensitively; any other value leaves the
        // layout's default colors.
        switch (cu_status) {
            case "Level I (Normal)":
                toolbar.setBackground(getResources().getDrawable(R.drawable.toolbar_shadow_green));
                toolbarCollaps.setContentScrimColor(getResources().getColor(R.color.colorNormal));
                toolbarCollaps.setExpandedTitleColor(ContextCompat.getColor(this, R.color.colorNormal));
                // Window.setStatusBarColor exists only from API 21.
                // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS has to be set for the window to paint the
                // status bar color at all.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Window window = this.getWindow();
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorNormal));
                }
                break;
            case "Level II (Waspada)":
                toolbar.setBackground(getResources().getDrawable(R.drawable.toolbar_shadow_yellow));
                toolbarCollaps.setContentScrimColor(getResources().getColor(R.color.colorWaspada));
                toolbarCollaps.setExpandedTitleColor(ContextCompat.getColor(this, R.color.colorWaspada));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Window window = this.getWindow();
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorWaspada));
                }
                break;
            case "Level IV (Awas)":
                toolbar.setBackground(getResources().getDrawable(R.drawable.toolbar_shadow_red));
                toolbarCollaps.setContentScrimColor(getResources().getColor(R.color.colorAwas));
                toolbarCollaps.setExpandedTitleColor(ContextCompat.getColor(this, R.color.colorAwas));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Window window = this.getWindow();
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorAwas));
                }
                break;
            case "Level III (Siaga)":
                toolbar.setBackground(getResources().getDrawable(R.drawable.toolbar_shadow_orange));
                toolbarCollaps.setContentScrimColor(getResources().getColor(R.color.colorSiaga));
                toolbarCollaps.setExpandedTitleColor(ContextCompat.getColor(this, R.color.colorSiaga));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Window window = this.getWindow();
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorSiaga));
                }
                break;
        }
    }

    /**
     * Installs the toolbar as the action bar with the custom back icon; the up button is handled
     * in onOptionsItemSelected.
     */
    private void setToolbar() {
        //set back button
        setSupportActionBar(toolbar);
        // getSupportActionBar returns non-null here only because setSupportActionBar was called on
        // the line above.
        Drawable upArrow = getResources().getDrawable(R.drawable.ic_back);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Loads the report photo from the session's var_image. This method is also the retry action
     * for the photo's failure icon.
     */
    private void setImageGunungapi() {
        HashMap<String, String> datagunung = gs.getDataVarSession();
        var_image = datagunung.get("var_image");
        // Offline: hide the spinner, show the failure icon and set the placeholder, so a tap on
        // the icon can retry once the network returns.
        if (!cd.isConnectingToInternet()) {
            progressImage.setVisibility(View.GONE);
            imgGagalGunung.setVisibility(View.VISIBLE);
            imgGunungapi.setImageResource(R.drawable.foto_null);
        } else {
            // Online: show the spinner and hide the failure icon first; the loader callbacks in
            // tampilGambar then set the final state.
            progressImage.setVisibility(View.VISIBLE);
            imgGagalGunung.setVisibility(View.GONE);
            try {
                tampilGambar(var_image, imgGunungapi, progressImage, imgGagalGunung);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Loads the seismic chart and stores ga_code for the chart click handler. It is also the retry
     * action for the chart failure icon.
     */
    private void setGrafikGempa() {
        HashMap<String, String> datagunung = gs.getDataVarSession();
        ga_code = datagunung.get("ga_code");
        //url grafik kegempaan
        // The chart URL is MAGMAIP_S followed by "img/eqhist/" + ga_code + ".png".
        // clickImageKegempaan rebuilds the same URL from the ga_code field set here.
        String ga_image = getString(R.string.MAGMAIP_S) + "img/eqhist/" + ga_code + ".png";
        // Offline behaves like the photo case. Online, the spinner and failure icon are left for
        // the loader's onLoadingStarted callback to set.
        if (!cd.isConnectingToInternet()) {
            progressKegempaan.setVisibility(View.GONE);
            imgGagalKegempaan.setVisibility(View.VISIBLE);
            imageKegempaan.setImageResource(R.drawable.foto_null);
        } else {
            try {
                // Logs the chart URL at error level on every load attempt.
                Log.e("setGrafikGempa", "LINK = " + ga_image);
                tampilGambar(ga_image, imageKegempaan, progressKegempaan, imgGagalKegempaan);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Builds the period line from the date reformatted by helpFunction.ubahFormatDMY, two spaces,
     * the periode value, a space and the time zone area.
     */
    private void setStringPeriodeWaktu() {
        HashMap<String, String> var_info = gs.getDataVarSession();
        var_data_date = var_info.get("var_data_date");
        periode = var_info.get("periode");
        ga_zonearea = var_info.get("ga_zonearea");
        String periodewaktu = helpFunction.ubahFormatDMY(var_data_date) + "  " + periode + " " + ga_zonearea;
        stringPeriodeWaktu.setText(periodewaktu);
    }

    private void setStringGunungapiKetinggian() {
        HashMap<String, String> datagunung = gs.getDataVarSession();
        ga_elev_gapi = datagunung.get("ga_elev_gapi");
        // An elevation string "2968" gives "Ketinggian 2968 m dpl".
        String Ketinggian = "Ketinggian " + ga_elev_gapi + " m dpl";
        stringGunungapiKetinggian.setText(Ketinggian);
    }

    /**
     * Stores regency, province, longitude and latitude in fields but displays only the regency and
     * province.
     */
    private void setStringLokasi() {
        HashMap<String, String> datagunung = gs.getDataVarSession();
        ga_kab_gapi = datagunung.get("ga_kab_gapi");
        ga_prov_gapi = datagunung.get("ga_prov_gapi");
        ga_lon_gapi = datagunung.get("ga_lon_gapi");
        ga_lat_gapi = datagunung.get("ga_lat_gapi");
        // A regency "X" and a province "Y" give "X, Y".
        String lokasi = ga_kab_gapi + ", " + ga_prov_gapi;
        stringLokasi.setText(lokasi);
    }

    /**
     * Lowercases the weather list, joins its last item with "dan", and uppercases the first
     * letter. For example "Cerah, Berawan" becomes "cerah dan berawan", then "Cerah dan berawan".
     * var_cuaca must be non-empty, since substring(0,1) on an empty string throws.
     */
    private void setStringCuaca() {
        HashMap<String, String> datagunung = gs.getDataVarSession();
        var_cuaca = datagunung.get("var_cuaca");
        String tempCuaca = firstAndLastDan(var_cuaca.toLowerCase());
        String cuaca = tempCuaca.substring(0,1).toUpperCase() + tempCuaca.substring(1);
        stringCuaca.setText(cuaca);
        // Icon matching uses the original capitalized items, case-sensitively. Each match
        // overwrites the previous icon, so the last recognized item wins; "Cerah, Hujan" shows the
        // rain icon. With no recognized item the layout's icon stays.
        String[] cuacaList = var_cuaca.split(", ");
        for (int i = 0; i < cuacaList.length; i++) {
            if (cuacaList[i].equals("Cerah")) {
                imgCuaca.setImageResource(R.drawable.ic_detail_cuaca_cerah);
            } else if (cuacaList[i].equals("Berawan")) {
                imgCuaca.setImageResource(R.drawable.ic_detail_cuaca_berawan);
            } else if (cuacaList[i].equals("Mendung")) {
                imgCuaca.setImageResource(R.drawable.ic_detail_cuaca_mendung);
            } else if (cuacaList[i].equals("Hujan")) {
                imgCuaca.setImageResource(R.drawable.ic_detail_cuaca_hujan);
            } else if (cuacaList[i].equals("Badai")) {
                imgCuaca.setImageResource(R.drawable.ic_detail_cuaca_badai);
            }
        }
    }

    /**
     * A minimum of "-" or "0" shows "- °C" no matter what the maximum is; minimum "18" and maximum
     * "25" give "18-25 °C".
     */
    private void setStringSuhu() {
        HashMap<String, String> datagunung = gs.getDataVarSession();
        var_suhumin = datagunung.get("var_suhumin");
        var_suhumax = datagunung.get("var_suhumax");
        String suhu;
        if (var_suhumin.equals("-") || var_suhumin.equals("0")) {
            suhu = "- \u00B0C";
        } else {
            suhu = var_suhumin + "-" + var_suhumax + " \u00B0C";
        }
        stringSuhu.setText(suhu);
    }

    /**
     * Uses the same rule as temperature, with "%": minimum "-" or "0" gives "- %", otherwise
     * "min-max %".
     */
    private void setStringKelembaban() {
        HashMap<String, String> datagunung = gs.getDataVarSession();
        var_kelembabanmin = datagunung.get("var_kelembabanmin");
        var_kelembabanmax = datagunung.get("var_kelembabanmax");
        String kelembaban;
        if (var_kelembabanmin.equals("-") || var_kelembabanmin.equals("0")) {
            kelembaban = "- %";
        } else {
            kelembaban = var_kelembabanmin + "-" + var_kelembabanmax + " %";
        }
        stringKelembaban.setText(kelembaban);
    }


    /**
     * Uses the same rule again, with "mmHg" as the unit.
     */
    private void setStringTekanan() {
        HashMap<String, String> datagunung = gs.getDataVarSession();
        var_tekananmin = datagunung.get("var_tekananmin");
        var_tekananmax = datagunung.get("var_tekananmax");
        String tekanan;
        if (var_tekananmin.equals("-") || var_tekananmin.equals("0")) {
            tekanan = "- mmHg";
        } else {
            tekanan = var_tekananmin + "-" + var_tekananmax + " mmHg";
        }
        stringTekanan.setText(tekanan);
    }

    /**
     * The rainfall figure is used only when the weather text contains "Hujan", case-sensitively.
     * In that case an amount of "0" or "-" shows "- mm" and "12" shows "12 mm"; without rain the
     * result is always "0 mm".
     */
    private void setStringHujan() {
        HashMap<String, String> datagunung = gs.getDataVarSession();
        var_cuaca = datagunung.get("var_cuaca");
        var_curah_hujan = datagunung.get("var_curah_hujan");
        String hujan;
        if (var_cuaca.contains("Hujan")) {
            if (var_curah_hujan.equals("0") || var_curah_hujan.equals("-")) {
                hujan = "- mm";
            } else {
                hujan = var_curah_hujan + " mm";
            }
        } else {
            hujan = "0 mm";
        }
        stringHujan.setText(hujan);
    }

    /**
     * Both lists are lowercased and joined with "dan". Speed "Lemah, Sedang" and direction "Utara,
     * Barat" give "Angin bertiup lemah dan sedang ke arah utara dan barat."
     */
    private void setStringKecAngin() {
        HashMap<String, String> datagunung = gs.getDataVarSession();
        var_kecangin = datagunung.get("var_kecangin");
        var_arangin = datagunung.get("var_arangin");
        String tempKecAn = firstAndLastDan(var_kecangin.toLowerCase());
        String tempAr = firstAndLastDan(var_arangin.toLowerCase());
        String kecangin = "Angin bertiup " + tempKecAn + " ke arah " + tempAr + ".";
        stringKecAngin.setText(kecangin);
    }

    /**
     * Turns the visibility list into one sentence, treating a leading "Jelas" as the clear part
     * and every other item as a cover condition.
     */
    private void setStringKenampakanIsi() {
        HashMap<String, String> datagunung = gs.getDataVarSession();
        var_visibility = datagunung.get("var_visibility");
        String tampak = "";
        String tertutup = "";
        // Trace: "Jelas, Kabut tipis, Kabut tebal" splits into 3 items. The first is "Jelas", so
        // tampak becomes "tampak jelas dan tertutup " and tertutup becomes "Kabut tipis, Kabut
        // tebal", which firstAndLastHingga turns into "Kabut tipis hingga Kabut tebal".
        String[] visibilityList = var_visibility.split(", ");
        // Only "Jelas" as the first item counts as clear. A list without it, or with it in another
        // position, takes the "tertutup " branch with the whole list.
        if (visibilityList[0].equals("Jelas")) {
            if (visibilityList.length == 1) {
                tampak = "tampak jelas";
                tertutup = "";
            } else {
                tampak = "tampak jelas dan tertutup ";
                tertutup = var_visibility.replaceFirst("Jelas, ", "");
            }
        } else {
            tampak = "tertutup ";
            tertutup = var_visibility;
        }
        // Joining with "hingga" is skipped when the list was just "Jelas", so the sentence ends
        // "tampak jelas.".
        if (!tertutup.equals("")) {
            tertutup = firstAndLastHingga(tertutup);
        }
        String kenampakan = "Gunungapi " +tampak+ tertutup+".";
        // Every capital K in the sentence is lowercased, so "Kabut" becomes "kabut"; other
        // capitals are kept.
        kenampakan = kenampakan.replace("K", "k");
        stringKenampakanIsi.setText(kenampakan);
    }

    /**
     * Builds the crater-smoke fragment in the order pressure, color, intensity, height. For
     * "Teramati", color "Putih", intensity "Tipis, Sedang", pressure "-" and a height text H, it
     * returns "teramati berwarna Putih dengan intensitas Tipis hingga Sedang dan tinggi H. ". The
     * caller lowercases the result.
     */
    private String aturAsapKawah(String asap, String tasap, String wasap, String intasap, String tekasap) {
        String isi_intasap, isi_wasap, isi_tasap, isi_asap, isi_tekasap;
        // Any value other than exactly "Teramati", such as "Tidak Teramati", returns just that
        // value plus ". ", and the height text is dropped.
        if (asap.equals("Teramati")) {
            if(tekasap.trim().isEmpty() || tekasap.equals("-")){
                isi_tekasap = "";
            }   else{
                isi_tekasap   = "bertekanan "+firstAndLastHingga(tekasap)+" ";
            }
            isi_tasap   = tasap+". ";
            isi_wasap   = "teramati berwarna "+firstAndLastDan(wasap)+" dengan intensitas ";
            isi_intasap = firstAndLastHingga(intasap)+" dan tinggi ";
        } else{
            isi_tasap   = asap+". ";
            isi_wasap   = "";
            isi_intasap = "";
            isi_tekasap = "";
        }
        // tekasap must be non-null when asap is "Teramati", because trim() is called on it.
        return isi_tekasap+isi_wasap+isi_intasap+isi_tasap;
    }

    /**
     * Combines the smoke fields from the session into the "Asap kawah ..." sentence, deriving the
     * observed state when it is blank.
     */
    private void setStringTinggiAsapIsi() {
        HashMap<String, String> datagunung = gs.getDataVarSession();
        var_asap    = datagunung.get("var_asap");
        var_tasap_min   = datagunung.get("var_tasap_min");
        var_tasap   = datagunung.get("var_tasap");
        var_wasap   = datagunung.get("var_wasap");
        var_intasap = datagunung.get("var_intasap");
        var_tekasap = datagunung.get("var_tekasap");
        String getAsap    = "";
        String getTasap= "";

        // A blank var_asap is inferred from the height: "0" gives "Tidak Teramati" and anything
        // else gives "Teramati".
        if(var_asap.trim().isEmpty()){
            if(var_tasap.equals("0")){
                getAsap = "Tidak Teramati";
            }   else{
                getAsap = "Teramati";
            }
        }   else{
            getAsap = var_asap;
        }

        // A minimum of "0" or "", or one equal to the maximum, shows a single height. Otherwise a
        // range is shown, so min "50" and max "100" give "50-100 meter di atas puncak kawah".
        if(var_tasap_min.equals("0") || var_tasap_min.isEmpty()){
            getTasap = var_tasap+" meter di atas puncak kawah";
        }   else if(var_tasap_min.equals(var_tasap)){
            getTasap = var_tasap+" meter di atas puncak kawah";
        }   else{
            getTasap = var_tasap_min+"-"+var_tasap+" meter di atas puncak kawah";
        }

        // getAsap decides which branch aturAsapKawah takes; getTasap is used only in the
        // "Teramati" branch.
        String asap_kawah   = aturAsapKawah(getAsap, getTasap, var_wasap, var_intasap, var_tekasap);

        // The whole fragment is lowercased, so "Tidak Teramati. " ends as "Asap kawah tidak
        // teramati. ", keeping the trailing space from aturAsapKawah.
        String tinggiasap = "Asap kawah " +asap_kawah.toLowerCase();
        stringTinggiAsapIsi.setText(tinggiasap);
    }

    /**
     * Writes the level in capitals and picks the matching status icon.
     */
    private void setStringStatusIsi() {
        HashMap<String, String> datagunung = gs.getDataVarSession();
        cu_status = datagunung.get("cu_status");
        // "Level II (Waspada)" is shown as "LEVEL II (WASPADA)"; the switch below compares against
        // the original mixed-case value.
        String cuStatus = cu_status.toUpperCase();
        stringStatusIsi.setText(cuStatus);

        switch (cu_status) {
            case "Level I (Normal)":
                imgStatus.setBackgroundResource(R.drawable.ic_gunung_normal);
                break;
            case "Level II (Waspada)":
                imgStatus.setBackgroundResource(R.drawable.ic_gunung_waspada);
                break;
            case "Level IV (Awas)":
                imgStatus.setBackgroundResource(R.drawable.ic_gunung_awas);
                break;
            case "Level III (Siaga)":
                imgStatus.setBackgroundResource(R.drawable.ic_gunung_siaga);
                break;
        }
    }

    /**
     * The recommendation text is shown exactly as stored in the session.
     */
    private void setStringRekomendasiIsi() {
        HashMap<String, String> datagunung = gs.getDataVarSession();
        var_rekom = datagunung.get("var_rekom");
        stringRekomendasiIsi.setText(var_rekom);
    }

    /**
     * Lists the report's people one per line, sorted and without duplicates.
     */
    private void setStringPenyusunLapIsi() {
        HashMap<String, String> datagunung = gs.getDataVarSession();
        var_nama_pelapor = datagunung.get("var_nama_pelapor");
        var_nama_pemeriksa_pj = datagunung.get("var_nama_pemeriksa_pj");
        var_nama_pemeriksa = datagunung.get("var_nama_pemeriksa");
        // Only the part of var_nama_pelapor before the first '#' is kept.
        String[] pelapor = var_nama_pelapor.split("#");
        String isi = pelapor[0];
        // The two examiner names are added only when non-empty, each after a '#', so isi is always
        // a '#'-separated list.
        if (!var_nama_pemeriksa_pj.equals("")) {
            isi += "#" + var_nama_pemeriksa_pj;
        }
        if (!var_nama_pemeriksa.equals("")) {
            isi += "#" + var_nama_pemeriksa;
        }
        //---- sort the names and drop duplicates ----//
        isi = isi.replace(",", ":");
        // Commas inside names were swapped for ':' so they cannot be confused with the ", "
        // separator that TreeSet.toString inserts. The -1 limit keeps trailing empty parts. The
        // TreeSet then sorts by String natural order, case-sensitively, and drops exact
        // duplicates.
        List stringList = Arrays.asList(isi.split("\\#", -1));
        TreeSet s = new TreeSet(stringList);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // System.out is briefly redirected to a byte buffer so printing the set captures its
        // toString form, such as "[A, B]". The original stream is restored right after the flush.
        PrintStream ps = new PrintStream(baos);
        PrintStream old = System.out;
        System.setOut(ps);
        System.out.print(s);
        System.out.flush();
        System.setOut(old);
        // The surrounding brackets are cut off, ", " turns back into '#', ':' back into ',', and
        // the result is split. For example, reporter "B#X" with examiners "A" and "A" gives isi
        // "B#A#A", the set [A, B], and finally "A\nB".
        String[] isiList = baos.toString().substring(1, baos.toString().length() - 1).replace(", ", "#").replace(":", ",").split("#");
        String isiFinal = "";
        for (int j = 0; j < isiList.length; j++) {
            isiFinal += "\n" + isiList[j];
        }
        // Each name was prefixed with a newline, so only the leading one is removed.
        isiFinal = isiFinal.replaceFirst("\n", "");
        stringPenyusunLapIsi.setText(isiFinal);
    }

    /**
     * The first line is a fixed agency credit; the second is var_source, except for "Merapi",
     * which always shows a fixed observatory name instead.
     */
    private void setStringSumberDataIsi() {
        String sumber = "";
        HashMap<String, String> datagunung = gs.getDataVarSession();
        ga_nama_gapi = datagunung.get("ga_nama_gapi");
        var_source = datagunung.get("var_source");
        if (ga_nama_gapi.equals("Merapi")) {
            sumber = "KESDM, Badan Geologi, PVMBG" + "\n" + "Balai Penyelidikan dan Pengembangan Teknologi Kebencanaan Geologi (BPPTKG)";
        } else {
            sumber = "KESDM, Badan Geologi, PVMBG" + "\n" + var_source;
        }
        stringSumberDataIsi.setText(sumber);
    }

    /**
     * The photo opens in ImagePagerActivity only after it has loaded, meaning the failure icon is
     * GONE.
     */
    private void clickImgGunungapi() {
        imgGunungapi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imgGagalGunung.getVisibility() == View.GONE) {
                    Intent i = new Intent(DetailGunungapiActivity.this, ImagePagerActivity.class);
                    // The list is passed as its toString text, "[url]" for one link or "[]" when
                    // var_image is blank, starting at position 0.
                    i.putExtra("arrayString", getImageList(var_image).toString());
                    i.putExtra("position", 0);
                    startActivity(i);
                }
            }
        });
    }

    /**
     * Wraps one link in a list, or returns an empty list when the link is blank after trimming.
     * image_link must not be null.
     */
    private ArrayList<String> getImageList(String image_link) {
        ArrayList<String> result = new ArrayList<String>();
        if (!image_link.trim().isEmpty()) {
            result.add(image_link);
        }
        return result;
    }

    /**
     * Tapping the failure icon reruns setImageGunungapi, which checks the connection again and
     * reloads.
     */
    private void clickImgGagalGunung() {
        imgGagalGunung.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setImageGunungapi();
            }
        });
    }

    private void clickImageKegempaan() {
        imageKegempaan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (imgGagalKegempaan.getVisibility() == View.GONE) {
                    // Rebuilds the same chart URL as setGrafikGempa from the ga_code field, so
                    // that method must have run first.
                    String ga_image = getString(R.string.MAGMAIP_S) + "img/eqhist/" + ga_code + ".png";
                    Intent i = new Intent(DetailGunungapiActivity.this, ImagePagerActivity.class);
                    i.putExtra("arrayString", getImageList(ga_image).toString());
                    i.putExtra("position", 0);
                    startActivity(i);
                }
            }
        });
    }

    private void clickImgGagalKegempaan() {
        imgGagalKegempaan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setGrafikGempa();
            }
        });
    }

    /**
     * Shares the report image. Offline it only shows a toast; online it rebuilds the URL and file
     * name from the session before checking that the file exists.
     */
    private void clickFabShare() {
        fabShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!cd.isConnectingToInternet()) {
                    makeToast.toastCenterShort(getString(R.string.toast_conection_null));
                } else {
                    HashMap<String, String> var_info = gs.getDataVarSession();
                    var_data_date = var_info.get("var_data_date");
                    ga_code = var_info.get("ga_code");
                    // The share image URL is built like the chart URL but under "img/varshare/"
                    // with a ".jpg" suffix.
                    url_report = getString(R.string.MAGMAIP_S) + "img/varshare/" + ga_code + ".jpg";
                    // Hyphens are removed from the date and the code is appended: date
                    // "YYYY-MM-DD" with code "ABC" gives "VARYYYYMMDDABC".
                    file_name = "VAR" + var_data_date.replace("-", "") + ga_code;
                    // ShareReport is started and the SHARE event logged only when
                    // HelpFunction.existsFile accepts the URL; otherwise a "not yet available"
                    // toast is shown.
                    if (HelpFunction.existsFile(url_report)) {
                        new ShareReport(DetailGunungapiActivity.this, DetailGunungapiActivity.this, url_report, file_name);
                        //analytics
                        String labelAnalitics = getString(R.string.title_activity_keterangan_gunungapi);
                        new AnalysticsEvent(DetailGunungapiActivity.this, "VAR", labelAnalitics, "SHARE");
                    } else {
                        makeToast.toastCenterShort("Maaf, Data belum tersedia. Cobalah beberapa saat lagi.");
                    }
                }
            }
        });
    }

    /**
     * Returning true makes the inflated menu_verifikasi items visible in the toolbar.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.

        getMenuInflater().inflate(R.menu.menu_verifikasi, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Any menu item clears the cached gempa list and closes the screen
        dbGempaHandler.deleteAllGempa();
        finish();
        // finish() has already been requested; super still runs so the default item handling
        // happens as well.
        return super.onOptionsItemSelected(item);
    }

    /**
     * Back replaces the default handling with clearing the seismic table and then finishing, so
     * the next report screen starts with an empty table.
     */
    @Override
    public void onBackPressed() {
        dbGempaHandler.deleteAllGempa();
        finish();
    }

    //--- untuk mengganti koma siartakan menjadi dan---//
    private String firstAndLastDan(String text) {
        // Joins the last item of a ", "-separated list with "dan". One item is unchanged; "a, b"
        // becomes "a dan b"; "a, b, c" becomes "a, b, dan c", keeping the comma before "dan".
        String[] isiList = text.split(", ");
        switch (isiList.length) {
            case 1:
                break;
            // String.replace swaps every occurrence of ", " plus the last item, and with two items
            // there is exactly one.
            case 2:
                text = text.replace(", " + isiList[isiList.length - 1], " dan " + isiList[isiList.length - 1]);
                break;
            // lastIndexOf finds where the last item's text last appears, and "dan " is inserted
            // there; this assumes the last item's text is not repeated after its own position.
            default:
                int last = text.lastIndexOf(isiList[isiList.length - 1]);
                text = text.substring(0, last) + "dan " + text.substring(last);
                break;
        }
        return text;
    }

    private String firstAndLastHingga(String text) {
        // Same logic as firstAndLastDan but joins with "hingga": "a, b" becomes "a hingga b", and
        // "a, b, c" becomes "a, b, hingga c".
        String[] isiList = text.split(", ");
        switch (isiList.length) {
            case 1:
                break;
            case 2:
                text = text.replace(", " + isiList[isiList.length - 1], " hingga " + isiList[isiList.length - 1]);
                break;
            default:
                int last = text.lastIndexOf(isiList[isiList.length - 1]);
                text = text.substring(0, last) + "hingga " + text.substring(last);
                break;
        }
        return text;
    }

    private void setGempa() {
        //Delete all gempa
        dbGempaHandler.deleteAllGempa();
        // Clearing the table first keeps rows from an earlier report out of this one. The report
        // number comes from the "no" extra; with no extras at all, no fetch runs and the card
        // stays hidden.
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            //Get report number
            String no = extras.getString("no");
            new DetailGunungapiActivity.GetGempa().execute(no);
        }
    }

    /**
     * Decides whether to show a conclusion card: an id that is empty, "null" or "0" hides it, and
     * any other id starts GetKesimpulan. kesimpulan_id must be non-null for isEmpty.
     */
    private void setKesimpulan(){
        HashMap<String, String> var_info = gs.getDataVarSession();
        kesimpulan_id = var_info.get("kesimpulan_id");
        if(kesimpulan_id.isEmpty()){
            cardKesimpulanVAR.setVisibility(View.GONE);
        }   else{
            if(kesimpulan_id.equals("null") || kesimpulan_id.equals("0")){
                cardKesimpulanVAR.setVisibility(View.GONE);
            }   else{
                //get kesimpulan
                new DetailGunungapiActivity.GetKesimpulan().execute(kesimpulan_id);
            }
        }
    }

    /**
     * Downloads the conclusion text for one id. doInBackground leaves the result in the outer kes
     * field, and onPostExecute on the main thread shows or hides the card.
     */
    private class GetKesimpulan extends AsyncTask<String, String, JSONObject> {
        /**
         * The URL-encoded id; it stays null if encoding fails, and then "null" is appended to the
         * URL.
         */
        String no_utf_kes;
        String success_kes;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(String... verifikasi) {
            try {
                // The id is URL-encoded as UTF-8 so that any character is valid in the query
                // string.
                no_utf_kes = URLEncoder.encode(verifikasi[0], "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            String url = getString(R.string.MAGMAIP_S) +"androidpub/get_varkesimpulan.php?id="+ no_utf_kes;
            JSONParser jParser = new JSONParser();
            // Every parse step below is inside a try with an empty catch. A missing or malformed
            // reply leaves success_kes null, and the outer kes field keeps whatever it held
            // before.
            JSONObject json = jParser.getJSONFromUrl(url);
            try {
                // The text is taken only from the first element of "data_kes", and only when
                // success is the string "1".
                success_kes = json.getString("success");
                JSONArray verDetail = json.getJSONArray("data_kes");
                if (success_kes.equals("1")) {
                    JSONObject c = verDetail.getJSONObject(0);
                    kes = c.getString("kes").trim();
                }
            } catch (Exception e) {
            }

            return json;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            try {
                // If success_kes is still null, equals throws, the catch swallows the exception,
                // and the card keeps its layout visibility.
                if (success_kes.equals("1")) {
                    setViewKesimpulan(kes);
                } else {
                    setKesimpulanGagal();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Downloads the seismic figures for one report number and writes them to the local table. Rows
     * are inserted in doInBackground, and onPostExecute reads them back on the main thread through
     * setViewGempa.
     */
    private class GetGempa extends AsyncTask<String, String, JSONObject> {
        String no_utf;
        String success;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(String... verifikasi) {
            try {
                // Encodes the report number like GetKesimpulan does; a null number makes encode
                // throw a NullPointerException, which this catch does not handle.
                no_utf = URLEncoder.encode(verifikasi[0], "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            String url = getString(R.string.MAGMAIP_S) +"androidpub/get_vargempa.php?no="+ no_utf;
            JSONParser jParser = new JSONParser();
            // As in GetKesimpulan, the reply is parsed inside one try whose catch is empty.
            JSONObject json = jParser.getJSONFromUrl(url);
            try {
                success = json.getString("success");
                JSONArray verDetail = json.getJSONArray("gempa");
                // The array's JSON text goes through helpFunction.htmlToStringFormat and is parsed
                // again, so the text must still be valid JSON after that conversion.
                String hasil_result_helper = helpFunction.htmlToStringFormat(verDetail.toString());
                JSONArray response = new JSONArray(hasil_result_helper);
                // success is assigned before this check. A missing key later in the loop jumps to
                // the catch, keeps the types already inserted, and still lets onPostExecute show
                // them.
                if (success.equals("1")) {
                    for (int i = 0; i < response.length(); i++) {
                        // Each element is read for every type in the same fixed order, tej through
                        // trs; each type is inserted only when its count is not exactly the string
                        // "0". An empty or other nonzero text is inserted and parsed by
                        // helpFunction.getInt.
                        JSONObject c = response.getJSONObject(i);

                        // Tej
                        var_tej = c.getString("var_tej").trim();
                        var_tej_amin = c.getString("var_tej_amin").trim();
                        var_tej_amax = c.getString("var_tej_amax").trim();
                        var_tej_spmin = c.getString("var_tej_spmin").trim();
                        var_tej_spmax = c.getString("var_tej_spmax").trim();
                        var_tej_dmin = c.getString("var_tej_dmin").trim();
                        var_tej_dmax = c.getString("var_tej_dmax").trim();
                        //-- Insert Gempa
                        if (!var_tej.equals("0")) {
                            // Types that carry sp fields go through insertASD, which stores
                            // amplitude, sp and duration ranges.
                            insertASD(IdJenisGempa.ID_TEJ, getString(R.string.str_tej_kode), getString(R.string.str_tej_nama),
                                    var_tej, var_tej_amin, var_tej_amax, var_tej_spmin, var_tej_spmax, var_tej_dmin, var_tej_dmax);
                        }

                        // Tel
                        var_tel = c.getString("var_tel").trim();
                        var_tel_amin = c.getString("var_tel_amin").trim();
                        var_tel_amax = c.getString("var_tel_amax").trim();
                        var_tel_spmin = c.getString("var_tel_spmin").trim();
                        var_tel_spmax = c.getString("var_tel_spmax").trim();
                        var_tel_dmin = c.getString("var_tel_dmin").trim();
                        var_tel_dmax = c.getString("var_tel_dmax").trim();
                        //-- Insert Gempa
                        if (!var_tel.equals("0")) {
                            insertASD(IdJenisGempa.ID_TEL, getString(R.string.str_tel_kode), getString(R.string.str_tel_nama),
                                    var_tel, var_tel_amin, var_tel_amax, var_tel_spmin, var_tel_spmax, var_tel_dmin, var_tel_dmax);
                        }

                        // vlp
                        var_vlp = c.getString("var_vlp").trim();
                        var_vlp_amin = c.getString("var_vlp_amin").trim();
                        var_vlp_amax = c.getString("var_vlp_amax").trim();
                        var_vlp_dmin = c.getString("var_vlp_dmin").trim();
                        var_vlp_dmax = c.getString("var_vlp_dmax").trim();
                        //-- Insert Gempa
                        if (!var_vlp.equals("0")) {
                            // Types with only amplitude and duration ranges go through insertAD.
                            insertAD(IdJenisGempa.ID_VLP, getString(R.string.str_vlp_kode), getString(R.string.str_vlp_nama),
                                    var_vlp, var_vlp_amin, var_vlp_amax, var_vlp_dmin, var_vlp_dmax);
                        }


                        // dpt
                        var_dpt = c.getString("var_dpt").trim();
                        var_dpt_amin = c.getString("var_dpt_amin").trim();
                        var_dpt_amax = c.getString("var_dpt_amax").trim();
                        var_dpt_dmin = c.getString("var_dpt_dmin").trim();
                        var_dpt_dmax = c.getString("var_dpt_dmax").trim();
                        //-- Insert Gempa
                        if (!var_dpt.equals("0")) {
                            insertAD(IdJenisGempa.ID_DPT, getString(R.string.str_dpt_kode), getString(R.string.str_dpt_nama),
                                    var_dpt, var_dpt_amin, var_dpt_amax, var_dpt_dmin, var_dpt_dmax);
                        }

                        // dev
                        var_dev = c.getString("var_dev").trim();
                        var_dev_amin = c.getString("var_dev_amin").trim();
                        var_dev_amax = c.getString("var_dev_amax").trim();
                        var_dev_spmin = c.getString("var_dev_spmin").trim();
                        var_dev_spmax = c.getString("var_dev_spmax").trim();
                        var_dev_dmin = c.getString("var_dev_dmin").trim();
                        var_dev_dmax = c.getString("var_dev_dmax").trim();
                        //-- Insert Gempa
                        if (!var_dev.equals("0")) {
                            insertASD(IdJenisGempa.ID_DEV, getString(R.string.str_dev_kode), getString(R.string.str_dev_nama),
                                    var_dev, var_dev_amin, var_dev_amax, var_dev_spmin, var_dev_spmax, var_dev_dmin, var_dev_dmax);
                        }
                        // vta
                        var_vta = c.getString("var_vta").trim();
                        var_vta_amin = c.getString("var_vta_amin").trim();
                        var_vta_amax = c.getString("var_vta_amax").trim();
                        var_vta_spmin = c.getString("var_vta_spmin").trim();
                        var_vta_spmax = c.getString("var_vta_spmax").trim();
                        var_vta_dmin = c.getString("var_vta_dmin").trim();
                        var_vta_dmax = c.getString("var_vta_dmax").trim();
                        //-- Insert Gempa
                        if (!var_vta.equals("0")) {
                            insertASD(IdJenisGempa.ID_VTA, getString(R.string.str_vta_kode), getString(R.string.str_vta_nama),
                                    var_vta, var_vta_amin, var_vta_amax, var_vta_spmin, var_vta_spmax, var_vta_dmin, var_vta_dmax);
                        }
                        // vtb
                        var_vtb = c.getString("var_vtb").trim();
                        var_vtb_amin = c.getString("var_vtb_amin").trim();
                        var_vtb_amax = c.getString("var_vtb_amax").trim();
                        var_vtb_dmin = c.getString("var_vtb_dmin").trim();
                        var_vtb_dmax = c.getString("var_vtb_dmax").trim();
                        //-- Insert Gempa
                        if (!var_vtb.equals("0")) {
                            insertAD(IdJenisGempa.ID_VTB, getString(R.string.str_vtb_kode), getString(R.string.str_vtb_nama),
                                    var_vtb, var_vtb_amin, var_vtb_amax, var_vtb_dmin, var_vtb_dmax);
                        }
                        // hyb
                        var_hyb = c.getString("var_hyb").trim();
                        var_hyb_amin = c.getString("var_hyb_amin").trim();
                        var_hyb_amax = c.getString("var_hyb_amax").trim();
                        var_hyb_spmin = c.getString("var_hyb_spmin").trim();
                        var_hyb_spmax = c.getString("var_hyb_spmax").trim();
                        var_hyb_dmin = c.getString("var_hyb_dmin").trim();
                        var_hyb_dmax = c.getString("var_hyb_dmax").trim();
                        //-- Insert Gempa
                        if (!var_hyb.equals("0")) {
                            insertASD(IdJenisGempa.ID_HYB, getString(R.string.str_hyb_kode), getString(R.string.str_hyb_nama),
                                    var_hyb, var_hyb_amin, var_hyb_amax, var_hyb_spmin, var_hyb_spmax, var_hyb_dmin, var_hyb_dmax);
                        }

                        // lof
                        var_lof = c.getString("var_lof").trim();
                        var_lof_amin = c.getString("var_lof_amin").trim();
                        var_lof_amax = c.getString("var_lof_amax").trim();
                        var_lof_dmin = c.getString("var_lof_dmin").trim();
                        var_lof_dmax = c.getString("var_lof_dmax").trim();
                        //-- Insert Gempa
                        if (!var_lof.equals("0")) {
                            insertAD(IdJenisGempa.ID_LOF, getString(R.string.str_lof_kode), getString(R.string.str_lof_nama),
                                    var_lof, var_lof_amin, var_lof_amax, var_lof_dmin, var_lof_dmax);
                        }
                        // tor
                        var_tor = c.getString("var_tor").trim();
                        var_tor_amin = c.getString("var_tor_amin").trim();
                        var_tor_amax = c.getString("var_tor_amax").trim();
                        var_tor_dmin = c.getString("var_tor_dmin").trim();
                        var_tor_dmax = c.getString("var_tor_dmax").trim();
                        //-- Insert Gempa
                        if (!var_tor.equals("0")) {
                            insertAD(IdJenisGempa.ID_TOR, getString(R.string.str_tor_kode), getString(R.string.str_tor_nama),
                                    var_tor, var_tor_amin, var_tor_amax, var_tor_dmin, var_tor_dmax);
                        }
                        // hrm
                        var_hrm = c.getString("var_hrm").trim();
                        var_hrm_amin = c.getString("var_hrm_amin").trim();
                        var_hrm_amax = c.getString("var_hrm_amax").trim();
                        var_hrm_dmin = c.getString("var_hrm_dmin").trim();
                        var_hrm_dmax = c.getString("var_hrm_dmax").trim();
                        //-- Insert Gempa
                        if (!var_hrm.equals("0")) {
                            insertAD(IdJenisGempa.ID_HRM, getString(R.string.str_hrm_kode), getString(R.string.str_hrm_nama),
                                    var_hrm, var_hrm_amin, var_hrm_amax, var_hrm_dmin, var_hrm_dmax);
                        }
                        // tre
                        var_tre = c.getString("var_tre").trim();
                        var_tre_amin = c.getString("var_tre_amin").trim();
                        var_tre_amax = c.getString("var_tre_amax").trim();
                        var_tre_dmin = c.getString("var_tre_dmin").trim();
                        var_tre_dmax = c.getString("var_tre_dmax").trim();
                        //-- Insert Gempa
                        if (!var_tre.equals("0")) {
                            insertAD(IdJenisGempa.ID_TRE, getString(R.string.str_tre_kode), getString(R.string.str_tre_nama),
                                    var_tre, var_tre_amin, var_tre_amax, var_tre_dmin, var_tre_dmax);
                        }
                        // mtr
                        var_mtr = c.getString("var_mtr").trim();
                        var_mtr_amin = c.getString("var_mtr_amin").trim();
                        var_mtr_amax = c.getString("var_mtr_amax").trim();
                        var_mtr_adom = c.getString("var_mtr_adom").trim();
                        //-- Insert Gempa
                        if (!var_mtr.equals("0")) {
                            // mtr carries a dominant amplitude instead of a duration range, so it
                            // uses insertATM.
                            insertATM(IdJenisGempa.ID_MTR, getString(R.string.str_mtr_kode), getString(R.string.str_mtr_nama),
                                    var_mtr, var_mtr_amin, var_mtr_amax, var_mtr_adom);
                        }
                        // hbs
                        var_hbs = c.getString("var_hbs").trim();
                        var_hbs_amin = c.getString("var_hbs_amin").trim();
                        var_hbs_amax = c.getString("var_hbs_amax").trim();
                        var_hbs_dmin = c.getString("var_hbs_dmin").trim();
                        var_hbs_dmax = c.getString("var_hbs_dmax").trim();
                        //-- Insert Gempa
                        if (!var_hbs.equals("0")) {
                            insertAD(IdJenisGempa.ID_HBS, getString(R.string.str_hbs_kode), getString(R.string.str_hbs_nama),
                                    var_hbs, var_hbs_amin, var_hbs_amax, var_hbs_dmin, var_hbs_dmax);
                        }

                        // gug
                        var_gug = c.getString("var_gug").trim();
                        var_gug_amin = c.getString("var_gug_amin").trim();
                        var_gug_amax = c.getString("var_gug_amax").trim();
                        var_gug_dmin = c.getString("var_gug_dmin").trim();
                        var_gug_dmax = c.getString("var_gug_dmax").trim();
                        var_gug_rmin = c.getString("var_gug_rmin").trim();
                        var_gug_rmax = c.getString("var_gug_rmax").trim();
                        var_gug_alun = c.getString("var_gug_alun").trim();
                        //-- Insert Gempa
                        if (!var_gug.equals("0")) {
                            // gug, apg and apl carry jrk ranges and an arh_lun text in addition to
                            // amplitude and duration, so they use insertADJ.
                            insertADJ(IdJenisGempa.ID_GUG, getString(R.string.str_gug_kode), getString(R.string.str_gug_nama),
                                    var_gug, var_gug_amin, var_gug_amax, var_gug_dmin, var_gug_dmax, var_gug_rmin, var_gug_rmax, var_gug_alun);
                        }
                        // apg
                        var_apg = c.getString("var_apg").trim();
                        var_apg_amin = c.getString("var_apg_amin").trim();
                        var_apg_amax = c.getString("var_apg_amax").trim();
                        var_apg_dmin = c.getString("var_apg_dmin").trim();
                        var_apg_dmax = c.getString("var_apg_dmax").trim();
                        var_apg_rmin = c.getString("var_apg_rmin").trim();
                        var_apg_rmax = c.getString("var_apg_rmax").trim();
                        var_apg_alun = c.getString("var_apg_alun").trim();
                        //-- Insert Gempa
                        if (!var_apg.equals("0")) {
                            insertADJ(IdJenisGempa.ID_APG, getString(R.string.str_apg_kode), getString(R.string.str_apg_nama),
                                    var_apg, var_apg_amin, var_apg_amax, var_apg_dmin, var_apg_dmax, var_apg_rmin, var_apg_rmax, var_apg_alun);
                        }
                        // apl
                        var_apl = c.getString("var_apl").trim();
                        var_apl_amin = c.getString("var_apl_amin").trim();
                        var_apl_amax = c.getString("var_apl_amax").trim();
                        var_apl_dmin = c.getString("var_apl_dmin").trim();
                        var_apl_dmax = c.getString("var_apl_dmax").trim();
                        var_apl_rmin = c.getString("var_apl_rmin").trim();
                        var_apl_rmax = c.getString("var_apl_rmax").trim();
                        var_apl_alun = c.getString("var_apl_alun").trim();
                        //-- Insert Gempa
                        if (!var_apl.equals("0")) {
                            insertADJ(IdJenisGempa.ID_APL, getString(R.string.str_apl_kode), getString(R.string.str_apl_nama),
                                    var_apl, var_apl_amin, var_apl_amax, var_apl_dmin, var_apl_dmax, var_apl_rmin, var_apl_rmax, var_apl_alun);
                        }
                        // lts
                        var_lts = c.getString("var_lts").trim();
                        var_lts_amin = c.getString("var_lts_amin").trim();
                        var_lts_amax = c.getString("var_lts_amax").trim();
                        var_lts_dmin = c.getString("var_lts_dmin").trim();
                        var_lts_dmax = c.getString("var_lts_dmax").trim();
                        var_lts_tmin = c.getString("var_lts_tmin").trim();
                        var_lts_tmax = c.getString("var_lts_tmax").trim();
                        var_lts_wasap = c.getString("var_lts_wasap").trim();
                        //-- Insert Gempa
                        if (!var_lts.equals("0")) {
                            // lts carries tgi ranges and a wrn_asp text, so it uses insertADT.
                            insertADT(IdJenisGempa.ID_LTS, getString(R.string.str_lts_kode), getString(R.string.str_lts_nama),
                                    var_lts, var_lts_amin, var_lts_amax, var_lts_dmin, var_lts_dmax, var_lts_tmin, var_lts_tmax, var_lts_wasap);
                        }
                        // gtb
                        var_gtb = c.getString("var_gtb").trim();
                        var_gtb_amin = c.getString("var_gtb_amin").trim();
                        var_gtb_amax = c.getString("var_gtb_amax").trim();
                        var_gtb_dmin = c.getString("var_gtb_dmin").trim();
                        var_gtb_dmax = c.getString("var_gtb_dmax").trim();
                        //-- Insert Gempa
                        if (!var_gtb.equals("0")) {
                            insertAD(IdJenisGempa.ID_GTB, getString(R.string.str_gtb_kode), getString(R.string.str_gtb_nama),
                                    var_gtb, var_gtb_amin, var_gtb_amax, var_gtb_dmin, var_gtb_dmax);
                        }
                        // trs
                        var_trs = c.getString("var_trs").trim();
                        var_trs_amin = c.getString("var_trs_amin").trim();
                        var_trs_amax = c.getString("var_trs_amax").trim();
                        var_trs_spmin = c.getString("var_trs_spmin").trim();
                        var_trs_spmax = c.getString("var_trs_spmax").trim();
                        var_trs_dmin = c.getString("var_trs_dmin").trim();
                        var_trs_dmax = c.getString("var_trs_dmax").trim();
                        var_trs_skalamin = c.getString("var_trs_skalamin").trim();
                        var_trs_skalamax = c.getString("var_trs_skalamax").trim();
                        //-- Insert Gempa
                        if (!var_trs.equals("0")) {
                            // trs is the only type with skala fields, so it uses insertASS, which
                            // parses them with getSkala.
                            insertASS(IdJenisGempa.ID_TRS, getString(R.string.str_trs_kode), getString(R.string.str_trs_nama),
                                    var_trs, var_trs_amin, var_trs_amax, var_trs_spmin, var_trs_spmax, var_trs_dmin, var_trs_dmax, var_trs_skalamin, var_trs_skalamax);
                        }

                    }
                }
            } catch (Exception e) {
            }
            // The JSON object is returned only so onPostExecute is called; that method reads the
            // success field instead of the result.
            return json;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            try {
                // When success is still null, as after a failed fetch, equals throws and the catch
                // leaves the card hidden, as initUI set it.
                if (success.equals("1")) {
                    setViewGempa();
                } else {
                    setGempaGagal();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Builds a Gempa row with id, code, name, count, amplitude, sp and duration ranges, and
     * inserts it right away. Numbers are converted from text with helpFunction.getInt and
     * getFloat, and fields not set keep their Gempa defaults.
     */
    private void insertASD(int id_gempa, String kode_gempa, String nama_gempa, String jumlah_gempa,
                           String amp_min, String amp_max, String sp_min, String sp_max, String drs_min, String drs_max) {
        Gempa gempa = new Gempa();
        gempa.setId(id_gempa);
        gempa.setKode(kode_gempa);
        gempa.setNama(nama_gempa);
        // The count is stored as an int, while the ranges are stored as floats.
        gempa.setJml(helpFunction.getInt(jumlah_gempa));
        gempa.setAmp_min(helpFunction.getFloat(amp_min));
        gempa.setAmp_max(helpFunction.getFloat(amp_max));
        gempa.setSp_min(helpFunction.getFloat(sp_min));
        gempa.setSp_max(helpFunction.getFloat(sp_max));
        gempa.setDrs_min(helpFunction.getFloat(drs_min));
        gempa.setDrs_max(helpFunction.getFloat(drs_max));
        dbGempaHandler.insertGempa(gempa);
    }

    /**
     * Like insertASD without the sp range.
     */
    private void insertAD(int id_gempa, String kode_gempa, String nama_gempa, String jumlah_gempa,
                          String amp_min, String amp_max, String drs_min, String drs_max) {
        Gempa gempa = new Gempa();
        gempa.setId(id_gempa);
        gempa.setKode(kode_gempa);
        gempa.setNama(nama_gempa);
        gempa.setJml(helpFunction.getInt(jumlah_gempa));
        gempa.setAmp_min(helpFunction.getFloat(amp_min));
        gempa.setAmp_max(helpFunction.getFloat(amp_max));
        gempa.setDrs_min(helpFunction.getFloat(drs_min));
        gempa.setDrs_max(helpFunction.getFloat(drs_max));
        dbGempaHandler.insertGempa(gempa);
    }

    /**
     * Stores amplitude minimum, maximum and dominant value; no duration range is set.
     */
    private void insertATM(int id_gempa, String kode_gempa, String nama_gempa, String jumlah_gempa,
                           String amp_min, String amp_max, String amp_dom) {
        Gempa gempa = new Gempa();
        gempa.setId(id_gempa);
        gempa.setKode(kode_gempa);
        gempa.setNama(nama_gempa);
        gempa.setJml(helpFunction.getInt(jumlah_gempa));
        gempa.setAmp_min(helpFunction.getFloat(amp_min));
        gempa.setAmp_max(helpFunction.getFloat(amp_max));
        gempa.setAmp_dom(helpFunction.getFloat(amp_dom));
        dbGempaHandler.insertGempa(gempa);
    }

    /**
     * Like insertAD, plus the jrk range parsed as ints and arh_lun stored as the raw text.
     */
    private void insertADJ(int id_gempa, String kode_gempa, String nama_gempa, String jumlah_gempa,
                           String amp_min, String amp_max, String drs_min, String drs_max, String jrk_min, String jrk_max, String arh_lun) {
        Gempa gempa = new Gempa();
        gempa.setId(id_gempa);
        gempa.setKode(kode_gempa);
        gempa.setNama(nama_gempa);
        gempa.setJml(helpFunction.getInt(jumlah_gempa));
        gempa.setAmp_min(helpFunction.getFloat(amp_min));
        gempa.setAmp_max(helpFunction.getFloat(amp_max));
        gempa.setDrs_min(helpFunction.getFloat(drs_min));
        gempa.setDrs_max(helpFunction.getFloat(drs_max));
        // jrk values are parsed with getInt, unlike the float amplitude and duration values.
        gempa.setJrk_min(helpFunction.getInt(jrk_min));
        gempa.setJrk_max(helpFunction.getInt(jrk_max));
        gempa.setArh_lun(arh_lun);
        dbGempaHandler.insertGempa(gempa);
    }

    /**
     * Like insertAD, plus the tgi range parsed as ints and wrn_asp stored as the raw text.
     */
    private void insertADT(int id_gempa, String kode_gempa, String nama_gempa, String jumlah_gempa,
                           String amp_min, String amp_max, String drs_min, String drs_max, String tgi_min, String tgi_max, String wrn_asp) {
        Gempa gempa = new Gempa();
        gempa.setId(id_gempa);
        gempa.setKode(kode_gempa);
        gempa.setNama(nama_gempa);
        gempa.setJml(helpFunction.getInt(jumlah_gempa));
        gempa.setAmp_min(helpFunction.getFloat(amp_min));
        gempa.setAmp_max(helpFunction.getFloat(amp_max));
        gempa.setDrs_min(helpFunction.getFloat(drs_min));
        gempa.setDrs_max(helpFunction.getFloat(drs_max));
        gempa.setTgi_min(helpFunction.getInt(tgi_min));
        gempa.setTgi_max(helpFunction.getInt(tgi_max));
        gempa.setWrn_asp(wrn_asp);
        dbGempaHandler.insertGempa(gempa);
    }

    /**
     * Like insertASD, plus minimum and maximum skala values converted by helpFunction.getSkala.
     */
    private void insertASS(int id_gempa, String kode_gempa, String nama_gempa, String jumlah_gempa,
                           String amp_min, String amp_max, String sp_min, String sp_max, String drs_min, String drs_max, String skl_min, String skl_max) {
        Gempa gempa = new Gempa();
        gempa.setId(id_gempa);
        gempa.setKode(kode_gempa);
        gempa.setNama(nama_gempa);
        gempa.setJml(helpFunction.getInt(jumlah_gempa));
        gempa.setAmp_min(helpFunction.getFloat(amp_min));
        gempa.setAmp_max(helpFunction.getFloat(amp_max));
        gempa.setSp_min(helpFunction.getFloat(sp_min));
        gempa.setSp_max(helpFunction.getFloat(sp_max));
        gempa.setDrs_min(helpFunction.getFloat(drs_min));
        gempa.setDrs_max(helpFunction.getFloat(drs_max));
        gempa.setSkl_min(helpFunction.getSkala(skl_min));
        gempa.setSkl_max(helpFunction.getSkala(skl_max));
        dbGempaHandler.insertGempa(gempa);
    }

    /**
     * Sets up the seismic list to lay out inside the scrolling page.
     */
    private void setRecycleViewGempa() {
        recycleViewGempa.setHasFixedSize(false);
        // A grid with a span of 1 lays the rows out as a single vertical column.
        GridLayoutManager glm = new GridLayoutManager(this, 1);
        recycleViewGempa.setLayoutManager(glm);
        // Not focusable, so the list does not take focus when it fills. Nested scrolling is off,
        // so the outer page scrolls and the list does not scroll on its own.
        recycleViewGempa.setFocusable(false);
        recycleViewGempa.setNestedScrollingEnabled(false);
    }

    /**
     * Shows the seismic card, then either the nil layout or the rows from the local table. It
     * reads what GetGempa inserted, so it must run after doInBackground, as onPostExecute ensures.
     */
    private void setViewGempa() {
        cardViewGempa.setVisibility(View.VISIBLE);
        // A count of 0, meaning every type had the count "0", shows linGempaNihil instead of the
        // list.
        int count = dbGempaHandler.getGempaCount();
        if (count == 0) {
            recycleViewGempa.setVisibility(View.GONE);
            linGempaNihil.setVisibility(View.VISIBLE);
        } else {
            recycleViewGempa.setVisibility(View.VISIBLE);
            linGempaNihil.setVisibility(View.GONE);
            // A new adapter is built from a fresh read of all rows each time this method runs.
            gempaList = dbGempaHandler.getAllGempa();
            adapter = new GempaPreviewAdapter(DetailGunungapiActivity.this, DetailGunungapiActivity.this, gempaList);
            recycleViewGempa.setAdapter(adapter);
        }
    }

    /**
     * Hides the seismic card when the reply's success field is not "1".
     */
    private void setGempaGagal() {
        cardViewGempa.setVisibility(View.GONE);
    }

    /**
     * Expects at least five '#'-separated parts; only the first five are shown, each as a bullet
     * line, and parts equal to "-" are skipped.
     */
    private void setViewKesimpulan(String kesimpulan){
        cardKesimpulanVAR.setVisibility(View.VISIBLE);
        try{
            // String.split drops trailing empty parts, so "a#b#c#d#" yields 4 parts. Reading
            // isiList[4] then throws, and the catch hides the card.
            String[] isiList = kesimpulan.split("#");
            String kes_1 = isiList[0];
            String kes_2 = isiList[1];
            String kes_3 = isiList[2];
            String kes_4 = isiList[3];
            String kes_5 = isiList[4];
            String result = "";
            // Every kept part is prefixed with a newline and a bullet. "A#-#B#-#-" gives "\n● A\n●
            // B", and the first newline is removed below. If all five parts are "-", the card
            // shows empty text.
            String poin = "\n\u25cf ";
            if(!kes_1.equals("-")){
                result = result+poin+kes_1;
            }
            if(!kes_2.equals("-")){
                result = result+poin+kes_2;
            }
            if(!kes_3.equals("-")){
                result = result+poin+kes_3;
            }
            if(!kes_4.equals("-")){
                result = result+poin+kes_4;
            }
            if(!kes_5.equals("-")){
                result = result+poin+kes_5;
            }
            // replaceFirst removes only the leading newline, so the bullets after it stay on
            // separate lines.
            result = result.replaceFirst("\n", "");
            stringKesimpulanVARIsi.setText(result);
        }catch(Exception e){
            // Any failure while splitting or showing the text hides the card rather than leaving
            // it half-filled.
            cardKesimpulanVAR.setVisibility(View.GONE);
            e.printStackTrace();
        }
    }
    /**
     * Hides the conclusion card when the reply's success field is not "1".
     */
    private void setKesimpulanGagal(){
        cardKesimpulanVAR.setVisibility(View.GONE);
    }


    //------------------Load Image Gunungapi ----------------------//
    private void tampilGambar(String urlGambar, final ImageView imgbox, final ProgressBar prog, final ImageView imgGagal) {
        // Options shared by the photo and the chart: a placeholder while loading and on failure, a
        // separate image for an empty URI, a 1000 ms delay before loading, memory and disk
        // caching, power-of-2 downsampling, and ARGB_8888 bitmaps. The Handler is created on the
        // calling thread, which receives the loader callbacks.
        DisplayImageOptions options = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.foto_null)
                .showImageForEmptyUri(R.drawable.no_image_grey)
                .showImageOnFail(R.drawable.foto_null)
                .resetViewBeforeLoading(false)
                .delayBeforeLoading(1000)
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .considerExifParams(false)
                .extraForDownloader(false)
                .imageScaleType(ImageScaleType.IN_SAMPLE_POWER_OF_2)
                .bitmapConfig(Bitmap.Config.ARGB_8888)
                .displayer(new SimpleBitmapDisplayer())
                .handler(new Handler())
                .build();
        // The callbacks keep the progress bar and failure icon in step with the load: start shows
        // progress, failure shows the icon used as a retry button, and completion or cancellation
        // hides both. The click handlers read the icon's visibility to decide whether to open the
        // viewer.
        imageLoader.displayImage(urlGambar, imgbox, options, new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                prog.setVisibility(View.VISIBLE);
                imgGagal.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // Showing the failure icon here also blocks the click handler from opening the
                // viewer until a retry succeeds.
                prog.setVisibility(View.GONE);
                imgGagal.setVisibility(View.VISIBLE);
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                prog.setVisibility(View.GONE);
                imgGagal.setVisibility(View.GONE);
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                // A cancelled load hides the failure icon, so the click handler treats the image
                // as shown.
                prog.setVisibility(View.GONE);
                imgGagal.setVisibility(View.GONE);
            }
        }, new ImageLoadingProgressListener() {
            @Override
            public void onProgressUpdate(String imageUri, View view, int current, int total) {

            }
        });
    }

    private void imageLoaderConfig(Context context) {
        // Global loader settings: decoded images up to 480×800 for the memory and disk caches, 3
        // worker threads at NORM_PRIORITY - 2 in FIFO order, one size per image in memory, an LRU
        // memory cache of 2 * 1024 * 1024 = 2,097,152 bytes, a disk cache of 50 * 1024 * 1024 =
        // 52,428,800 bytes capped at 100 files, and debug logging.
        ImageLoaderConfiguration config = new ImageLoaderConfiguration.Builder(context)
                .memoryCacheExtraOptions(480, 800)
                .diskCacheExtraOptions(480, 800, null)
                .threadPoolSize(3)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .tasksProcessingOrder(QueueProcessingType.FIFO)
                .denyCacheImageMultipleSizesInMemory()
                .memoryCache(new LruMemoryCache(2 * 1024 * 1024))
                .memoryCacheSize(2 * 1024 * 1024)
                .memoryCacheSizePercentage(13)
                .diskCacheSize(50 * 1024 * 1024)
                .diskCacheFileCount(100)
                .defaultDisplayImageOptions(DisplayImageOptions.createSimple())
                .writeDebugLogs()
                .build();
        // Initialize ImageLoader with configuration.
        ImageLoader.getInstance()
                .init(config);
    }


}
