/*
 * Opens each hazard map from the home tabs under Robolectric and checks its markers, the bottom
 * sheet a tap opens, distances from the device position and the KRB zone layers. It also checks
 * that the pulse timer stops on destruction and that the toolbar switch changes the tile source.
 * setDeviceLocation has to run before the map starts for the distance texts to match; without it,
 * the user marker comes from an IP lookup. openTab selects a home tab and clicks its map menu
 * item, and AppTestSupport.follow then yields the map activity that was started. tap always calls
 * settle first, because it converts a geo point to pixels through the map projection.
 */
package com.ixberen.pvmbg.magmaindonesia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Point;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.util.GeoPoint;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Polygon;
import org.osmdroid.views.overlay.infowindow.InfoWindow;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

@RunWith(RobolectricTestRunner.class)
public class MapsTest {

    /** A last-known GPS fix, as on a device with location on and the permission granted. */
    private static void setDeviceLocation(double lat, double lon) {
        Context context = RuntimeEnvironment.getApplication();
        // Grants fine location, enables GPS and sets its last known fix, so the map can read the
        // position when it starts.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(lat);
        fix.setLongitude(lon);
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** Home, the given tab, then that tab's map menu item. */
    private static HomeActivity openTab(int tab) {
        HomeActivity home = AppTestSupport.launchToHome(AppTestSupport.KNOWN_DEVICE);
        ((TabLayout) home.findViewById(R.id.tabLayout)).getTabAt(tab).select();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(home).clickMenuItem(R.id.action_peta_bencana);
        return home;
    }

    /** What a device does before a tap: the 1 s pan to the user ends and the map is drawn. Robolectric draws no frames. */
    private static void settle(MapView map) {
        // Two seconds cover the 1 s pan; computeScroll then applies the final scroll before the
        // draw.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        map.computeScroll();
        // The map is drawn once onto an offscreen bitmap the size of the map, in place of the
        // frame a device would draw.
        map.draw(new Canvas(Bitmap.createBitmap(map.getWidth(), map.getHeight(), Bitmap.Config.ARGB_8888)));
    }

    /** A finger tap where the point is drawn; returns the latest dialog (the sheet it opens). */
    private static Dialog tap(MapView map, double lat, double lon) {
        settle(map);
        // The pixel is taken from the current projection, so the tap lands where that point is
        // drawn.
        Point p = map.getProjection().toPixels(new GeoPoint(lat, lon), null);
        long t = SystemClock.uptimeMillis();
        // A down and an up 50 ms apart at the same pixel make a single tap.
        map.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, p.x, p.y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, p.x, p.y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500)); // not a double tap
        return ShadowDialog.getLatestDialog();
    }

    private static String text(Dialog d, int id) {
        return ((TextView) d.findViewById(id)).getText().toString();
    }

    @Test
    public void volcanoMapShowsLevelsSheetAndKrbZones() {
        setDeviceLocation(-7.80, 110.37);
        PetaGunungapiActivity map = AppTestSupport.follow(openTab(0), PetaGunungapiActivity.class);
        // Five volcano markers; item 1 uses the siaga icon, and marker2 sits at the position set
        // above.
        assertEquals(5, map.itemizedIconOverlay.size());
        assertEquals(R.drawable.ic_mapview_siaga,
                shadowOf(map.itemizedIconOverlay.getItem(1).getDrawable()).getCreatedFromResId());
        assertEquals(new GeoPoint(-7.80, 110.37), map.marker2.getPosition());
        // The sheet's KRB button is expected to be visible only once cekkrb.php has listed
        // MER.kml, hence the wait before the tap.
        AppTestSupport.waitUntil("cekkrb.php", () -> map.available_krb.contains("MER.kml"));

        Dialog sheet = tap(map.mapView, -7.5407, 110.4457);
        assertEquals("G. Merapi", text(sheet, R.id.stringGunungapi));
        assertEquals("Sleman, DI Yogyakarta", text(sheet, R.id.stringKabProv));
        assertEquals("12 May 2024", text(sheet, R.id.stringTanggal));
        // The distance is measured from the device position set at the start of this test.
        assertEquals("30.02 Km dari Lokasi Anda", text(sheet, R.id.stringJarak));
        Button krb = sheet.findViewById(R.id.btnLihatKRB);
        assertEquals(View.VISIBLE, krb.getVisibility());
        krb.performClick();

        // The KRB layer loads asynchronously after the click.
        AppTestSupport.waitUntil("the KRB layer", () -> map.kmlOverlay != null);
        assertTrue(map.mapView.getOverlays().contains(map.kmlOverlay));
        // The layer holds three polygons; item 2 is KRB III and is filled with colorKRB_III.
        assertEquals(3, map.kmlOverlay.getItems().size());
        Polygon zone3 = (Polygon) map.kmlOverlay.getItems().get(2);
        assertEquals("KRB III", zone3.getTitle());
        assertEquals(map.getResources().getColor(R.color.colorKRB_III), zone3.getFillColor());
        // the zones are on: the button stays grey
        assertFalse(tap(map.mapView, -7.5407, 110.4457).findViewById(R.id.btnLihatKRB).isEnabled());
        assertFalse(zone3.getInfoWindow().isOpen()); // the volcano marker keeps the tap from the layers below
        tap(map.mapView, -7.62, 110.38); // inside KRB I only
        InfoWindow bubble = ((Polygon) map.kmlOverlay.getItems().get(0)).getInfoWindow();
        assertTrue(bubble.isOpen());
        assertTrue(((TextView) bubble.getView().findViewById(org.osmdroid.library.R.id.bubble_subdescription))
                .getText().toString().startsWith("Kawasan Rawan Bencana I:"));
    }

    @Test
    public void earthquakeMapShowsMarkersAndSheet() {
        setDeviceLocation(-7.80, 110.37);
        PetaGempabumiActivity map = AppTestSupport.follow(openTab(2), PetaGempabumiActivity.class);
        // One pulsing marker on the top overlay and three on the static overlay.
        assertEquals(1, map.itemizedIconOverlayTop.size());
        assertEquals(3, map.itemizedIconOverlay.size());

        Dialog sheet = tap(map.mapView, -7.79, 110.41);
        assertEquals("4.2", text(sheet, R.id.stringMagnitude));
        assertEquals("12Km", text(sheet, R.id.stringKedalaman));
        assertEquals("Darat, 12 km Tenggara Bantul", text(sheet, R.id.stringLokasi));
        // The distance is measured from the fix at -7.80, 110.37 set at the start of this test.
        assertEquals("4.54 Km dari Lokasi Anda", text(sheet, R.id.stringJarak));
        map.onBackPressed(); // stops the pulse timer
    }

    @Test
    public void vonaMapRetriesOfflineThenShowsMarkersAndSheet() {
        setDeviceLocation(-8.0, 112.9);
        HomeActivity home = openTab(1);
        ConnectivityManager cm = (ConnectivityManager) home.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        PetaVonaActivity map = AppTestSupport.follow(home, PetaVonaActivity.class);
        // Opened offline, the map shows relError instead of loading markers.
        assertEquals(View.VISIBLE, map.relError.getVisibility());

        shadowOf(cm).setActiveNetworkInfo(online);
        map.btnCobaLagi.performClick();
        // btnCobaLagi hides the panel at once, but the markers come from vonamap.php later, hence
        // the wait that follows.
        assertEquals(View.GONE, map.relError.getVisibility());
        AppTestSupport.waitUntil("vonamap.php", () -> map.itemizedIconOverlay != null);
        assertEquals("RED", map.itemizedIconOverlayTop.getItem(0).getSnippet());
        assertEquals(3, map.itemizedIconOverlay.size());

        Dialog sheet = tap(map.mapView, -8.108, 112.922);
        assertEquals("G. Semeru", text(sheet, R.id.stringGunungapi));
        assertEquals("East Java, Indonesia", text(sheet, R.id.stringArea));
        // The VONA sheet's distance text is in English, unlike the other sheets.
        assertEquals("12.25 Km from Your location", text(sheet, R.id.stringJarak));
        map.onBackPressed();
    }

    @Test
    public void groundMovementMapShowsMarkersAndSheet() {
        setDeviceLocation(-7.30, 109.70);
        PetaGerakantanahActivity map = AppTestSupport.follow(openTab(3), PetaGerakantanahActivity.class);
        // 304 pulses, 303 and 302 are static; 301 has no coordinates
        assertEquals(1, map.itemizedIconOverlayTop.size());
        // Three of the four records are placed, one pulsing and two static.
        assertEquals(2, map.itemizedIconOverlay.size());

        Dialog sheet = tap(map.mapView, -7.2706, 109.7215);
        assertEquals("DUSUN JEMBLUNG, Ambal, Karangkobar", text(sheet, R.id.stringDusKamKec));
        assertEquals("Kabupaten Banjarnegara, Jawa Tengah", text(sheet, R.id.stringKabProv));
        assertEquals("10 May 2024\n16:00WIB", text(sheet, R.id.stringWaktuKej));
        assertEquals("4.04 Km dari Lokasi Anda", text(sheet, R.id.stringJarak));
        map.onBackPressed();
    }

    @Test
    public void pulseTimerStopsWhenTheSystemDestroysTheMap() {
        HomeActivity home = AppTestSupport.launchToHome(AppTestSupport.KNOWN_DEVICE);
        List<Class<? extends Activity>> maps = List.of(PetaVonaActivity.class, PetaGempabumiActivity.class, PetaGerakantanahActivity.class);
        // Tabs 1 to 3 pair with the three maps that have a pulse, in list order.
        for (int tab = 1; tab <= 3; tab++) {
            ((TabLayout) home.findViewById(R.id.tabLayout)).getTabAt(tab).select();
            shadowOf(Looper.getMainLooper()).idle();
            shadowOf(home).clickMenuItem(R.id.action_peta_bencana);
            // The activity is built from the intent home started, and setup() runs it up to
            // resume; the controller is kept so the test can drive pause, stop and destroy.
            ActivityController<? extends Activity> map = Robolectric.buildActivity(maps.get(tab - 1), AppTestSupport.nextStarted(home)).setup();
            // The timer field is null until the pulse starts, so the test waits for it before
            // reading it.
            AppTestSupport.waitUntil("the pulse", () -> ReflectionHelpers.getField(map.get(), "timer") != null);
            Timer timer = ReflectionHelpers.getField(map.get(), "timer");
            map.pause().stop().destroy(); // e.g. on rotation, not by Back or Up
            // a cancelled timer takes no more tasks
            assertThrows(IllegalStateException.class, () -> timer.schedule(new TimerTask() {
                public void run() {
                }
            }, 0));
        }
    }

    @Test
    public void userFromIpLookupAndSwitchTogglesTiles() {
        PetaGunungapiActivity map = AppTestSupport.follow(openTab(0), PetaGunungapiActivity.class);
        // No device fix is set in this test, so marker2 is placed from the IP lookup once it
        // answers.
        AppTestSupport.waitUntil("the IP lookup", () -> map.marker2 != null);
        assertEquals(new GeoPoint(-6.9147, 107.6098), map.marker2.getPosition());

        Switch satellite = ((Toolbar) map.findViewById(R.id.toolbar)).getMenu().findItem(R.id.switchMap)
                .getActionView().findViewById(R.id.action_switch);
        // The tile source alternates on each click of the switch, so a second click restores the
        // first source.
        assertEquals("ESRI_WorldImagery", map.mapView.getTileProvider().getTileSource().name());
        satellite.performClick();
        assertEquals("Mapnik", map.mapView.getTileProvider().getTileSource().name());
        satellite.performClick();
        assertEquals("ESRI_WorldImagery", map.mapView.getTileProvider().getTileSource().name());
    }
}
