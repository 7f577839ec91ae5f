/*
 * Robolectric tests of start-up and of Home's first screens. SplashScreenActivity checks the
 * network, registers or recognises the device against backend.BackendServer, fills SessionManager
 * with the five feeds, seeds the filter and tone tables, and then starts the intro for a new
 * device or Home for a known one. Other tests cover the intro's three exits, Home's permission
 * prompt and the order in which back closes things. flags(), volcanoes(), tones() and
 * filterTables() each turn session or database state into one string, so a single assertEquals
 * checks a whole table.
 */
package com.ixberen.pvmbg.magmaindonesia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;
import com.ixberen.pvmbg.magmaindonesia.dbsetnotifga.DbSetNotifGunungapiHandler;
import com.ixberen.pvmbg.magmaindonesia.dbsetnotifga.ModelSetNotifGunungapi;
import com.ixberen.pvmbg.magmaindonesia.dbsetnotifgbm.DbSetNotifGbMHandler;
import com.ixberen.pvmbg.magmaindonesia.dbsetnotifgbm.ModelSetNotifGbM;
import com.ixberen.pvmbg.magmaindonesia.dbsetnotifgt.DbSetNotifGtHandler;
import com.ixberen.pvmbg.magmaindonesia.dbsetnotifgt.ModelSetNotifGt;
import com.ixberen.pvmbg.magmaindonesia.dbsetnotifvona.DbSetNotifVonaHandler;
import com.ixberen.pvmbg.magmaindonesia.dbsetnotifvona.ModelSetNotifVona;
import com.ixberen.pvmbg.magmaindonesia.dbtonenotif.DbToneHandler;
import com.ixberen.pvmbg.magmaindonesia.dbtonenotif.ModelTone;
import com.ixberen.pvmbg.magmaindonesia.fragment.TabHomeFragment;
import com.ixberen.pvmbg.magmaindonesia.session.NotifSession;
import com.ixberen.pvmbg.magmaindonesia.utility.SessionManager;

import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class StartUpTest {
    /**
     * The six permissions granted at once after the user accepts; the explanation dialog lists
     * them in this order.
     */
    private static final String[] PERMS = {Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void knownDeviceLandsOnHome() {
        HomeActivity home = AppTestSupport.launchToHome(AppTestSupport.KNOWN_DEVICE);
        assertNotNull(home.findViewById(R.id.containerView));
        System.out.println("landed on " + home.getClass().getSimpleName());
        // job 3, known device: the flags cekuser.php holds for it, and volcanoes above normal on
        assertEquals(AppTestSupport.KNOWN_DEVICE, new SessionManager(app).getUserSession().get("android_id"));
        // Flags run in the order var, vona, gb, gt, pr, so "10101" means var, gb and pr are on for
        // this device.
        assertEquals("10101", flags());
        // Kelud is seeded with 0 and the other four volcanoes with 1.
        assertEquals("Lewotobi Laki-laki=1 Merapi=1 Semeru=1 Anak Krakatau=1 Kelud=0 ", volcanoes());
    }

    @Test
    public void feedChainFillsCacheAndRetryPanelGetsThroughOnceOnline() throws Exception {
        AppTestSupport.setUpDevice();
        AppTestSupport.setAndroidId(AppTestSupport.KNOWN_DEVICE);
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // The active network is kept and then cleared, so the splash starts offline and can be
        // brought back online later.
        shadowOf(cm).setActiveNetworkInfo(null);
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        assertEquals(View.VISIBLE, splash.findViewById(R.id.relError).getVisibility());
        assertEquals(View.GONE, splash.findViewById(R.id.relUtama).getVisibility());
        // While offline, the splash shows only the retry panel and starts nothing.
        assertNull(shadowOf(splash).getNextStartedActivity());

        shadowOf(cm).setActiveNetworkInfo(online);
        // Retry rechecks the now restored network and runs the whole chain through to Home.
        splash.findViewById(R.id.btnCobaLagi).performClick();
        assertEquals(View.GONE, splash.findViewById(R.id.relError).getVisibility());
        assertEquals(HomeActivity.class.getName(), AppTestSupport.nextStarted(splash).getComponent().getClassName());
        assertTrue(splash.isFinishing()); // nothing stays under Home
        SessionManager s = new SessionManager(app);
        // Each feed cache holds as many items as the test backend serves for it, for example 5 VAR
        // reports.
        assertEquals(5, new JSONArray(s.getArrayVarSession().get("array_var")).length());
        assertEquals(5, new JSONArray(s.getArrayVonaSession().get("array_vona")).length());
        assertEquals(4, new JSONArray(s.getArrayRoqSession().get("array_roq")).length());
        assertEquals(4, new JSONArray(s.getArrayLidiaSession().get("array_lidia")).length());
        assertEquals(3, new JSONArray(s.getArrayPressSession().get("array_press")).length());
    }

    @Test
    public void firstRunSeedsFilterAndToneTablesOnlyWhileEmpty() {
        AppTestSupport.launchToHome(AppTestSupport.KNOWN_DEVICE);
        String expected = "Lewotobi Laki-laki=1 Merapi=1 Semeru=1 Anak Krakatau=1 Kelud=0 | JAWA BARAT=1 JAWA TENGAH=1"
                + " DI YOGYAKARTA=1 JAWA TIMUR=1 | >= 5.0 SR=1 < 5.0 SR=1 | " + tones("VAR VONA GB GT PR ");
        // Seeding is asynchronous, so the tables are polled until they match.
        AppTestSupport.waitUntil("seeded tables", () -> expected.equals(filterTables()));
        // a second start finds the tables filled and adds nothing
        SplashScreenActivity again = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        // Waiting for the second splash to move on makes sure its seeding step has run before the
        // tables are compared again.
        AppTestSupport.nextStarted(again);
        assertEquals(expected, filterTables());
    }

    @Test
    public void newDeviceIsRegisteredWithAllFlagsOnAndGoesToIntro() {
        // An id the server has no record for, so the splash registers it.
        String id = "5eed0000000000a1";
        AppTestSupport.setUpDevice();
        AppTestSupport.setAndroidId(id);
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        assertEquals(AuthenticationActivity.class.getName(), AppTestSupport.nextStarted(splash).getComponent().getClassName());
        Map<String, String> user = null;
        // Keeps the last record with this id; if none exists, user stays null and the next line
        // throws.
        for (Map<String, String> u : backend.BackendServer.stored("user")) {
            if (id.equals(u.get("android_id"))) user = u;
        }
        // Country, registration latitude and registration longitude are checked together as one
        // string joined by spaces.
        assertEquals("ID -6.9147 107.6098", user.get("country") + " " + user.get("lat_regist") + " " + user.get("lon_regist"));
        assertEquals(id, new SessionManager(app).getUserSession().get("android_id"));
        // A new device gets every flag on, unlike the known device's "10101".
        assertEquals("11111", flags());
        assertEquals("Lewotobi Laki-laki=1 Merapi=1 Semeru=1 Anak Krakatau=1 Kelud=0 ", volcanoes());
    }

    @Test
    public void failedVolcanoListShowsTheRetryPanel() throws Exception {
        AppTestSupport.setUpDevice();
        JSONArray served = AppTestSupport.backendData().getJSONArray("gunungapi");
        // The appended bad element makes gunungapi.php fail for the rest of the try block.
        served.put("broken"); // gunungapi.php answers 500
        try {
            // a stored user goes straight on; the empty VONA table's seeding fails
            new SessionManager(app).createUserSession(AppTestSupport.KNOWN_DEVICE);
            AppTestSupport.setAndroidId(AppTestSupport.KNOWN_DEVICE);
            SplashScreenActivity first = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
            AppTestSupport.waitUntil("retry panel", () -> first.findViewById(R.id.relError).getVisibility() == View.VISIBLE);
            // The first splash still starts an activity, which is taken here so it does not count
            // as started by a later splash.
            AppTestSupport.nextStarted(first);
            // VONA table filled: the known device's and a new device's own volcano seeding fails
            ModelSetNotifVona merapi = new ModelSetNotifVona();
            merapi.setNama("Merapi");
            merapi.setTerima("1");
            new DbSetNotifVonaHandler(app).insertNotifSetVona(merapi);
            for (String id : new String[]{AppTestSupport.KNOWN_DEVICE, "5eed0000000000c3"}) {
                // The stored user is cleared for each id so each start goes through the server
                // lookup again.
                new SessionManager(app).clearUser();
                AppTestSupport.setAndroidId(id);
                SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
                AppTestSupport.waitUntil("retry panel", () -> splash.findViewById(R.id.relError).getVisibility() == View.VISIBLE);
                assertNull(shadowOf(splash).getNextStartedActivity());
            }
        } finally {
            // Removing the last element restores the served list for later tests.
            served.remove(served.length() - 1);
        }
    }

    @Test
    public void introSkipDoneAndBackOpenHome() {
        AppTestSupport.setUpDevice();
        AppTestSupport.setAndroidId("5eed0000000000b2");
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        Intent toIntro = AppTestSupport.nextStarted(splash);
        // Pass 0 presses skip, pass 1 steps through every page to Done, and pass 2 presses back;
        // each pass opens a new intro from the same Intent.
        for (int way = 0; way < 3; way++) {
            AuthenticationActivity intro = Robolectric.buildActivity(AuthenticationActivity.class, toIntro).setup().get();
            ViewGroup root = (ViewGroup) ((ViewGroup) intro.findViewById(android.R.id.content)).getChildAt(0);
            ViewPager pager = (ViewPager) root.getChildAt(0);
            ViewGroup bar = (ViewGroup) root.getChildAt(1);
            assertEquals(7, pager.getAdapter().getCount());
            if (way == 0) {
                bar.getChildAt(0).performClick();
            } else if (way == 1) {
                Button next = (Button) bar.getChildAt(1);
                // With 7 pages, six Next taps move from page 0 to page 6, the last, where the
                // button reads "Done".
                for (int i = 0; i < 6; i++) next.performClick();
                assertEquals("Done", next.getText().toString());
                next.performClick();
            } else {
                intro.onBackPressed();
            }
            Intent home = AppTestSupport.nextStarted(intro);
            assertEquals(HomeActivity.class.getName(), home.getComponent().getClassName());
            // Home is started with CLEAR_TASK, so the intro does not remain underneath it.
            assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0);
        }
    }

    @Test
    public void homeAsksForPermissionsGrantEnablesLaporBencanaRefusalShowsConfirm() {
        HomeActivity home = AppTestSupport.launchToHome(AppTestSupport.KNOWN_DEVICE);
        NavigationView nav = home.findViewById(R.id.shitstuff);
        // Lapor Bencana stays disabled until the permissions are granted.
        assertFalse(nav.getMenu().findItem(R.id.nav_lapor_bencana).isEnabled());
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("You need to grant access to Access Coarse Location, Access Fine Location, Access Network State,"
                + " Access Wifi State, Write External Storage, Read External Storage",
                ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
        // The positive button makes Home request the permissions, which deliver() then answers.
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        deliver(home, PackageManager.PERMISSION_DENIED);
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals(home.getString(R.string.text_dialog_cancel_permit),
                ((TextView) confirm.findViewById(R.id.stringMessage)).getText().toString());
        // "Kembali" asks again
        confirm.findViewById(R.id.btnNo).performClick();
        AlertDialog again = (AlertDialog) ShadowDialog.getLatestDialog();
        // Kembali builds a new explanation dialog instead of showing the first one again.
        assertNotSame(ask, again);
        again.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The grant is recorded in the shadow application as well as in the delivered results.
        shadowOf(app).grantPermissions(PERMS);
        deliver(home, PackageManager.PERMISSION_GRANTED);
        assertTrue(nav.getMenu().findItem(R.id.nav_lapor_bencana).isEnabled());
    }

    @Test
    public void cancelOnThePermissionExplanationLeavesLaporBencanaOff() {
        HomeActivity home = AppTestSupport.launchToHome(AppTestSupport.KNOWN_DEVICE);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(((NavigationView) home.findViewById(R.id.shitstuff)).getMenu().findItem(R.id.nav_lapor_bencana).isEnabled());
    }

    @Test
    public void backClosesDrawerThenReturnsToHomeTabThenFinishes() {
        HomeActivity home = AppTestSupport.launchToHome(AppTestSupport.KNOWN_DEVICE);
        DrawerLayout drawer = home.findViewById(R.id.drawerLayout);
        TextView title = home.findViewById(R.id.stringTitle);
        drawer.openDrawer(GravityCompat.START, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(drawer.isDrawerOpen(GravityCompat.START));
        home.onBackPressed();
        // The drawer closes through a scroller animation, so 60 frames of 16 ms, about 960 ms, are
        // stepped with computeScroll to let it finish.
        for (int frame = 0; frame < 60; frame++) { // frames drawn: the drawer slides shut
            drawer.computeScroll();
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
        }
        assertFalse(drawer.isDrawerOpen(GravityCompat.START));

        ((NavigationView) home.findViewById(R.id.shitstuff)).getMenu().performIdentifierAction(R.id.nav_about, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals("Tentang MAGMA", title.getText().toString());
        // From another section, back returns to the home tab and its title without finishing the
        // activity.
        home.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("MAGMA Indonesia", title.getText().toString());
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.containerView) instanceof TabHomeFragment);
        assertFalse(home.isFinishing());
        // Only a back press on the home tab, with the drawer shut, finishes Home.
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    /** What the host hands back after the permission request HomeActivity made. */
    private static void deliver(HomeActivity home, int result) {
        // Idling first lets Home's request reach the shadow, so getLastRequestedPermission is not
        // null.
        shadowOf(Looper.getMainLooper()).idle();
        ShadowActivity.PermissionsRequest req = shadowOf(home).getLastRequestedPermission();
        // One result per requested permission, all the same value, for the request code Home used.
        int[] results = new int[req.requestedPermissions.length];
        java.util.Arrays.fill(results, result);
        home.onRequestPermissionsResult(req.requestCode, req.requestedPermissions, results);
        // Idles again so any dialog the result handler posts is showing before the test looks for
        // it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private String flags() {
        Map<String, String> c = new NotifSession(app).getCheckNotifSession();
        // A missing flag shows up as "null" in the string and fails the comparison.
        return c.get("check_var") + c.get("check_vona") + c.get("check_gb") + c.get("check_gt") + c.get("check_pr");
    }

    private String volcanoes() {
        StringBuilder b = new StringBuilder();
        for (ModelSetNotifGunungapi m : new DbSetNotifGunungapiHandler(app).getAllDataNotifSetGunungapi()) {
            // Each row is written as name=terima followed by a space, so the string ends with a
            // space.
            b.append(m.getNama()).append('=').append(m.getTerima()).append(' ');
        }
        return b.toString();
    }

    private String tones(String ids) {
        String uri = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION).toString();
        return ids.replace(" ", "=" + uri + " On ");
    }

    /**
     * Four tables in order (VONA, GT, GbM, tone), joined by "| "; tone rows are written as
     * post_id=uri followed by the vibration value.
     */
    private String filterTables() {
        StringBuilder b = new StringBuilder();
        for (ModelSetNotifVona m : new DbSetNotifVonaHandler(app).getAllDataNotifSetVona()) {
            b.append(m.getNama()).append('=').append(m.getTerima()).append(' ');
        }
        b.append("| ");
        for (ModelSetNotifGt m : new DbSetNotifGtHandler(app).getAllDataNotifSetGt()) {
            b.append(m.getNama()).append('=').append(m.getTerima()).append(' ');
        }
        b.append("| ");
        for (ModelSetNotifGbM m : new DbSetNotifGbMHandler(app).getAllDataNotifSetGbM()) {
            b.append(m.getNama()).append('=').append(m.getTerima()).append(' ');
        }
        b.append("| ");
        for (ModelTone m : new DbToneHandler(app).getToneData()) {
            b.append(m.getPost_id()).append('=').append(m.getUri()).append(' ').append(m.getVerba()).append(' ');
        }
        return b.toString();
    }
}
