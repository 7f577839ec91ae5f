package com.ixberen.pvmbg.magmaindonesia;

import static android.os.Looper.getMainLooper;
import static com.ixberen.pvmbg.magmaindonesia.AppTestSupport.follow;
import static com.ixberen.pvmbg.magmaindonesia.AppTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.navigation.NavigationView;
import com.google.android.material.tabs.TabLayout;
import com.ixberen.pvmbg.magmaindonesia.utility.DialogDetailErupsi;
import com.ixberen.pvmbg.magmaindonesia.utility.SessionManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.osmdroid.views.MapView;
import org.osmdroid.views.overlay.Marker;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/** Jobs 16-22: each detail screen, reached by tapping an item in its list on Home, against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class DetailsTest {
    private HomeActivity home;

    @Before
    public void launch() {
        home = AppTestSupport.launchToHome(AppTestSupport.KNOWN_DEVICE);
    }

    /** Selects Home tab {@code index} (VAR, VONA, GB, GT, PR) and returns its list. */
    static RecyclerView tab(HomeActivity home, int index) {
        Fragment tabs = home.getSupportFragmentManager().findFragmentById(R.id.containerView);
        ((TabLayout) tabs.getView().findViewById(R.id.tabLayout)).getTabAt(index).select();
        Fragment[] page = new Fragment[1];
        waitUntil("tab " + index, () -> (page[0] = tabs.getChildFragmentManager().findFragmentByTag(
                "android:switcher:" + R.id.viewPager + ":" + index)) != null && page[0].getView() != null);
        return page[0].getView().findViewById(R.id.recycleView);
    }

    static View row(RecyclerView list, int position) {
        RecyclerView.ViewHolder[] holder = new RecyclerView.ViewHolder[1];
        list.scrollToPosition(position);
        waitUntil("row " + position, () -> {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
            return (holder[0] = list.findViewHolderForAdapterPosition(position)) != null;
        });
        return holder[0].itemView;
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static int count(RecyclerView list) {
        return list.getAdapter() == null ? 0 : list.getAdapter().getItemCount();
    }

    @Test
    public void varDetailShowsReportSeismicTableAndConclusion() {
        row(tab(home, 0), 0).findViewById(R.id.imgView).performClick();
        DetailGunungapiActivity detail = follow(home, DetailGunungapiActivity.class);
        assertEquals("G. Lewotobi Laki-laki", ((CollapsingToolbarLayout) detail.findViewById(R.id.toolbarCollaps)).getTitle());
        assertEquals("Flores Timur, Nusa Tenggara Timur", text(detail, R.id.stringLokasi));
        assertEquals("LEVEL IV (AWAS)", text(detail, R.id.stringStatusIsi));
        // seismic table from get_vargempa.php (5 kinds), conclusion card from get_varkesimpulan.php
        waitUntil("seismic rows", () -> count(detail.findViewById(R.id.recycleViewGempa)) == 5);
        waitUntil("conclusion", () -> text(detail, R.id.stringKesimpulanVARIsi).split("\n\u25cf ").length == 4);
    }

    @Test
    public void varDetailWithoutSeismicEventsOrConclusion() {
        // 4101 (Kelud): no seismic events, kesimpulan_id "0"
        row(tab(home, 0), 4).findViewById(R.id.imgView).performClick();
        DetailGunungapiActivity detail = follow(home, DetailGunungapiActivity.class);
        waitUntil("nihil panel", () -> detail.findViewById(R.id.cardViewGempa).getVisibility() == View.VISIBLE);
        assertEquals(View.VISIBLE, detail.findViewById(R.id.linGempaNihil).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.recycleViewGempa).getVisibility());
        assertEquals(View.GONE, detail.findViewById(R.id.cardKesimpulanVAR).getVisibility());
    }

    @Test
    public void varDetailWithSeveralObservationsShowsOneSmokeHeight() {
        // 4104: three observations, one picked at random, and no minimum is stored
        row(tab(home, 0), 1).findViewById(R.id.imgView).performClick();
        String smoke = text(follow(home, DetailGunungapiActivity.class), R.id.stringTinggiAsapIsi);
        assertTrue(smoke, smoke.matches(".* tinggi [0-9]+ meter di atas puncak kawah.*"));
    }

    @Test
    public void varDetailOpensWhenNoObservationHasAnImageOrTheLastLeavesAValueEmpty() throws Exception {
        // 4104: no image at all shows the first observation; an image on the third alone, whose
        // smoke colour is empty, shows the third
        JSONObject r = AppTestSupport.backendData().getJSONArray("var").getJSONObject(1);
        String image = r.getString("var_image"), colour = r.getString("var_wasap");
        String[][] cases = {{"null#null#null", colour, "50"},
                {"null#null#" + image.substring(image.lastIndexOf('#') + 1), "Putih#Putih#", "100"}};
        try {
            for (String[] c : cases) {
                r.put("var_image", c[0]).put("var_wasap", c[1]);
                row(tab(home, 0), 1).findViewById(R.id.imgView).performClick();
                String smoke = text(follow(home, DetailGunungapiActivity.class), R.id.stringTinggiAsapIsi);
                assertTrue(smoke, smoke.contains(" tinggi " + c[2] + " meter"));
            }
        } finally {
            r.put("var_image", image).put("var_wasap", colour);
        }
    }

    @Test
    public void vonaDetailShowsFieldsMapAndDistance() {
        row(tab(home, 1), 0).findViewById(R.id.imgView).performClick();
        DetailVonaActivity detail = follow(home, DetailVonaActivity.class);
        assertEquals(13, count(detail.findViewById(R.id.recyclerView)));
        assertEquals("Yohanes Kewa", text(detail, R.id.string16));
        // no device fix: the location comes from the IP lookup (Bandung)
        MapView map = detail.findViewById(R.id.mapView);
        waitUntil("map", () -> map.getVisibility() == View.VISIBLE);
        assertEquals(2, map.getOverlays().size());
        assertTrue(((Marker) map.getOverlays().get(0)).getTitle().matches("1[0-9]{3}\\.[0-9]+Km"));
    }

    @Test
    public void earthquakeDetailShowsEventResponseAndDistance() {
        row(tab(home, 2), 0).findViewById(R.id.imgView).performClick();
        DetailGempabumiActivity detail = follow(home, DetailGempabumiActivity.class);
        assertEquals("10 Km\nkedalaman", text(detail, R.id.stringKedalaman));
        assertEquals("Samudera Hindia, 96 km Barat Daya Garut", text(detail, R.id.stringWilayah));
        assertEquals("IV Garut, III Bandung", text(detail, R.id.stringMMI));
        assertEquals("Sesar naik pada zona subduksi.", text(detail, R.id.stringMekanisme));
        MapView map = detail.findViewById(R.id.mapView);
        waitUntil("map", () -> map.getVisibility() == View.VISIBLE && map.getOverlays().size() == 2);
        assertTrue(((Marker) map.getOverlays().get(0)).getTitle().matches("1[0-9]{2}\\.[0-9]+Km"));
    }

    @Test
    public void groundMovementDetailShowsTextsMapsAndPhotos() {
        row(tab(home, 3), 0).findViewById(R.id.imgView).performClick();
        DetailGerakantanahActivity detail = follow(home, DetailGerakantanahActivity.class);
        assertTrue(text(detail, R.id.stringJudul).endsWith("Kabupaten Bandung Barat, Provinsi Jawa Barat"));
        assertEquals("Anjar Heriwaseso\nYunara Dasa\nSumaryono", text(detail, R.id.stringPelapor));
        assertEquals(3, count(detail.findViewById(R.id.recycleREC)));
        assertEquals(2, ((ViewPager) detail.findViewById(R.id.pagerPeta)).getAdapter().getCount());
        assertEquals(2, count(detail.findViewById(R.id.recycleFotoFST)));
    }

    @Test
    public void pressReleaseDetailShowsStoredRelease() {
        tab(home, 4);
        home.findViewById(R.id.linTop).performClick();
        DetailPressreleaseActivity detail = follow(home, DetailPressreleaseActivity.class);
        assertTrue(text(detail, R.id.stringJudul).startsWith("Peningkatan Tingkat Aktivitas G. Lewotobi"));
        assertEquals("GUNUNGAPI", text(detail, R.id.stringKategori));
        assertEquals("12 Mei 2024", text(detail, R.id.stringWaktu));
    }

    @Test
    public void eruptionRowOpensDetailSheet() {
        ((NavigationView) home.findViewById(R.id.shitstuff)).getMenu().performIdentifierAction(R.id.nav_ven, 0);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
        RecyclerView list = home.findViewById(R.id.recycleView);
        row(list, 0).findViewById(R.id.linRow).performClick();
        waitUntil("sheet", () -> ShadowDialog.getLatestDialog() instanceof DialogDetailErupsi);
        Dialog sheet = ShadowDialog.getLatestDialog();
        assertEquals("ERUPSI G. LEWOTOBI LAKI-LAKI\n", ((TextView) sheet.findViewById(R.id.stringGunungapi)).getText().toString());
        assertTrue(((TextView) sheet.findViewById(R.id.stringInfoGunungapi)).getText().toString()
                .contains("pada tanggal 12 Mei 2024 pukul 23:05 WITA dengan tinggi kolom abu teramati \u00B1 2.000 m"));
    }

    @Test
    public void eruptionWithoutDateOpensDetailSheet() throws Exception {
        JSONObject served = AppTestSupport.backendData().getJSONArray("erupt").getJSONObject(0);
        served.put("erupt_tgl", "-");
        try {
            ((NavigationView) home.findViewById(R.id.shitstuff)).getMenu().performIdentifierAction(R.id.nav_ven, 0);
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(300));
            row(home.findViewById(R.id.recycleView), 0).findViewById(R.id.linRow).performClick();
            waitUntil("sheet", () -> ShadowDialog.getLatestDialog() instanceof DialogDetailErupsi);
            assertTrue(((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.stringInfoGunungapi)).getText().toString()
                    .contains("pada tanggal  pukul 23:05 WITA"));
        } finally {
            served.put("erupt_tgl", "2024-05-12");
        }
    }

    @Test
    public void photoViewerOpensOnTappedPhoto() {
        row(tab(home, 3), 0).findViewById(R.id.imgView).performClick();
        DetailGerakantanahActivity detail = follow(home, DetailGerakantanahActivity.class);
        row(detail.findViewById(R.id.recycleFotoFST), 1).findViewById(R.id.imageFoto).performClick();
        ImagePagerActivity viewer = follow(detail, ImagePagerActivity.class);
        ViewPager pager = viewer.findViewById(R.id.pagerImage);
        assertEquals(2, pager.getAdapter().getCount());
        assertEquals(1, pager.getCurrentItem());
    }

    @Test
    public void viewerWithEmptyImageListIgnoresShare() {
        ImagePagerActivity viewer = Robolectric.buildActivity(ImagePagerActivity.class,
                new Intent(home, ImagePagerActivity.class).putExtra("arrayString", "")).setup().get();
        shadowOf(viewer).clickMenuItem(R.id.action_share);
        assertFalse(viewer.isFinishing());
    }

    @Test
    public void recordTheServerLacksShowsNotAvailable() {
        // the cached list still holds an earthquake the server no longer has
        SessionManager cache = new SessionManager(home);
        cache.createArrayRoqSession(cache.getArrayRoqSession().get("array_roq").replace("\"504\"", "\"499\""));
        row(tab(home, 2), 0).findViewById(R.id.imgView).performClick();
        waitUntil("toast", () -> "Maaf, data tidak tersedia".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void reportLackingAFieldShowsFailureNotADetailScreen() throws Exception {
        // the first VAR, VONA, earthquake, ground-movement and press release reports, each lacking
        // a field only their detail carries
        String[][] fields = {{"var", "var_source"}, {"vona", "remarks"}, {"roq", "roq_intro"},
                {"sigertan", "qls_sba"}, {"pressrelease", "deskripsi"}};
        for (int i = 0; i < fields.length; i++) {
            JSONObject r = AppTestSupport.backendData().getJSONArray(fields[i][0]).getJSONObject(0);
            Object kept = r.get(fields[i][1]);
            r.put(fields[i][1], JSONObject.NULL);
            try {
                RecyclerView list = tab(home, i);
                int toasts = ShadowToast.shownToastCount();
                (i < 4 ? row(list, 0).findViewById(R.id.imgView) : home.findViewById(R.id.linTop)).performClick();
                waitUntil("failure toast", () -> ShadowToast.shownToastCount() > toasts);
                assertEquals("Maaf, data tidak tersedia", ShadowToast.getTextOfLatestToast());
                assertNull(shadowOf(home).getNextStartedActivity());
            } finally {
                r.put(fields[i][1], kept);
            }
        }
    }
}
