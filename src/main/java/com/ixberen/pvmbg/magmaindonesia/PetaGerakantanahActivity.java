/*
 * Shows a full-screen osmdroid map of ground movement reports, read as a JSON array from the
 * session, with each marker coloured by the status text in its record. onCreate builds the
 * helpers, toolbar and map, places the user marker (from the device fix, or from an IP lookup in
 * the background) and then the report markers. The first array entry gets its own single-item
 * overlay whose marker alpha pulses through a Timer that posts to the UI thread; every later entry
 * shares one overlay. Tapping a marker finds its record again by the qls_idx value and opens a
 * bottom-sheet dialog with place, time, status, distance, detail and share actions.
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
import android.widget.ImageView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.res.ResourcesCompat;

import com.google.android.material.appbar.AppBarLayout;
import com.ixberen.pvmbg.magmaindonesia.dbnotif.DbNotifHandler;
import com.ixberen.pvmbg.magmaindonesia.getdetail.GetGerakantanah;
import com.ixberen.pvmbg.magmaindonesia.ipaddressfinder.IPAddressFinder;
import com.ixberen.pvmbg.magmaindonesia.ipaddressfinder.Util;
import com.ixberen.pvmbg.magmaindonesia.utility.AnalysticsEvent;
import com.ixberen.pvmbg.magmaindonesia.utility.ConnectionDetector;
import com.ixberen.pvmbg.magmaindonesia.utility.DeviceLocation;
import com.ixberen.pvmbg.magmaindonesia.utility.FontChange;
import com.ixberen.pvmbg.magmaindonesia.utility.HaversineDistance;
import com.ixberen.pvmbg.magmaindonesia.utility.HelpFunction;
import com.ixberen.pvmbg.magmaindonesia.utility.MakeToast;
import com.ixberen.pvmbg.magmaindonesia.utility.Progress;
import com.ixberen.pvmbg.magmaindonesia.utility.SessionManager;
import com.ixberen.pvmbg.magmaindonesia.utility.ShareReport;

import java.util.ArrayList;
import java.util.HashMap;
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

public class PetaGerakantanahActivity extends AppCompatActivity {

    /**
     * Holds every accepted report except the first array entry; item taps go through its listener
     * to getData.
     */
    ItemizedIconOverlay<OverlayItem> itemizedIconOverlay;
    /**
     * Single-item overlay for the first array entry. The pulse task removes and re-adds it on
     * every tick, so after the first tick it sits last in the overlay list and draws above the
     * other markers.
     */
    ItemizedIconOverlay<OverlayItem> itemizedIconOverlayTop;
    MapController mapController;

    /**
     * Created only in loadLidiaMapTop, so it stays null when the first entry is skipped; every
     * cancel call checks for null first.
     */
    Timer timer;
    /**
     * Alpha step per tick. Alpha runs 0, 20, ... 240, 260 (clamped to 255), then 235 down to 15
     * and -5 (clamped to 0), so a full up-and-down cycle takes about 27 ticks.
     */
    public static final int PULSE_INTERVAL = 20;
    /**
     * Timer delay and period in milliseconds; at 50 ms the 27-tick cycle lasts about 1.35 s.
     */
    public static final int PULSE_SPEED = 50;

    //layer
    Drawable icon_user;
    /**
     * Default drawable handed to the shared overlay; each item overrides it with its own marker.
     */
    Drawable icon1;
    /**
     * Reassigned per item inside the loop in loadLidiaMap before it is set on that item.
     */
    Drawable icon2;
    Drawable icon1Top;
    Drawable icon2Top;


    //adapter
    GeoPoint point2;

    /**
     * Bound in initUI, which must run before createMap and anything that adds overlays.
     */
    MapView mapView = null;
    Marker marker2;
    OverlayItem overlayItem;
    ArrayList<OverlayItem> overlayItemArray;
    OverlayItem overlayItemTop;
    ArrayList<OverlayItem> overlayItemArrayTop;


    //helper package
    ConnectionDetector cd;
    DeviceLocation dl;
    HelpFunction helpF;
    HaversineDistance hd;
    SessionManager sessionManager;
    MakeToast makeToast;
    DbNotifHandler dbNotifHandler;
    Progress progress;

    //variable
    private static final String TAG = "GetIPLocation";
    /**
     * True while the pulse alpha is rising, false while it falls; flipped only when the value
     * leaves 0..255.
     */
    private boolean alphaDirection = true;
    /**
     * Can overshoot 0..255 by one step after an update; the next tick clamps it before use.
     */
    private int currentOverlayAlpha = 0;
    /**
     * Raw JSON text from the session, kept so getData can parse it again on each marker tap.
     */
    String array_lidia;
    /**
     * Together with lonDev, 0 means no location yet; the IP task writes both from a background
     * thread and onPostExecute reads them on the UI thread.
     */
    double latDev = 0;
    double lonDev = 0;
    double distance = 0.00;
    /**
     * Mirrors the toolbar state so a map tap knows whether to collapse or expand it.
     */
    boolean showToolbar = true;
    /**
     * Set false when the first entry fails the coordinate check; the cancel calls also test timer
     * for null.
     */
    boolean showTimer = true;
    /**
     * Becomes true once the user marker exists; the map switch refuses to act before then because
     * marker2 is still null.
     */
    boolean showLocationUser = false;
    private IpLocationFinderAsync finderTask;

    Toolbar toolbar;
    AppBarLayout appBarLayout;
    CoordinatorLayout coordinatorLayout;
    Overlay touchOverlay;

    //static
    private static final String QLSIDS = "qls_ids";
    private static final String QLSZKG = "qls_zkg";
    private static final String CRSPRV = "crs_prv";
    private static final String CRSCTY = "crs_cty";
    private static final String CRSRGN = "crs_rgn";
    private static final String CRSVIL = "crs_vil";
    private static final String CRSBWD = "crs_bwd";
    private static final String CRSDTM = "crs_dtm";
    private static final String CRSZON = "crs_zon";
    private static final String CRSLAT = "crs_lat";
    private static final String CRSLON = "crs_lon";
    /**
     * JSON keys read from each report record. NO is the record id: it becomes the OverlayItem
     * title and is the key getData matches on.
     */
    private static final String NO = "qls_idx";


    /**
     * Helpers are built first because initUI, createMap and setMapMarker use dl, helpF,
     * sessionManager and mapView through the calls below.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_peta_gerakantanah);

        FontChange fontChange = new FontChange(getAssets());
        fontChange.replaceFonts((ViewGroup) this
                .findViewById(android.R.id.content));

        dbNotifHandler = new DbNotifHandler(getApplicationContext());
        sessionManager = new SessionManager(getApplicationContext());
        makeToast = new MakeToast(this);
        dl = new DeviceLocation(getApplicationContext());
        progress = new Progress(this);
        helpF = new HelpFunction();
        hd = new HaversineDistance();
        cd = new ConnectionDetector(getApplicationContext());
        AnalysticsEvent analysticsEvent = new AnalysticsEvent(this, "MAPGT", "Peta " + getString(R.string.title_activity_keterangan_gerakantanah), "VIEW");

        // Views must be bound before setToolbar and createMap use toolbar and mapView.
        initUI();
        setToolbar();
        // Initial map centre at zoom 5; setUserLocation may move it to the user at zoom 10.
        double lat = -3.051185;
        double lon = 117.187817;
        createMap(lat, lon);
        // Report overlays are added after any user marker placed synchronously, so they draw above
        // it.
        setMapMarker();

    }

    private void initUI() {
        this.coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        this.appBarLayout = (AppBarLayout) findViewById(R.id.appBarLayout);
        this.toolbar = (Toolbar) findViewById(R.id.toolbar);
        this.mapView = (MapView) findViewById(R.id.mapView);
    }

    /**
     * Resets the offset and then flings with a large negative velocity so the app bar ends fully
     * shown; state is updated only when a behavior is attached.
     */
    private void expandToolbar() {
        AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) ((CoordinatorLayout.LayoutParams) this.appBarLayout.getLayoutParams()).getBehavior();
        if (behavior != null) {
            behavior.setTopAndBottomOffset(0);
            behavior.onNestedFling(this.coordinatorLayout, this.appBarLayout, null, 0.0f, -10000.0f, false);
            showToolbar = true;
        }
    }

    /**
     * Flings with a large positive velocity, marked consumed, to push the app bar fully off
     * screen.
     */
    private void collapseToolbar() {
        AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) ((CoordinatorLayout.LayoutParams) this.appBarLayout.getLayoutParams()).getBehavior();
        if (behavior != null) {
            behavior.onNestedFling(this.coordinatorLayout, this.appBarLayout, null, 0.0f, 10000.0f, true);
            showToolbar = false;
        }
    }

    /**
     * setSupportActionBar must come first; otherwise getSupportActionBar returns no toolbar to
     * configure.
     */
    private void setToolbar() {
        setSupportActionBar(toolbar);

        Drawable upArrow = getResources().getDrawable(R.drawable.ic_back);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
    }

    /**
     * Builds a satellite tile source for zoom levels 2 to 13 with 256-pixel tiles, applies it and
     * centres the map, then starts the user location lookup.
     */
    private void createMap(double lat, double lon) {

        String[] urls = new String[] {
                "http://server.arcgisonline.com/ArcGIS/rest/services/World_Imagery/MapServer/tile/"
        };
        OnlineTileSourceBase ESRI_SAT = new OnlineTileSourceBase("ESRI_WorldImagery",
                2, 13, 256, "", urls) {
            @Override
            public String getTileURLString(MapTile tile) {
                // Path order is zoom/row/column, so zoom 5, x 26, y 16 becomes base +
                // "5/16/26.png".
                return getBaseUrl()
                        + tile.getZoomLevel() + "/" + tile.getY() + "/" + tile.getX() + ".png";
            }
        };

        mapView.setTileSource(ESRI_SAT);
        mapView.setMultiTouchControls(true);
        mapView.setBuiltInZoomControls(true);

        mapController = (MapController) mapView.getController();

        // Zoom is set before the centre; updateCenterPoint later raises it to 10 when a user
        // location is found.
        mapController.setZoom(5);

        GeoPoint center = new GeoPoint(lat, lon);
        mapController.setCenter(center);
        setUserLocation();
    }

    /**
     * Reads the stored report array under the "array_lidia" key and keeps it in array_lidia for
     * later taps.
     */
    private void setMapMarker() {
        HashMap<String, String> lidia = sessionManager.getArrayLidiaSession();
        array_lidia = lidia.get("array_lidia");

        loadLidiaMap(array_lidia);
    }

    /**
     * Index 0 goes to loadLidiaMapTop; later entries join the shared overlay. Any entry with
     * latitude or longitude exactly 0, or rejected by helpF.cekLatLonIndo, gets no marker.
     */
    private void loadLidiaMap(String response) {
        //set marker
        icon1 = getResources().getDrawable(R.drawable.ic_mapview_gertan_grey);
        try {
            overlayItemArray = new ArrayList<OverlayItem>();
            JSONArray arr = new JSONArray(response);
            for (int i = 0; i < arr.length(); i++) {
                JSONObject c = arr.getJSONObject(i);
                // Only the first array entry gets the pulsing overlay; when it has a zero
                // coordinate neither branch runs and no timer is made.
                if(i==0) {
                    if (c.getDouble(CRSLAT) != 0 && c.getDouble(CRSLON) != 0) {
                        if (helpF.cekLatLonIndo(c.getDouble(CRSLAT), c.getDouble(CRSLON))) {
                            loadLidiaMapTop(c.getString(NO), c.getString(QLSZKG), c.getDouble(CRSLAT), c.getDouble(CRSLON));
                        } else {
                            showTimer = false;
                        }
                    }
                }else{
                    if (c.getDouble(CRSLAT) != 0 && c.getDouble(CRSLON) != 0) {
                        if (helpF.cekLatLonIndo(c.getDouble(CRSLAT), c.getDouble(CRSLON))) {

                                // Title holds the qls_idx id so a tap can find the record again;
                                // the snippet holds the status text.
                                overlayItem = new OverlayItem(c.getString(NO), c.getString(QLSZKG), new GeoPoint(c.getDouble(CRSLAT), c.getDouble(CRSLON)));

                                // An empty status gets the grey marker; otherwise the word after
                                // the last '#' picks the colour, e.g. "A#B#TINGGI" gives "TINGGI",
                                // and a value with no '#' is used whole.
                                if (c.getString(QLSZKG).equals("")) {
                                    icon2 = getResources().getDrawable(R.drawable.ic_mapview_gertan_grey);
                                } else {
                                    String[] separated = c.getString(QLSZKG).split("#");
                                    String status_value = separated[separated.length - 1];

                                    switch (status_value) {
                                        case "RENDAH":
                                            icon2 = getResources().getDrawable(R.drawable.ic_mapview_gertan_rendah);
                                            break;
                                        case "MENENGAH":
                                            icon2 = getResources().getDrawable(R.drawable.ic_mapview_gertan_menengah);
                                            break;
                                        case "TINGGI":
                                            icon2 = getResources().getDrawable(R.drawable.ic_mapview_gertan_tinggi);
                                            break;
                                        default:
                                    }
                                }
                                overlayItem.setMarker(icon2);
                                // Centres the icon on the coordinate instead of anchoring it at
                                // the bottom.
                                overlayItem.setMarkerHotspot(OverlayItem.HotspotPlace.CENTER);
                                overlayItemArray.add(overlayItem);

                        }
                    }
                }
            }
            // Add Overlay to map so we can check any touch events
            touchOverlay = new Overlay() {
                // Draws nothing; this overlay exists only to catch single taps on the map.
                @Override
                public void draw(Canvas arg0, MapView arg1, boolean arg2) {

                }

                /*
                 * Single tap on the map toggles the toolbar.
                 */
                @Override
                public boolean onSingleTapConfirmed(MotionEvent e, MapView mapView) {
                    if (showToolbar) {
                        collapseToolbar();
                    } else {
                        expandToolbar();
                    }
                    // Returning true consumes the tap so no later handler sees it.
                    return true;
                }
            };
            // Added before the report overlay. osmdroid offers touch events to the last-added
            // overlay first, so marker taps are handled there and only misses reach this toggle.
            mapView.getOverlays().add(touchOverlay);

            // Set up the click listener on the overlay item
            itemizedIconOverlay = new ItemizedIconOverlay<OverlayItem>(
                    overlayItemArray,
                    icon1,
                    new ItemizedIconOverlay.OnItemGestureListener<OverlayItem>() {
                        @Override
                        public boolean onItemSingleTapUp(int index, OverlayItem item) {
                            String idx = String.valueOf(item.getTitle());
                            getData(idx);
                            // Taps on the shared overlay and on the pulsing overlay both go to
                            // getData with the item title.
                            return true; // We 'handled' this event.
                        }

                        @Override
                        public boolean onItemLongPress(int index, OverlayItem item) {
                            // Long presses are passed on unhandled.
                            return false;
                        }
                    },
                    null
            );

            mapView.getOverlays().add(itemizedIconOverlay);
            // Forces a redraw so the new overlays show without waiting for a pan or zoom.
            mapView.invalidate();
        } catch (JSONException e1) {
            // A JSONException, such as a missing key in one record, stops the loop before the
            // touch and report overlays are added, so no shared markers appear and map taps do not
            // toggle the toolbar.
            e1.printStackTrace();
        }
    }

    /**
     * Builds the single highlighted marker using the "_top" icon set and starts the pulse timer
     * for it.
     */
    private void loadLidiaMapTop(String no, String qls_zkg, double lat, double lon) {
        //set marker
        icon1Top = getResources().getDrawable(R.drawable.ic_mapview_gertan_grey);
        try {
            overlayItemArrayTop = new ArrayList<OverlayItem>();

            overlayItemTop = new OverlayItem(no, qls_zkg, new GeoPoint(lat, lon));

            if (qls_zkg.equals("")) {
                icon2Top = getResources().getDrawable(R.drawable.ic_mapview_gertan_grey_top);
            } else {
                // Same status rule as the shared markers: the text after the last '#' chooses the
                // icon.
                String[] separated = qls_zkg.split("#");
                String status_value = separated[separated.length - 1];

                switch (status_value) {
                    case "RENDAH":
                        icon2Top = getResources().getDrawable(R.drawable.ic_mapview_gertan_rendah_top);
                        break;
                    case "MENENGAH":
                        icon2Top = getResources().getDrawable(R.drawable.ic_mapview_gertan_menengah_top);
                        break;
                    case "TINGGI":
                        icon2Top = getResources().getDrawable(R.drawable.ic_mapview_gertan_tinggi_top);
                        break;
                    default:
                }
            }
            overlayItemTop.setMarker(icon2Top);
            overlayItemTop.setMarkerHotspot(OverlayItem.HotspotPlace.CENTER);
            overlayItemArrayTop.add(overlayItemTop);

            // Set up the click listener on the overlay item
            itemizedIconOverlayTop = new ItemizedIconOverlay<OverlayItem>(
                    overlayItemArrayTop,
                    icon1Top,
                    new ItemizedIconOverlay.OnItemGestureListener<OverlayItem>() {
                        @Override
                        public boolean onItemSingleTapUp(int index, OverlayItem item) {
                            String idx = String.valueOf(item.getTitle());
                            getData(idx);
                            return true; // We 'handled' this event.
                        }

                        @Override
                        public boolean onItemLongPress(int index, OverlayItem item) {
                            return false;
                        }
                    },
                    null
            );
            mapView.getOverlays().add(itemizedIconOverlayTop);
            // A new Timer per call; the fields below restart the pulse from fully transparent and
            // rising.
            timer = new Timer();
            alphaDirection = true;
            currentOverlayAlpha = 0;

            // Pulse the newest marker by stepping its alpha up and down
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A tick posted just before onDestroy cancelled the timer would find
                            // the map already detached.
                            if (isDestroyed()) return;

                            // Clamp first, then flip direction, so the value used below always
                            // stays within the 0..255 alpha range.
                            if (currentOverlayAlpha > 255) {
                                currentOverlayAlpha = 255;
                                alphaDirection = !alphaDirection;
                            } else if (currentOverlayAlpha < 0) {
                                currentOverlayAlpha = 0;
                                alphaDirection = !alphaDirection;
                            }
                            // Removing and re-adding the overlay with its single item pushes the
                            // changed drawable into the map and keeps this marker on top.
                            mapView.getOverlays().remove(itemizedIconOverlayTop);
                            mapView.invalidate();
                            Drawable d = overlayItemTop.getDrawable();
                            // Changes the alpha of the drawable held by the marker itself, so the
                            // next draw uses the new value.
                            d.setAlpha(currentOverlayAlpha);
                            overlayItemTop.setMarker(d);
                            itemizedIconOverlayTop.removeAllItems();
                            itemizedIconOverlayTop.addItem(overlayItemTop);
                            mapView.getOverlays().add(itemizedIconOverlayTop);

                            // Steps after drawing, so this tick's value is the one shown and the
                            // next tick clamps any overshoot.
                            if (alphaDirection) {
                                currentOverlayAlpha = currentOverlayAlpha + PULSE_INTERVAL;
                            } else {
                                currentOverlayAlpha = currentOverlayAlpha - PULSE_INTERVAL;
                            }
                        }
                    });
                }
            }, PULSE_SPEED, PULSE_SPEED);


        } catch (Exception e1) {
            // Any failure here only prints the trace; the top marker and timer may then be missing
            // while the rest of the map loads.
            e1.printStackTrace();
        }
    }

    /**
     * Parses the stored array again and scans every record for one whose qls_idx equals the tapped
     * title. If several match, the last one wins; if none match, every field stays an empty string
     * and the dialog still opens.
     */
    private void getData(String idx_get) {

        try {
            JSONArray arr = new JSONArray(array_lidia);
            String qls_ids="", crs_prv="", crs_cty="", crs_rgn="", crs_vil="", crs_bwd="", crs_dtm="",
            crs_zon="", qls_zkg="", crs_lat="", crs_lon="";
            for (int i = 0; i < arr.length(); i++) {
                JSONObject c = arr.getJSONObject(i);
                String idx = c.getString(NO);
                if(idx_get.equals(idx)) {
                    qls_ids = c.getString(QLSIDS);
                    crs_prv= c.getString(CRSPRV);
                    crs_cty= c.getString(CRSCTY);
                    crs_rgn= c.getString(CRSRGN);
                    crs_vil= c.getString(CRSVIL);
                    crs_bwd= c.getString(CRSBWD);
                    crs_dtm= c.getString(CRSDTM);
                    crs_zon= c.getString(CRSZON);
                    qls_zkg= c.getString(QLSZKG);
                    crs_lat= c.getString(CRSLAT);
                    crs_lon= c.getString(CRSLON);
                }
            }
            // The id passed on is the tapped title, not a value read from the record.
            makeMenuDialog(idx_get, qls_ids, crs_prv, crs_cty, crs_rgn, crs_vil, crs_bwd, crs_dtm, crs_zon, qls_zkg, crs_lat, crs_lon);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fills a bottom-sheet dialog from one record's strings and wires its detail and share
     * buttons. The dialog is shown first, then its views are looked up and filled.
     */
    private void makeMenuDialog(final String no, final String qls_ids, final String crs_prv, String crs_cty, String crs_rgn, String crs_vil, String crs_bwd, String crs_dtm, String crs_zon, String qls_zkg, String crs_lat, String crs_lon) {

        final Dialog mDialog = new Dialog(PetaGerakantanahActivity.this, R.style.MaterialDialogSheet);
        mDialog.setContentView(R.layout.menu_bottom_sheet_gerakantanah);
        mDialog.setCancelable(true);
        // Full width and only as tall as its content, anchored at the bottom of the screen.
        mDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mDialog.getWindow().setGravity(Gravity.BOTTOM);
        mDialog.show();

        TextView stringDusKamKec = (TextView) mDialog.findViewById(R.id.stringDusKamKec);
        TextView stringKabProv = (TextView) mDialog.findViewById(R.id.stringKabProv);
        TextView stringWaktuKej = (TextView) mDialog.findViewById(R.id.stringWaktuKej);
        ImageView imgStatus = (ImageView) mDialog.findViewById(R.id.imgStatus);
        TextView stringJarak = (TextView) mDialog.findViewById(R.id.stringJarak);
        ImageView imgView =(ImageView) mDialog.findViewById(R.id.imgView);
        ImageView imgShare =(ImageView) mDialog.findViewById(R.id.imgShare);

        // Puts crs_bwd first unchanged, then the village and region passed through
        // helpF.capitalFirstWord.
        stringDusKamKec.setText(crs_bwd + ", " + helpF.capitalFirstWord(crs_vil + ", " + crs_rgn));
        stringKabProv.setText(helpF.capitalFirstWord(crs_cty + ", " + crs_prv));
        String pecah_waktu = helpF.pecahUbahFormatDMYGertan(crs_dtm);
        // The zone text is appended right after the reformatted time, with no separator added
        // here.
        stringWaktuKej.setText(pecah_waktu + crs_zon);
        // Same status rule as the markers, using the larger dialog icons.
        if (qls_zkg.equals("")) {
            imgStatus.setBackgroundResource(R.drawable.ic_gertan_grey);
        } else {
            String[] separated = qls_zkg.split("#");
            String status_value = separated[separated.length - 1];

            switch (status_value) {
                case "RENDAH":
                    imgStatus.setBackgroundResource(R.drawable.ic_gertan_rendah);
                    break;
                case "MENENGAH":
                    imgStatus.setBackgroundResource(R.drawable.ic_gertan_menengah);
                    break;
                case "TINGGI":
                    imgStatus.setBackgroundResource(R.drawable.ic_gertan_tinggi);
                    break;
                default:
            }
        }
        // Distance appears only when a device or IP location was found; 0,0 means none.
        if (latDev==0 && lonDev==0) {
            stringJarak.setVisibility(View.GONE);
        } else {
            stringJarak.setVisibility(View.VISIBLE);
            // Rounds to two decimals: 12.3456 becomes 1234.56, rounds to 1235, then 12.35. The
            // cast applies to the rounded long, so the division is done in floating point.
            distance = (double) Math.round((hd.distance(Double.parseDouble(crs_lat), Double.parseDouble(crs_lon), latDev, lonDev))*100)/100;
            stringJarak.setText(String.valueOf(distance) + " Km dari Lokasi Anda");
        }

        imgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a connection only a toast is shown and nothing is changed.
                if (cd.isConnectingToInternet()) {
                    // Passes the record id to GetGerakantanah and then to dbNotifHandler under the
                    // "GT" key.
                    new GetGerakantanah(PetaGerakantanahActivity.this, PetaGerakantanahActivity.this, String.valueOf(no));
                    dbNotifHandler.updateNotifViewByPostNo("GT",no);
                } else {
                    makeToast.toastCenterShort(getString(R.string.toast_conection_null));
                }
            }
        });

        imgShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (cd.isConnectingToInternet()) {
                    // The image URL is the base address from resources plus "img/qls/card/" and
                    // the qls_ids value with ".jpg"; qls_ids is also used as the image name.
                    String url_file = getString(R.string.MAGMAIP_S)+"img/qls/card/"+qls_ids+".jpg";
                    String image_name = qls_ids;
                    // Sharing and its analytics event happen only when helper reports the file
                    // exists; otherwise a toast asks to try later.
                    if(HelpFunction.existsFile(url_file)) {
                        new ShareReport(PetaGerakantanahActivity.this, PetaGerakantanahActivity.this, url_file, image_name);
                        String view_code = getString(R.string.title_activity_keterangan_gerakantanah);
                        new AnalysticsEvent(PetaGerakantanahActivity.this, "GT", view_code, "SHARE");
                    }else{
                        makeToast.toastCenterShort("Maaf, Data belum tersedia. Cobalah beberapa saat lagi.");
                    }
                } else {
                    makeToast.toastCenterShort(getString(R.string.toast_conection_null));
                }
            }
        });

    }

    /**
     * Uses the device fix when there is one; a 0,0 result means no fix and starts the background
     * IP lookup.
     */
    private void setUserLocation() {
        latDev = dl.getDeviceLocationLat();
        lonDev = dl.getDeviceLocationLon();

        if(latDev==0 && lonDev==0) {
            // No device fix yet, fall back to IP based location
            finderTask = new IpLocationFinderAsync();
            // An empty input makes the task take its own-address branch.
            finderTask.execute("");
        }else{
            createUserLocation(latDev, lonDev);
        }
    }

    /**
     * Adds a tinted user marker and flags showLocationUser, which unlocks the map switch, then
     * recentres on the user.
     */
    private void createUserLocation(double lat, double lon) {
        point2 = new GeoPoint(lat, lon);

        marker2 = new Marker(mapView);
        marker2.setPosition(point2);

        icon_user = getResources().getDrawable(R.drawable.ic_map_location_user);
        // Uses the same tint as the satellite branch of the switch, matching the satellite tiles
        // set in createMap.
        icon_user.setColorFilter(getResources().getColor(R.color.colorUserMap), PorterDuff.Mode.SRC_ATOP);
        marker2.setIcon(icon_user);

        marker2.setOnMarkerClickListener(new Marker.OnMarkerClickListener()
        {
            @Override
            public boolean onMarkerClick(Marker marker, MapView mapView)
            {
                // Returning false leaves the tap unhandled by this listener.
                return false;
            }
        });

        mapView.getOverlays().add(marker2);
        showLocationUser = true;

        // Moves the view to the user at zoom 10 unless a coordinate is exactly 0.
        updateCenterPoint(lat, lon);

    }
    private void updateCenterPoint(double lat, double lon) {
        // The IP task can call this with 0,0 when it found no coordinates; the map then keeps its
        // current view.
        if(lat!=0 && lon!=0) {
            mapController.setZoom(10);
            GeoPoint cp = new GeoPoint(lat, lon);
            mapController.animateTo(cp);
        }
    }

    /**
     * Replaces the menu item's action view with a switch. Checked selects satellite tiles;
     * unchecked selects the standard MAPNIK tiles. Each branch re-tints the user icon to suit the
     * tiles.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = new MenuInflater(this);
        inflater.inflate(R.menu.menu_view_map, menu);

        menu.findItem(R.id.switchMap).setActionView(R.layout.switch_menu);
        Switch switch_compat = (Switch) menu.findItem(R.id.switchMap)
                .getActionView().findViewById(R.id.action_switch);
        switch_compat.setSwitchTextAppearance(this, R.style.SwitchColor);
        switch_compat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // marker2 exists only after createUserLocation, so until then the switch only
                // shows a waiting toast.
                if (showLocationUser) {
                    if (b) {
                        //satellite imagery
                        String[] urls = new String[] {
                                "http://server.arcgisonline.com/ArcGIS/rest/services/World_Imagery/MapServer/tile/"
                        };
                        OnlineTileSourceBase ESRI_SAT = new OnlineTileSourceBase("ESRI_WorldImagery",
                                2, 13, 256, "", urls) {
                            @Override
                            public String getTileURLString(MapTile tile) {
                                return getBaseUrl()
                                        + tile.getZoomLevel() + "/" + tile.getY() + "/" + tile.getX() + ".png";
                            }
                        };
                        mapView.setTileSource(ESRI_SAT);
                        // A new drawable is loaded each time so the new color filter replaces the
                        // old tint.
                        icon_user = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_map_location_user, null);
                        icon_user.setColorFilter(getResources().getColor(R.color.colorUserMap), PorterDuff.Mode.SRC_ATOP);
                        marker2.setIcon(icon_user);
                    } else {
                        mapView.setTileSource(TileSourceFactory.MAPNIK);
                        icon_user = ResourcesCompat.getDrawable(getResources(), R.drawable.ic_map_location_user, null);
                        icon_user.setColorFilter(getResources().getColor(R.color.colorPrimary), PorterDuff.Mode.SRC_ATOP);
                        marker2.setIcon(icon_user);
                    }
                }else{
                    makeToast.toastCenterShort("Menunggu tampil lokasi Anda");
                }
            }
        });


        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The switch item is handled by its own action view; returning true stops further
        // handling.
        if (item.getItemId()==R.id.switchMap){
            return true;
        }else {
            // Every other item, including home-up, cancels any pulse timer and closes the screen.
            if (showTimer && timer != null) {
                timer.cancel();
            }
            finish();
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops location searching while the screen is not in front.
        dl.stopSearchGPSLocation();
    }

    @Override
    public void onBackPressed() {
        // Cancels the pulse timer before finishing; cancelling again in onDestroy has no effect on
        // a Timer already cancelled.
        if(showTimer && timer != null) {
            timer.cancel();
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        // Covers exits that skip onBackPressed and the menu; Timer.cancel on a cancelled timer
        // does nothing.
        super.onDestroy();
        // Rotation or the system can destroy the screen without Back or a menu item.
        if(showTimer && timer != null) {
            timer.cancel();
        }
    }

    /**
     * Looks up a location from an IP address off the UI thread. An empty input or an IP address
     * gets one lookup whose latitude and longitude go straight into latDev and lonDev; any other
     * input is treated as a host name, resolved, and each address is looked up without touching
     * those fields.
     */
    private class IpLocationFinderAsync extends AsyncTask<String, String, String[]> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String[] doInBackground(String... params) {
            String input = params[0];
            if (Util.isIPAddress(input) || input.equals("")) {
                // String.valueOf turns a null lookup result into the text "null", which JSONObject
                // rejects, so a failed lookup ends in the catch and returns null.
                String s = String.valueOf(IPAddressFinder.findIPLocation(input));
                try {
                    JSONObject obj = new JSONObject(s);
                    latDev = obj.getDouble("latitude");
                    lonDev = obj.getDouble("longitude");
                } catch (JSONException e) {
                    e.printStackTrace();
                    return null;
                }
                // With usable coordinates the result is not null, so onPostExecute places the user
                // marker.
                return new String[]{IPAddressFinder.findIPLocation(input)};

            }

            // Host-name branch, not reached from setUserLocation, which always passes an empty
            // string.
            String[] ipAddresses = Util.resolveURL(input);
            // An unresolvable name gives null, which onPostExecute reports with a toast.
            if (ipAddresses == null)
                return null;

            String[] ipLocations = new String[ipAddresses.length];
            int locationCounter = 0;
            for (String ip : ipAddresses) {
                // A cancel between lookups stops the loop early; the unfilled slots stay null.
                if (isCancelled())
                    break;
                ipLocations[locationCounter++] = IPAddressFinder.findIPLocation(ip);
            }

            return ipLocations;
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        /**
         * Runs on the UI thread after the lookup, so it can safely change the map.
         */
        @Override
        protected void onPostExecute(String[] result) {
            super.onPostExecute(result);
            if (result == null) {
                makeToast.toastCenterShort("Maaf, lokasi Anda tidak ditemukan");
            } else {
                // Reads the fields set in doInBackground; in the host-name branch they stay 0,0,
                // so the marker lands at 0,0 and updateCenterPoint leaves the view unchanged.
                createUserLocation(latDev,lonDev);
            }
        }
    }
}
