/*
 * Shows a list of earthquakes, read as a JSON array from the session, as markers on an osmdroid
 * map, and adds the device's position as a separate marker. onCreate centers the map on a fixed
 * point, places the user marker (from device location, or from an IP lookup in the background),
 * then builds the earthquake markers. The first array entry gets its own pulsing marker driven by
 * a Timer on the UI thread. Tapping any earthquake marker looks its number up again in the same
 * JSON text and opens a bottom sheet with details, distance, a detail button and a share button.
 * Map taps collapse or expand the toolbar, and a menu switch changes the tile source.
 */
package com.ixberen.pvmbg.magmaindonesia;

import android.app.Dialog;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.google.android.material.appbar.AppBarLayout;
import com.ixberen.pvmbg.magmaindonesia.dbnotif.DbNotifHandler;
import com.ixberen.pvmbg.magmaindonesia.getdetail.GetGempabumi;
import com.ixberen.pvmbg.magmaindonesia.ipaddressfinder.IPAddressFinder;
import com.ixberen.pvmbg.magmaindonesia.ipaddressfinder.Util;
import com.ixberen.pvmbg.magmaindonesia.utility.AnalysticsEvent;
import com.ixberen.pvmbg.magmaindonesia.utility.ConnectionDetector;
import com.ixberen.pvmbg.magmaindonesia.utility.DeviceLocation;
import com.ixberen.pvmbg.magmaindonesia.utility.FontChange;
import com.ixberen.pvmbg.magmaindonesia.utility.HaversineDistance;
import com.ixberen.pvmbg.magmaindonesia.utility.HelpFunction;
import com.ixberen.pvmbg.magmaindonesia.utility.MakeToast;
import com.ixberen.pvmbg.magmaindonesia.utility.SessionManager;
import com.ixberen.pvmbg.magmaindonesia.utility.ShareReport;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.osmdroid.tileprovider.MapTile;
import org.osmdroid.tileprovider.tilesource.OnlineTileSourceBase;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapController;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.ItemizedIconOverlay;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.OverlayItem;

/**
 * Screen state is kept in fields: array_roq is read by getData, latDev/lonDev by the dialog and
 * the IP task, and showToolbar/showLocationUser by the tap and switch handlers.
 */
public class PetaGempabumiActivity extends AppCompatActivity {

    Toolbar toolbar;
    AppBarLayout appBarLayout;
    CoordinatorLayout coordinatorLayout;
    MakeToast makeToast;
    DeviceLocation dl;
    com.ixberen.pvmbg.magmaindonesia.utility.Progress progress;
    SessionManager sessionManager;
    DbNotifHandler dbNotifHandler;
    HaversineDistance hd;
    HelpFunction helpF;

    /**
     * Keys of each earthquake object in the session JSON array; the same keys serve marker
     * building and detail lookup.
     */
    private static final String NO = "no";
    private static final String MAGNITUDE = "magnitude";
    private static final String DEPTH = "depth";
    private static final String AREA = "area";
    private static final String DATETIME_WIB = "datetime_wib";
    private static final String MMI = "mmi";
    private static final String ROQ_TANGGAPAN = "roq_tanggapan";
    private static final String NEAREST_VOLCANO = "nearest_volcano";
    /**
     * LAT_LIMA and LON_LIMA are read as doubles for markers but as strings in getData, where they
     * are parsed later for the distance.
     */
    private static final String LAT_LIMA = "lat_lima";
    private static final String LON_LIMA = "lon_lima";
    private static final String ROQ_MAPLINK = "roq_maplink";
    ConnectionDetector cd;

    //map
    private static final String TAG = "GetIPLocation";
    MapView mapView = null;
    MapController mapController;
    Overlay touchOverlay;
    OverlayItem overlayItem, overlayItemTop;
    /**
     * icon1 and icon1Top are only the default markers passed to the overlays; every item gets its
     * own icon2 or icon2Top marker chosen by magnitude.
     */
    Drawable icon1, icon2, icon1Top, icon2Top, icon_user;
    ItemizedIconOverlay<OverlayItem> itemizedIconOverlay, itemizedIconOverlayTop;
    ArrayList<OverlayItem> overlayItemArray, overlayItemArrayTop;
    GeoPoint point2;
    Marker marker2;

    /**
     * PULSE_INTERVAL is the alpha step per tick (0..255 scale) and PULSE_SPEED is both the first
     * delay and the period in milliseconds, so one full fade cycle of the top marker takes about
     * 26 ticks, roughly 1.3 seconds.
     */
    public static final int PULSE_INTERVAL = 20;
    public static final int PULSE_SPEED = 50;
    /**
     * alphaDirection true means alpha is rising; both fields are reset each time loadRoqMapTop
     * starts a timer.
     */
    private boolean alphaDirection = true;
    private int currentOverlayAlpha = 0;

    /**
     * Raw JSON text of the earthquake array, kept so getData can re-parse it when a marker is
     * tapped.
     */
    String array_roq;
    private IpLocationFinderAsync finderTask;
    /**
     * A value of 0 for both coordinates is treated throughout as "location unknown": it triggers
     * the IP lookup and hides the distance line.
     */
    double latDev = 0, lonDev = 0;
    double distance = 0;
    /**
     * showToolbar mirrors the app bar state toggled by map taps; showLocationUser becomes true
     * only once marker2 exists, which guards the menu switch.
     */
    boolean showToolbar = true, showLocationUser = false;

    /**
     * Null until a first earthquake entry is loaded, so every cancel site checks for null.
     */
    Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_peta_gempabumi);

        // Set fonts
        FontChange fontChange = new FontChange(getAssets());
        // Runs right after setContentView so the replacement reaches every view in the inflated
        // layout.
        fontChange.replaceFonts((ViewGroup) this.findViewById(android.R.id.content));

        dbNotifHandler = new DbNotifHandler(getApplicationContext());
        sessionManager = new SessionManager(getApplicationContext());
        makeToast = new MakeToast(PetaGempabumiActivity.this);
        dl = new DeviceLocation(getApplicationContext());
        progress = new com.ixberen.pvmbg.magmaindonesia.utility.Progress(this);
        helpF = new HelpFunction();
        hd = new HaversineDistance();
        cd = new ConnectionDetector(getApplicationContext());

        String namaScreen = getString(R.string.title_activity_keterangan_gempabumi);
        new AnalysticsEvent(this, "MAPGB", "Peta "+namaScreen, "VIEW");

        // initUI must run before setToolbar and createMap, which use the toolbar and mapView
        // fields it fills.
        initUI();
        setToolbar();

        // createMap runs before setMapMarker, so a user marker placed synchronously sits lower in
        // the overlay list than the earthquake overlays; one placed later by the IP task is added
        // after them.
        createMap(-3.051185, 117.187817);
        setMapMarker();
    }

    private void initUI() {
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        appBarLayout = findViewById(R.id.appBarLayout);
        toolbar = findViewById(R.id.toolbar);
        mapView = (MapView) findViewById(R.id.mapView);
    }

    private void expandToolbar(){
        // The app bar's behavior is taken from its CoordinatorLayout layout params; it is null if
        // the layout assigns none, in which case nothing changes and showToolbar keeps its value.
        AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) ((CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams()).getBehavior();
        if (behavior != null) {
            // Offset 0 first returns the bar to its fully shown position; the large negative fling
            // velocity then settles it expanded.
            behavior.setTopAndBottomOffset(0);
            behavior.onNestedFling(coordinatorLayout, appBarLayout, null, 0, -10000, false);

            showToolbar = true;
        }
    }

    private void collapseToolbar(){
        AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) ((CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams()).getBehavior();
        if (behavior != null) {
            // A large positive velocity with consumed set to true makes the behavior animate the
            // bar fully collapsed.
            behavior.onNestedFling(coordinatorLayout, appBarLayout, null, 0, 10000, true);

            showToolbar = false;
        }
    }

    private void setToolbar(){
        setSupportActionBar(toolbar);
        // getSupportActionBar is non-null here because setSupportActionBar was just called with
        // the toolbar.
        Drawable mDrawable = getResources().getDrawable(R.drawable.ic_back);
        getSupportActionBar().setHomeAsUpIndicator(mDrawable);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setTitle("");
    }

    private void createMap(double lattitude, double longitude) {
        final String myMapSource = "http://server.arcgisonline.com/ArcGIS/rest/services/World_Imagery/MapServer/tile/";
        // Tile source named for the imagery service, limited to zoom levels 2 through 13 with
        // 256-pixel tiles and no file suffix in the base, since the URL builder appends ".png"
        // itself.
        OnlineTileSourceBase MYMAP = new OnlineTileSourceBase("ESRI_WorldImagery", 2, 13, 256, "", new String[]{myMapSource}) {
            @Override
            public String getTileURLString(final MapTile tile) {
                // The path order is zoom, then row (y), then column (x), e.g. zoom 5, y 16, x 26
                // gives base + "5/16/26.png".
                return getBaseUrl() + tile.getZoomLevel() + "/" + tile.getY() + "/" + tile.getX() + ".png";
            }
        };
        mapView.setTileSource(MYMAP);

        // enable multi-touch and zoom controls
        mapView.setMultiTouchControls(true);
        mapView.setBuiltInZoomControls(true);

        // The controller is stored before setUserLocation so that updateCenterPoint can zoom and
        // animate when a device location is already known.
        mapController = (MapController) mapView.getController();
        // Zoom 5 around the given point is the starting view; a known user location later replaces
        // it with zoom 10 centered on the user.
        mapController.setZoom(5);
        GeoPoint gPt = new GeoPoint(lattitude, longitude);
        mapController.setCenter(gPt);

        setUserLocation();
    }

    private void setMapMarker() {
        // The stored array string is kept in the field as well as passed on, because marker taps
        // later search it through getData.
        array_roq = sessionManager.getArrayRoqSession().get("array_roq");
        loadRoqMap(array_roq);
    }

    private void loadRoqMap(String array_roq) {
        icon1 = getResources().getDrawable(R.drawable.ic_map_gempa_orange);

        try {

            // A fresh list per call; only entries from index 1 onward go into it, since index 0 is
            // handled by loadRoqMapTop.
            overlayItemArray=new ArrayList<>();

            JSONArray roq= new JSONArray(array_roq);
            for (int i=0; i<roq.length(); i++) {
                JSONObject json_roq = roq.getJSONObject(i);

                // The first entry becomes the highlighted pulsing marker with its own overlay and
                // timer; with an empty array no top marker and no timer are created.
                if (i == 0){
                    loadRoqMapTop(json_roq.getString(NO), json_roq.getString(MAGNITUDE),
                            json_roq.getDouble(LAT_LIMA),
                            json_roq.getDouble(LON_LIMA));
                } else {
                    // The entry's number is stored as the item title, which the tap handler uses
                    // as the lookup key in getData.
                    overlayItem = new OverlayItem(json_roq.getString(NO), json_roq.getString(MAGNITUDE),
                            new GeoPoint(json_roq.getDouble(LAT_LIMA), json_roq.getDouble(LON_LIMA)));
                    float magnitude = Float.parseFloat(json_roq.getString(MAGNITUDE));
                    // Magnitude is compared as a float, so "5.0" or "6.2" get the red icon and
                    // "4.9" gets the orange one.
                    if (magnitude >= 5.0F) {
                        icon2 = getResources().getDrawable(R.drawable.ic_map_gempa_red);
                    } else {
                        icon2 = getResources().getDrawable(R.drawable.ic_map_gempa_orange);
                    }
                    overlayItem.setMarker(icon2);
                    // Centering the hotspot places the icon's middle on the epicenter instead of
                    // its bottom edge.
                    overlayItem.setMarkerHotspot(OverlayItem.HotspotPlace.CENTER);
                    overlayItemArray.add(overlayItem);
                }
            }

            // A draw-less overlay that only catches single taps on the map to toggle the toolbar;
            // it is added before the earthquake overlay.
            touchOverlay = new Overlay(){
                @Override
                public boolean onSingleTapConfirmed(MotionEvent e, MapView mapView) {
                    if (showToolbar){
                        collapseToolbar();
                    } else {
                        expandToolbar();
                    }
                    // Returning true marks the tap as handled.
                    return true;
                }

                @Override
                public void draw(Canvas arg0, MapView arg1, boolean arg2) {}
            };
            mapView.getOverlays().add(touchOverlay);

            itemizedIconOverlay = new ItemizedIconOverlay<OverlayItem>(overlayItemArray,
                    icon1,
                    new ItemizedIconOverlay.OnItemGestureListener<OverlayItem>() {
                        @Override
                        public boolean onItemLongPress(int i, OverlayItem item) {
                            return false;
                        }

                        @Override
                        public boolean onItemSingleTapUp(int index, OverlayItem item) {
                            // The title is the entry number set when the item was built, so the
                            // tap leads to the full record of that entry.
                            getData(String.valueOf(item.getTitle()));
                            return true;
                        }
                    }, null);
            mapView.getOverlays().add(itemizedIconOverlay);

            // Forces a redraw so the new overlays appear without waiting for the next map
            // movement.
            mapView.invalidate();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds a one-item overlay for the first earthquake, then starts a Timer that fades its
     * marker alpha up and down.
     */
    private void loadRoqMapTop(String no, String magnitude, double latitudeTop, double longitudeTop) {
        icon1Top = getResources().getDrawable(R.drawable.ic_map_gempa_orange);

        try {

            // Like loadRoqMap, this builds a new list each call; the whole body sits in a
            // catch-all, so a non-numeric magnitude only prints a stack trace and skips the pulse.
            overlayItemArrayTop=new ArrayList<>();

            overlayItemTop = new OverlayItem(no, magnitude, new GeoPoint(latitudeTop, longitudeTop));
            float magnitudeTop = Float.parseFloat(magnitude);
            if (magnitudeTop >= 5.0F) {
                // The "_top" icons set the first entry's marker apart from the others, with the
                // same 5.0 magnitude threshold for red.
                icon2Top = getResources().getDrawable(R.drawable.ic_map_gempa_red_top);
            } else {
                icon2Top = getResources().getDrawable(R.drawable.ic_map_gempa_orange_top);
            }
            overlayItemTop.setMarker(icon2Top);
            overlayItemTop.setMarkerHotspot(OverlayItem.HotspotPlace.CENTER);
            overlayItemArrayTop.add(overlayItemTop);

            itemizedIconOverlayTop = new ItemizedIconOverlay<OverlayItem>(overlayItemArrayTop,
                    icon1Top,
                    new ItemizedIconOverlay.OnItemGestureListener<OverlayItem>() {
                        @Override
                        public boolean onItemLongPress(int i, OverlayItem item) {
                            return false;
                        }

                        @Override
                        public boolean onItemSingleTapUp(int index, OverlayItem item) {
                            getData(String.valueOf(item.getTitle()));
                            return true;
                        }
                    }, null);
            mapView.getOverlays().add(itemizedIconOverlayTop);

            // A new Timer replaces the field each time this runs. Cancelling in onBackPressed,
            // onOptionsItemSelected and onDestroy reaches only the latest one.
            timer = new Timer();
            // Starting at alpha 0 and rising, the marker fades in first.
            alphaDirection=true;
            currentOverlayAlpha=0;

            // Timer tasks run on a background thread, so each tick posts its map work to the UI
            // thread, where osmdroid views must be changed.
            timer.schedule(new TimerTask() {

                @Override
                public void run() {

                    runOnUiThread(new Runnable(){
                        @Override
                        public void run()
                        {
                            // A tick posted just before onDestroy cancelled the timer would find
                            // the map already detached.
                            if (isDestroyed()) return;
                            // Overshoot is clamped before drawing: 240 + 20 = 260 becomes 255 and
                            // the direction flips to falling; 15 - 20 = -5 becomes 0 and it flips
                            // to rising.
                            if (currentOverlayAlpha > 255) {
                                currentOverlayAlpha = 255;
                                alphaDirection = !alphaDirection;
                            } else if (currentOverlayAlpha < 0) {
                                currentOverlayAlpha = 0;
                                alphaDirection = !alphaDirection;
                            }

                            // Removing and later re-adding the overlay moves it to the end of the
                            // overlay list, so the top marker is drawn after the other markers.
                            mapView.getOverlays().remove(itemizedIconOverlayTop);
                            mapView.invalidate();

                            // The item's marker drawable has its alpha changed and is set back, so
                            // the new transparency shows on the next draw.
                            Drawable newDrawable = overlayItemTop.getDrawable();
                            newDrawable.setAlpha(currentOverlayAlpha);

                            overlayItemTop.setMarker(newDrawable);

                            //overlaynya dikosongin trus dimasukkin lagi
                            itemizedIconOverlayTop.removeAllItems();
                            itemizedIconOverlayTop.addItem(overlayItemTop);
                            mapView.getOverlays().add(itemizedIconOverlayTop);

                            // The step is applied after drawing, so the value shown this tick is
                            // the one checked above and the next tick sees the stepped value.
                            if (alphaDirection) {
                                currentOverlayAlpha = currentOverlayAlpha + PULSE_INTERVAL;
                            } else {
                                currentOverlayAlpha = currentOverlayAlpha - PULSE_INTERVAL;
                            }
                        }
                    });

                }
            }, PULSE_SPEED, PULSE_SPEED);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Re-parses the stored JSON text and collects all fields of the entry whose number matches the
     * tapped marker.
     */
    private void getData(String no){
        try{
            JSONArray roq= new JSONArray(array_roq);

            // All fields default to empty strings and stay so when no entry has the given number.
            String magnitude = "", depth = "", area = "", datetime_wib = "", mmi = "",
                    roq_tanggapan = "", nearest_volcano = "", roq_maplink = "",
                    lat_lima = "", lon_lima = "";

            for (int i=0; i< roq.length(); i++) {
                JSONObject json_roq = roq.getJSONObject(i);

                // The loop does not stop at a match, so if two entries shared a number the later
                // one's values would win.
                if (no.equals(json_roq.getString(NO))){
                    magnitude = json_roq.getString(MAGNITUDE);
                    depth = json_roq.getString(DEPTH);
                    area = json_roq.getString(AREA);
                    datetime_wib = json_roq.getString(DATETIME_WIB);
                    mmi = json_roq.getString(MMI);
                    roq_tanggapan = json_roq.getString(ROQ_TANGGAPAN);
                    nearest_volcano = json_roq.getString(NEAREST_VOLCANO);
                    roq_maplink = json_roq.getString(ROQ_MAPLINK);
                    lat_lima = json_roq.getString(LAT_LIMA);
                    lon_lima = json_roq.getString(LON_LIMA);
                }

            }

            // Called whether or not a match was found, with the values gathered above.
            makeMenuDialog(no, magnitude, depth, area, datetime_wib, mmi, roq_tanggapan,
                    nearest_volcano, roq_maplink, lat_lima, lon_lima);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void makeMenuDialog(String no, String magnitude, String depth, String area, String datetime_wib,
                                String mmi, String roq_tanggapan, String nearest_volcano,
                                String roq_maplink, String lat_lima, String lon_lima){

        // Shown as a full-width sheet anchored to the bottom of the screen through the window's
        // layout and gravity.
        final Dialog mDialog = new Dialog(this, R.style.MaterialDialogSheet);
        mDialog.setContentView(R.layout.menu_bottom_sheet_gempabumi);
        mDialog.setCancelable(true);
        mDialog.getWindow().setLayout(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        mDialog.getWindow().setGravity(Gravity.BOTTOM);
        // The dialog is shown before its views are looked up; findViewById works once
        // setContentView has run.
        mDialog.show();

        TextView stringMagnitude = (TextView) mDialog.findViewById(R.id.stringMagnitude);
        TextView stringLokasi = (TextView) mDialog.findViewById(R.id.stringLokasi);
        TextView stringKedalaman = (TextView) mDialog.findViewById(R.id.stringKedalaman);
        TextView stringWaktu = (TextView) mDialog.findViewById(R.id.stringWaktu);
        TextView stringJarak = (TextView) mDialog.findViewById(R.id.stringJarak);
        ImageView imgView = (ImageView) mDialog.findViewById(R.id.imgView);
        ImageView imgShare = (ImageView) mDialog.findViewById(R.id.imgShare);

        // Pattern "0.0" shows one decimal, so "5" shows as 5.0 and "4.56" shows as 4.6.
        DecimalFormat df = new DecimalFormat("0.0");
        float magB = Float.parseFloat(magnitude);
        stringMagnitude.setText(df.format(magB));

        // Same 5.0 threshold as the map icons, here choosing between two text colors.
        if (magB >= 5.0F){
            stringMagnitude.setTextColor(ContextCompat.getColor(this, R.color.colorAwas));
        } else {
            stringMagnitude.setTextColor(ContextCompat.getColor(this, R.color.colorSiaga));
        }

        stringKedalaman.setText(depth+"Km");
        stringLokasi.setText(area);
        stringWaktu.setText(helpF.pecahUbahFormatDMY(datetime_wib)+"WIB");
        mmi.replaceFirst(" ", "");
        mmi.replace("belumada", "belum ada");

        // Without a known device position the distance line is hidden rather than computed against
        // (0, 0).
        if (latDev == 0 && lonDev == 0) {
            stringJarak.setVisibility(View.GONE);
        } else {
            stringJarak.setVisibility(View.VISIBLE);
            double dis = hd.distance(Double.parseDouble(lat_lima),
                    Double.parseDouble(lon_lima), latDev, lonDev);
            // Rounds to two decimals: a distance of 12.3456 becomes round(1234.56) = 1235, then
            // 1235 / 100 = 12.35.
            distance = Math.round(dis * 100);
            distance = distance / 100;
            stringJarak.setText(String.valueOf(distance)+" Km dari Lokasi Anda");
        }

        imgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap opens the earthquake's detail through GetGempabumi and marks the
                // matching "GB" notification as viewed by its number.
                GetGempabumi getGempabumi = new GetGempabumi(PetaGempabumiActivity.this, PetaGempabumiActivity.this, no);
                dbNotifHandler.updateNotifViewByPostNo("GB", no);
            }
        });

        imgShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing needs a connection; without one only a toast is shown.
                if (!cd.isConnectingToInternet()){
                    makeToast.toastCenterShort(getString(R.string.toast_conection_null));
                } else {
                    // The report is shared under the entry number with a "ROQ" prefix.
                    String postNo = "ROQ"+no;

                    // For entries whose roq_tanggapan is "YA", a file named with a "T" suffix is
                    // preferred and the plain name is the fallback; other entries use only the
                    // plain name.
                    if (roq_tanggapan.equals("YA")){
                        String filesToGetT = roq_maplink+"T";
                        // existsFile decides which name is shared; if neither file exists, a
                        // not-yet-available toast is shown.
                        if (helpF.existsFile(filesToGetT)){
                            ShareReport shareReport = new ShareReport(PetaGempabumiActivity.this,
                                    PetaGempabumiActivity.this, filesToGetT, postNo);
                            String namaScreen = getString(R.string.title_activity_keterangan_gempabumi);
                            new AnalysticsEvent(PetaGempabumiActivity.this, "GB", namaScreen, "SHARE");
                        } else {
                            String filesToGet = roq_maplink;
                            if (helpF.existsFile(filesToGet)){
                                ShareReport shareReport = new ShareReport(PetaGempabumiActivity.this,
                                        PetaGempabumiActivity.this, roq_maplink, postNo);
                                String namaScreen = getString(R.string.title_activity_keterangan_gempabumi);
                                new AnalysticsEvent(PetaGempabumiActivity.this, "GB", namaScreen, "SHARE");
                            } else {
                                makeToast.toastCenterShort("Maaf, Data belum tersedia. Cobalah beberapa saat lagi.");
                            }
                        }
                    } else {
                        String filesToGet = roq_maplink;
                        if (helpF.existsFile(filesToGet)){
                            ShareReport shareReport = new ShareReport(PetaGempabumiActivity.this,
                                    PetaGempabumiActivity.this, roq_maplink, postNo);
                            String namaScreen = getString(R.string.title_activity_keterangan_gempabumi);
                            new AnalysticsEvent(PetaGempabumiActivity.this, "GB", namaScreen, "SHARE");
                        } else {
                            makeToast.toastCenterShort("Maaf, Data belum tersedia. Cobalah beberapa saat lagi.");
                        }
                    }
                }
            }
        });
    }

    // set User Location
    private void setUserLocation() {
        // DeviceLocation is asked first; the IP lookup runs only when it reports 0 for both
        // coordinates.
        latDev = dl.getDeviceLocationLat();
        lonDev = dl.getDeviceLocationLon();

        if (latDev == 0 && lonDev == 0){
            finderTask = new IpLocationFinderAsync();
            // The empty string makes doInBackground take its address branch with "" as input
            // rather than resolving a host name.
            finderTask.execute("");
        } else {
            createUserLocation(latDev, lonDev);
        }
    }

    /**
     * Adds the user's marker, sets showLocationUser so the tile switch may change its icon, and
     * moves the map to it.
     */
    private void createUserLocation(double latitude, double longitude) {
        point2 = new GeoPoint(latitude, longitude);
        marker2 = new Marker(mapView);
        marker2.setPosition(point2);
        icon_user = getResources().getDrawable(R.drawable.ic_map_location_user);
        // The icon is tinted with the user color by SRC_ATOP, which keeps its shape and replaces
        // its colors; the menu switch later re-tints it per tile source.
        icon_user.setColorFilter(getResources().getColor(R.color.colorUserMap), PorterDuff.Mode.SRC_ATOP);
        marker2.setIcon(icon_user);
        marker2.setOnMarkerClickListener(new Marker.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker, MapView mapView) {
                // Returning false leaves the tap to osmdroid's default marker handling.
                return false;
            }
        });
        mapView.getOverlays().add(marker2);

        showLocationUser = true;
        updateCenterPoint(latitude, longitude);
    }

    // update center point
    private void updateCenterPoint(double latitude, double longitude) {

        // A 0 coordinate skips the recenter, leaving the starting view at zoom 5.
        if (latitude != 0 && longitude != 0){
            // Zoom 10 is set at once and only the pan to the point is animated.
            mapController.setZoom(10);
            GeoPoint gPt = new GeoPoint(latitude, longitude);
            mapController.animateTo(gPt);
        }

    }

    // get IP location
    private class IpLocationFinderAsync extends AsyncTask<String, String, String[]> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String[] doInBackground(String... params) {
            //output
            String resolvedIps[] = null;
            //input
            String input = params[0];

            // check if only IP address
            if(!Util.isIPAddress(input) && !input.equals("")){
                // if URL
                String ips[] = Util.resolveURL(input);
                // A host that does not resolve ends the task with null, which leads to the
                // not-found toast.
                if(ips == null){
                    return null;
                }
                resolvedIps = new String[ips.length];
                int i = 0;
                for (String ip : ips) {
                    // On cancel the loop stops early, leaving the remaining slots of the array
                    // null.
                    if (isCancelled()){
                        break;
                    }
                    String ipInfo = IPAddressFinder.findIPLocation(ip);
                    resolvedIps[i] = ipInfo;
                    i++;
                }

            }else{
                // if ip
                String ipInfo = String.valueOf(IPAddressFinder.findIPLocation(input));

                try {
                    JSONObject jo = new JSONObject(ipInfo);
                    // Both keys must be present as numbers; a missing or non-numeric one ends in
                    // the catch and a null result.
                    latDev = jo.getDouble("latitude");
                    lonDev = jo.getDouble("longitude");
                } catch (JSONException e) {
                    e.printStackTrace();
                    return null;
                }

                // With usable coordinates the array is not null, so onPostExecute places the
                // marker.
                resolvedIps = new String[1];
                // The lookup is made again here only to fill the result slot; the coordinates were
                // already taken above.
                resolvedIps[0] = IPAddressFinder.findIPLocation(input);
            }

            return resolvedIps;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(String[] resolvedIps) {
            super.onPostExecute(resolvedIps);

            // A null result covers an unresolved host, an unparsable reply and missing coordinate
            // keys.
            if (resolvedIps == null){
                //gagal dapat IP Device
                makeToast.toastCenterShort("Maaf, lokasi Anda tidak ditemukan");
            }else {
                // Uses the fields set in doInBackground; for the host-name branch they keep the
                // values from before the task.
                createUserLocation(latDev, lonDev);
            }
        }

    }

    // inisialisasi menu
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater mi = new MenuInflater(this);
        mi.inflate(R.menu.menu_view_map, menu);
        // The switch lives in the item's action view, so it is inflated into the item and then
        // found by its own id.
        MenuItem item = menu.findItem(R.id.switchMap);
        item.setActionView(R.layout.switch_menu);
        Switch sw = (Switch) item.getActionView().findViewById(R.id.action_switch);
        sw.setSwitchTextAppearance(this, R.style.SwitchColor);
        sw.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Until the user marker exists, marker2 is null, so the switch only shows a
                // waiting toast and leaves the tiles unchanged.
                if (showLocationUser){
                    if (isChecked) {
                        // Checked switches to the same imagery source as createMap; unchecked
                        // switches to the built-in street tiles, each with its own tint for the
                        // user icon.
                        final String myMapSource = "http://server.arcgisonline.com/ArcGIS/rest/services/World_Imagery/MapServer/tile/";
                        OnlineTileSourceBase MYMAP = new OnlineTileSourceBase("ESRI_WorldImagery", 2, 13, 256, "", new String[]{myMapSource}) {
                            @Override
                            public String getTileURLString(final MapTile tile) {
                                return getBaseUrl() + tile.getZoomLevel() + "/" + tile.getY() + "/" + tile.getX() + ".png";
                            }
                        };
                        mapView.setTileSource(MYMAP);
                        // A fresh drawable is loaded each time so the new color filter replaces
                        // the old tint.
                        icon_user = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_map_location_user, null);
                        icon_user.setColorFilter(getResources().getColor(R.color.colorUserMap), PorterDuff.Mode.SRC_ATOP);
                        marker2.setIcon(icon_user);
                    } else {
                        mapView.setTileSource(TileSourceFactory.MAPNIK);
                        icon_user = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_map_location_user, null);
                        icon_user.setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
                        marker2.setIcon(icon_user);
                    }

                } else {
                    makeToast.toastCenterShort("Menunggu tampil lokasi Anda");
                }
            }
        });
        return true;
    }

    // cek item/button on ActionBar Menu
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The switch item is consumed here so choosing it does not close the screen; any other
        // item, including the up arrow, stops the pulse and finishes.
        if (item.getItemId() == R.id.switchMap) {
            return true;
        }
        if (timer != null) {
            timer.cancel();
        }
        finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // GPS searching started by DeviceLocation is stopped whenever the screen leaves the
        // foreground.
        dl.stopSearchGPSLocation();
    }

    @Override
    public void onBackPressed() {
        // The pulse timer is stopped before finishing, so no more ticks are posted to a closing
        // screen.
        if (timer != null) {
            timer.cancel();
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        // The timer runs on its own thread and would keep posting ticks after the screen is gone
        // if it were not cancelled here.
        super.onDestroy();
        // Rotation or the system can destroy the screen without Back or a menu item.
        if (timer != null) {
            timer.cancel();
        }
    }
}
