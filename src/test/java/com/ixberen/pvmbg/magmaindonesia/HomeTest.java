/*
 * Exercises the home activity's drawer, its five feed tabs, the eruption list, search and refresh
 * under Robolectric, against JSON feeds served through AppTestSupport. launch runs before each
 * test and leaves a fresh home. The private helpers then pick screens through the drawer or tabs,
 * idle the main looper so posted work runs, and read rows, texts, icons and visibility from the
 * shown views. Several tests append a record to a served feed and remove it again in a finally
 * block, so the feed goes back to its served length whatever the test's outcome.
 */
package com.ixberen.pvmbg.magmaindonesia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.graphics.drawable.BitmapDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.test.platform.app.InstrumentationRegistry;

import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.ixberen.pvmbg.magmaindonesia.fragment.TabHomeFragment;
import com.ixberen.pvmbg.magmaindonesia.session.NotifSession;
import com.ixberen.pvmbg.magmaindonesia.utility.SessionManager;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

/** Jobs 6-15: the drawer, the five feed tabs, eruption notices, search and refresh. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest {
    /**
     * Set by launch before each test; searchAndCollapseWithNoListLoadedDoNothing replaces it with
     * a second launch.
     */
    private HomeActivity home;

    @Before
    public void launch() {
        AppTestSupport.grantHomePermissions();
        home = AppTestSupport.launchToHome(AppTestSupport.KNOWN_DEVICE);
    }

    @Test
    public void drawerOpensEachScreenWithItsTitleAndBackReturnsHome() {
        // Each row holds a drawer id, the prefix of the fragment's simple class name, and the
        // expected header title.
        Object[][] screens = {{R.id.nav_home, "TabHome", "MAGMA Indonesia"},
                {R.id.nav_ven, "Erupsi", "Laporan Singkat Erupsi"}, {R.id.nav_information, "Information", "Keterangan"},
                {R.id.nav_tingkat_aktivitas, "TAGunungapi", "Tingkat Aktivitas Gunungapi"},
                {R.id.nav_notifikasi, "Notifikasi", "Notifikasi"}, {R.id.nav_lapor_bencana, "LaporBencana", "Lapor Bencana"},
                {R.id.nav_downlaod_map, "UnduhPeta", "Unduh Peta"}, {R.id.nav_about, "About", "Tentang MAGMA"}};
        for (Object[] s : screens) {
            drawer((Integer) s[0]);
            // For example the nav_ven entry must show a fragment named ErupsiFragment.
            assertEquals(s[1] + "Fragment", shown().getClass().getSimpleName());
            assertEquals(s[2], title());
        }
        // One Back after the last screen must go straight to TabHomeFragment, not step back
        // through the eight screens.
        home.onBackPressed();
        idle();
        assertEquals(TabHomeFragment.class, shown().getClass());
        assertEquals("MAGMA Indonesia", title());
    }

    @Test
    public void firstBackOnHomeClosesIt() {
        // On home, the first Back finishes the activity.
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void badgeCountsUnseenNotificationsOnResume() {
        TextView badge = (TextView) nav().getMenu().findItem(R.id.nav_notifikasi).getActionView();
        // With no unseen notifications the badge text is empty, not "0".
        assertEquals("", badge.getText().toString());
        NotifSession notif = new NotifSession(home);
        // Two volcano names joined by # and one press entry make 3 unseen items.
        notif.createVARSession("Merapi#Semeru");
        notif.createPRSession("Siaran pers");
        // The count is only checked after a pause and resume, which is when the badge is expected
        // to be refreshed.
        resume();
        assertEquals("3", badge.getText().toString());
    }

    @Test
    public void homeHostsTheFiveFeedsAsIconTabsWithOnlyTheShownTabsMenu() {
        String[] feeds = {"Gunungapi", "Vona", "Gempabumi", "Gerakantanah", "PressRelease"};
        int[] icons = {R.drawable.ic_tab_gunungapi, R.drawable.ic_tab_vona, R.drawable.ic_tab_gempabumi,
                R.drawable.ic_tab_gerakantanah, R.drawable.ic_tab_pr};
        String[] hints = {home.getString(R.string.gunungapifragment), "volcano, location...",
                home.getString(R.string.gempabumifragment1), home.getString(R.string.gerakantanahfragment),
                "judul, kategori..."};
        TabLayout tabs = shown().getView().findViewById(R.id.tabLayout);
        assertEquals(5, tabs.getTabCount());
        // Each tab is selected before its menu is read, so every check sees the menu of the tab
        // that is shown.
        for (int i = 0; i < 5; i++) {
            assertEquals(icons[i], shadowOf(tabs.getTabAt(i).getIcon()).getCreatedFromResId());
            assertEquals(feeds[i] + "Fragment", tab(i).getClass().getSimpleName());
            // search, map (not on PR) and refresh of the shown tab alone
            assertEquals(i < 4 ? 3 : 2, menu().size());
            // Hints come from string resources except the VONA and press-release ones, which are
            // literals.
            assertEquals(hints[i], ((SearchView) menu().findItem(R.id.action_search).getActionView()).getQueryHint().toString());
        }
    }

    @Test
    public void varTabListsVolcanoReports() {
        RecyclerView list = list(tab(0));
        // The served VAR feed gives five rows; row 0 is the level IV report with the awas icon and
        // row 1 has the siaga icon.
        assertEquals(5, list.getAdapter().getItemCount());
        View r = row(list, 0);
        assertEquals("G. Lewotobi Laki-laki|Flores Timur, Nusa Tenggara Timur|12 May 2024|Status LEVEL IV (AWAS)",
                text(r, R.id.stringGunungapi, R.id.stringKabProv, R.id.stringTanggal, R.id.stringStatus));
        assertEquals(R.drawable.ic_gunung_awas, icon(r, R.id.imgStatus));
        assertEquals(R.drawable.ic_gunung_siaga, icon(row(list, 1), R.id.imgStatus));
        expandsOneRowAtATime(list);
    }

    @Test
    public void vonaTabListsNoticesWithColourCodes() {
        RecyclerView list = list(tab(1));
        assertEquals(5, list.getAdapter().getItemCount());
        View r = row(list, 0);
        assertEquals("G. Lewotobi Laki-laki|East Nusa Tenggara, Indonesia|13 May 2024\n07:05:00WIB|RED",
                text(r, R.id.stringGunungapi, R.id.stringArea, R.id.stringLog, R.id.stringCuAvcode));
        assertEquals(R.drawable.ic_vona_red, icon(r, R.id.imgCode));
        assertEquals(R.drawable.ic_vona_orange, icon(row(list, 1), R.id.imgCode));
        expandsOneRowAtATime(list);
    }

    @Test
    public void gempabumiTabListsEarthquakes() {
        RecyclerView list = list(tab(2));
        assertEquals(4, list.getAdapter().getItemCount());
        View r = row(list, 0);
        assertEquals("5.6|10Km|Samudera Hindia, 96 km Barat Daya Garut|12 May 2024\n03:12:45WIB|IV Garut, III Bandung|G. Papandayan",
                text(r, R.id.stringMagnitude, R.id.stringKedalaman, R.id.stringLokasi, R.id.stringWaktu,
                        R.id.stringIntensitas, R.id.stringGATerdekat));
        // Row 0's magnitude text is coloured colorAwas and its response section is shown; row 1
        // has no intensity text and hides that section; row 2 is coloured colorSiaga.
        assertEquals(home.getColor(R.color.colorAwas), ((TextView) r.findViewById(R.id.stringMagnitude)).getCurrentTextColor());
        assertEquals(View.VISIBLE, vis(r, R.id.linTanggapan));
        r = row(list, 1);
        assertEquals("belum ada", text(r, R.id.stringIntensitas));
        assertEquals(View.GONE, vis(r, R.id.linTanggapan));
        r = row(list, 2);
        assertEquals(home.getColor(R.color.colorSiaga), ((TextView) r.findViewById(R.id.stringMagnitude)).getCurrentTextColor());
        expandsOneRowAtATime(list);
    }

    @Test
    public void gerakantanahTabListsGroundMovements() {
        RecyclerView list = list(tab(3));
        assertEquals(4, list.getAdapter().getItemCount());
        View r = row(list, 0);
        assertEquals("KAMPUNG CIBENDA, Sirnagalih, Cipongkor|Kabupaten Bandung Barat, Jawa Barat|12 May 2024\n21:30WIB",
                text(r, R.id.stringDusKamKec, R.id.stringKabProv, R.id.stringWaktuKej));
        // Row 0 has the high-risk icon, row 1 the medium one, and row 3 the grey icon along with
        // the gerakantanahadapter1 recommendation text.
        assertEquals(R.drawable.ic_gertan_tinggi, icon(r, R.id.imgStatus));
        assertEquals(R.drawable.ic_gertan_menengah, icon(row(list, 1), R.id.imgStatus));
        r = row(list, 3);
        assertEquals(R.drawable.ic_gertan_grey, icon(r, R.id.imgStatus));
        assertEquals(home.getString(R.string.gerakantanahadapter1), text(r, R.id.stringRekomendasi));
        expandsOneRowAtATime(list);
    }

    @Test
    public void pressReleaseTabShowsHeaderCardAndRows() {
        Fragment pr = tab(4);
        View v = pr.getView();
        // The header card shows a release of its own, separate from the rows checked below.
        assertTrue(text(v, R.id.stringJudulTop).startsWith("Peningkatan Tingkat Aktivitas G. Lewotobi"));
        assertEquals("GUNUNGAPI|12 Mei 2024", text(v, R.id.stringKategoriTop, R.id.stringWaktuTop));
        ImageView top = v.findViewById(R.id.imgTop);
        // The header image loads asynchronously, so the test waits until a bitmap is set.
        AppTestSupport.waitUntil("header image", () -> top.getDrawable() instanceof BitmapDrawable);
        RecyclerView list = list(pr);
        assertEquals(2, list.getAdapter().getItemCount());
        View r = row(list, 0);
        assertEquals("Tanggapan Gempabumi Samudera Hindia Barat Daya Garut|GEMPABUMI|12 Mei 2024",
                text(r, R.id.stringJudulRow, R.id.stringKategoriRow, R.id.stringWaktuRow));
        // A row with no photo carries the placeholder as its background resource.
        assertEquals(R.drawable.img_no_pressrelease_tumb, icon(r, R.id.imgRow));
    }

    @Test
    public void pressReleaseRowReusedForOneWithoutPhotoDropsTheOldPhoto() throws Exception {
        Fragment pr = tab(4);
        RecyclerView list = list(pr);
        JSONArray served = AppTestSupport.backendData().getJSONArray("pressrelease");
        // The copy, with id 74, is built from the first record's string, so the served original is
        // left unchanged; a refresh then brings the list to three rows.
        served.put(new JSONObject(served.getJSONObject(0).toString()).put("id", "74"));
        try {
            shadowOf(home).clickMenuItem(R.id.action_refresh);
            idle(1000);
            AppTestSupport.waitUntil("press releases fetched again", () -> list.getAdapter().getItemCount() == 3);
        } finally {
            served.remove(served.length() - 1);
        }
        // the search leaves only the release with a photo, in the first row; closing it brings back the others
        MenuItem item = menu().findItem(R.id.action_search);
        item.expandActionView();
        ((SearchView) item.getActionView()).setQuery("gunungapi", false);
        ImageView photo = row(list, 0).findViewById(R.id.imgRow);
        AppTestSupport.waitUntil("photo", () -> photo.getDrawable() instanceof BitmapDrawable);
        item.collapseActionView();
        idle();
        // After the collapse, row 0 is rebound to a release without a photo, and its ImageView
        // must hold no drawable rather than the photo loaded during the search.
        assertNull(((ImageView) row(list, 0).findViewById(R.id.imgRow)).getDrawable());
    }

    @Test
    public void erupsiShowsRetryPanelOfflineThenListsEruptionsAndSwipeRefreshes() throws Exception {
        ConnectivityManager cm = home.getSystemService(ConnectivityManager.class);
        // The active network is saved before going offline so the same object can be restored
        // afterwards.
        NetworkInfo online = cm.getActiveNetworkInfo();
        shadowOf(cm).setActiveNetworkInfo(null);
        drawer(R.id.nav_ven);
        View v = shown().getView();
        // Offline, the eruption screen shows its retry panel relError.
        assertEquals(View.VISIBLE, vis(v, R.id.relError));
        shadowOf(cm).setActiveNetworkInfo(online);
        // Back online, btnCobaLagi fetches again; the adapter is only set once the list arrives,
        // hence the wait.
        v.findViewById(R.id.btnCobaLagi).performClick();
        RecyclerView list = list(shown());
        AppTestSupport.waitUntil("eruptions", () -> list.getAdapter() != null);
        assertEquals(View.GONE, vis(v, R.id.relError));
        assertEquals(3, list.getAdapter().getItemCount());
        assertEquals("G. LEWOTOBI LAKI-LAKI|2.000m dari puncak kawah|12 May 2024|23:05 WITA",
                text(row(list, 0), R.id.stringGunungapi, R.id.stringTka, R.id.stringTanggal, R.id.stringJam));
        // Row 2 has no plume height and shows the fallback text instead.
        assertEquals("Tertutup kabut", text(row(list, 2), R.id.stringTka));

        SwipeRefreshLayout swipe = v.findViewById(R.id.swipeLayout);
        RecyclerView.Adapter<?> before = list.getAdapter();
        // The swipe listener is read from the mListener field and called directly instead of
        // simulating a drag.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(swipe, "mListener").onRefresh();
        idle(1000);
        // A new adapter instance together with a stopped spinner marks the end of the swipe
        // refresh.
        AppTestSupport.waitUntil("eruptions fetched again", () -> list.getAdapter() != before && !swipe.isRefreshing());
        assertEquals(3, list.getAdapter().getItemCount());

        // "Muat Ulang" fetches again: a newer eruption on the server appears.
        JSONArray served = AppTestSupport.backendData().getJSONArray("erupt");
        // Copying row 0 under erupt_id 9999 adds one eruption, so the list grows from three to
        // four.
        served.put(new JSONObject(served.getJSONObject(0).toString()).put("erupt_id", "9999"));
        try {
            shadowOf(home).clickMenuItem(R.id.action_refresh);
            idle(1000);
            AppTestSupport.waitUntil("newer eruption", () -> list.getAdapter().getItemCount() == 4);
        } finally {
            served.remove(served.length() - 1);
        }
    }

    @Test
    public void searchFiltersEachListLiveAndCollapsingRestoresIt() {
        // Each case is tab index, query and expected row count; for example tab 2 with "5." must
        // keep 2 of its 4 rows.
        Object[][] cases = {{0, "Siaga", 1}, {1, "east java", 2}, {2, "5.", 2}, {3, "tinggi", 1}, {4, "GERAKAN", 1}};
        for (Object[] c : cases) {
            searchFor(list(tab((Integer) c[0])), (String) c[1], (Integer) c[2]);
        }
        drawer(R.id.nav_ven);
        RecyclerView list = list(shown());
        // The eruption list loads asynchronously, so its adapter is awaited before the last
        // search.
        AppTestSupport.waitUntil("eruptions", () -> list.getAdapter() != null);
        searchFor(list, "lewo", 1);
    }

    @Test
    public void tappingARowAsTheSearchNarrowsTheListDoesNotCrash() {
        for (int i : new int[]{2, 3}) {
            RecyclerView list = list(tab(i));
            // The row is taken before the query narrows the list, so the click lands on a row
            // whose position may have left the filtered list; the test passes as long as nothing
            // throws.
            View r = row(list, 0);
            MenuItem item = menu().findItem(R.id.action_search);
            item.expandActionView();
            ((SearchView) item.getActionView()).setQuery("a", false);
            r.performClick();
            item.collapseActionView();
            idle();
        }
    }

    @Test
    public void searchAndCollapseWithNoListLoadedDoNothing() throws Exception {
        // Each feed arrives with a record lacking a field, so no tab's list parses; offline, no
        // eruption list loads.
        JSONArray[] served = withRecordsLackingAField();
        try {
            // Home is launched again so that every tab fetches its feed while the broken records
            // are in place.
            home = AppTestSupport.launchToHome(AppTestSupport.KNOWN_DEVICE);
            for (int i = 0; i < 5; i++) {
                searchAndCollapse(list(tab(i)));
            }
        } finally {
            for (JSONArray a : served) a.remove(a.length() - 1);
        }
        // The offline eruption screen also sets no adapter, so the same search and collapse must
        // leave it null.
        shadowOf(home.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        drawer(R.id.nav_ven);
        searchAndCollapse(list(shown()));
    }

    @Test
    public void refreshFetchesAgainAndRebuildsListAndCache() throws Exception {
        SessionManager session = new SessionManager(home);
        drawer(R.id.nav_home);
        RecyclerView list = list(tab(0));
        assertEquals(5, list.getAdapter().getItemCount());
        // A report added to the stand-in's data appears after a refresh.
        JSONArray served = AppTestSupport.backendData().getJSONArray("var");
        // A copy of the first report under no 4999 makes six rows, and the array_var cache must
        // hold six entries too.
        served.put(new JSONObject(served.getJSONObject(0).toString()).put("no", "4999"));
        try {
            shadowOf(home).clickMenuItem(R.id.action_refresh);
            idle(1000);
            AppTestSupport.waitUntil("VAR fetched again", () -> list.getAdapter().getItemCount() == 6);
            assertEquals(6, new JSONArray(session.getArrayVarSession().get("array_var")).length());
        } finally {
            served.remove(served.length() - 1);
        }

        // Offline, a refresh only stops the spinner.
        SwipeRefreshLayout swipe = tab(0).getView().findViewById(R.id.swipeLayout);
        shadowOf(home.getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        shadowOf(home).clickMenuItem(R.id.action_refresh);
        // The spinner turns on at the click itself and must be off again after idling while
        // offline.
        assertTrue(swipe.isRefreshing());
        idle(1000);
        assertFalse(swipe.isRefreshing());
    }

    @Test
    public void refreshWithARecordLackingAFieldKeepsEachListAndCache() throws Exception {
        // Keys pair with tabs by index, for example tab 3 with array_lidia in the SesiUtama
        // preferences.
        String[] keys = {"array_var", "array_vona", "array_roq", "array_lidia", "array_press"};
        SharedPreferences cache = home.getSharedPreferences("SesiUtama", 0);
        JSONArray[] served = withRecordsLackingAField();
        try {
            for (int i = 0; i < 5; i++) {
                String cached = cache.getString(keys[i], null);
                RecyclerView list = list(tab(i));
                RecyclerView.Adapter<?> shown = list.getAdapter();
                SwipeRefreshLayout swipe = tab(i).getView().findViewById(R.id.swipeLayout);
                shadowOf(home).clickMenuItem(R.id.action_refresh);
                idle(1000);
                AppTestSupport.waitUntil("refresh of tab " + i, () -> !swipe.isRefreshing());
                // After a refresh that receives a record lacking a field, the tab must keep the
                // same adapter instance and the same cached string.
                assertSame(shown, list.getAdapter());
                assertEquals(cached, cache.getString(keys[i], null));
            }
        } finally {
            for (JSONArray a : served) a.remove(a.length() - 1);
        }
    }

    /** Adds to each Home feed the stand-in serves a copy of its first record lacking a field the list reads. */
    private static JSONArray[] withRecordsLackingAField() throws Exception {
        // Each pair is a feed name and the field set to JSON null in the copy, for example
        // fotolink for pressrelease.
        String[][] feeds = {{"var", "var_rekom"}, {"vona", "other_vc_info"}, {"roq", "roq_rekom"},
                {"sigertan", "qls_rec"}, {"pressrelease", "fotolink"}};
        JSONArray[] served = new JSONArray[feeds.length];
        for (int i = 0; i < feeds.length; i++) {
            served[i] = AppTestSupport.backendData().getJSONArray(feeds[i][0]);
            // The copy is built from the first record's string, so the served first record keeps
            // its field.
            served[i].put(new JSONObject(served[i].getJSONObject(0).toString()).put(feeds[i][1], JSONObject.NULL));
        }
        return served;
    }

    /**
     * Expects no adapter both during and after a search; it is only called where no list has
     * loaded.
     */
    private void searchAndCollapse(RecyclerView list) {
        MenuItem item = menu().findItem(R.id.action_search);
        item.expandActionView();
        ((SearchView) item.getActionView()).setQuery("a", false);
        item.collapseActionView();
        idle();
        assertNull(list.getAdapter());
    }

    private void searchFor(RecyclerView list, String query, int rows) {
        // The full count is taken first, so collapsing must restore exactly that many rows.
        int all = list.getAdapter().getItemCount();
        MenuItem item = menu().findItem(R.id.action_search);
        item.expandActionView();
        ((SearchView) item.getActionView()).setQuery(query, false);
        idle();
        // The query is the assertion message, so a failure names the case that broke.
        assertEquals(query, rows, list.getAdapter().getItemCount());
        item.collapseActionView();
        idle();
        assertEquals(query, all, list.getAdapter().getItemCount());
    }

    private void expandsOneRowAtATime(RecyclerView list) {
        // Clicking row 1 must collapse row 0; each row(...) call fetches the current view holder,
        // so stale views are not read.
        row(list, 0).findViewById(R.id.linRow).performClick();
        assertEquals(View.VISIBLE, vis(row(list, 0), R.id.relCollapse));
        row(list, 1).findViewById(R.id.linRow).performClick();
        assertEquals(View.GONE, vis(row(list, 0), R.id.relCollapse));
        assertEquals(View.VISIBLE, vis(row(list, 1), R.id.relCollapse));
    }

    /** The user leaves Home and comes back to it. */
    private void resume() {
        // Pausing before resuming makes the resume callback run as on a real return to the screen.
        InstrumentationRegistry.getInstrumentation().callActivityOnPause(home);
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(home);
    }

    private static void idle() {
        // A short 50 ms idle covers list and fragment updates; refreshes use idle(1000) instead to
        // cover the fetch and the spinner.
        idle(50);
    }

    private static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private void drawer(int id) {
        // Idles 300 ms so the fragment transaction started by the menu action completes before the
        // screen is read.
        nav().getMenu().performIdentifierAction(id, 0);
        idle(300);
    }

    private NavigationView nav() {
        return home.findViewById(R.id.shitstuff);
    }

    private Fragment shown() {
        return home.getSupportFragmentManager().findFragmentById(R.id.containerView);
    }

    private String title() {
        return ((TextView) home.findViewById(R.id.stringTitle)).getText().toString();
    }

    private Menu menu() {
        return ((Toolbar) home.findViewById(R.id.toolbar)).getMenu();
    }

    private Fragment tab(int i) {
        TabHomeFragment tabs = (TabHomeFragment) shown();
        ((TabLayout) tabs.getView().findViewById(R.id.tabLayout)).getTabAt(i).select();
        // Selecting the tab and idling lets the pager create its page.
        idle();
        // Pages are found by the tag FragmentPagerAdapter gives them, android:switcher: followed
        // by the pager id and the position.
        return tabs.getChildFragmentManager().findFragmentByTag("android:switcher:" + R.id.viewPager + ":" + i);
    }

    private static RecyclerView list(Fragment f) {
        return f.getView().findViewById(R.id.recycleView);
    }

    private View row(RecyclerView list, int position) {
        // Scrolling and idling makes sure the position is bound before its view holder is read.
        list.scrollToPosition(position);
        idle();
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The texts of the views, joined with "|". */
    private static String text(View v, int... ids) {
        StringBuilder b = new StringBuilder();
        // A bar is added only once the builder is non-empty, so texts "A" and "B" give "A|B"; if
        // the first text is empty, the second gets no bar before it.
        for (int id : ids) b.append(b.length() > 0 ? "|" : "").append(((TextView) v.findViewById(id)).getText());
        return b.toString();
    }

    private static int vis(View v, int id) {
        return v.findViewById(id).getVisibility();
    }

    private static int icon(View v, int id) {
        // Reads the view's background, not an ImageView drawable, and returns the resource id
        // Robolectric records as the drawable's source.
        return shadowOf(v.findViewById(id).getBackground()).getCreatedFromResId();
    }
}
