/*
 * Robolectric tests of sharing. Each test reaches a share action from a home tab row, a detail
 * screen or the image viewer, and assertShared checks that the started chooser wraps a
 * FileProvider content URI for cache/<name>.png that decodes to a bitmap. launch() clears
 * FileProvider's static path cache and then opens Home before each test. Further tests cover the
 * toast shown when no image exists and how the viewer's image_share session value follows the page
 * on screen.
 */
package com.ixberen.pvmbg.magmaindonesia;

import static android.os.Looper.getMainLooper;
import static com.ixberen.pvmbg.magmaindonesia.AppTestSupport.follow;
import static com.ixberen.pvmbg.magmaindonesia.AppTestSupport.nextStarted;
import static com.ixberen.pvmbg.magmaindonesia.AppTestSupport.waitUntil;
import static com.ixberen.pvmbg.magmaindonesia.DetailsTest.row;
import static com.ixberen.pvmbg.magmaindonesia.DetailsTest.tab;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;

import androidx.core.content.FileProvider;
import androidx.viewpager.widget.ViewPager;

import com.ixberen.pvmbg.magmaindonesia.session.GerakantanahSession;
import com.ixberen.pvmbg.magmaindonesia.utility.SessionManager;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.stream.IntStream;

/** Jobs 45-49: sharing reports and photos through the chooser and the app's FileProvider. */
@RunWith(RobolectricTestRunner.class)
public class ShareTest {
    private HomeActivity home;

    @Before
    public void launch() {
        // Host limit: FileProvider keeps its paths per process, and each test here gets a new cache folder.
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(FileProvider.class, "sCache").clear();
        home = AppTestSupport.launchToHome(AppTestSupport.KNOWN_DEVICE);
    }

    /** The chooser {@code from} starts shares the image saved as cache/{@code name}.png. */
    private static void assertShared(Activity from, String name) throws Exception {
        // Takes the next activity that from started, which must be the system chooser.
        Intent chooser = nextStarted(from);
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The file URI sits in the Intent wrapped under EXTRA_INTENT, as that Intent's
        // EXTRA_STREAM.
        Uri uri = chooser.<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
        // The authority is the package name plus ".provider", and the path is the provider's cache
        // root.
        assertEquals("content://com.ixberen.pvmbg.magmaindonesia.provider/cache/" + name + ".png", uri.toString());
        // Reading through the content resolver proves the file exists and is a real image;
        // decodeStream returns null otherwise.
        assertNotNull(BitmapFactory.decodeStream(from.getContentResolver().openInputStream(uri)));
    }

    @Test
    public void varImageFromList() throws Exception {
        // Tab 0 shares straight from its list row, with no detail screen opened.
        row(tab(home, 0), 0).findViewById(R.id.imgShare).performClick();
        assertShared(home, "VAR20240512LEW");
    }

    @Test
    public void vonaCardFromDetail() throws Exception {
        // Tab 1 shares from the detail screen's floating button, not from the list.
        row(tab(home, 1), 0).findViewById(R.id.imgView).performClick();
        DetailVonaActivity detail = follow(home, DetailVonaActivity.class);
        detail.findViewById(R.id.fabShare).performClick();
        assertShared(detail, "2024LEW05");
    }

    @Test
    public void earthquakeMapFromList() throws Exception {
        row(tab(home, 2), 0).findViewById(R.id.imgShare).performClick();
        assertShared(home, "ROQ504");
    }

    @Test
    public void groundMovementCardFromDetail() throws Exception {
        row(tab(home, 3), 0).findViewById(R.id.imgView).performClick();
        DetailGerakantanahActivity detail = follow(home, DetailGerakantanahActivity.class);
        detail.findViewById(R.id.fabShare).performClick();
        assertShared(detail, "QLS304");
    }

    @Test
    public void missingImageShowsToast() {
        // the cached list still holds a report whose card the server no longer has
        SessionManager cache = new SessionManager(home);
        // Only the cached list changes, so the row now carries QLS299 instead of QLS304.
        cache.createArrayLidiaSession(cache.getArrayLidiaSession().get("array_lidia").replace("QLS304", "QLS299"));
        row(tab(home, 3), 0).findViewById(R.id.imgShare).performClick();
        assertEquals("Gambar belum tersedia untuk dibagikan", ShadowToast.getTextOfLatestToast());
        // A missing image starts no activity, so no chooser is shown.
        assertNull(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void photoFromViewer() throws Exception {
        row(tab(home, 3), 0).findViewById(R.id.imgView).performClick();
        DetailGerakantanahActivity detail = follow(home, DetailGerakantanahActivity.class);
        ViewGroup maps = detail.findViewById(R.id.pagerPeta);
        maps.getChildAt(0).findViewById(R.id.imageSwipe).performClick();
        ImagePagerActivity viewer = follow(detail, ImagePagerActivity.class);
        GerakantanahSession session = new GerakantanahSession(viewer);
        // Sharing needs the loaded image recorded in image_share, so the menu item is pressed only
        // after it is set.
        waitUntil("image loaded", () -> {
            String image = session.getImageShareSession().get("image_share");
            return image != null && !image.isEmpty();
        });
        shadowOf(viewer).clickMenuItem(R.id.action_share);
        assertShared(viewer, "MAGMAIndonesia");
    }

    @Test
    public void viewerKeepsTheShownMapForSharing() throws Exception {
        JSONObject served = AppTestSupport.backendData().getJSONArray("sigertan").getJSONObject(0);
        String geo = served.getString("qls_geo");
        // The first served report is edited in place so that one of its two maps fails to load.
        served.put("qls_geo", "img/qls/map/304_none.jpg"); // the second map is missing on the server
        ImagePagerActivity viewer;
        try {
            row(tab(home, 3), 0).findViewById(R.id.imgView).performClick();
            DetailGerakantanahActivity detail = follow(home, DetailGerakantanahActivity.class);
            ((ViewGroup) detail.findViewById(R.id.pagerPeta)).getChildAt(0).findViewById(R.id.imageSwipe).performClick();
            viewer = follow(detail, ImagePagerActivity.class);
        } finally {
            // Restored in finally, so later tests get the original data even if opening the viewer
            // throws; the viewer already holds the URLs by then.
            served.put("qls_geo", geo);
        }
        ViewPager pager = viewer.findViewById(R.id.pagerImage);
        // Waits until both pages exist, no spinner is still visible and exactly one page shows the
        // failure view.
        waitUntil("one map shown, one failed", () -> pager.getChildCount() == 2
                && showing(pager, R.id.progressImage) == 0 && showing(pager, R.id.imgGagalLoad) == 1);
        GerakantanahSession session = new GerakantanahSession(viewer);
        assertFalse(session.getImageShareSession().get("image_share").isEmpty());
        pager.setCurrentItem(1);
        shadowOf(getMainLooper()).idle();
        // Moving to the failed page empties image_share, and moving back to page 0 fills it again,
        // so sharing always uses the page on screen.
        assertEquals("", session.getImageShareSession().get("image_share"));
        pager.setCurrentItem(0);
        shadowOf(getMainLooper()).idle();
        assertFalse(session.getImageShareSession().get("image_share").isEmpty());
    }

    /** How many of the pager's pages show the view {@code id}. */
    private static long showing(ViewGroup pager, int id) {
        // Every page must contain a view with this id, or findViewById returns null and the filter
        // throws.
        return IntStream.range(0, pager.getChildCount())
                .filter(i -> pager.getChildAt(i).findViewById(id).getVisibility() == View.VISIBLE).count();
    }
}
