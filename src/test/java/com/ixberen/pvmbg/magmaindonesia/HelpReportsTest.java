/*
 * Drives the home activity under Robolectric through the information list, the activity-levels
 * list, the about screen and the felt-report dialogs, checking what each screen shows and what the
 * backend server stores. Each test starts from home(), which grants the home permissions and
 * launches as the known device. open switches the content container with a drawer menu action and
 * returns the fragment view after the main looper has run. fix has to run before the screen that
 * reads the device position is built: the lapor bencana test opens the page again after fix,
 * because the copy built before it shows its button disabled. send is called straight after a
 * click that shows a felt dialog.
 */
package com.ixberen.pvmbg.magmaindonesia;

import static android.location.LocationManager.GPS_PROVIDER;
import static android.os.Looper.getMainLooper;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.*;
import android.content.Intent;
import android.location.*;
import android.view.*;
import android.widget.*;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.ixberen.pvmbg.magmaindonesia.fragment.GempabumiFragment;
import com.ixberen.pvmbg.magmaindonesia.utility.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.*;

@RunWith(RobolectricTestRunner.class)
public class HelpReportsTest {
    static HomeActivity home() {
        // Launching as KNOWN_DEVICE matters later: that id comes back as the android_id field, the
        // last field of every stored felt report.
        AppTestSupport.grantHomePermissions();
        return AppTestSupport.launchToHome(AppTestSupport.KNOWN_DEVICE);
    }

    static String text(View in, int id) {
        // The cast means a wrong id fails with an exception rather than with an assertion message.
        return ((TextView) in.findViewById(id)).getText().toString();
    }

    static View open(HomeActivity home, int id) {
        ((NavigationView) home.findViewById(R.id.shitstuff)).getMenu().performIdentifierAction(id, 0);
        // Performing the menu action only queues the fragment change; idling 300 ms lets the
        // transaction run before the container's fragment is read.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        return home.getSupportFragmentManager().findFragmentById(R.id.containerView).getView();
    }

    private static void fix() {
        // Grants fine location and enables GPS with a last known fix at -7.54, 110.44, which are
        // the lat_dev and lon_dev values the felt-report assertions expect.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        LocationManager lm = RuntimeEnvironment.getApplication().getSystemService(LocationManager.class);
        Location fix = new Location(GPS_PROVIDER);
        fix.setLatitude(-7.54);
        fix.setLongitude(110.44);
        shadowOf(lm).setProviderEnabled(GPS_PROVIDER, true);
        shadowOf(lm).setLastKnownLocation(GPS_PROVIDER, fix);
    }

    /** Sends MMI row {@code index} (0 = I) of the felt dialog shown; returns what the stand-in stored. */
    private static String send(Class<?> type, int index) {
        Dialog d = ShadowDialog.getLatestDialog();
        // The latest dialog must be the expected dialog class; the toast is reset so the wait
        // below can only be met by this submission's toast.
        assertTrue(type.isInstance(d));
        ShadowToast.reset();
        // The size before submitting is the index the new record will take, so get(n) reads this
        // report and not an earlier one.
        int n = backend.BackendServer.stored("mmi").size();
        ((RadioGroup) d.findViewById(R.id.radioMMI)).getChildAt(index).performClick();
        d.findViewById(R.id.btnYes).performClick();
        // The submission completes asynchronously; the thank-you toast marks its end, after which
        // the dialog must be closed.
        AppTestSupport.waitUntil("thanks", () -> "Terimakasih atas partisipasi Anda".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(d.isShowing());
        Map<String, String> r = backend.BackendServer.stored("mmi").get(n);
        // The order is source flag, report id, time, zone, scale, position, device, so an empty
        // report id shows up as two bars in a row, as in "0||".
        return String.join("|", r.get("src"), r.get("id_lap"), r.get("datetime_wib"), r.get("tzone"), r.get("skala_mmi"),
                r.get("lat_dev"), r.get("lon_dev"), r.get("android_id"));
    }

    private static View earthquakeTab(HomeActivity home) {
        // Tab 2 holds the earthquake feed; its child fragment is found by type and not by pager
        // tag.
        Fragment tabs = home.getSupportFragmentManager().findFragmentById(R.id.containerView);
        ((TabLayout) tabs.getView().findViewById(R.id.tabLayout)).getTabAt(2).select();
        shadowOf(getMainLooper()).idle();
        return tabs.getChildFragmentManager().getFragments().stream()
                .filter(f -> f instanceof GempabumiFragment).findFirst().get().getView();
    }

    @Test
    public void helpEntriesOpenTheirScreens() {
        HomeActivity home = home();
        RecyclerView list = open(home, R.id.nav_information).findViewById(R.id.recycleView);
        Class<?>[] screens = {KeteranganGunungapiActivity.class, KeteranganVonaActivity.class,
                KeteranganGempabumiActivity.class, KeteranganGertanActivity.class, KeteranganSumberdataActivity.class};
        // Rows 0 to 3 and 7 pair by index with the five screens, so row 7 must open
        // KeteranganSumberdataActivity.
        int[] rows = {0, 1, 2, 3, 7};
        for (int i = 0; i < rows.length; i++) {
            // Scrolling first makes sure the row is bound, since findViewHolderForAdapterPosition
            // returns null for a position with no bound view.
            list.scrollToPosition(rows[i]);
            shadowOf(getMainLooper()).idle();
            View row = list.findViewHolderForAdapterPosition(rows[i]).itemView;
            row.findViewById(R.id.linRow).performClick();
            Activity screen = AppTestSupport.follow(home, screens[i].asSubclass(Activity.class));
            // The title the row shows must become the toolbar title of the screen it starts.
            assertEquals(text(row, R.id.stringTitle), ((Toolbar) screen.findViewById(R.id.toolbar)).getTitle());
        }
    }

    @Test
    public void helpEntriesKeepTheirButtonAndTextAfterScrolling() {
        RecyclerView list = open(home(), R.id.nav_information).findViewById(R.id.recycleView);
        // the user drags the list to its end and back, a bit at a time
        for (int dy : new int[]{50, -50}) {
            // Forty steps of 50 px each way, 2000 px in all, make rows leave the screen and get
            // rebound before the first four are checked.
            for (int i = 0; i < 40; i++) list.scrollBy(0, dy);
        }
        for (int i = 0; i < 4; i++) {
            View row = list.findViewHolderForAdapterPosition(i).itemView;
            assertEquals(View.VISIBLE, row.findViewById(R.id.fabDetail).getVisibility());
            assertEquals(View.VISIBLE, row.findViewById(R.id.stringKeterangan).getVisibility());
        }
    }

    @Test
    public void levelsListVolcanoesUnderTheirLevels() {
        ViewGroup c = open(home(), R.id.nav_tingkat_aktivitas).findViewById(R.id.linContainer);
        StringBuilder shown = new StringBuilder();
        // Plain TextView children are the level headers and the other children are volcano rows
        // read through tvGunungArea, so the expected string fixes both the level order and the
        // count under each header.
        for (int i = 0; i < c.getChildCount(); i++) {
            View v = c.getChildAt(i);
            shown.append(v instanceof TextView ? ((TextView) v).getText() : text(v, R.id.tvGunungArea)).append('|');
        }
        assertEquals("Level IV (Awas) : 1 gunungapi|G. Lewotobi Laki-laki, Flores Timur, Nusa Tenggara Timur|"
                + "Level III (Siaga) : 1 gunungapi|G. Merapi, Sleman, DI Yogyakarta|Level II (Waspada) : 2 gunungapi|"
                + "G. Semeru, Lumajang, Jawa Timur|G. Anak Krakatau, Lampung Selatan, Lampung|"
                + "Level I (Normal) : 1 gunungapi|G. Kelud, Kediri, Jawa Timur|", shown.toString());
    }

    @Test
    public void aboutButtonOpensTheSite() {
        HomeActivity home = home();
        // The about page's link button must start an ACTION_VIEW intent whose data is the site
        // address.
        open(home, R.id.nav_about).findViewById(R.id.fabLink).performClick();
        Intent link = AppTestSupport.nextStarted(home);
        assertEquals(Intent.ACTION_VIEW + " https://127.0.0.1:8765/", link.getAction() + " " + link.getDataString());
    }

    @Test
    public void feltReportsFromEarthquakeTabAndDetailAreStored() {
        fix();
        HomeActivity home = home();
        // The report button only shows once a device fix exists; fix() above supplies it.
        View tab = earthquakeTab(home), fab = tab.findViewById(R.id.fabLaporMMI);
        assertEquals(View.VISIBLE, fab.getVisibility());
        fab.performClick();
        ((Spinner) ShadowDialog.getLatestDialog().findViewById(R.id.spinZone)).setSelection(1);
        String r = send(DialogSelectMMI1.class, 4), today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        assertTrue(r, r.matches("0\\|\\|" + today + " \\d\\d:\\d\\d:00\\|WITA\\|5\\|-7.54\\|110.44\\|" + AppTestSupport.KNOWN_DEVICE));

        RecyclerView list = tab.findViewById(R.id.recycleView);
        // The second report is sent from the detail screen of row 0. It carries source flag 1,
        // that earthquake's id and origin time, zone WIB and, from radio 2, scale 3; the send
        // button hides after sending.
        list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.imgView).performClick();
        View btn = AppTestSupport.follow(home, DetailGempabumiActivity.class).findViewById(R.id.btnSendMMI);
        assertEquals(View.VISIBLE, btn.getVisibility());
        btn.performClick();
        assertEquals("1|GB202405120312|2024-05-12 03:12:45|WIB|3|-7.54|110.44|" + AppTestSupport.KNOWN_DEVICE,
                send(DialogSelectMMI.class, 2));
        assertEquals(View.GONE, btn.getVisibility());
    }

    @Test
    public void laporBencanaSendsFeltReportOnlyWithDevicePosition() {
        HomeActivity home = home();
        // Before fix() there is no device position, so the tab hides its report button and the
        // report page's button is disabled.
        assertEquals(View.GONE, earthquakeTab(home).findViewById(R.id.fabLaporMMI).getVisibility());
        View page = open(home, R.id.nav_lapor_bencana);
        assertFalse(page.findViewById(R.id.btnLapor).isEnabled());
        fix();
        // The page is opened again after fix() so it is built with the position in place.
        page = open(home, R.id.nav_lapor_bencana);
        assertTrue(text(page, R.id.stringLokasi).startsWith("Lokasi Anda: "));
        page.findViewById(R.id.btnLapor).performClick();
        // Radio 0 stores scale 1; the time and device fields are not checked here.
        assertTrue(send(DialogSelectMMI1.class, 0).matches("0\\|\\|.*\\|1\\|-7.54\\|110.44\\|.*"));
    }
}
