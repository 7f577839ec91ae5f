package com.ixberen.pvmbg.magmaindonesia;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ZoomButtonsController;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.ixberen.pvmbg.magmaindonesia.fragment.GempabumiFragment;
import com.ixberen.pvmbg.magmaindonesia.utility.DialogSelectMMI;
import com.ixberen.pvmbg.magmaindonesia.utility.DialogSelectMMI1;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowZoomButtonsController;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class HelpReportsTest {
    /**
     * Host limit: Robolectric's shadow skips ZoomButtonsController's constructor, so the zoom controls that osmdroid's
     * MapView toggles are null. Set for every test in robolectric.properties, so all classes share one sandbox and one
     * backend.BackendServer (its stored() is per class loader).
     */
    @Implements(ZoomButtonsController.class)
    public static class ZoomButtons extends ShadowZoomButtonsController {
        @Implementation
        protected void setZoomInEnabled(boolean enabled) {
        }

        @Implementation
        protected void setZoomOutEnabled(boolean enabled) {
        }
    }

    private static final String THANKS = "Terimakasih atas partisipasi Anda";

    /** Picks a drawer entry and waits out the drawer's 250 ms delay. */
    static Fragment open(HomeActivity home, int id) {
        ((NavigationView) home.findViewById(R.id.shitstuff)).getMenu().performIdentifierAction(id, 0);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        return home.getSupportFragmentManager().findFragmentById(R.id.containerView);
    }

    /** A user who granted Home's permissions, with a GPS fix. */
    private static void deviceWithFix() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_NETWORK_STATE, Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        LocationManager lm = app.getSystemService(LocationManager.class);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(-7.54);
        fix.setLongitude(110.44);
        fix.setTime(System.currentTimeMillis());
        shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    /** Checks MMI row {@code index} (0 = I) of the open felt dialog, sends it and returns what the stand-in stored. */
    private static Map<String, String> send(Dialog d, int index) {
        int before = backend.BackendServer.stored("mmi").size();
        ((RadioGroup) d.findViewById(R.id.radioMMI)).getChildAt(index).performClick();
        d.findViewById(R.id.btnYes).performClick();
        AppTestSupport.waitUntil("the thanks toast", () -> THANKS.equals(ShadowToast.getTextOfLatestToast()));
        List<Map<String, String>> mmi = backend.BackendServer.stored("mmi");
        assertEquals(before + 1, mmi.size());
        assertFalse(d.isShowing());
        Map<String, String> r = mmi.get(before);
        assertEquals(AppTestSupport.KNOWN_DEVICE, r.get("android_id"));
        assertEquals(String.valueOf(index + 1), r.get("skala_mmi"));
        assertEquals("-7.54", r.get("lat_dev"));
        assertEquals("110.44", r.get("lon_dev"));
        return r;
    }

    private static GempabumiFragment earthquakeTab(HomeActivity home) {
        Fragment tabs = home.getSupportFragmentManager().findFragmentById(R.id.containerView);
        ((TabLayout) tabs.getView().findViewById(R.id.tabLayout)).getTabAt(2).select();
        shadowOf(getMainLooper()).idle();
        for (Fragment f : tabs.getChildFragmentManager().getFragments()) {
            if (f instanceof GempabumiFragment) return (GempabumiFragment) f;
        }
        throw new AssertionError("no earthquake tab");
    }

    @Test
    public void helpEntriesOpenTheirScreens() {
        HomeActivity home = AppTestSupport.launchToHome(AppTestSupport.KNOWN_DEVICE);
        RecyclerView list = open(home, R.id.nav_information).getView().findViewById(R.id.recycleView);
        Class<?>[] screens = {KeteranganGunungapiActivity.class, KeteranganVonaActivity.class,
                KeteranganGempabumiActivity.class, KeteranganGertanActivity.class, null, null, null,
                KeteranganSumberdataActivity.class};
        for (int i = 0; i < screens.length; i++) {
            list.scrollToPosition(i);
            shadowOf(getMainLooper()).idle();
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            row.findViewById(R.id.linRow).performClick();
            if (screens[i] == null) {
                assertNull(shadowOf(home).getNextStartedActivity());
                continue;
            }
            Activity screen = AppTestSupport.follow(home, screens[i].asSubclass(Activity.class));
            CharSequence title = ((TextView) row.findViewById(R.id.stringTitle)).getText();
            assertEquals(title, ((Toolbar) screen.findViewById(R.id.toolbar)).getTitle());
            assertTrue(((ViewGroup) screen.findViewById(R.id.linContainer)).getChildCount() > 0);
        }
    }

    @Test
    public void levelsListVolcanoesUnderTheirLevels() {
        HomeActivity home = AppTestSupport.launchToHome(AppTestSupport.KNOWN_DEVICE);
        StringBuilder shown = new StringBuilder();
        texts(open(home, R.id.nav_tingkat_aktivitas).getView().findViewById(R.id.linContainer), shown);
        assertEquals("Level IV (Awas) : 1 gunungapi|G. Lewotobi Laki-laki, Flores Timur, Nusa Tenggara Timur|(updated : 12 May 2024)|"
                + "Level III (Siaga) : 1 gunungapi|G. Merapi, Sleman, DI Yogyakarta|(updated : 12 May 2024)|"
                + "Level II (Waspada) : 2 gunungapi|G. Semeru, Lumajang, Jawa Timur|(updated : 11 May 2024)|"
                + "G. Anak Krakatau, Lampung Selatan, Lampung|(updated : 11 May 2024)|"
                + "Level I (Normal) : 1 gunungapi|G. Kelud, Kediri, Jawa Timur|(updated : 10 May 2024)|", shown.toString());
    }

    private static void texts(View v, StringBuilder out) {
        if (v instanceof TextView) out.append(((TextView) v).getText()).append('|');
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            texts(((ViewGroup) v).getChildAt(i), out);
        }
    }

    @Test
    public void aboutButtonOpensTheSite() {
        HomeActivity home = AppTestSupport.launchToHome(AppTestSupport.KNOWN_DEVICE);
        open(home, R.id.nav_about).getView().findViewById(R.id.fabLink).performClick();
        Intent link = AppTestSupport.nextStarted(home);
        assertEquals(Intent.ACTION_VIEW, link.getAction());
        assertEquals("https://127.0.0.1:8765/", link.getDataString());
    }

    @Test
    public void feltReportFromEarthquakeTabIsStored() {
        deviceWithFix();
        HomeActivity home = AppTestSupport.launchToHome(AppTestSupport.KNOWN_DEVICE);
        View fab = earthquakeTab(home).getView().findViewById(R.id.fabLaporMMI);
        assertEquals(View.VISIBLE, fab.getVisibility());
        fab.performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof DialogSelectMMI1);
        ((Spinner) d.findViewById(R.id.spinZone)).setSelection(1);
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        Map<String, String> r = send(d, 4);
        assertEquals("0", r.get("src"));
        assertEquals("", r.get("id_lap"));
        assertEquals("WITA", r.get("tzone"));
        assertTrue(r.get("datetime_wib"), r.get("datetime_wib").matches(today + " \\d\\d:\\d\\d:00"));
    }

    @Test
    public void feltReportFromEarthquakeDetailIsStored() {
        deviceWithFix();
        HomeActivity home = AppTestSupport.launchToHome(AppTestSupport.KNOWN_DEVICE);
        RecyclerView list = earthquakeTab(home).getView().findViewById(R.id.recycleView);
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imgView).performClick();
        DetailGempabumiActivity detail = AppTestSupport.follow(home, DetailGempabumiActivity.class);
        View btn = detail.findViewById(R.id.btnSendMMI);
        assertEquals(View.VISIBLE, btn.getVisibility());
        btn.performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof DialogSelectMMI);
        Map<String, String> r = send(d, 2);
        assertEquals("1", r.get("src"));
        assertEquals("GB202405120312", r.get("id_lap"));
        assertEquals("2024-05-12 03:12:45", r.get("datetime_wib"));
        assertEquals("WIB", r.get("tzone"));
        assertEquals(View.GONE, btn.getVisibility());
    }

    @Test
    public void laporBencanaSendsFeltReportWithDevicePosition() {
        deviceWithFix();
        HomeActivity home = AppTestSupport.launchToHome(AppTestSupport.KNOWN_DEVICE);
        View page = open(home, R.id.nav_lapor_bencana).getView();
        assertEquals("Lapor Bencana", ((TextView) home.findViewById(R.id.stringTitle)).getText().toString());
        assertTrue(((TextView) page.findViewById(R.id.stringLokasi)).getText().toString().startsWith("Lokasi Anda: "));
        page.findViewById(R.id.btnLapor).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        assertTrue(d instanceof DialogSelectMMI1);
        assertEquals("0", send(d, 0).get("src"));
    }

    @Test
    public void feltReportNeedsDevicePosition() {
        HomeActivity home = AppTestSupport.launchToHome(AppTestSupport.KNOWN_DEVICE);
        assertEquals(View.GONE, earthquakeTab(home).getView().findViewById(R.id.fabLaporMMI).getVisibility());
        View page = open(home, R.id.nav_lapor_bencana).getView();
        assertFalse(page.findViewById(R.id.btnLapor).isEnabled());
        assertEquals(home.getString(R.string.lb_lokasi_null), ((TextView) page.findViewById(R.id.stringLokasi)).getText().toString());
    }
}
