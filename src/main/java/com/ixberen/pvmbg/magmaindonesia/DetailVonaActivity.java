/*
 * Shows one aviation volcano notice that an earlier screen stored in VonaSession. onCreate wires
 * the views, tints the collapsing toolbar and status bar by the current colour code, fills a
 * one-column list with labelled report fields, and sets up the link and share button. The map
 * stays hidden until a device position is known. A GPS fix goes straight to createMarker, while a
 * 0/0 fix starts IpLocationFinderAsync, whose latGeo/lonGeo results reach createMarker on the UI
 * thread. createMarker also fills lat and lon from the session, and refreshMap later reuses them.
 */
package com.ixberen.pvmbg.magmaindonesia;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ixberen.pvmbg.magmaindonesia.adapter.DetailVonaAdapter;
import com.ixberen.pvmbg.magmaindonesia.ipaddressfinder.IPAddressFinder;
import com.ixberen.pvmbg.magmaindonesia.ipaddressfinder.Util;
import com.ixberen.pvmbg.magmaindonesia.model.DetailVona;
import com.ixberen.pvmbg.magmaindonesia.session.VonaSession;
import com.ixberen.pvmbg.magmaindonesia.utility.AnalysticsEvent;
import com.ixberen.pvmbg.magmaindonesia.utility.ConnectionDetector;
import com.ixberen.pvmbg.magmaindonesia.utility.DeviceLocation;
import com.ixberen.pvmbg.magmaindonesia.utility.FontChange;
import com.ixberen.pvmbg.magmaindonesia.utility.HaversineDistance;
import com.ixberen.pvmbg.magmaindonesia.utility.HelpFunction;
import com.ixberen.pvmbg.magmaindonesia.utility.MakeToast;
import com.ixberen.pvmbg.magmaindonesia.utility.ShareReport;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.osmdroid.tileprovider.MapTile;
import org.osmdroid.tileprovider.tilesource.OnlineTileSourceBase;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapController;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;

public class DetailVonaActivity extends AppCompatActivity{
    private static final String TAG = "GetIPLocation";
    VonaSession vs;
    MakeToast makeToast;
    ConnectionDetector cd;
    DeviceLocation dl;
    HaversineDistance hd;
    /**
     * Shown by IpLocationFinderAsync before its lookup, hidden when the lookup finishes and
     * dismissed in onDestroy.
     */
    com.ixberen.pvmbg.magmaindonesia.utility.Progress progress;

    //SESSION
    String ga_code, ga_nama_gapi, ga_lat_gapi, ga_lon_gapi, cu_avcode, ga_id_smithsonian;

    FloatingActionButton fabShare;
    RecyclerView recyclerView;
    DetailVonaAdapter adapter;
    List<DetailVona> detailVonas;
    TextView linkVONA;
    /**
     * Filled only by settingData from the session; notice_number is later reused by the share
     * button to build the card image URL.
     */
    String area, issued, pre_avcode, source, notice_number, volcano_location,
            summit_elevation, volcanic_act_summ, vc_height_text, other_vc_info, remarks; //Data API GA
    /**
     * lat/lon hold the volcano position parsed in createMarker and stay 0 until then;
     * latDev/lonDev are the GPS reading and latGeo/lonGeo the IP lookup result, where 0/0 in
     * either pair means no position; distance holds the rounded value shown on the volcano marker.
     */
    double lat = 0, lon = 0, latDev = 0, lonDev = 0, distance = 0, latGeo = 0, lonGeo = 0;
    RelativeLayout relSender;

    CollapsingToolbarLayout toolbarCollaps;
    Toolbar toolbar;
    Drawable icon_ga, icon_user;
    HelpFunction helpF;
    TextView string16;
    String nama;

    /**
     * Kept so onDestroy can cancel a lookup still running; it stays null when the device location
     * was already known at start.
     */
    private IpLocationFinderAsync finderTask;

    MapController mapController;
    MapView mapView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_vona);
        FontChange fontChange = new FontChange(this.getAssets());
        // Fonts are replaced across the whole inflated content tree, so this must come after
        // setContentView.
        fontChange.replaceFonts((ViewGroup)this.findViewById(android.R.id.content));

        vs = new VonaSession(getApplicationContext());
        makeToast = new MakeToast(this);
        cd = new ConnectionDetector(getApplicationContext());
        dl = new DeviceLocation(getApplicationContext());
        hd = new HaversineDistance();
        progress = new com.ixberen.pvmbg.magmaindonesia.utility.Progress(this);
        helpF = new HelpFunction();
        new AnalysticsEvent(this, "VONA", getString(R.string.title_activity_keterangan_vona), "VIEW");

        // initUI must run first because every later step uses the views it looks up;
        // setDataRecycle fills notice_number, which the share click reads when building its URL.
        initUI();
        setToolbarCollaps();
        setToolbar();
        setMapView();
        setDataRecycle();
        clickLinkVona();
        clickFabShare();
    }

    private void initUI() {
        toolbarCollaps = (CollapsingToolbarLayout)findViewById(R.id.toolbarCollaps);
        toolbar = (Toolbar)findViewById(R.id.toolbar);
        mapView = (MapView)toolbarCollaps.findViewById(R.id.mapView);
        fabShare = (FloatingActionButton)findViewById(R.id.fabShare);
        recyclerView = (RecyclerView)findViewById(R.id.recyclerView);
        linkVONA = (TextView)findViewById(R.id.linkVONA);
        relSender = (RelativeLayout)findViewById(R.id.relSender);
        string16 = (TextView)findViewById(R.id.string16);

        // Hidden until a position exists; setMapView or the IP lookup makes it visible just before
        // createMarker draws on it.
        mapView.setVisibility(View.GONE);
        // The link's text is also the URL opened when it is tapped, so this line sets both.
        linkVONA.setText(getString(R.string.MAGMADOMAIN)+"vona/");
    }

    private void setToolbarCollaps() {
        HashMap<String, String> dataVona = vs.getDataVonaSession();
        cu_avcode = dataVona.get("cu_avcode");

        toolbarCollaps.setTitle("");

        // Each of the five colour codes sets the collapsed toolbar scrim and, from Lollipop on
        // where setStatusBarColor exists, the status bar; any other value keeps the layout's
        // default colours.
        switch (cu_avcode) {
            case "RED":
                toolbarCollaps.setContentScrimColor(getResources().getColor(R.color.colorAwas));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Window window = getWindow();
                    // The status bar colour only takes effect when the window draws system bar
                    // backgrounds, so the flag is added before the colour is set.
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorAwas));
                }
                break;
            case "ORANGE":
                toolbarCollaps.setContentScrimColor(getResources().getColor(R.color.colorSiaga));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Window window = getWindow();
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorSiaga));
                }
                break;
            case "YELLOW":
                toolbarCollaps.setContentScrimColor(getResources().getColor(R.color.colorWaspada));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Window window = getWindow();
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorWaspada));
                }
                break;
            case "GREEN":
                toolbarCollaps.setContentScrimColor(getResources().getColor(R.color.colorNormal));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Window window = getWindow();
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorNormal));
                }
                break;
            case "UNASSIGNED":
                toolbarCollaps.setContentScrimColor(getResources().getColor(R.color.colorAccent));
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    Window window = getWindow();
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorAccent));
                }
                break;
        }
    }

    private void setToolbar(){
        setSupportActionBar(toolbar);
        Drawable upArrow = getResources().getDrawable(R.drawable.ic_back);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        // The up arrow is delivered to onOptionsItemSelected, where any item other than refresh
        // finishes the screen.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    private void setMapView(){
        latDev = dl.getDeviceLocationLat();
        lonDev = dl.getDeviceLocationLon();

        //Keduanya bernilai 0: cari lokasi lewat alamat IP
        if (latDev == 0 && lonDev == 0) {
            // The empty hostname sends doInBackground down its direct-lookup branch, which reads
            // latitude and longitude from the returned JSON.
            finderTask = new IpLocationFinderAsync();
            finderTask.execute("");
        } else {
            mapView.setVisibility(View.VISIBLE);
            // With a GPS fix the map is drawn at once, without the lookup's progress dialog.
            createMarker(latDev, lonDev);
        }
    }

    private void setDataRecycle(){
        recyclerView.setHasFixedSize(true);
        // A grid with a span count of 1 lays the rows out as a single column.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 1);
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setFocusable(false);
        // Nested scrolling is turned off so the list does not run its own nested scrolling inside
        // the collapsing layout.
        recyclerView.setNestedScrollingEnabled(false);

        // settingData must run before the adapter is built, because it creates the detailVonas
        // list the adapter receives.
        settingData();

        adapter = new DetailVonaAdapter(this, detailVonas);
        recyclerView.setAdapter(adapter);
    }

    private void settingData(){
        // Every report field is read again from the session; cu_avcode is overwritten with the
        // same key already read in setToolbarCollaps.
        HashMap<String, String> dataVona = vs.getDataVonaSession();
        issued = dataVona.get("issued");
        ga_nama_gapi = dataVona.get("ga_nama_gapi");
        ga_id_smithsonian = dataVona.get("ga_id_smithsonian");
        ga_code = dataVona.get("ga_code");
        cu_avcode = dataVona.get("cu_avcode");
        pre_avcode = dataVona.get("pre_avcode");
        source = dataVona.get("source");
        notice_number = dataVona.get("notice_number");
        volcano_location = dataVona.get("volcano_location");
        area = dataVona.get("area");
        summit_elevation = dataVona.get("summit_elevation");
        volcanic_act_summ = dataVona.get("volcanic_act_summ");
        vc_height_text = dataVona.get("vc_height_text");
        other_vc_info = dataVona.get("other_vc_info");
        remarks = dataVona.get("remarks");
        nama = dataVona.get("nama");

        // The order of the add calls is the order of rows on screen; a key missing from the
        // session gives that row a null value.
        detailVonas = new ArrayList<>();
        detailVonas.add(new DetailVona("Issued", issued));
        detailVonas.add(new DetailVona("Volcano", ga_nama_gapi));
        detailVonas.add(new DetailVona("Current Aviation Colour Code", cu_avcode));
        detailVonas.add(new DetailVona("Previous Aviation Colour Code", pre_avcode));
        detailVonas.add(new DetailVona("Source", source));
        detailVonas.add(new DetailVona("Notice Number", notice_number));
        detailVonas.add(new DetailVona("Volcano Location", volcano_location));
        detailVonas.add(new DetailVona("Area", area));
        detailVonas.add(new DetailVona("Summit Elevation", summit_elevation));
        detailVonas.add(new DetailVona("Volcanic Activity Summary", volcanic_act_summ));
        detailVonas.add(new DetailVona("Volcanic Cloud Height", vc_height_text));
        detailVonas.add(new DetailVona("Other Volcanic Cloud Information", other_vc_info));
        detailVonas.add(new DetailVona("Remarks", remarks));

        // nama must be present in the session; a blank or whitespace-only name hides the sender
        // block, otherwise the name is shown in string16.
        if (nama.trim().isEmpty()) {
            relSender.setVisibility(View.GONE);
        } else {
            relSender.setVisibility(View.VISIBLE);
            string16.setText(nama);
        }
    }

    private void clickLinkVona(){
        linkVONA.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The shown link text is used as the URL, so changing the text set in initUI
                // changes where the tap leads.
                String url = linkVONA.getText().toString();
                // ACTION_VIEW with the parsed URI lets the system choose an app that can open the
                // link.
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                startActivity(intent);
            }
        });
    }

    private void clickFabShare(){
        fabShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sharing needs a connection because the card image is fetched from the server by
                // its URL.
                if (!cd.isConnectingToInternet()) {
                    makeToast.toastCenterShort(getString(R.string.toast_conection_null));
                }else{
                    // The card image is named after the notice number: a notice number N maps to
                    // img/vona/card/N.jpg under the MAGMAIP_S base.
                    String url = getString(R.string.MAGMAIP_S)+"img/vona/card/"+notice_number+".jpg";
                    String img_name = notice_number;
                    // The share starts and a SHARE analytics event is logged only when existsFile
                    // reports the image present; otherwise the user is asked to try again later.
                    if(HelpFunction.existsFile(url)) {
                        new ShareReport(DetailVonaActivity.this, DetailVonaActivity.this, url, img_name);
                        String title = getString(R.string.title_activity_keterangan_vona);
                        new AnalysticsEvent(DetailVonaActivity.this, "VONA", title, "SHARE");
                    }else{
                        makeToast.toastCenterShort("Maaf, Data belum tersedia. Cobalah beberapa saat lagi.");
                    }
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_detail_gempabumi, menu);
        // This menu supplies action_refresh, which onOptionsItemSelected turns into a map
        // recentre.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        if(item.getItemId() == R.id.action_refresh){
            // A refresh only recentres the map on the volcano; it does not reload the report or
            // the location.
            refreshMap();
            return true;
        }
        // Any other item, including the toolbar's up arrow, closes the screen.
        finish();
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops the GPS search so it does not keep running while the screen is in the background.
        dl.stopSearchGPSLocation();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // The back key closes this screen directly with finish.
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A lookup still running is dropped together with its progress dialog.
        if (finderTask != null) {
            finderTask.cancel(true);
        }
        progress.dismiss();
    }

    /**
     * Sets up satellite tiles, centres on the volcano coordinates from the session and adds a
     * marker coloured by the current code. A 0/0 device position adds only that marker with a
     * not-found note. Otherwise the marker gets a distance label and a second marker shows the
     * user. It also sets lat and lon, which refreshMap relies on.
     */
    private void createMarker(final double devLatitude, final double devLongitude){

        //satellite view
        String[]  mServerUrl = { "http://server.arcgisonline.com/ArcGIS/rest/services/World_Imagery/MapServer/tile/" };
        // The tile source serves zoom levels 2 to 13 with 256-pixel tiles; the .png extension is
        // appended in getTileURLString rather than taken from the empty suffix passed here.
        OnlineTileSourceBase imgSource = new OnlineTileSourceBase("ESRI_WorldImagery",
                2, //minZoom
                13, //maxZoom
                256, //tileSize
                "",
                mServerUrl

        ) {
            @Override
            public String getTileURLString(MapTile tile) {
                // Tiles are addressed as zoom/row/column, Y before X: zoom 5 with x 25 and y 16
                // gives the base URL followed by 5/16/25.png.
                return getBaseUrl() +
                        tile.getZoomLevel() + "/" + tile.getY() + "/" + tile.getX() + ".png"; }

        };
        mapView.setTileSource(imgSource);

        HashMap<String, String> dataVona = vs.getDataVonaSession();
        cu_avcode = dataVona.get("cu_avcode");
        ga_lat_gapi = dataVona.get("ga_lat_gapi");
        ga_lon_gapi = dataVona.get("ga_lon_gapi");
        // Both coordinates must be present and numeric, since parseDouble throws on null or
        // non-numeric text.
        lat = Double.parseDouble(ga_lat_gapi);
        lon = Double.parseDouble(ga_lon_gapi);

        mapView.setMultiTouchControls(true);
        mapController = (MapController) mapView.getController();
        // Zoom 5 lies inside the tile source's 2 to 13 range, and refreshMap returns to this same
        // zoom.
        mapController.setZoom(5);
        GeoPoint point = new GeoPoint(lat, lon);
        mapController.setCenter(point);
        mapController.animateTo(point);

        //Marker
        Marker marker = new Marker(mapView);
        marker.setPosition(point);
        // Any colour code outside the five listed leaves the marker with its default icon.
        switch (cu_avcode) {
            case "RED":
                marker.setIcon(icon_ga = getResources().getDrawable(R.drawable.ic_mapview_vona_red));
                break;
            case "ORANGE":
                marker.setIcon(icon_ga = getResources().getDrawable(R.drawable.ic_mapview_vona_orange));
                break;
            case "YELLOW":
                marker.setIcon(icon_ga = getResources().getDrawable(R.drawable.ic_mapview_vona_yellow));
                break;
            case "GREEN":
                marker.setIcon(icon_ga = getResources().getDrawable(R.drawable.ic_mapview_vona_green));
                break;
            case "UNASSIGNED":
                marker.setIcon(icon_ga = getResources().getDrawable(R.drawable.ic_mapview_vona_grey));
                break;
        }

        if (devLatitude == 0 && devLongitude == 0) {
            makeToast.toastCenterLong("Sorry, Your location is not found");
            marker.setTitle("Your location");
            marker.setSubDescription("is not found");
            mapView.getOverlays().add(marker);
        } else {
            //Calculate distance only -if device location is found
            distance = Math.round(hd.distance(lat, lon, devLatitude, devLongitude)*100);
            distance = distance / 100;

            marker.setTitle(String.valueOf(distance)+"Km");
            marker.setSubDescription("from Your location");
            mapView.getOverlays().add(marker);

            //Marker
            GeoPoint point2 = new GeoPoint(devLatitude, devLongitude);

            //Marker
            Marker marker2 = new Marker(mapView);
            marker2.setPosition(point2);
            icon_user = getResources().getDrawable(R.drawable.ic_map_location_user);
            // SRC_ATOP tints only the drawable's opaque pixels with colorUserMap, so the icon
            // keeps its shape.
            icon_user.setColorFilter(getResources().getColor(R.color.colorUserMap), PorterDuff.Mode.SRC_ATOP);
            marker2.setIcon(icon_user);
            marker2.setOnMarkerClickListener(new Marker.OnMarkerClickListener() {
                @Override
                public boolean onMarkerClick(Marker marker, MapView mapView) {
                    // Returning false leaves the tap on the user marker unconsumed.
                    return false;
                }
            });
            mapView.getOverlays().add(marker2);
        }
    }

    private void refreshMap(){
        // lat and lon stay 0 until createMarker has run, so this check also keeps mapController
        // from being used before it is assigned, and a refresh before the map appears does
        // nothing.
        if(lat != 0 && lon != 0) {
            mapController.setZoom(5);
            GeoPoint point = new GeoPoint(lat, lon);
            mapController.setCenter(point);
        }
    }

    /**
     * Looks up the device location by IP off the UI thread, between showing and hiding the
     * progress dialog; results come back through latGeo/lonGeo and the returned array.
     */
    private class IpLocationFinderAsync extends AsyncTask<String, String, String[]> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress.show();
        }

        @Override
        protected String[] doInBackground(String... strings) {
            String hostname = strings[0];
            // A non-empty hostname that is not an IP address is first resolved to its addresses;
            // an empty string or an IP address goes to the direct-lookup branch.
            if (!Util.isIPAddress(hostname) && !hostname.equals("")) {
                String[] ipAddrs = Util.resolveURL(hostname);
                if (ipAddrs == null) {
                    return null;
                }else {
                    String addrLocations[] = new String[ipAddrs.length];
                    int i = 0;
                    for (String addr : ipAddrs) {
                        // On cancellation the loop stops early, and the remaining slots of
                        // addrLocations stay null.
                        if (isCancelled()) {
                            break;
                        }
                        addrLocations[i] = IPAddressFinder.findIPLocation(addr);
                        i++;
                    }
                    return addrLocations;
                }
            }else{
                // String.valueOf turns a null lookup result into text that fails JSON parsing, so
                // latGeo and lonGeo then keep their values, which start at 0.
                final String json = String.valueOf(IPAddressFinder.findIPLocation(hostname));

                try {
                    JSONObject jObj = new JSONObject(json);
                    latGeo = jObj.getDouble("latitude");
                    lonGeo = jObj.getDouble("longitude");
                } catch (JSONException e) {
                    // A parse failure is only logged; the array below is still returned, so
                    // onPostExecute goes on to draw the map.
                    e.printStackTrace();
                }

                return new String[] { IPAddressFinder.findIPLocation(hostname) };
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(String[] results) {
            super.onPostExecute(results);
            // The progress dialog is hidden before either outcome is handled.
            progress.hide();
            // null only comes from the hostname-resolving branch; the direct branch always returns
            // a one-element array.
            if (results == null) {
                makeToast.toastCenterShort("Sorry, Your location is not found");
                return;
            }
            mapView.setVisibility(View.VISIBLE);
            // If parsing failed, latGeo/lonGeo are still 0/0, so createMarker shows its own
            // not-found toast and draws only the volcano marker.
            createMarker(latGeo, lonGeo);
        }
    }
}
