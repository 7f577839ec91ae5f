/*
 * Shows a map of volcanoes read from a JSON array stored in the session, with each marker drawn in
 * the icon for its alert level. Tapping a marker opens a bottom-sheet dialog with the volcano's
 * area, date, status, distance from the device and buttons to view details, share a report image
 * or load a KRB layer. The device position comes from DeviceLocation, or from an IP lookup task
 * when that gives 0.0/0.0. At startup a background task fetches the list of KML files that exist;
 * the dialog offers the KRB button only for codes in that list. Loading a KRB file runs putKML,
 * which styles each zone polygon by its INDGA value, adds a tappable volcano marker and records
 * the code in on_krb so the button is then disabled.
 */
package com.ixberen.pvmbg.magmaindonesia;

import android.app.Dialog;
import android.graphics.Canvas;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import com.ixberen.pvmbg.magmaindonesia.getdetail.GetGunungapi;
import com.ixberen.pvmbg.magmaindonesia.ipaddressfinder.IPAddressFinder;
import com.ixberen.pvmbg.magmaindonesia.ipaddressfinder.Util;
import com.ixberen.pvmbg.magmaindonesia.utility.AnalysticsEvent;
import com.ixberen.pvmbg.magmaindonesia.utility.ConnectionDetector;
import com.ixberen.pvmbg.magmaindonesia.utility.DeviceLocation;
import com.ixberen.pvmbg.magmaindonesia.utility.FontChange;
import com.ixberen.pvmbg.magmaindonesia.utility.HaversineDistance;
import com.ixberen.pvmbg.magmaindonesia.utility.HelpFunction;
import com.ixberen.pvmbg.magmaindonesia.utility.JSONParser;
import com.ixberen.pvmbg.magmaindonesia.utility.MakeToast;
import com.ixberen.pvmbg.magmaindonesia.utility.Progress;
import com.ixberen.pvmbg.magmaindonesia.utility.SessionManager;
import com.ixberen.pvmbg.magmaindonesia.utility.ShareReport;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.osmdroid.bonuspack.kml.KmlDocument;
import org.osmdroid.bonuspack.kml.KmlFeature;
import org.osmdroid.bonuspack.kml.KmlLineString;
import org.osmdroid.bonuspack.kml.KmlPlacemark;
import org.osmdroid.bonuspack.kml.KmlPoint;
import org.osmdroid.bonuspack.kml.KmlPolygon;
import org.osmdroid.bonuspack.kml.KmlTrack;
import org.osmdroid.tileprovider.MapTile;
import org.osmdroid.tileprovider.tilesource.ITileSource;
import org.osmdroid.tileprovider.tilesource.OnlineTileSourceBase;
import org.osmdroid.tileprovider.tilesource.TileSourceFactory;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapController;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.FolderOverlay;
import org.osmdroid.views.overlay.ItemizedIconOverlay;
import org.osmdroid.views.overlay.Marker;
import org.osmdroid.views.overlay.Overlay;
import org.osmdroid.views.overlay.OverlayItem;
import org.osmdroid.views.overlay.Polygon;
import org.osmdroid.views.overlay.Polyline;
import org.osmdroid.views.overlay.infowindow.BasicInfoWindow;

public class PetaGunungapiActivity extends AppCompatActivity {

   /**
    * JSON keys read from each volcano object in the session array, in loadVarMap and getData.
    */
   private static final String NO = "no";
   private static final String GA_CODE = "ga_code";
   private static final String GA_LAT_GAPI = "ga_lat_gapi";
   private static final String GA_LON_GAPI = "ga_lon_gapi";
   private static final String GA_NAMA_GAPI = "ga_nama_gapi";
   private static final String AREA = "area";
   private static final String CU_STATUS = "cu_status";
   private static final String VAR_DATA_DATE = "var_data_date";

   Toolbar toolbar;
   AppBarLayout appBarLayout;
   CoordinatorLayout coordinatorLayout;

   private static final String TAG = "GetIPLocation";

   /**
    * Set only when no device position is known; it fills latDev/lonDev in the background.
    */
   private IpLocationFinderAsync finderTask;
   HelpFunction helpF;
   HaversineDistance hd;
   /**
    * Built fresh by loadVarMap; each item's title holds the volcano's "no" value, which the tap
    * listener uses as the lookup key for getData.
    */
   ArrayList<OverlayItem> overlayItemArray;
   ItemizedIconOverlay<OverlayItem> itemizedIconOverlay;
   OverlayItem overlayItem;
   Drawable icon1, icon2, icon_user, icon_volcano;
   Overlay touchOverlay;
   KmlDocument kmlDocument;
   FolderOverlay kmlOverlay;
   MapView mapView = null;
   MapController mapController;

   /**
    * marker2 is the user's position marker and exists only once createUserLocation has run;
    * marker3 is the marker of the latest KRB volcano.
    */
   Marker marker2, marker3;
   GeoPoint point2, point3;

   DeviceLocation dl;
   /**
    * 0.0/0.0 means no position is known; makeMenuDialog then hides the distance and
    * setUserLocation falls back to the IP lookup.
    */
   double latDev = 0.0, lonDev = 0.0;
   double jarak_gunungapi_dev = 0.0;
   String array_var;

   /**
    * Exact cu_status strings; each of the four picks an icon in loadVarMap, makeMenuDialog and
    * createKRBVolcanoLocation, and any other status matches no case.
    */
   private static final String LEVEL1 = "Level I (Normal)", LEVEL2 = "Level II (Waspada)",
           LEVEL3 = "Level III (Siaga)", LEVEL4 = "Level IV (Awas)";
   ConnectionDetector cd;
   SessionManager sessionManager;
   Progress progress;
   DbNotifHandler dbNotifHandler;
   MakeToast makeToast;

   /**
    * Tracks whether the app bar is expanded, so a map tap knows whether to collapse or expand it.
    */
   boolean show_toolbar = true;
   /**
    * Becomes true in createUserLocation; the tile switch only acts after that, because it
    * recolours marker2.
    */
   boolean show_location_user = false;
   /**
    * Text of the server's KML file list, filled by GetAvailableKRB; empty until that task
    * succeeds, so no KRB button is shown before then.
    */
   String available_krb ="";
   /**
    * A string of "#"-prefixed volcano codes whose KRB layer is already on the map, appended in
    * createKRBVolcanoLocation.
    */
   String on_krb ="";

   @Override
   protected void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);

      setContentView(R.layout.activity_peta_gunungapi);
      FontChange fontChange = new FontChange(getAssets());
      fontChange.replaceFonts((ViewGroup)this.findViewById(android.R.id.content));

      dbNotifHandler = new DbNotifHandler(getApplicationContext());
      sessionManager = new SessionManager(getApplicationContext());
      makeToast = new MakeToast(PetaGunungapiActivity.this);
      dl = new DeviceLocation(getApplicationContext());
      progress = new Progress(PetaGunungapiActivity.this);
      helpF = new HelpFunction();
      hd = new HaversineDistance();
      cd = new ConnectionDetector(getApplicationContext());
      kmlDocument = new KmlDocument();
      // Logs a view event for this screen.
      new AnalysticsEvent(PetaGunungapiActivity.this,"MAPVAR","Peta "+getString(R.string.title_activity_keterangan_gunungapi), "VIEW");

      // Order matters: initUI must find mapView before createMap uses it, and createMap sets
      // mapController, which setUserLocation and setMapMarker rely on.
      initUI();
      setToolbar();
      createMap(-3.051185,117.187817);//set center id

      setMapMarker();//list marker volcano

      // Runs in the background while the map is already usable; until it finishes, available_krb
      // stays empty.
      new GetAvailableKRB().execute();
   }
   private void initUI(){
      coordinatorLayout = (CoordinatorLayout)findViewById(R.id.coordinatorLayout);
      appBarLayout = (AppBarLayout) findViewById(R.id.appBarLayout);
      toolbar = (Toolbar) findViewById(R.id.toolbar);
      mapView = (MapView) findViewById(R.id.mapView);

      // Clears the record of loaded KRB layers, so every volcano starts with the KRB button
      // enabled.
      on_krb= ""; // untuk KRB gunungapi aktif

   }

   private void expandToolbar()
   {
      // Reaches the AppBarLayout behaviour through the CoordinatorLayout params; it can be null,
      // so both toolbar methods only act when it exists.
      AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) ((CoordinatorLayout.LayoutParams) appBarLayout .getLayoutParams()).getBehavior();
      if (behavior !=null)
      {
         // Resets the offset, then flings with a negative vertical velocity to open the bar fully.
         behavior.setTopAndBottomOffset(0);
         behavior.onNestedFling(coordinatorLayout, appBarLayout, null, 0, -10000, false);
         show_toolbar=true;

      }
   }
   private void collapseToolbar()
   {
      AppBarLayout.Behavior behavior = (AppBarLayout.Behavior) ((CoordinatorLayout.LayoutParams) appBarLayout .getLayoutParams()).getBehavior();
      if (behavior !=null)
      {
         // A large positive fling velocity, reported as consumed, pushes the bar fully closed.
         behavior.onNestedFling(coordinatorLayout, appBarLayout, null, 0, 10000, true);
         show_toolbar = false;
      }
   }
   private void setToolbar(){
      setSupportActionBar(toolbar);
      // Replaces the default up arrow with the app's back icon and hides the title so only the map
      // shows.
      Drawable upArrow = getResources().getDrawable(R.drawable.ic_back);
      getSupportActionBar().setHomeAsUpIndicator(upArrow);
      getSupportActionBar().setDisplayHomeAsUpEnabled(true);
      getSupportActionBar().setDisplayShowTitleEnabled(false);
      toolbar.setTitle("");
   }

   /**
    * Sets up the imagery tile source, touch and zoom controls, the starting zoom and centre, and
    * then the user's position.
    */
   private void createMap(double lat,double lon){
      String urlArcGIS[] = {"http://server.arcgisonline.com/ArcGIS/rest/services/World_Imagery/MapServer/tile/"};
      // Arguments are name, minimum zoom 2, maximum zoom 13, 256-pixel tiles and an empty file
      // extension, since getTileURLString adds ".png" itself.
      ITileSource tileSource = new OnlineTileSourceBase("ESRI_WorldImagery", 2, 13, 256, "", urlArcGIS) {
         @Override
         public String getTileURLString(MapTile pTile) {
            // Builds zoom/row/column paths, with Y before X; for zoom 5, x 25, y 16 it requests
            // base + "5/16/25.png".
            return getBaseUrl() + (pTile.getZoomLevel() + "/" + pTile.getY() + "/" + pTile.getX() + ".png");
         }
      };

      mapView.setTileSource(tileSource);
      mapView.setMultiTouchControls(true);
      mapView.setBuiltInZoomControls(true);
      mapController = (MapController) mapView.getController();

      int maxDefaultZoom = 5;
      int defaultZoom = mapView.getZoomLevel();

      // Caps the starting zoom at 5 so the whole area opens zoomed out; a lower current zoom is
      // kept as it is.
      if(defaultZoom > maxDefaultZoom){ //if create map on showing zoom, set to default zoom
         defaultZoom =maxDefaultZoom;
         mapController.setZoom(defaultZoom);
      }

      //DEFAULT CENTER POINT
      GeoPoint startPoint = new GeoPoint(lat,lon);
      // Fixed starting centre; setUserLocation below may move it to the user's position.
      mapController.setCenter(startPoint);///set center maps

      //set user location
      setUserLocation();
   }
   private void setMapMarker(){
      // The volcano list is the JSON string cached in the session under "array_var"; getData later
      // searches the same string.
      array_var = sessionManager.getArrayVarSession().get("array_var");
      loadVarMap(array_var);

   }
   private void loadVarMap(String array_gunungapi){
      // icon1 is the overlay's default marker; each item then gets its own status icon through
      // icon2.
      icon1 = getResources().getDrawable(R.drawable.ic_mapview_normal);//marker gunungapi
      try {
         overlayItemArray = new ArrayList<>();
         JSONArray ja = new JSONArray(array_gunungapi);
         for(int i=0; i < ja.length(); i++){
            JSONObject c = ja.getJSONObject(i);
            // Title is the volcano's "no" and snippet its status; the title is what the tap
            // listener passes back to getData.
            overlayItem = new OverlayItem(c.getString(NO), c.getString(CU_STATUS), new GeoPoint(
                    c.getDouble(GA_LAT_GAPI), c.getDouble(GA_LON_GAPI)));
            // A status outside the four levels leaves icon2 unchanged, so the item reuses the
            // previous item's icon, or null for the first item.
            switch (c.getString(CU_STATUS)) {
               case LEVEL1:
                  icon2 = getResources().getDrawable(R.drawable.ic_mapview_normal);
                  break;
               case LEVEL2:
                  icon2 = getResources().getDrawable(R.drawable.ic_mapview_waspada);
                  break;
               case LEVEL3:
                  icon2 = getResources().getDrawable(R.drawable.ic_mapview_siaga);
                  break;
               case LEVEL4:
                  icon2 = getResources().getDrawable(R.drawable.ic_mapview_awas);
                  break;
            }
            overlayItem.setMarker(icon2);
            overlayItem.setMarkerHotspot(OverlayItem.HotspotPlace.CENTER);
            overlayItemArray.add(overlayItem);
         }
         // A draw-free overlay that only catches single taps on empty map to toggle the app bar.
         touchOverlay = new Overlay() {
            @Override
            public void draw(Canvas c, org.osmdroid.views.MapView osmv, boolean shadow) {

            }

            @Override
            public boolean onSingleTapConfirmed(MotionEvent e, MapView mapView) {

                  // Always returns true, so a tap handled here reaches no overlay beneath it.
                  if(show_toolbar) {
                     collapseToolbar();
                  }else{
                     expandToolbar();
                  }
               return true;
            }
         };
         // Added before the marker overlay; osmdroid gives taps to the last-added overlay first,
         // so marker taps are handled by the marker overlay and do not toggle the toolbar.
         mapView.getOverlays().add(touchOverlay);
         itemizedIconOverlay =
                 new ItemizedIconOverlay<OverlayItem>(overlayItemArray, icon1, new ItemizedIconOverlay.OnItemGestureListener<OverlayItem>() {
                    @Override
                    public boolean onItemSingleTapUp(int index, OverlayItem item) {
                       // The title is the "no" value, which getData uses to find the full record.
                       getData(String.valueOf(item.getTitle()));
                       return true;
                    }
                    @Override
                    public boolean onItemLongPress(int index, OverlayItem item) {
                       // Returning false leaves long presses unhandled.
                       return false;
                    }
                 }, null
                 );

         mapView.getOverlays().add(itemizedIconOverlay);
         mapView.invalidate();
      } catch (JSONException e) {
         e.printStackTrace();
      }

   }
   /**
    * Finds the record whose "no" equals the tapped key by scanning the whole array, then opens its
    * dialog and centres on it. If several records match, the last one's values are kept.
    */
   private void getData(String no){
      String nama_gunung = "";
      String area = "";
      String dataDate = "";
      String cu_status = "";
      String ga_code = "";
      String lat_gunung = "";
      String lon_gunung = "";

      try {
         JSONArray ja = new JSONArray(array_var);
         for(int i=0; i < ja.length(); i++){
            JSONObject c = ja.getJSONObject(i);

            if(no.equals(c.getString(NO))){
               nama_gunung = c.getString(GA_NAMA_GAPI);
               area = c.getString(AREA);
               dataDate = c.getString(VAR_DATA_DATE);
               cu_status = c.getString(CU_STATUS);
               lat_gunung = c.getString(GA_LAT_GAPI);
               lon_gunung = c.getString(GA_LON_GAPI);
               ga_code = c.getString(GA_CODE);
            }
         }
         makeMenuDialog(no, nama_gunung, area, dataDate, cu_status, lat_gunung, lon_gunung, ga_code);
         // Centres on the volcano itself; the values are parsed from the strings stored in the
         // record.
         updateCenterPoint(Double.parseDouble(lat_gunung), Double.parseDouble(lon_gunung));
      } catch (JSONException e) {
         e.printStackTrace();
      }


   }
   private void makeMenuDialog(final String no, final String gunungapi_name, String area, String date, final String cu_status,
                               final String ga_lat_gapi, final String ga_lon_gapi, final String ga_code ){
      // Builds a full-width dialog pinned to the bottom of the screen; its buttons close over the
      // volcano's values through final parameters.
      final Dialog dia = new Dialog(PetaGunungapiActivity.this, R.style.MaterialDialogSheet);
      dia.setContentView(R.layout.menu_bottom_sheet_gunungapi);
      dia.setCancelable(true);
      dia.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      //utk memunculkan dialog dari bawah
      dia.getWindow().setGravity(Gravity.BOTTOM);
      dia.show();

      TextView textviewName = (TextView) dia.findViewById(R.id.stringGunungapi);
      TextView textviewArea = (TextView) dia.findViewById(R.id.stringKabProv);
      TextView textviewJam = (TextView) dia.findViewById(R.id.stringTanggal);
      ImageView imgStatus = (ImageView) dia.findViewById(R.id.imgStatus);
      TextView jarak = (TextView)dia.findViewById(R.id.stringJarak);
      final Button btn_krb = (Button) dia.findViewById(R.id.btnLihatKRB);
      ImageView imgView  =(ImageView) dia.findViewById(R.id.imgView);
      ImageView imgShare  =(ImageView) dia.findViewById(R.id.imgShare);

      textviewName.setText("G. "+gunungapi_name);
      textviewArea.setText(area);
      textviewJam.setText(helpF.ubahFormatDMY(date));

      // Both coordinates at 0.0 mean no position is known, so the distance row is hidden.
      if(latDev == 0.0 && lonDev==0.0){
         jarak.setVisibility(View.GONE);
      }else{
         jarak.setVisibility(View.VISIBLE);
         //rumus haversine distance , get distance
         double d = hd.distance(Double.parseDouble(ga_lat_gapi),Double.parseDouble(ga_lon_gapi),latDev,lonDev);
         // Rounds to two decimals: 12.3456 km becomes round(1234.56)=1235, then 12.35.
         jarak_gunungapi_dev = (double)Math.round(d * 100d)/100d;
         jarak.setText(String.valueOf(jarak_gunungapi_dev)+" Km dari Lokasi Anda");
      }
      // Plain substring test on the file list text: code "ABC" shows the button only if "ABC.kml"
      // appears somewhere in available_krb.
      if(available_krb.contains(ga_code+".kml")){
         btn_krb.setVisibility(View.VISIBLE);
         btn_krb.setText("Lihat KRB Gunungapi");
         // A code already recorded in on_krb has its layer on the map, so the button is greyed and
         // disabled to prevent loading it twice.
         if(on_krb.contains("#"+ga_code)){
            btn_krb.setBackgroundResource(R.drawable.bg_btn_grey2_round);
            btn_krb.setEnabled(false);
         }else{
            btn_krb.setBackgroundResource(R.drawable.bg_btn_red_round);
            btn_krb.setEnabled(true);
         }
      }else{
         btn_krb.setVisibility(View.GONE);
      }
      switch (cu_status) {
         case LEVEL1:
            imgStatus.setBackgroundResource(R.drawable.ic_gunung_normal);
            break;
         case LEVEL2:
            imgStatus.setBackgroundResource(R.drawable.ic_gunung_waspada);
            break;
         case LEVEL3:
            imgStatus.setBackgroundResource(R.drawable.ic_gunung_siaga);
            break;
         case LEVEL4:
            imgStatus.setBackgroundResource(R.drawable.ic_gunung_awas);
            break;
      }

      btn_krb.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            // With the text set above, a click starts putKML with its five values in the order
            // doInBackground reads them, then closes the dialog.
            if(btn_krb.getText().toString().equals("Lihat KRB Gunungapi")) {
               new putKML().execute(no, cu_status, ga_lat_gapi, ga_lon_gapi, ga_code);
               dia.dismiss();
            }else{
               mapView.getOverlays().remove(kmlOverlay);
               mapView.invalidate();
               dia.dismiss();
            }
         }
      });

      imgView.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            // Hands the volcano number to GetGunungapi and marks stored notifications of type
            // "VAR" for this number as viewed.
            new GetGunungapi(PetaGunungapiActivity.this, PetaGunungapiActivity.this, no);
            dbNotifHandler.updateNotifViewByPostNo("VAR",no);
         }
      });
      imgShare.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View view) {
            if(!cd.isConnectingToInternet()) {
               makeToast.toastCenterShort(getString(R.string.toast_conection_null));
            }else {
               // The share image path is built from the server base string and the volcano code;
               // sharing is offered only if that file exists.
               String image_url = getString(R.string.MAGMAIP_S) + "img/varshare/" + ga_code + ".jpg";
               String var_number = "VAR" + ga_code;
               if(HelpFunction.existsFile(image_url)) {
                  new ShareReport(PetaGunungapiActivity.this, PetaGunungapiActivity.this, image_url, var_number);
                  String analytics_title = getString(R.string.title_activity_keterangan_gunungapi);
                  new AnalysticsEvent(PetaGunungapiActivity.this, "VAR", analytics_title, "SHARE");
               }else{
                  makeToast.toastCenterShort("Maaf, Data belum tersedia. Cobalah beberapa saat lagi.");

               }
            }
         }
      });

   }
   //user location ,
   private void setUserLocation(){
      // DeviceLocation returns 0.0/0.0 when it has no fix; that case starts the IP lookup, which
      // calls createUserLocation later if it succeeds.
      latDev = dl.getDeviceLocationLat();
      lonDev = dl.getDeviceLocationLon();

      if (latDev == 0.0 && lonDev == 0.0 ) {
         finderTask = new IpLocationFinderAsync();
         // An empty host sends doInBackground down its own-IP branch.
         finderTask.execute("");
      } else {
         createUserLocation(latDev, lonDev);
      }
   }
   //called by IpLocationFinderAsync, setUserLocation
   private void createUserLocation(double lat, double lon){
      // Adds a tinted position marker, marks the position as shown so the tile switch works, and
      // zooms to it.
      point2 = new GeoPoint(lat, lon);
      marker2 = new Marker(mapView);
      marker2.setPosition(point2);
      icon_user = getResources().getDrawable(R.drawable.ic_map_location_user);
      icon_user.setColorFilter(getResources().getColor(R.color.colorUserMap),PorterDuff.Mode.SRC_ATOP);
      marker2.setIcon(icon_user);
      marker2.setOnMarkerClickListener(new Marker.OnMarkerClickListener() {
         @Override
         public boolean onMarkerClick(Marker marker, MapView mapView) {
            // Returning false leaves the tap unconsumed, so other overlays may still handle it.
            return false;
         }
      });
      mapView.getOverlays().add(marker2);

      show_location_user = true;

      updateCenterPoint(lat, lon);
   }
   private void updateCenterPoint(double lat, double lon){
      // Skips centring when either coordinate is exactly 0.0, which is treated as an unknown
      // position; otherwise zooms to level 10 and animates there.
      if(lat!=0.0 && lon!=0.0) {
         int zoom = 10;
         mapController.setZoom(zoom);
         GeoPoint startPoint2 = new GeoPoint(lat, lon);
         mapController.animateTo(startPoint2);
      }

   }

   @Override
   public boolean onCreateOptionsMenu(Menu menu) {
      MenuInflater menuInflater = new MenuInflater(this);
      menuInflater.inflate(R.menu.menu_view_map, menu);
      // The switch sits in the action bar as a custom action view loaded from a layout.
      menu.findItem(R.id.switchMap).setActionView(R.layout.switch_menu);
      Switch actionView = (Switch) menu.findItem(R.id.switchMap).getActionView().findViewById(R.id.action_switch);

      /* To Change the Color*/
      actionView.setSwitchTextAppearance(this, R.style.SwitchColor);
      actionView.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
         @Override
         public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            // Ignored until marker2 exists, because both branches recolour it.
            if(show_location_user) {
               // Checked gives the same imagery source as createMap with the user-colour tint;
               // unchecked gives the standard street tiles with the primary-colour tint.
               if (isChecked) {
                  String urlArcGIS[] = {"http://server.arcgisonline.com/ArcGIS/rest/services/World_Imagery/MapServer/tile/"};
                  ITileSource tileSource = new OnlineTileSourceBase("ESRI_WorldImagery", 2, 13, 256, "", urlArcGIS) {
                     @Override
                     public String getTileURLString(MapTile pTile) {
                        return getBaseUrl() + (pTile.getZoomLevel() + "/" + pTile.getY() + "/" + pTile.getX() + ".png");
                     }
                  };
                  mapView.setTileSource(tileSource);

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
   protected void onPause() {
      super.onPause();
      // Stops the GPS search when the screen leaves the foreground.
      dl.stopSearchGPSLocation();
   }
   @Override
   public boolean onOptionsItemSelected(MenuItem item) {
      int id = item.getItemId();
      // Taps on the switch item itself do nothing; every other item, including the up arrow,
      // closes the screen.
      if(id==R.id.switchMap){
         return true;
      }
      finish();
      return super.onOptionsItemSelected(item);
   }

   /**
    * Looks up a location from an IP address or host name off the UI thread; for the own-IP case it
    * writes latDev/lonDev directly.
    */
   private class IpLocationFinderAsync extends AsyncTask<String, String, String[]> {
      /**
       * Runs on the UI thread before {@link #doInBackground}.
       *
       * @see #onPostExecute
       * @see #doInBackground
       */
      @Override
      protected void onPreExecute() {
         super.onPreExecute();
      }

      /**
       * Runs on a background thread and looks up the location of the given host.
       *
       * @param hosts The names of the hosts to find the location for
       * @return An array containing the entire body of each host provided
       * @see #onPreExecute
       * @see #onPostExecute
       */
      @Override
      protected String[] doInBackground(String... hosts) {
         String[] results = null;
         String ip = hosts[0];
         // An empty string or a literal IP takes this branch; the result text is parsed for
         // "latitude" and "longitude".
         if (Util.isIPAddress(ip) || ip.equals("")) {
            String result = String.valueOf(IPAddressFinder.findIPLocation(ip));
            try {
               JSONObject obj = new JSONObject(result);
               latDev = obj.getDouble("latitude");
               lonDev = obj.getDouble("longitude");
            } catch (JSONException e) {
               e.printStackTrace();
               // A null result makes onPostExecute show the "not found" toast instead of a marker.
               return null;
            }
            return new String[] { IPAddressFinder.findIPLocation(ip) };
         } else {
            // A host name is resolved to its addresses and each is looked up in turn, stopping
            // early if the task is cancelled.
            String[] ips = Util.resolveURL(ip);
            if (ips == null) {
               return null;
            }

            results = new String[ips.length];
            int i = 0;
            for (String ip2 : ips) {
               if (isCancelled()) {
                  break;
               }
               results[i] = IPAddressFinder.findIPLocation(ip2);
               i++;
            }
         }
         return results;
      }

      /**
       * Runs on the UI thread after {@link #doInBackground}. The specified
       * result is the value returned by {@link #doInBackground}.
       * <p/>
       * This method won't be invoked if the task was cancelled.
       *
       * @param results The result of the operation computed by {@link #doInBackground}.
       * @see #onPreExecute
       * @see #doInBackground
       */
      @Override
      protected void onPostExecute(String[] results) {
         super.onPostExecute(results);
         if (results == null) {
            makeToast.toastCenterShort("Maaf, lokasi Anda tidak ditemukan");
         } else {
            // Uses the coordinates stored in doInBackground, not the returned strings.
            createUserLocation(latDev, lonDev);
         }
      }


      /**
       * <p>Runs on the UI thread after {@link #cancel(boolean)} is invoked and
       * {@link #doInBackground(Object[])} has finished.</p>
       *
       * @see #cancel(boolean)
       * @see #isCancelled()
       */
      @Override
      protected void onCancelled() {
         super.onCancelled();
      }
   }

   //add krb
   private void addKRBLayer(String no, String cu_status, String lat_vol, String lon_vol, String ga_code) {
      KmlFeature.Styler styler = new KmlStyler();
      // kmlOverlay keeps only the latest layer; an earlier layer stays in the map's overlay list.
      kmlOverlay = (FolderOverlay) kmlDocument.mKmlRoot.buildOverlay(mapView, null, styler, kmlDocument);
      mapView.getOverlays().add(kmlOverlay);
      mapView.invalidate();
      createKRBVolcanoLocation(no, cu_status,lat_vol, lon_vol, ga_code);//event marker listener marker
   }
   //marker volcano
   private void createKRBVolcanoLocation(final String no, String cu_status, final String lat_vol, final String lon_vol, String ga_code){
      // Places a status-coloured volcano marker above the KRB layer so the volcano stays tappable
      // there.
      point3 = new GeoPoint(Double.parseDouble(lat_vol), Double.parseDouble(lon_vol));
      marker3 = new Marker(mapView);
      marker3.setPosition(point3);

      switch (cu_status) {
         case LEVEL1:
            icon_volcano = getResources().getDrawable(R.drawable.ic_mapview_normal);
            break;
         case LEVEL2:
            icon_volcano = getResources().getDrawable(R.drawable.ic_mapview_waspada);
            break;
         case LEVEL3:
            icon_volcano = getResources().getDrawable(R.drawable.ic_mapview_siaga);
            break;
         case LEVEL4:
            icon_volcano = getResources().getDrawable(R.drawable.ic_mapview_awas);
            break;
      }

      marker3.setIcon(icon_volcano);
      marker3.setOnMarkerClickListener(new Marker.OnMarkerClickListener() {
         @Override
         public boolean onMarkerClick(Marker marker, MapView mapView) {
            // Reopens the same dialog as the list marker by passing the volcano's "no".
            getData(no);
            Log.e("LAT",lat_vol);
            Log.e("LON",lon_vol);
            // Closes any open KRB zone bubbles before the volcano dialog opens. Returning true
            // keeps the tap from the list marker below, which would open a second dialog.
            kmlOverlay.closeAllInfoWindows();
            return true;
         }
      });
      mapView.getOverlays().add(marker3);

      // Records the code with a "#" prefix; makeMenuDialog then disables the KRB button for this
      // volcano.
      on_krb = on_krb+"#"+ga_code;
   }
   //PUT KMLDOCUMENT
   private class putKML  extends AsyncTask<String, Void, Boolean>{
      /**
       * Filled in doInBackground and read again in onPostExecute to build the layer and marker.
       */
      String no="", cu_status="", lat_vol="", lon_vol="", ga_code="";
      /***
       * Runs on the UI thread before {@link #doInBackground}.
       *
       */
      @Override
      protected void onPreExecute() {
         super.onPreExecute();
         progress.show();
      }

      @Override
      protected Boolean doInBackground(String... myParams) {
         no = myParams[0];
         cu_status = myParams[1];
         lat_vol = myParams[2];
         lon_vol = myParams[3];
         ga_code = myParams[4];

         String url =  getString(R.string.MAGMAIP_S)+"krb/kml/"+ga_code+".kml";
         // Parses into the shared kmlDocument, which addKRBLayer then reads; the Boolean reports
         // whether parsing succeeded.
         return kmlDocument.parseKMLUrl(url);
      }

      @Override
      protected void onPostExecute(Boolean stats) {
         progress.dismiss();
         if(stats){
            addKRBLayer( no,  cu_status, lat_vol, lon_vol, ga_code);
         }else{
            makeToast.toastCenterShort("Maaf, KRB gagal ditampilkan");
         }
      }
   }
   //KML STYLE
   class KmlStyler implements KmlFeature.Styler{
      @Override public void onFeature(Overlay overlay, KmlFeature feature) {
      }
      @Override public void onPoint(Marker marker, KmlPlacemark kmlPlacemark, KmlPoint kmlPoint) {
      }
      @Override public void onLineString(Polyline polyline, KmlPlacemark kmlPlacemark, KmlLineString kmlLineString) {
      }
      @Override public void onTrack(Polyline polyline, KmlPlacemark kmlPlacemark, KmlTrack kmlTrack) {
      }
      //colors each KRB zone polygon by its INDGA value
      @Override
      public void onPolygon(Polygon polygon, KmlPlacemark kmlPlacemark, KmlPolygon kmlPolygon) {
         try {
            // A missing or non-numeric INDGA throws and is swallowed, and values other than 1 to 3
            // match no case; either way the polygon keeps its default style and has no title.
            int indga = Integer.parseInt(kmlPlacemark.getExtendedData("INDGA"));
            switch (indga) {
               case 1:
                  // Each zone gets no outline, its own fill colour, a "KRB n" title and its REMARK
                  // text in a bubble opened on tap.
                  polygon.setStrokeWidth(0);
                  polygon.setStrokeColor(getResources().getColor(R.color.colorTransparent));
                  polygon.setFillColor(getResources().getColor(R.color.colorKRB_I));
                  polygon.setTitle("KRB I");
                  polygon.setSubDescription(kmlPlacemark.getExtendedData("REMARK"));
                  polygon.setInfoWindow(new BasicInfoWindow(R.layout.bonuspack_bubble, mapView));
                  break;
               case 2:
                  polygon.setStrokeWidth(0);
                  polygon.setStrokeColor(getResources().getColor(R.color.colorTransparent));
                  polygon.setFillColor(getResources().getColor(R.color.colorKRB_II));
                  polygon.setTitle("KRB II");
                  polygon.setSubDescription(kmlPlacemark.getExtendedData("REMARK"));
                  polygon.setInfoWindow(new BasicInfoWindow(R.layout.bonuspack_bubble, mapView));
                  break;
               case 3:
                  polygon.setStrokeWidth(0);
                  polygon.setStrokeColor(getResources().getColor(R.color.colorTransparent));
                  polygon.setFillColor(getResources().getColor(R.color.colorKRB_III));
                  polygon.setTitle("KRB III");
                  polygon.setSubDescription(kmlPlacemark.getExtendedData("REMARK"));
                  polygon.setInfoWindow(new BasicInfoWindow(R.layout.bonuspack_bubble, mapView));
                  break;
            }
         }catch (Exception e){}
      }
   }
   //KRB AVAILABLE
   private class GetAvailableKRB extends AsyncTask<String, String, JSONObject> {

      private JSONParser jParser = new JSONParser();
      private JSONArray fileJSONArray;
      /**
       * Built when the task is created, on the UI thread, from the server base string.
       */
      private String url = getString(R.string.MAGMAIP_S)+"androidpub/cekkrb.php";
      private JSONObject json;

      /***
       * Runs on the UI thread before {@link #doInBackground}.
       *
       */
      @Override
      protected void onPreExecute() {
         super.onPreExecute();
         progress.show();

      }

      @Override
      protected JSONObject doInBackground(String... args) {
         json = jParser.getJSONFromUrl(url);
         return json;
      }

      @Override
      protected void onPostExecute(final JSONObject json) {
         progress.dismiss();
         try {
            // On success the "files" array is kept as text and passed through htmlToStringFormat
            // before the substring checks in makeMenuDialog; a null response leaves the list
            // empty, so no KRB button appears.
            if(json != null &&!json.equals("")){
               fileJSONArray= json.getJSONArray("files");
               available_krb = fileJSONArray.toString();
               available_krb= helpF.htmlToStringFormat(available_krb); //delete symbol
               Log.e("availableKRB",available_krb);

            }
            else{
               available_krb="";
            }

         } catch (JSONException e) {
            e.printStackTrace();
         }
      }
   }

}
