/*
 * Robolectric tests for the map download page and the app-update prompt, run against the local
 * BackendServer at BackendServer.BASE. openMaps opens the page, rows reads the visible list titles
 * and can tap one, and dialog waits until a dialog of a given class is the latest one shown.
 * settledHome waits until the AsyncTasks queued by the home screen have run, so the update check
 * has answered before anything is asserted. Tests that change static state shared across tests
 * (BackendServer.dropImagesAfter, the served "update" list) restore it in finally blocks.
 */
package com.ixberen.pvmbg.magmaindonesia;

import static android.os.Looper.getMainLooper;
import static com.ixberen.pvmbg.magmaindonesia.HelpReportsTest.text;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.net.ConnectivityManager;
import android.os.*;
import android.view.*;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.*;
import androidx.recyclerview.widget.RecyclerView;

import com.ixberen.pvmbg.magmaindonesia.utility.*;

import org.json.*;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.text.DecimalFormat;
import java.util.concurrent.CountDownLatch;

@RunWith(RobolectricTestRunner.class)
public class DownloadUpdateTest {

    /** "Unduh Peta" with storage mounted, the host's free space and a screen tall enough for every row. */
    private static View openMaps() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // RecyclerView only has children for rows that are laid out, so a 1000dp-tall screen is
        // needed for getChildCount in rows to reach every entry.
        RuntimeEnvironment.setQualifiers("+h1000dp");
        return HelpReportsTest.open(HelpReportsTest.home(), R.id.nav_downlaod_map);
    }

    private static String rows(View page, String tap) {
        // Runs pending main-thread work first, so the adapter's data and the layout are in place
        // before the children are read.
        shadowOf(getMainLooper()).idle();
        RecyclerView list = page.findViewById(R.id.recycleView);
        StringBuilder out = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            String title = text(list.getChildAt(i), R.id.stringTitle);
            out.append(title).append('|');
            // A null tap never matches, because equals(null) is false, so rows(page, null) only
            // lists the titles.
            if (title.equals(tap)) list.getChildAt(i).findViewById(R.id.linRow).performClick();
        }
        return out.toString();
    }

    private static View dialog(Class<?> type) {
        // The dialog may appear only after a network answer, so this polls until the latest dialog
        // has the wanted class instead of reading it at once.
        AppTestSupport.waitUntil(type.getSimpleName(), () -> type.isInstance(ShadowDialog.getLatestDialog()));
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    @Test
    public void mapIsSavedProvincesSearchedAndAMissingMapNamed() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        View page = openMaps();
        assertEquals("G. Lewotobi Laki-laki|G. Merapi|G. Semeru|G. Anak Krakatau|G. Kelud|", rows(page, "G. Merapi"));
        View ask = dialog(DialogConfirmDownloadMap.class);
        // The bytes are fetched directly so the size shown in the dialog and the saved file can be
        // checked against what the server sends.
        byte[] served = new URL(backend.BackendServer.BASE + "img/krb/ga/jpg/KRB_Merapi.jpg").openStream().readAllBytes();
        assertEquals("Unduh Peta Kawasan Rawan Bencana G. Merapi?", text(ask, R.id.stringMessage));
        // The size is the byte count divided by 1048576, formatted as "##.##"; for example,
        // 1,572,864 bytes gives 1.5 and "Ukuran File : 1.5 MB".
        assertEquals("Ukuran File : " + new DecimalFormat("##.##").format(served.length / 1048576.0) + " MB", text(ask, R.id.stringSize));
        ask.findViewById(R.id.btnYes).performClick();
        // The server path uses KRB_Merapi, but the file is saved as KRB-Merapi.jpg under
        // Pictures/MAGMA Indonesia.
        File saved = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "MAGMA Indonesia/KRB-Merapi.jpg");
        assertEquals("Peta tersimpan di : " + saved.getPath(), text(dialog(DialogSukses.class), R.id.stringMessage));
        assertArrayEquals(served, Files.readAllBytes(saved.toPath()));

        page.findViewById(R.id.lin3).performClick();
        assertEquals("Jawa Barat|Jawa Tengah|DI Yogyakarta|Jawa Timur|", rows(page, null));
        Menu menu = ((Toolbar) page.getRootView().findViewById(R.id.toolbar)).getMenu();
        assertFalse(menu.findItem(R.id.action_refresh).isVisible()); // nothing here to refresh
        MenuItem search = menu.findItem(R.id.action_search);
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("jawa", false);
        // "jawa" keeps the three "Jawa ..." provinces and drops DI Yogyakarta, which shows that
        // the filter ignores case.
        assertEquals("Jawa Barat|Jawa Tengah|Jawa Timur|", rows(page, "Jawa Tengah"));
        assertEquals("Maaf, Peta Kawasan Rawan Bencana Tsunami Provinsi JAWA TENGAH BELUM TERSEDIA", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void mapCutOffByADroppedConnectionIsReportedAndNotKept() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        rows(openMaps(), "G. Semeru");
        View ask = dialog(DialogConfirmDownloadMap.class);
        // Image answers stop after 61,440 bytes (60 * 1024), so the download ends early.
        backend.BackendServer.dropImagesAfter = 60 * 1024;
        try {
            ask.findViewById(R.id.btnYes).performClick();
            AppTestSupport.waitUntil("failure toast", () -> "Maaf, terjadi kesalahan saat mengunduh peta".equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            // dropImagesAfter is static, so it is reset to -1 even on failure; otherwise later
            // tests would also get cut-off images.
            backend.BackendServer.dropImagesAfter = -1;
        }
        assertFalse(ShadowDialog.getLatestDialog() instanceof DialogSukses);
        // The partial file must not be left on disk after the failure.
        assertFalse(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "MAGMA Indonesia/KRB-Semeru.jpg").exists());
    }

    @Test
    public void volcanoListShowsAgainAfterAProvinceTabFoundNoConnection() {
        View page = openMaps();
        new SessionManager(page.getContext()).createArrayProvSession(""); // the province list was never fetched
        // With no active network, the province tab cannot fetch its empty list, so its error view
        // is shown.
        shadowOf(page.getContext().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        page.findViewById(R.id.lin3).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.relError).getVisibility());
        // Switching back to the volcano tab must bring back the main layout and hide the error
        // left by the province tab.
        page.findViewById(R.id.lin1).performClick();
        assertEquals(View.VISIBLE, page.findViewById(R.id.relUtama).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.relError).getVisibility());
    }

    @Test
    public void deniedStorageAccessStopsTheDownload() {
        View page = openMaps();
        // Permissions are denied after the page is open, so the check runs when the row is tapped.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
        rows(page, "G. Merapi");
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // The toast is posted after the button click, so the looper is idled before the toast is
        // read.
        shadowOf(getMainLooper()).idle();
        assertEquals("Izin akses ditolak. Anda tidak dapat mengunduh peta", ShadowToast.getTextOfLatestToast());
    }

    /** Home, once the AsyncTasks it queued (UpdateAPK's among them) have finished. */
    private static HomeActivity settledHome() {
        HomeActivity home = HelpReportsTest.home();
        CountDownLatch done = new CountDownLatch(1);
        // SERIAL_EXECUTOR runs tasks one at a time in order, so this countDown runs only after
        // every task queued before it has finished.
        AsyncTask.SERIAL_EXECUTOR.execute(done::countDown);
        AppTestSupport.waitUntil("queued tasks", () -> done.getCount() == 0);
        return home;
    }

    @Test
    public void onlyANewerApkOnTheServerAsksForUpdate() throws Exception {
        // With the update list as served by default, the home screen stays open and shows no
        // update dialog.
        assertFalse(settledHome().isFinishing());
        assertFalse(ShadowDialog.getLatestDialog() instanceof DialogUpdateAPK);
        // The stand-in reads its data once: a newer build is published by adding it to the "update" list it serves.
        JSONArray update = AppTestSupport.backendData().getJSONArray("update");
        update.put(new JSONObject().put("apk_name", "MAGMA_Indonesia_1.1.apk"));
        try {
            HomeActivity home = settledHome();
            Dialog d = ShadowDialog.getLatestDialog();
            assertTrue(d instanceof DialogUpdateAPK);
            d.findViewById(R.id.btnYes).performClick();
            // "Yes" opens the app's Play Store page through a market: URI and leaves the dialog
            // showing.
            assertEquals("market://details?id=com.ixberen.pvmbg.magmaindonesia", shadowOf(home).getNextStartedActivity().getDataString());
            assertTrue(d.isShowing());
            d.findViewById(R.id.btnNo).performClick();
            // "No" finishes the home activity.
            assertTrue(home.isFinishing());
        } finally {
            // The added entry is removed so later tests get the update list as it was.
            update.remove(update.length() - 1);
        }
    }
}
