/*
 * Shows the detail screen for one earthquake report whose values all come from
 * GempabumiSession.getDataRoqSession(), a map of strings that several methods read afresh.
 * onCreate finds the views, then fills in text, colours and an osmdroid map in a fixed order:
 * initUI must run first because every later step uses its views. setMapView must run before
 * cekLatLonSelectMMI because it sets latDev/lonDev, which decide whether the MMI button shows.
 * When there is no GPS fix, an AsyncTask looks the location up by IP and draws the map when it
 * finishes. A second AsyncTask checks the size of a report image before ShareReport shares it, and
 * the MMI button opens DialogSelectMMI with the report id and the device position.
 */
package com.ixberen.pvmbg.magmaindonesia;

import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.provider.Settings;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ixberen.pvmbg.magmaindonesia.ipaddressfinder.IPAddressFinder;
import com.ixberen.pvmbg.magmaindonesia.ipaddressfinder.Util;
import com.ixberen.pvmbg.magmaindonesia.session.GempabumiSession;
import com.ixberen.pvmbg.magmaindonesia.utility.AnalysticsEvent;
import com.ixberen.pvmbg.magmaindonesia.utility.ConnectionDetector;
import com.ixberen.pvmbg.magmaindonesia.utility.DeviceLocation;
import com.ixberen.pvmbg.magmaindonesia.utility.DialogSelectMMI;
import com.ixberen.pvmbg.magmaindonesia.utility.FontChange;
import com.ixberen.pvmbg.magmaindonesia.utility.HaversineDistance;
import com.ixberen.pvmbg.magmaindonesia.utility.HelpFunction;
import com.ixberen.pvmbg.magmaindonesia.utility.MakeToast;
import com.ixberen.pvmbg.magmaindonesia.utility.SessionManager;
import com.ixberen.pvmbg.magmaindonesia.utility.ShareReport;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;
import org.osmdroid.tileprovider.MapTile;
import org.osmdroid.tileprovider.tilesource.OnlineTileSourceBase;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapController;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;

/**
 * Holds every view and value as a field so that the click listeners and the two inner AsyncTasks
 * can read and write them directly.
 */
public class DetailGempabumiActivity extends AppCompatActivity {

    //untuk mencari lokasi device
    DeviceLocation dl;

    SessionManager sessionManager;
    MakeToast makeToast;
    MapController mapController;
    GempabumiSession gs;
    ConnectionDetector cd;
    com.ixberen.pvmbg.magmaindonesia.utility.Progress progress;
    /**
     * Assigned only in initUI, which also hides it until a location source is chosen.
     */
    MapView mapView = null;
    HaversineDistance hd;
    HelpFunction helpFunction;

    Drawable icon_gempa, icon_user;
    /**
     * Coordinates in degrees. lat/lon are the quake position set in createMarker, and both stay 0
     * until then, which refreshMap relies on. latDev/lonDev are the GPS fix, latGeo/lonGeo the IP
     * lookup result, and distance the rounded quake-to-user distance. A pair of 0,0 means no
     * location throughout.
     */
    double lat = 0, lon = 0, latDev = 0, lonDev = 0, distance = 0, latGeo = 0, lonGeo = 0;
    AppBarLayout app_bar_layout;
    CollapsingToolbarLayout toolbarCollaps;
    Toolbar toolbar;

    TextView stringSR, stringWaktu, stringKedalaman, stringLokasi, stringWilayah, stringMMI, stringGATerdekat;
    TextView stringIntensitas, stringGunungTerdekat;
    TextView stringDeskripsi, stringKonWil, stringMekanisme, stringDampak, stringRekom, stringPelapor;
    TextView stringDeskripsiJudul, stringKonWilJudul, stringMekanismeJudul, stringDampakJudul, stringRekJudul, stringPelaporJudul, stringSumberJudul;
    TableLayout tableDeskripsi, tableKonWil, tableMekanisme, tableDampak, tableRekom, tablePelapor;
    Button btnSendMMI;
    FloatingActionButton fabShare;

    /**
     * Copies of session values set in setAllDataText. id_lap, datetime_wib and roq_tanggapan are
     * reused later by the share and MMI handlers.
     */
    String id_lap, datetime_wib, magnitude, depth, latlon_text, area, mmi, nearest_volcano;
    String lat_lima, lon_lima;
    String roq_intro, roq_konwil, roq_mekanisme, roq_efek, roq_rekom, roq_nama_pelapor, roq_nama_pemeriksa, roq_tanggapan;
    String no, roq_maplink;

    /**
     * Read once here and passed with every MMI submission from dialogSelectMMI.
     */
    String androidID;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_gempabumi);

        // fontChange
        ViewGroup root = findViewById(android.R.id.content);
        // Fonts are replaced across the whole content tree right after inflation, before setBold
        // restyles individual titles.
        FontChange fontChange = new FontChange(getAssets());
        fontChange.replaceFonts(root);

        androidID = Settings.System.getString(this.getContentResolver(),
                Settings.Secure.ANDROID_ID);

        gs = new GempabumiSession(getApplicationContext());
        makeToast = new MakeToast(DetailGempabumiActivity.this);
        cd = new ConnectionDetector(getApplicationContext());
        helpFunction = new HelpFunction();
        dl = new DeviceLocation(getApplicationContext());
        sessionManager = new SessionManager(getApplicationContext());
        hd = new HaversineDistance();

        progress = new com.ixberen.pvmbg.magmaindonesia.utility.Progress(this);

        // Records a VIEW event under GB. A SHARE event with the same title is recorded only after
        // a share in GetFileSizeFromURL gets past its size checks.
        new AnalysticsEvent(this, "GB",
                getString(R.string.title_activity_keterangan_gempabumi), "VIEW");

        // find id
        initUI();
        setBold();
        setToolbarCollaps();
        setToolbar();
        setMapView();
        setAllDataText();
        clickFabShare();
        // This sees only the synchronous GPS result from setMapView. A position found later by the
        // IP lookup goes into latGeo/lonGeo, not latDev/lonDev, so in that case the MMI button
        // stays hidden.
        cekLatLonSelectMMI();
        clickBtnMMI();
    }


    /**
     * Looks up all views. The map is hidden and every report table starts GONE, so a report whose
     * roq_tanggapan is neither YA nor TIDAK keeps them hidden.
     */
    private void initUI() {
        app_bar_layout = findViewById(R.id.app_bar_layout);

        toolbarCollaps = findViewById(R.id.toolbarCollaps);
        // The toolbar and the map are found inside the collapsing layout, which places the map in
        // the collapsing header.
        toolbar = toolbarCollaps.findViewById(R.id.toolbar);
        mapView = toolbarCollaps.findViewById(R.id.mapView);
        fabShare = findViewById(R.id.fabShare);

        stringSR = findViewById(R.id.stringSR);
        stringWaktu = findViewById(R.id.stringWaktu);
        stringKedalaman = findViewById(R.id.stringKedalaman);
        stringLokasi = findViewById(R.id.stringLokasi);
        stringWilayah = findViewById(R.id.stringWilayah);
        stringMMI = findViewById(R.id.stringMMI);
        stringGATerdekat = findViewById(R.id.stringGATerdekat);
        mapView.setVisibility(View.GONE);

        tableDeskripsi = findViewById(R.id.tableDeskripsi);
        tableKonWil = findViewById(R.id.tableKonWil);
        tableMekanisme = findViewById(R.id.tableMekanisme);
        tableDampak = findViewById(R.id.tableDampak);
        tableRekom = findViewById(R.id.tableRekom);
        tablePelapor = findViewById(R.id.tablePelapor);

        stringDeskripsi = findViewById(R.id.stringDeskripsi);
        stringKonWil = findViewById(R.id.stringKonWil);
        stringMekanisme = findViewById(R.id.stringMekanisme);
        stringDampak = findViewById(R.id.stringDampak);
        stringRekom = findViewById(R.id.stringRekom);
        stringPelapor = findViewById(R.id.stringPelapor);

        tableDeskripsi.setVisibility(View.GONE);
        tableKonWil.setVisibility(View.GONE);
        tableMekanisme.setVisibility(View.GONE);
        tableDampak.setVisibility(View.GONE);
        tableRekom.setVisibility(View.GONE);
        tablePelapor.setVisibility(View.GONE);

        stringIntensitas = findViewById(R.id.stringIntensitas);
        stringGunungTerdekat = findViewById(R.id.stringGunungTerdekat);

        stringDeskripsiJudul = findViewById(R.id.stringDeskripsiJudul);
        stringKonWilJudul = findViewById(R.id.stringKonWilJudul);
        stringMekanismeJudul = findViewById(R.id.stringMekanismeJudul);
        stringDampakJudul = findViewById(R.id.stringDampakJudul);
        stringRekJudul = findViewById(R.id.stringRekJudul);
        stringPelaporJudul = findViewById(R.id.stringPelaporJudul);
        stringSumberJudul = findViewById(R.id.stringSumberJudul);

        btnSendMMI = findViewById(R.id.btnSendMMI);
    }

    private void setBold() {
        stringDeskripsiJudul.setTypeface(null, Typeface.BOLD);
        stringKonWilJudul.setTypeface(null, Typeface.BOLD);
        stringMekanismeJudul.setTypeface(null, Typeface.BOLD);
        stringDampakJudul.setTypeface(null, Typeface.BOLD);
        stringRekJudul.setTypeface(null, Typeface.BOLD);
        stringPelaporJudul.setTypeface(null, Typeface.BOLD);
    }

    /**
     * Colours the magnitude text and the status bar by magnitude: 5.0 and above uses colorAwas,
     * and anything below, for example 4.9, uses colorSiaga. The session magnitude must parse as a
     * float or onCreate fails here.
     */
    private void setToolbarCollaps() {
        HashMap<String, String> dataRoq = gs.getDataRoqSession();
        magnitude = dataRoq.get("magnitude");
        // An empty title keeps the collapsing header free of text over the map.
        toolbarCollaps.setTitle("");

        if (Float.parseFloat(magnitude) >= 5) {
            stringSR.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorAwas));

            /*untuk ubah warna notif bar*/
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = this.getWindow();
                // setStatusBarColor only takes effect when the window draws system bar
                // backgrounds, and both calls need API 21, hence the version check.
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorAwas));
            }
        } else {
            stringSR.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorSiaga));

            /*untuk ubah warna notif bar*/
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = this.getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorSiaga));
            }
        }
    }

    private void setToolbar() {
        /*untuk toolbar*/
        setSupportActionBar(toolbar);
        Drawable drawable = getResources().getDrawable(R.drawable.ic_back);
        getSupportActionBar().setHomeAsUpIndicator(drawable);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Uses the GPS fix when DeviceLocation has one. A 0,0 result is read as no fix and starts
     * IpLocationFinderAsync with an empty string, which takes its empty-parameter branch. The map
     * becomes visible here or in that task's onPostExecute.
     */
    private void setMapView() {
        latDev = dl.getDeviceLocationLat();
        lonDev = dl.getDeviceLocationLon();

        if (latDev == 0 && lonDev == 0) {
            finderTask = new IpLocationFinderAsync();
            finderTask.execute("");
        } else {
            mapView.setVisibility(View.VISIBLE);
            createMarker(latDev, lonDev);
        }
    }

    /**
     * Fills the text views from the session map, and every value read here is assumed non-null.
     * latlon_text must split on single spaces into at least four tokens, magnitude must parse as a
     * float, and roq_tanggapan must not be null for the switch.
     */
    private void setAllDataText() {
        //get data roq session
        HashMap<String, String> dataRoq = gs.getDataRoqSession();
        id_lap = dataRoq.get("id_lap");
        datetime_wib = dataRoq.get("datetime_wib");
        magnitude = dataRoq.get("magnitude");
        depth = dataRoq.get("depth");
        latlon_text = dataRoq.get("latlon_text");
        area = dataRoq.get("area");
        mmi = dataRoq.get("mmi");
        nearest_volcano = dataRoq.get("nearest_volcano");

        roq_tanggapan = dataRoq.get("roq_tanggapan");
        roq_intro = dataRoq.get("roq_intro");
        roq_konwil = dataRoq.get("roq_konwil");
        roq_mekanisme = dataRoq.get("roq_mekanisme");
        roq_efek = dataRoq.get("roq_efek");
        roq_rekom = dataRoq.get("roq_rekom");
        roq_nama_pelapor = dataRoq.get("roq_nama_pelapor");
        roq_nama_pemeriksa = dataRoq.get("roq_nama_pemeriksa");

        String[] arrLatLon = latlon_text.split(" ");

        // pecahUbahFormatDMY reformats the timestamp, and WIB is appended with no separating
        // space.
        stringWaktu.setText(helpFunction.pecahUbahFormatDMY(datetime_wib) + "WIB");
        // One decimal place, so a stored magnitude of "4" is shown as 4.0.
        DecimalFormat df = new DecimalFormat("0.0");
        String magnitudeText = df.format(Float.parseFloat(magnitude));
        stringSR.setText(magnitudeText);
        stringKedalaman.setText(depth + " Km\nkedalaman");

        // lokasi
        String lokasi = arrLatLon[0] + " " + arrLatLon[1] + "\n" + arrLatLon[2] + " " + arrLatLon[3];
        // Tokens 0 and 1 form the first line and tokens 2 and 3 the second, so "A B C D" becomes
        // "A B" and "C D" on two lines. Any extra tokens are dropped.
        stringLokasi.setText(lokasi);
        // end - lokasi

        stringWilayah.setText(area);

        stringMMI.setText(mmi);

        stringGATerdekat.setText(nearest_volcano);

        // YA fills and shows all report tables with bold section titles, and TIDAK hides them with
        // normal titles. Any other value changes nothing, leaving the tables hidden as initUI set
        // them.
        switch (roq_tanggapan) {
            case "YA":
                //isi tv
                stringDeskripsi.setText(roq_intro);
                stringKonWil.setText(roq_konwil);
                stringMekanisme.setText(roq_mekanisme);
                stringDampak.setText(roq_efek);
                stringRekom.setText(roq_rekom);

                // Shows one name when reporter and checker match, only the reporter when the
                // checker is empty, and otherwise both on separate lines.
                if (roq_nama_pelapor.equals(roq_nama_pemeriksa)) {
                    stringPelapor.setText(roq_nama_pemeriksa);
                } else if (roq_nama_pemeriksa.equals("")) {
                    stringPelapor.setText(roq_nama_pelapor);
                } else {
                    stringPelapor.setText(roq_nama_pelapor + "\n" + roq_nama_pemeriksa);
                }

                stringIntensitas.setTypeface(null, Typeface.BOLD);
                stringGunungTerdekat.setTypeface(null, Typeface.BOLD);
                stringSumberJudul.setTypeface(null, Typeface.BOLD);

                tableDeskripsi.setVisibility(View.VISIBLE);
                tableKonWil.setVisibility(View.VISIBLE);
                tableMekanisme.setVisibility(View.VISIBLE);
                tableDampak.setVisibility(View.VISIBLE);
                tableRekom.setVisibility(View.VISIBLE);
                tablePelapor.setVisibility(View.VISIBLE);

                break;
            case "TIDAK":
                stringIntensitas.setTypeface(null, Typeface.NORMAL);
                stringGunungTerdekat.setTypeface(null, Typeface.NORMAL);
                stringSumberJudul.setTypeface(null, Typeface.NORMAL);
                //table gone
                tableDeskripsi.setVisibility(View.GONE);
                tableKonWil.setVisibility(View.GONE);
                tableMekanisme.setVisibility(View.GONE);
                tableDampak.setVisibility(View.GONE);
                tableRekom.setVisibility(View.GONE);
                tablePelapor.setVisibility(View.GONE);
                break;
        }

    }

    private void clickFabShare() {
        fabShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                shareReport();
            }
        });
    }

    /**
     * Picks the image to share from roq_maplink and hands it to GetFileSizeFromURL with the name
     * "ROQ" + no. It needs a connection and relies on roq_tanggapan set by setAllDataText. For YA
     * the link is tried as is, and if HelpFunction.existsFile rejects it, again with "T.jpg"
     * replaced by ".png", so a link ending "123T.jpg" becomes "123.png". For any other value the
     * link is used directly. When no candidate passes, a not-available toast is shown and no task
     * starts.
     */
    private void shareReport() {
        //get data roq session
        HashMap<String, String> dataRoq = gs.getDataRoqSession();
        roq_maplink = dataRoq.get("roq_maplink");
        Log.e("roq_maplink", roq_maplink);
        no = dataRoq.get("no");

        if (!cd.isConnectingToInternet()) {
            makeToast.toastCenterShort(getString(R.string.toast_conection_null));
            return;
        }

        String namaFile = "ROQ" + no;
        String namaFileJPG = "";
        String namaFilePNG = "";

        if (roq_tanggapan.equals("YA")) {
            namaFileJPG = roq_maplink;

            if (!HelpFunction.existsFile(namaFileJPG)) {
                namaFilePNG = roq_maplink.replaceAll("T.jpg", ".png");

                if (!HelpFunction.existsFile(namaFilePNG)) {
                    makeToast.toastCenterShort("Maaf, Data belum tersedia. Cobalah beberapa saat lagi.");
                    return;
                } else {
                    new GetFileSizeFromURL().execute(namaFilePNG, namaFile);
                    return;
                }

            } else {
                //progress show
                new GetFileSizeFromURL().execute(namaFileJPG, namaFile);
                return;
            }

        } else {
            namaFilePNG = roq_maplink;

            if (!HelpFunction.existsFile(namaFilePNG)) {
                makeToast.toastCenterShort("Maaf, Data belum tersedia. Cobalah beberapa saat lagi.");
                return;
            } else {
                new GetFileSizeFromURL().execute(namaFilePNG, namaFile);
                return;
            }
        }
    }

    /**
     * Fetches the response headers of the image link to size it before sharing. params[0] is the
     * image URL and params[1] the share file name. mb holds the content length in megabytes and
     * decides the outcome: 0 means the connection failed, below 0.01 means the file is not ready,
     * and anything else is shared.
     */
    class GetFileSizeFromURL extends AsyncTask<String, String, String> {

        URL uri = null;
        String linkImage = "";
        String namaFile = "";
        String contentLength;
        double mb = 0;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // The progress dialog stays up until onPostExecute dismisses it.
            progress.show();
        }

        @Override
        protected String doInBackground(String... params) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);

            try {
                uri = new URL(params[0]);
                linkImage = params[0];
                namaFile = params[1];
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }

            try {
                URLConnection urlConnection = uri.openConnection();
                urlConnection.connect();
                try {
                    // Converts bytes to megabytes, so 524288 bytes gives 0.5. A missing or
                    // non-numeric header falls back to 100 bytes, about 0.000095 MB, which
                    // onPostExecute treats as not yet available.
                    contentLength = urlConnection.getHeaderField("content-length");
                    mb = Double.parseDouble(contentLength) / 1024 / 1024;
                } catch (Exception e) {
                    contentLength = "100";
                    mb = Double.parseDouble(contentLength) / 1024 / 1024;
                }

            } catch (IOException e) {
            }

            // If opening or connecting threw, mb is still 0. The timeout toast is posted to the UI
            // thread because toasts cannot be shown from this background thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mb == 0) {
                        makeToast.toastCenterShort(getString(R.string.toast_conection_timeout));
                    }
                }
            });

            return null;
        }

        @Override
        protected void onPostExecute(String s) {
            progress.dismiss();

            try {
                // Returns without another message for mb 0, since doInBackground already showed
                // the timeout toast.
                if (mb == 0) {
                    return;
                }

                // kondisi belum ada pesan
                if (mb < 0.01) {
                    // 0.01 MB is about 10486 bytes, and a smaller file is taken to mean the report
                    // is not ready yet.
                    makeToast.toastCenterShort("Maaf, Data belum tersedia. Cobalah beberapa saat lagi.");
                    return;
                }

                // ShareReport is constructed and not kept, with the activity passed twice. If it
                // or the analytics call throws, the catch shows the timeout toast.
                new ShareReport(DetailGempabumiActivity.this, DetailGempabumiActivity.this, linkImage, namaFile);
                new AnalysticsEvent(DetailGempabumiActivity.this, "GB",
                        getString(R.string.title_activity_keterangan_gempabumi), "SHARE");
            } catch (Exception e) {
                makeToast.toastCenterLong(getString(R.string.toast_conection_timeout));
            }
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_detail_gempabumi, menu);
        return true;
    }

    /**
     * The refresh item recentres the map. Every other item, including the home-as-up arrow set in
     * setToolbar, closes the screen.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        if (item.getItemId() == R.id.action_refresh) {
            refreshMap();
            return true;
        }

        finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops GPS searching whenever the screen leaves the foreground, and onResume does not
        // restart it.
        dl.stopSearchGPSLocation();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * Sets the tile source, centres the map at zoom 5 on the quake position parsed from the
     * session values lat_lima/lon_lima, and adds a quake marker coloured by the same magnitude
     * threshold of 5 as the header. latitude/longitude are the user's position. For 0,0 only the
     * quake marker is added, titled as not found. Otherwise the marker shows the distance and a
     * second marker marks the user. lat/lon are stored in fields for refreshMap.
     */
    private void createMarker(double latitude, double longitude) {

        String[] urlTile = new String[1];
        urlTile[0] = "http://server.arcgisonline.com/ArcGIS/rest/services/World_Imagery/MapServer/tile/";

        // Zoom range 2 to 13 and 256-pixel tiles. The extension argument is empty because the URL,
        // with its .png suffix, is built by hand below.
        OnlineTileSourceBase ESRI_WorldImagery = new OnlineTileSourceBase("ESRI_WorldImagery", 2, 13, 256, "", urlTile) {
            @Override
            public String getTileURLString(MapTile aTile) {
                String baseUrl = getBaseUrl();
                int zoomLevel = aTile.getZoomLevel();
                String tileY = Integer.toString(aTile.getY());
                String tileX = Integer.toString(aTile.getX());
                // The path orders zoom, then row Y, then column X, so zoom 5 with x 24 and y 15
                // gives the base URL followed by "5/15/24.png".
                final String url = baseUrl + zoomLevel + "/" + tileY + "/" + tileX + ".png";
                return url;
            }
        };

        mapView.setTileSource(ESRI_WorldImagery);

        // get data roq map
        HashMap<String, String> dataRoq = gs.getDataRoqSession();
        magnitude = dataRoq.get("magnitude");
        lat_lima = dataRoq.get("lat_lima");
        lon_lima = dataRoq.get("lon_lima");

        float mag = Float.parseFloat(magnitude);
        lat = Double.parseDouble(lat_lima);
        lon = Double.parseDouble(lon_lima);

        mapView.setMultiTouchControls(true);

        // Stored in a field so refreshMap can reuse it.
        mapController = (MapController) mapView.getController();
        mapController.setZoom(5);
        GeoPoint firstPoint = new GeoPoint(lat, lon);
        mapController.setCenter(firstPoint);

        final Marker markerGempa = new Marker(mapView);

        markerGempa.setPosition(firstPoint);
        if (mag >= 5) {
            icon_gempa = getResources().getDrawable(R.drawable.ic_map_gempa_red);
            icon_gempa.setColorFilter(getResources().getColor(R.color.colorAwas), PorterDuff.Mode.SRC_ATOP);
            markerGempa.setIcon(icon_gempa);
        } else {
            icon_gempa = getResources().getDrawable(R.drawable.ic_map_gempa_red);
            icon_gempa.setColorFilter(getResources().getColor(R.color.colorSiaga), PorterDuff.Mode.SRC_ATOP);
            markerGempa.setIcon(icon_gempa);
        }

        if (latitude == 0 && longitude == 0) {

            makeToast.toastCenterLong("Maaf, lokasi Anda tidak ditemukan");
            markerGempa.setTitle("Lokasi Anda");
            markerGempa.setSubDescription("tidak ditemukan");

            mapView.getOverlays().add(markerGempa);

        } else {
            // Rounded to two decimals: 123.456 becomes round(12345.6) = 12346, then 123.46, which
            // is shown with a Km suffix.
            distance = hd.distance(lat, lon, latitude, longitude);
            distance = Math.round(distance * 100);
            distance = distance / 100;

            markerGempa.setTitle(String.valueOf(distance) + "Km");
            markerGempa.setSubDescription("dari lokasi Anda");

            mapView.getOverlays().add(markerGempa);

            GeoPoint userPoint = new GeoPoint(latitude, longitude);

            Marker marker2 = new Marker(mapView);
            marker2.setPosition(userPoint);
            icon_user = getResources().getDrawable(R.drawable.ic_map_location_user);
            icon_user.setColorFilter(getResources().getColor(R.color.colorUserMap), PorterDuff.Mode.SRC_ATOP);
            marker2.setIcon(icon_user);
            // Returning false leaves the tap on the user marker unconsumed.
            marker2.setOnMarkerClickListener(new Marker.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker, MapView mapView) {

                    return false;
                }
            });

            mapView.getOverlays().add(marker2);

        }
    }

    /**
     * Recentres on the quake at zoom 5. The non-zero check also covers the time before
     * createMarker has run, when mapController is still null.
     */
    private void refreshMap() {
        if (lat != 0 && lon != 0) {
            mapController.setZoom(5);
            GeoPoint firstPoint = new GeoPoint(lat, lon);
            mapController.setCenter(firstPoint);
        }
    }

    // SEARCH DEVICE LOCATION USING IP
// IP location finder task
    private IpLocationFinderAsync finderTask;

    /**
     * Finds the device location from an IP lookup when GPS gave none. With an IP address or an
     * empty parameter, it parses the lookup's JSON latitude and longitude into latGeo/lonGeo and
     * returns a one-element array. Any other parameter is resolved as a URL and each address is
     * looked up in turn, stopping early if the task is cancelled. A JSONException leaves
     * latGeo/lonGeo at 0, so createMarker then shows the not-found marker.
     */
    private class IpLocationFinderAsync extends AsyncTask<String, String, String[]> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            //progress before work
            progress.show();
        }

        @Override
        protected String[] doInBackground(String... params) {
            String param = params[0];

            if (Util.isIPAddress(param) || param.equals("")) {
                String location = String.valueOf(IPAddressFinder.findIPLocation(param));

                JSONObject jsonObj = null;
                try {
                    jsonObj = new JSONObject(location);
                    latGeo = jsonObj.getDouble("latitude");
                    lonGeo = jsonObj.getDouble("longitude");
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                return new String[]{IPAddressFinder.findIPLocation(param)};
            }

            // Resolve IP addresses
            String[] addresses = Util.resolveURL(param);
            if (addresses == null)
                // Invalid URL
                return null;

            // If the task is cancelled partway, the remaining slots stay null.
            String[] locations = new String[addresses.length];

            int i = 0;
            for (String address : addresses) {
                // Cancel task
                if (isCancelled())
                    break;

                locations[i] = IPAddressFinder.findIPLocation(address);
                i++;
            }

            return locations;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();

        }

        @Override
        protected void onPostExecute(String[] results) {
            super.onPostExecute(results);
            progress.hide();

            // Null only comes from a URL that could not be resolved. Otherwise the map is shown,
            // even when the parsed position is 0,0.
            if (results == null) {
                makeToast.toastCenterShort("Maaf, lokasi Anda tidak ditemukan");
            } else {
                mapView.setVisibility(View.VISIBLE);
                createMarker(latGeo, lonGeo);
            }
        }
    }

    /**
     * Only a GPS fix counts, and the button shows only when both coordinates are non-zero.
     */
    private void cekLatLonSelectMMI() {
        if (latDev != 0 && lonDev != 0) {
            btnSendMMI.setVisibility(View.VISIBLE);
        } else {
            btnSendMMI.setVisibility(View.GONE);
        }
    }

    private void clickBtnMMI() {
        btnSendMMI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!cd.isConnectingToInternet()) {
                    makeToast.toastCenterShort(getString(R.string.toast_conection_null));
                    return;
                }

                // id_lap comes from setAllDataText, and a blank id stops the dialog from opening.
                if (id_lap.trim().isEmpty()) {
                    makeToast.toastCenterShort("Maaf, terjadi kesalah");
                    return;
                }

                dialogSelectMMI();
            }
        });
    }

    /**
     * Reassigned each time the dialog opens.
     */
    public DialogSelectMMI.selectOnClickListener selectMMIListener;

    /**
     * Opens DialogSelectMMI with the report id, its time, the device id and the GPS position.
     * Confirming hides btnSendMMI so another submission cannot be started from this screen, while
     * declining leaves it visible.
     */
    private void dialogSelectMMI() {
        selectMMIListener = new DialogSelectMMI.selectOnClickListener() {
            @Override
            public void onButtonClickYes() {
                //sembunyikan btn btnSendMMI
                btnSendMMI.setVisibility(View.GONE);
            }

            @Override
            public void onButtonClickNo() {

            }
        };

        DialogSelectMMI dialogSelectMMI = new DialogSelectMMI(DetailGempabumiActivity.this, this, selectMMIListener,
                id_lap, datetime_wib, androidID, latDev, lonDev);
        dialogSelectMMI.show();

    }

    // end SEARCH DEVICE LOCATION USING IP

}
