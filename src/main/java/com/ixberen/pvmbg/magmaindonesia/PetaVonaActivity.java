/*
 * Shows VONA notices as markers on an osmdroid map. GetVonaMap downloads a JSON object, keeps its
 * vonamap array and hands it to loadVonaMap. That method gives the first entry a pulsing marker
 * and the rest a static marker coloured by cu_avcode. Tapping a marker finds the entry again by
 * its no field and opens a bottom sheet with name, area, time, distance, and view and share
 * actions. The device position comes from DeviceLocation, or from an IP lookup when that reports
 * 0,0, and feeds both the user marker and the distance.
 */
package com.ixberen.pvmbg.magmaindonesia;

import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;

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
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.res.ResourcesCompat;

import com.google.android.material.appbar.AppBarLayout;
import com.ixberen.pvmbg.magmaindonesia.dbnotif.DbNotifHandler;
import com.ixberen.pvmbg.magmaindonesia.getdetail.GetVona;
import com.ixberen.pvmbg.magmaindonesia.ipaddressfinder.IPAddressFinder;
import com.ixberen.pvmbg.magmaindonesia.ipaddressfinder.Util;
import com.ixberen.pvmbg.magmaindonesia.utility.AnalysticsEvent;
import com.ixberen.pvmbg.magmaindonesia.utility.ConnectionDetector;
import com.ixberen.pvmbg.magmaindonesia.utility.DeviceLocation;
import com.ixberen.pvmbg.magmaindonesia.utility.HaversineDistance;
import com.ixberen.pvmbg.magmaindonesia.utility.HelpFunction;
import com.ixberen.pvmbg.magmaindonesia.utility.JSONParser;
import com.ixberen.pvmbg.magmaindonesia.utility.MakeToast;
import com.ixberen.pvmbg.magmaindonesia.utility.Progress;
import com.ixberen.pvmbg.magmaindonesia.utility.ShareReport;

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
 * Screen state lives in fields shared by UI callbacks, the Timer runnable and two AsyncTasks; the
 * only fields written off the UI thread by this class are latDev and lonDev, in the IP task's
 * doInBackground.
 */
public class PetaVonaActivity extends AppCompatActivity {

    // Current tag for debugging
    private static final String TAG = "GetIPLocation";

    /**
     * Key of the array read from the downloaded object; the keys below name fields of each entry
     * in that array, read as strings except the coordinates, which loadVonaMap reads as doubles.
     */
    private static final String TAG_ARRAY_VONA_MAP = "vonamap";
    private static final String NO = "no";
    private static final String AREA = "area";
    private static final String CU_AVCODE = "cu_avcode";
    private static final String LOG = "log";
    private static final String GA_LAT_GAPI = "ga_lat_gapi";
    private static final String GA_LON_GAPI = "ga_lon_gapi";
    /**
     * Recognised cu_avcode values; each one selects a coloured marker, a top marker and a badge,
     * and any other value matches no case in those switches.
     */
    private static final String RED = "RED";
    private static final String ORANGE = "ORANGE";
    private static final String YELLOW = "YELLOW";
    private static final String GREEN = "GREEN";
    private static final String UNASSIGNED = "UNASSIGNED";
    private static final String GA_NAMA_GAPI = "ga_nama_gapi";
    private static final String NOTICE_NUMBER = "notice_number";

    // Controller Class
    DeviceLocation dl;
    /**
     * Helpers are built once in onCreate and then shared by the map, the dialog and the background
     * tasks.
     */
    Progress progress;
    HelpFunction helpF;
    ConnectionDetector cd;
    HaversineDistance hd;
    DbNotifHandler dbNotifHandler;
    MakeToast makeToast;

    // UI Class
    MapView mapView = null;
    MapController mapController;
    CoordinatorLayout coordinatorLayout;
    AppBarLayout appBarLayout;
    Toolbar toolbar;
    /**
     * The Top drawables belong to the pulsing first entry, icon1 is the default marker for the
     * other entries, and icon2 holds the coloured marker chosen per entry.
     */
    Drawable icon1Top, icon2Top, icon1, icon2, icon_user;
    OverlayItem overlayItemTop;
    ArrayList<OverlayItem> overlayItemArrayTop;
    OverlayItem overlayItem;
    ArrayList<OverlayItem> overlayItemArray;
    /**
     * itemizedIconOverlay holds every entry after the first and itemizedIconOverlayTop holds only
     * the first, so the pulse can remove and re-add that one alone.
     */
    ItemizedIconOverlay<OverlayItem> itemizedIconOverlay;
    ItemizedIconOverlay<OverlayItem> itemizedIconOverlayTop;
    /**
     * Invisible overlay that only reacts to confirmed single taps on the map, to toggle the
     * toolbar.
     */
    Overlay touchOverlay;
    RelativeLayout relError,relUtama;
    Button btnCobaLagi;
    /**
     * User position marker; it exists only once createUserLocation has run, which the map switch
     * checks through showLocationUser.
     */
    GeoPoint point2;
    Marker marker2;
    /**
     * Drives the pulse; it stays null until loadVonaMapTop runs, so each cancel site checks it
     * first.
     */
    Timer timer;

    // Variable
    JSONArray vonamapJSONArray = null;
    private IpLocationFinderAsync finderTask;
    /**
     * Pulse state, changed only inside the UI-thread runnable: the alpha applied on the next tick
     * and whether it is rising.
     */
    private boolean alphaDirection = true;
    private int currentOverlayAlpha = 0;
    /**
     * Device coordinates; the pair 0,0 is treated as an unknown position and hides the distance
     * line in the dialog.
     */
    double latDev = 0,lonDev= 0, distance = 0;
    /**
     * showToolbar mirrors the app bar state for the tap toggle; showLocationUser turns true once
     * the user marker is on the map.
     */
    boolean showToolbar = true, showLocationUser = false;
    /**
     * Alpha step added or subtracted per tick; ticks show 0, 20 and so on up to 240, so a rising
     * half cycle lasts 13 ticks.
     */
    public static final int PULSE_INTERVAL = 20;
    /**
     * Delay and period of the pulse in milliseconds; at 50 ms per tick, 13 ticks make about 0.65 s
     * per half cycle.
     */
    public static final int PULSE_SPEED = 50;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_peta_vona);

        dbNotifHandler = new DbNotifHandler(getApplicationContext());
        makeToast = new MakeToast(this);
        dl = new DeviceLocation(getApplicationContext());
        progress = new Progress(this);
        helpF = new HelpFunction();
        hd = new HaversineDistance();
        cd = new ConnectionDetector(getApplicationContext());
        new AnalysticsEvent(this,"MAPVONA","Peta "+getString(R.string.title_activity_keterangan_vona),"VIEW");

        initUI();
        setToolbar();
        // GetVonaMap finishes on the UI thread only after onCreate returns, so createMap below has
        // already set up mapView before loadVonaMap uses it.
        startProcess();
        clickCobaLagi();
        // Starts centred on a fixed point at zoom 5; createUserLocation later zooms to 10 on the
        // user.
        createMap(-3.051185,117.187817);
    }

    private void initUI(){
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        appBarLayout = (AppBarLayout) findViewById(R.id.appBarLayout);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        mapView = (MapView) findViewById(R.id.mapView);
        relError = (RelativeLayout)findViewById(R.id.relError);
        btnCobaLagi = (Button)findViewById(R.id.btnCobaLagi);
        relUtama = (RelativeLayout)findViewById(R.id.relUtama);
    }

    /**
     * Resets the app bar offset, then a fling with negative velocity opens it fully. When the
     * layout has no AppBarLayout.Behavior nothing moves and showToolbar keeps its old value.
     */
    private void expandToolbar() {
        CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) lp.getBehavior();
        if (behavior == null) return;
        behavior.setTopAndBottomOffset(0);
        behavior.onNestedFling(coordinatorLayout, appBarLayout, null, 0, -10000, false);
        showToolbar = true;
    }

    /**
     * A fling with positive velocity, flagged as consumed, scrolls the app bar away; showToolbar
     * is cleared so the next map tap expands it again.
     */
    private void collapseToolbar() {
        CoordinatorLayout.LayoutParams lp = (CoordinatorLayout.LayoutParams) appBarLayout.getLayoutParams();
        AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) lp.getBehavior();
        if (behavior == null) return;
        behavior.onNestedFling(coordinatorLayout, appBarLayout, null, 0, 10000, true);
        showToolbar = false;
    }

    /**
     * Uses the toolbar as the action bar with a custom back arrow and no title; the home arrow
     * then reaches onOptionsItemSelected, which closes the screen.
     */
    private void setToolbar(){
        setSupportActionBar(toolbar);
        Drawable upArrow = getResources().getDrawable(R.drawable.ic_back);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        toolbar.setTitle("");
    }

    /**
     * relUtama and relError are toggled as a pair, so exactly one of them is visible after either
     * method.
     */
    private void showProcess(){
        relError.setVisibility(View.GONE);
        relUtama.setVisibility(View.VISIBLE);
    }

    private void showError(){
        relError.setVisibility(View.VISIBLE);
        relUtama.setVisibility(View.GONE);
    }

    /**
     * Retry re-runs the connectivity check and the download only; createMap is not repeated, so
     * the map and user marker set up in onCreate stay as they are.
     */
    private void clickCobaLagi(){
        btnCobaLagi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startProcess();
            }
        });
    }

    /**
     * Without connectivity only the error view is shown and nothing is fetched; otherwise a new
     * GetVonaMap starts, and its onPostExecute may still switch to the error view.
     */
    private void startProcess(){
        if (!cd.isConnectingToInternet()){
            showError();
        } else {
            showProcess();
            new GetVonaMap().execute();
        }
    }

    /**
     * Sets the imagery tile source, enables pinch and zoom buttons, centres on lat/lon at zoom 5,
     * then looks up the user position.
     */
    private void createMap(final double lat, final double lon){

        // Membuat Map Satelit (ESRI_WorldImagery)

        String[] imageryUrls = new String[] {
                "http://server.arcgisonline.com/ArcGIS/rest/services/World_Imagery/MapServer/tile/"
        };

        // Tile source with zoom levels 2 to 13 and 256-pixel tiles; the URL is built as zoom/y/x,
        // so zoom 5, x 26, y 16 gives the base followed by 5/16/26.png.
        mapView.setTileSource(new OnlineTileSourceBase("ESRI_WorldImagery",  2, 13, 256, "", imageryUrls) {
            @Override
            public String getTileURLString(MapTile aTile) {
                return getBaseUrl() + aTile.getZoomLevel() + "/" + aTile.getY() + "/" + aTile.getX() + ".png";
            }
        });

        mapView.setMultiTouchControls(true);
        mapView.setBuiltInZoomControls(true);

        mapController = (MapController) mapView.getController();
        mapController.setZoom(5);

        GeoPoint point = new GeoPoint(lat,lon);
        mapController.setCenter(point);

        setUserLocation();
    }

    /**
     * DeviceLocation's 0,0 counts as no fix, so an IP lookup runs with an empty site, which sends
     * IpLocationFinderAsync down its direct-lookup branch; with a fix the marker is placed at
     * once.
     */
    private void setUserLocation(){

        latDev = dl.getDeviceLocationLat();
        lonDev = dl.getDeviceLocationLon();

        if (latDev == 0 && lonDev == 0){
            finderTask = new IpLocationFinderAsync();
            finderTask.execute("");
        } else {
            createUserLocation(latDev, lonDev);
        }
    }

    /**
     * Adds the user marker tinted with colorUserMap to match the imagery tiles the map starts
     * with, then zooms to it. The click listener returns false, so a tap on it is not reported as
     * handled.
     */
    private void createUserLocation(double lat, double lon) {
        point2 = new GeoPoint(lat,lon);
        marker2 = new Marker(mapView);
        marker2.setPosition(point2);
        icon_user = getResources().getDrawable(R.drawable.ic_map_location_user);
        icon_user.setColorFilter(getResources().getColor(R.color.colorUserMap), PorterDuff.Mode.SRC_ATOP);
        marker2.setIcon(icon_user);
        marker2.setOnMarkerClickListener(new Marker.OnMarkerClickListener() {
            @Override
            public boolean onMarkerClick(Marker marker, MapView mapView) {
                return false;
            }
        });
        mapView.getOverlays().add(marker2);
        showLocationUser = true;
        updateCenterPoint(lat,lon);
    }

    /**
     * Zooms to 10 and animates to the point; a zero latitude or longitude skips the move, so a
     * position exactly on the equator or prime meridian is not zoomed to.
     */
    private void updateCenterPoint(double lat, double lon){
        if (lat != 0 && lon != 0){
            mapController.setZoom(10);
            GeoPoint newPos = new GeoPoint(lat,lon);
            mapController.animateTo(newPos);
        }
    }

    /**
     * Builds the marker layers from the vonamap JSON text. Entry 0 goes to loadVonaMapTop, which
     * adds its own overlay during the loop; the rest are gathered and added together afterwards,
     * so a JSONException partway leaves at most the top overlay on the map.
     */
    private void loadVonaMap(String result){

        icon1 = getResources().getDrawable(R.drawable.ic_mapview_vona_grey);

        try {
            overlayItemArray = new ArrayList<OverlayItem>();
            JSONArray json_array = new JSONArray(result);
            for (int i = 0; i < json_array.length(); i++) {
                JSONObject json_data = json_array.getJSONObject(i);

                if (i == 0){
                    loadVonaMapTop(json_data.getString(NO),json_data.getString(CU_AVCODE),json_data.getDouble(GA_LAT_GAPI),json_data.getDouble(GA_LON_GAPI));
                } else {
                    // Title is the entry's no, which getData later matches; the snippet is
                    // cu_avcode, and the icon centre sits on the volcano coordinates.
                    overlayItem = new OverlayItem(json_data.getString(NO), json_data.getString(CU_AVCODE), new GeoPoint(json_data.getDouble(GA_LAT_GAPI),json_data.getDouble(GA_LON_GAPI)));
                    switch (json_data.getString(CU_AVCODE)) {
                        case RED:
                            icon2 = getResources().getDrawable(R.drawable.ic_mapview_vona_red);
                            break;
                        case ORANGE:
                            icon2 = getResources().getDrawable(R.drawable.ic_mapview_vona_orange);
                            break;
                        case YELLOW:
                            icon2 = getResources().getDrawable(R.drawable.ic_mapview_vona_yellow);
                            break;
                        case GREEN:
                            icon2 = getResources().getDrawable(R.drawable.ic_mapview_vona_green);
                            break;
                        case UNASSIGNED:
                            icon2 = getResources().getDrawable(R.drawable.ic_mapview_vona_grey);
                            break;
                    }
                    overlayItem.setMarker(icon2);
                    overlayItem.setMarkerHotspot(OverlayItem.HotspotPlace.CENTER);
                    overlayItemArray.add(overlayItem);
                }
            }

            // Draws nothing and consumes each confirmed single tap that reaches it, toggling the
            // toolbar.
            touchOverlay = new Overlay() {
                @Override
                public void draw(Canvas pC, MapView pOsmv, boolean pShadow) {}

                @Override
                public boolean onSingleTapConfirmed(MotionEvent e, MapView mapView) {
                    if (showToolbar){
                        collapseToolbar();
                    } else {
                        expandToolbar();
                    }
                    return true;
                }
            };

            mapView.getOverlays().add(touchOverlay);

            // icon1 is the default for items without their own marker; a tap opens the detail
            // sheet for the item's no, and a long press is left unhandled.
            itemizedIconOverlay = new ItemizedIconOverlay<OverlayItem>(overlayItemArray,icon1,
                    new ItemizedIconOverlay.OnItemGestureListener<OverlayItem>(){
                        @Override
                        public boolean onItemSingleTapUp(final int index, final OverlayItem item){
                            getData(String.valueOf(item.getTitle()));
                            return true;
                        }
                        @Override
                        public boolean onItemLongPress(final int index, final OverlayItem item){
                            return false;
                        }
                    },null);

            mapView.getOverlays().add(itemizedIconOverlay);
            mapView.invalidate();

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Puts the first entry in its own overlay with the larger _top drawables and starts a Timer
     * that fades its marker in and out; the Timer is kept in the timer field so the exit paths can
     * cancel it.
     */
    private void loadVonaMapTop(String no, String cuavcode, double ga_lat_gapi, double ga_lon_gapi){
        icon1Top = getResources().getDrawable(R.drawable.ic_mapview_vona_grey_top);

        try {

            overlayItemArrayTop = new ArrayList<OverlayItem>();
            overlayItemTop = new OverlayItem(no, cuavcode, new GeoPoint(ga_lat_gapi, ga_lon_gapi));

            switch (cuavcode) {
                case RED:
                    icon2Top = getResources().getDrawable(R.drawable.ic_mapview_vona_red_top);
                    break;
                case ORANGE:
                    icon2Top = getResources().getDrawable(R.drawable.ic_mapview_vona_orange_top);
                    break;
                case YELLOW:
                    icon2Top = getResources().getDrawable(R.drawable.ic_mapview_vona_yellow_top);
                    break;
                case GREEN:
                    icon2Top = getResources().getDrawable(R.drawable.ic_mapview_vona_green_top);
                    break;
                case UNASSIGNED:
                    icon2Top = getResources().getDrawable(R.drawable.ic_mapview_vona_grey_top);
                    break;
            }

            overlayItemTop.setMarker(icon2Top);
            overlayItemTop.setMarkerHotspot(OverlayItem.HotspotPlace.CENTER);
            overlayItemArrayTop.add(overlayItemTop);

            itemizedIconOverlayTop = new ItemizedIconOverlay<OverlayItem>(overlayItemArrayTop,icon1Top,
                    new ItemizedIconOverlay.OnItemGestureListener<OverlayItem>(){
                        @Override
                        public boolean onItemSingleTapUp(final int index, final OverlayItem item){
                            getData(String.valueOf(item.getTitle()));
                            return true;
                        }
                        @Override
                        public boolean onItemLongPress(final int index, final OverlayItem item){
                            return false;
                        }
                    },null);

            mapView.getOverlays().add(itemizedIconOverlayTop);

            timer = new Timer();
            alphaDirection = true;
            currentOverlayAlpha = 0;

            // Timer runs on its own thread, so each tick posts the overlay work to the UI thread;
            // the first tick comes after PULSE_SPEED ms and then repeats every PULSE_SPEED ms.
            timer.schedule(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A tick posted just before onDestroy cancelled the timer would find
                            // the map already detached.
                            if (isDestroyed()) return;
                            // Clamping happens on the tick after a step overshoots: 240+20 gives
                            // 260, which is shown as 255 and reverses direction; 15-20 gives -5,
                            // shown as 0, and reverses back.
                            if (currentOverlayAlpha > 255) {
                                currentOverlayAlpha = 255;
                                alphaDirection = !alphaDirection;
                            } else if (currentOverlayAlpha < 0) {
                                currentOverlayAlpha = 0;
                                alphaDirection = !alphaDirection;
                            }

                            // Removing and then re-adding the overlay moves it to the end of the
                            // overlay list. The pulsing marker is therefore drawn after, and
                            // above, the overlays added later in loadVonaMap.
                            mapView.getOverlays().remove(itemizedIconOverlayTop);
                            mapView.invalidate();

                            // The alpha is set on the item's own drawable, which is then set back
                            // as its marker; the overlay is emptied and refilled so it holds just
                            // this item.
                            Drawable newMarker = overlayItemTop.getDrawable();
                            newMarker.setAlpha(currentOverlayAlpha);
                            overlayItemTop.setMarker(newMarker);

                            itemizedIconOverlayTop.removeAllItems();
                            itemizedIconOverlayTop.addItem(overlayItemTop);

                            mapView.getOverlays().add(itemizedIconOverlayTop);

                            if (alphaDirection){
                                currentOverlayAlpha += PULSE_INTERVAL;
                            } else {
                                currentOverlayAlpha -= PULSE_INTERVAL;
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
     * Re-parses the stored array after the same htmlToStringFormat step used for the markers and
     * scans every entry for one whose no equals the tapped title. With several matches the last
     * one wins, and with none every field stays empty. Coordinates are read as strings and parsed
     * only for the distance.
     */
    private void getData(String no){

        try {
            String result = helpF.htmlToStringFormat(vonamapJSONArray.toString());
            JSONArray json_array = new JSONArray(result);
            String ga_nama_gapi = "", area = "", notice_number = "", cu_avcode = "", log = "", gaLatGapi = "", gaLonGapi = "";

            for (int i=0; i < json_array.length(); i++) {
                JSONObject json_data = json_array.getJSONObject(i);
                if (no.equals(json_data.getString(NO))){
                    ga_nama_gapi = json_data.getString(GA_NAMA_GAPI);
                    area = json_data.getString(AREA);
                    cu_avcode = json_data.getString(CU_AVCODE);
                    log = json_data.getString(LOG);
                    gaLatGapi = json_data.getString(GA_LAT_GAPI);
                    gaLonGapi = json_data.getString(GA_LON_GAPI);
                    notice_number = json_data.getString(NOTICE_NUMBER);
                }
            }
            makeMenuDialog(no,ga_nama_gapi, area, cu_avcode, log, gaLatGapi, gaLonGapi, notice_number);

        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    /**
     * Shows a full-width dialog anchored to the bottom, filled with the notice's volcano name,
     * area, formatted time with a WIB suffix, distance and alert badge, and wires the view and
     * share icons.
     */
    private void makeMenuDialog(final String no, String ga_nama_gapi, String area, String cu_avcode, String log, String lat_gapi, String lon_gapi, final String notice_number){

        final Dialog mBottomSheetDialog = new Dialog(this, R.style.MaterialDialogSheet);
        mBottomSheetDialog.setContentView(R.layout.menu_bottom_sheet_vona);
        mBottomSheetDialog.setCancelable(true);
        mBottomSheetDialog.getWindow().setLayout(MATCH_PARENT, WRAP_CONTENT);
        mBottomSheetDialog.getWindow().setGravity(Gravity.BOTTOM);
        mBottomSheetDialog.show();

        TextView stringGunungapi = (TextView) mBottomSheetDialog.findViewById(R.id.stringGunungapi);
        TextView stringArea = (TextView) mBottomSheetDialog.findViewById(R.id.stringArea);
        TextView stringLog = (TextView) mBottomSheetDialog.findViewById(R.id.stringLog);
        ImageView imgCode = (ImageView) mBottomSheetDialog.findViewById(R.id.imgCode);
        TextView stringJarak = (TextView) mBottomSheetDialog.findViewById(R.id.stringJarak);
        ImageView imgView = (ImageView) mBottomSheetDialog.findViewById(R.id.imgView);
        ImageView imgShare = (ImageView) mBottomSheetDialog.findViewById(R.id.imgShare);

        stringGunungapi.setText("G. "+ga_nama_gapi);
        stringArea.setText(area);
        stringLog.setText(helpF.pecahUbahFormatDMY(log)+"WIB");

        // Distance is shown only when a device position is known, using the same 0,0 rule as
        // setUserLocation.
        if (latDev == 0 && lonDev == 0) {
            stringJarak.setVisibility(View.GONE);
        } else {
            stringJarak.setVisibility(View.VISIBLE);
            distance  = hd.distance(Double.parseDouble(lat_gapi), Double.parseDouble(lon_gapi), latDev, lonDev);
            // Rounds the km distance to two decimals: 123.4567 becomes 12345.67, rounds to 12346,
            // and dividing by 100 gives 123.46; the cast makes that division floating point.
            distance  = (double) Math.round(distance * 100) / 100;
            stringJarak.setText(String.valueOf(distance)+" Km from Your location");
        }

        // Unknown codes match no case and keep the layout's own background for imgCode.
        switch (cu_avcode) {

            case RED:
                imgCode.setBackgroundResource(R.drawable.ic_vona_red);
                break;
            case ORANGE:
                imgCode.setBackgroundResource(R.drawable.ic_vona_orange);
                break;
            case YELLOW:
                imgCode.setBackgroundResource(R.drawable.ic_vona_yellow);
                break;
            case GREEN:
                imgCode.setBackgroundResource(R.drawable.ic_vona_green);
                break;
            case UNASSIGNED:
                imgCode.setBackgroundResource(R.drawable.ic_vona_grey);
                break;

        }

        // Passes this activity twice and the notice's no to GetVona, then calls
        // updateNotifViewByPostNo with type VONA and the same no.
        imgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                GetVona getVona = new GetVona(PetaVonaActivity.this,PetaVonaActivity.this, String.valueOf(no));
                dbNotifHandler.updateNotifViewByPostNo("VONA",no);
            }
        });

        // Sharing needs connectivity, then checks that the card image for notice_number exists at
        // the server path before handing it to ShareReport and logging a SHARE event; otherwise a
        // toast explains.
        imgShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!cd.isConnectingToInternet()){
                    makeToast.toastCenterShort(getString(R.string.toast_conection_null));
                } else {
                    String pathImgShare = getString(R.string.MAGMAIP_S)+"img/vona/card/"+notice_number+".jpg";
                    String title = notice_number;
                    if (HelpFunction.existsFile(pathImgShare)){
                        new ShareReport(PetaVonaActivity.this,PetaVonaActivity.this,pathImgShare,title);
                        String EVENT_NAME = getString(R.string.title_activity_keterangan_vona);
                        new AnalysticsEvent(PetaVonaActivity.this,"VONA", EVENT_NAME,"SHARE");
                    } else {
                        makeToast.toastCenterShort("Maaf, Data belum tersedia. Cobalah beberapa saat lagi.");
                    }
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        new MenuInflater(this).inflate(R.menu.menu_view_map, menu);

        //noinspection ConstantConditions
        MenuItem menuItem = menu.findItem(R.id.switchMap);
        menuItem.setActionView(R.layout.switch_menu);
        Switch switchCompat = (Switch) menu.findItem(R.id.switchMap).getActionView().findViewById(R.id.action_switch);
        switchCompat.setSwitchTextAppearance(this, R.style.SwitchColor);

        switchCompat.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                if (showLocationUser){
                    if (isChecked) {
                        String[] gis_url = new String[] {"http://server.arcgisonline.com/ArcGIS/rest/services/World_Imagery/MapServer/tile/"};
                        // Same tile source and URL order as in createMap.
                        mapView.setTileSource(new OnlineTileSourceBase("ESRI_WorldImagery",  2, 13, 256, "", gis_url) {
                            @Override
                            public String getTileURLString(MapTile aTile) {
                                return getBaseUrl() + aTile.getZoomLevel() + "/" + aTile.getY() + "/" + aTile.getX() + ".png";
                            }
                        });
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

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == R.id.switchMap) {
            return true;
        }

        // The pulse timer only exists once the map data has loaded
        if (timer != null) {
            timer.cancel();
        }
        finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        dl.stopSearchGPSLocation();
    }

    @Override
    public void onBackPressed() {
        if (timer != null) {
            timer.cancel();
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Rotation or the system can destroy the screen without Back or a menu item.
        if (timer != null) {
            timer.cancel();
        }
    }

    /**
     * Downloads the vonamap JSON on a background thread while the progress indicator is shown. The
     * URL is built when the task object is created, on the UI thread inside startProcess.
     */
    private class GetVonaMap extends AsyncTask<String, String, JSONObject> {

        JSONParser jParser = new JSONParser();
        private String url_vona_map = getString(R.string.MAGMAIP_S)+"androidpub/vonamap.php";
        private JSONObject json;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress.show();
        }

        @Override
        protected JSONObject doInBackground(String... args) {
            // The result may be null; onPostExecute treats null as a failed download.
            json = jParser.getJSONFromUrl(url_vona_map);
            return json;
        }

        @Override
        protected void onPostExecute(JSONObject json) {

            progress.dismiss();

            try {
                if (json == null || json.equals("")){
                    showError();
                } else {
                    vonamapJSONArray = json.getJSONArray(TAG_ARRAY_VONA_MAP);
                    String result = helpF.htmlToStringFormat(vonamapJSONArray.toString());
                    loadVonaMap(result);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                showError();
            }
        }
    }

    /**
     * Finds a location by IP. A non-empty site that is not an IP address is resolved to addresses,
     * each looked up in turn. An empty site or an IP address is looked up directly, and its JSON
     * latitude and longitude are written to latDev and lonDev for onPostExecute.
     */
    private class IpLocationFinderAsync extends AsyncTask<String, String, String[]> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String[] doInBackground(String ... sites) {
            String site = sites[0];
            if (!Util.isIPAddress(site) && !site.equals("")) {
                String[] addresses = Util.resolveURL(site);
                if (addresses == null) return null;
                String[] locations = new String[addresses.length];
                int count = 0;
                for (String address : addresses) {
                    // On cancellation the loop stops early, and the slots not yet filled stay
                    // null.
                    if (isCancelled()) break;
                    locations[count++] = IPAddressFinder.findIPLocation(address);
                }
                return locations;
            } else {
                // String.valueOf turns a null lookup result into the text null, which fails to
                // parse as a JSON object, so the task returns null.
                String appIPLocation = String.valueOf(IPAddressFinder.findIPLocation(site));
                try {
                    JSONObject json = new JSONObject(appIPLocation);
                    latDev  = json.getDouble("latitude");
                    lonDev = json.getDouble("longitude");
                } catch (JSONException e) {
                    e.printStackTrace();
                    return null;
                }
                // With usable coordinates the returned array is not null, so onPostExecute places
                // the user marker.
                return new String[] {IPAddressFinder.findIPLocation(site)};
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(String[] result) {
            super.onPostExecute(result);

            // Null is returned when the lookup fails or a hostname could not be resolved.
            if (result == null){
                makeToast.toastCenterShort("Sorry, Your location is not found");
            } else {
                createUserLocation(latDev, lonDev);
            }

        }
    }

}
