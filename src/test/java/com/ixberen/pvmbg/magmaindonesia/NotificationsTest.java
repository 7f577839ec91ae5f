/*
 * Robolectric tests drive the app's push path from start to finish. A data message handed to
 * FirebaseMessagingService is posted through the shadowed NotificationManager, counted in
 * DbNotifHandler and NotifSession, and shown in the inbox reached through the drawer. push(),
 * openInbox(), openVarCategory() and openSettings() each perform one user or host step on a
 * HomeActivity launched by AppTestSupport, and handed() reads back by reflection what
 * NotificationHelper was given. Settings tests change flags that backend.BackendServer keeps for
 * the whole run, so restoreServer() runs after each test and waits until var and gb read "1"
 * again.
 */
package com.ixberen.pvmbg.magmaindonesia;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.Switch;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.messaging.RemoteMessage;
import com.ixberen.pvmbg.magmaindonesia.dbnotif.DbNotifHandler;
import com.ixberen.pvmbg.magmaindonesia.fragment.ErupsiFragment;
import com.ixberen.pvmbg.magmaindonesia.fragment.NotifikasiFragment;
import com.ixberen.pvmbg.magmaindonesia.insertserver.UpdateNotifGb;
import com.ixberen.pvmbg.magmaindonesia.insertserver.UpdateNotifVar;
import com.ixberen.pvmbg.magmaindonesia.notif.FirebaseInstanceIDService;
import com.ixberen.pvmbg.magmaindonesia.notif.FirebaseMessagingService;
import com.ixberen.pvmbg.magmaindonesia.notif.NotificationHelper;
import com.ixberen.pvmbg.magmaindonesia.session.NotifSession;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

/** Push notifications, the inbox (NotifikasiFragment, NotifActivity) and SettingNotifActivity. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    /**
     * Two VAR titles that differ only in the volcano name, so the newest-first order of the
     * category list can be checked by title.
     */
    static final String MERAPI = "Laporan Aktivitas. Merapi - 00:00-06:00";
    static final String SEMERU = "Laporan Aktivitas. Semeru - 00:00-06:00";
    /**
     * Services, databases and sessions in these tests are opened on this one application context,
     * so they see the same stored state as the activities under test.
     */
    final Context app = RuntimeEnvironment.getApplication();

    /** A push as the host delivers it: the app's messaging service gets the data message. */
    static FirebaseMessagingService push(String postId, String title, String no) {
        // A new service is created and started for every push, so handed() sees only the helper of
        // that push, and counts that span several pushes come from the database or session.
        FirebaseMessagingService service = Robolectric.buildService(FirebaseMessagingService.class).create().get();
        // onMessageReceived is called directly with a data-only message whose post_title, post_id
        // and no keys are what the service reads; the builder's destination "x" is not checked by
        // any test.
        service.onMessageReceived(new RemoteMessage.Builder("x").addData("post_title", title)
                .addData("post_id", postId).addData("no", no).build());
        // Returned so handed() can look inside the helper this push used.
        return service;
    }

    /**
     * Every notification currently posted, as recorded by Robolectric's shadow of the system
     * NotificationManager.
     */
    List<Notification> posted() {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
    }

    /**
     * Null when nothing with this id is posted; the tests read id 0 after VAR pushes and id 2
     * after GB pushes, the ids the app posts those categories under.
     */
    Notification posted(int id) {
        return shadowOf((NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    static View row(RecyclerView list, int position) {
        // Rows are bound only after a layout pass on the looper, and
        // findViewHolderForAdapterPosition returns null until then, so the wait polls before the
        // second lookup dereferences the holder.
        AppTestSupport.waitUntil("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String text(View view, int id) {
        // Throws ClassCastException if the view with this id is not a TextView.
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    static Fragment shown(HomeActivity home) {
        // containerView holds whichever section fragment the drawer last selected.
        return home.getSupportFragmentManager().findFragmentById(R.id.containerView);
    }

    /** Drawer item "Notifikasi", as the user picks it. */
    static RecyclerView openInbox(HomeActivity home) {
        ((NavigationView) home.findViewById(R.id.shitstuff)).getMenu().performIdentifierAction(R.id.nav_notifikasi, 0);
        // Gives the drawer action and its fragment transaction 300 ms of looper time to finish;
        // without it shown(home) can still be the previous fragment, or one with no view yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return shown(home).getView().findViewById(R.id.recycleView);
    }

    /**
     * Pushes Merapi, then Semeru, and taps inbox row 0, the VAR category, so the category screen
     * opens with two entries.
     */
    static NotifActivity openVarCategory() {
        HomeActivity home = AppTestSupport.launchToHome(AppTestSupport.KNOWN_DEVICE);
        push("VAR", MERAPI, "4104");
        push("VAR", SEMERU, "4103");
        row(openInbox(home), 0).performClick();
        return AppTestSupport.follow(home, NotifActivity.class);
    }

    /** The inbox's menu "edit". */
    static SettingNotifActivity openSettings() {
        HomeActivity home = AppTestSupport.launchToHome(AppTestSupport.KNOWN_DEVICE);
        // The edit item belongs to the inbox's menu, so the inbox is opened first.
        openInbox(home);
        shadowOf(home).clickMenuItem(R.id.action_edit);
        return AppTestSupport.follow(home, SettingNotifActivity.class);
    }

    /** The device's record on the stand-in (what cekuser.php answers) gets the flag. */
    static void serverHas(String key, String value) {
        // Updates reach the server asynchronously, so this polls instead of reading once; only the
        // first stored user record is compared.
        AppTestSupport.waitUntil(key + "=" + value, () -> value.equals(backend.BackendServer.stored("user").get(0).get(key)));
    }

    /** What NotificationHelper handed to setSound/setVibrate (from Android 8 the posted one carries neither). */
    static Object handed(FirebaseMessagingService service, String name) throws Exception {
        // Both fields are private, so reflection reads the service's helper first and then the
        // named field on it, for example "tone" or "verba".
        Field helper = FirebaseMessagingService.class.getDeclaredField("helper");
        helper.setAccessible(true);
        Field value = NotificationHelper.class.getDeclaredField(name);
        value.setAccessible(true);
        return value.get(helper.get(service));
    }

    /** The stand-in lives for the whole run: give the known device its flags back. */
    @After
    public void restoreServer() {
        // Constructing these sends var=1 and gb=1 for the device; the waits below hold the next
        // test until both have landed.
        new UpdateNotifVar(app, "1");
        new UpdateNotifGb(app, "1");
        serverHas("var", "1");
        serverHas("gb", "1");
    }

    @Test
    public void pushForSwitchedOnVolcanoIsPostedStoredAndCounted() {
        HomeActivity home = AppTestSupport.launchToHome(AppTestSupport.KNOWN_DEVICE);
        push("VAR", MERAPI, "4104");
        push("VAR", "Laporan Aktivitas. Kelud - 00:00-06:00", "4101");
        push("PR", "Siaran pers", "1");

        // The notification body counts new items in its category: one accepted VAR push gives "1
        // Pemberitahuan baru".
        assertEquals("Volcanic Activity Report", posted(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals("1 Pemberitahuan baru", posted(0).extras.getString(Notification.EXTRA_TEXT));
        assertEquals(1, new DbNotifHandler(app).getNotifCountByPostId("VAR"));
        // Accepted titles are stored, each followed by "#", so one accepted push gives MERAPI +
        // "#" and Kelud's title does not appear.
        assertEquals(MERAPI + "#", new NotifSession(app).getVARSession().get("array_gunungapi_notif"));

        RecyclerView inbox = openInbox(home);
        // Row 0 shows the single VAR item and row 4 the single PR item.
        assertEquals("1", text(row(inbox, 0), R.id.stringJumlah));
        assertEquals("1", text(row(inbox, 4), R.id.stringJumlah));
    }

    @Test
    public void dataMessageWithoutTitleIsDropped() {
        // Only the device is set up; no screen is open, so the check depends on the service alone.
        AppTestSupport.setUpDevice();
        Robolectric.buildService(FirebaseMessagingService.class).create().get()
                .onMessageReceived(new RemoteMessage.Builder("x").addData("post_id", "PR").addData("no", "1").build());
        // A message without post_title posts nothing at all.
        assertTrue(posted().isEmpty());
    }

    @Test
    public void tappingTheNotificationOpensInboxOrEruptionList() {
        AppTestSupport.launchToHome(AppTestSupport.KNOWN_DEVICE);
        push("VAR", MERAPI, "4104");
        push("VEN", "Semeru erupsi pukul 06:00 WIB", "1");
        push("VEN", "Merapi erupsi pukul 07:00 WIB", "2");
        // Eruption notices are posted but add nothing to the stored VEN count.
        assertEquals(0, new DbNotifHandler(app).getNotifCountByPostId("VEN"));

        // A tap is simulated by starting HomeActivity with the Intent saved inside the
        // notification's PendingIntent.
        HomeActivity inbox = Robolectric.buildActivity(HomeActivity.class, shadowOf(posted(0).contentIntent).getSavedIntent()).setup().get();
        assertTrue(shown(inbox) instanceof NotifikasiFragment);
        assertEquals("Notifikasi", text(inbox.findViewById(R.id.toolbar), R.id.stringTitle));

        // The VEN notifications are all posted except id 0; each push gets its own notification.
        List<Notification> ven = posted().stream().filter(n -> n != posted(0)).collect(Collectors.toList());
        assertEquals(2, ven.size());
        assertEquals("Volcanic Eruption Notice", ven.get(0).extras.getString(Notification.EXTRA_TITLE));
        // Neither PendingIntent was cancelled by the one posted after it, so tapping the older
        // notice still opens the app.
        assertFalse(shadowOf(ven.get(0).contentIntent).isCanceled() || shadowOf(ven.get(1).contentIntent).isCanceled());
        HomeActivity eruptions = Robolectric.buildActivity(HomeActivity.class, shadowOf(ven.get(0).contentIntent).getSavedIntent()).setup().get();
        assertTrue(shown(eruptions) instanceof ErupsiFragment);
    }

    @Test
    public void newTokenFromTheHostReachesTheServer() {
        AppTestSupport.launchToHome(AppTestSupport.KNOWN_DEVICE);
        // The messaging library's NEW_TOKEN event, then the host starts the service the app asked for.
        Robolectric.buildService(FirebaseMessagingService.class).create().get()
                .handleIntent(new Intent("com.google.firebase.messaging.NEW_TOKEN").putExtra("token", "tok-123"));
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        Robolectric.buildService(FirebaseInstanceIDService.class, started).create().startCommand(0, 1);

        // The upload is asynchronous, hence the wait before reading the first stored token row.
        AppTestSupport.waitUntil("token stored", () -> !backend.BackendServer.stored("token").isEmpty());
        Map<String, String> token = backend.BackendServer.stored("token").get(0);
        assertEquals(AppTestSupport.KNOWN_DEVICE, token.get("android_id"));
        assertEquals("tok-123", token.get("token"));
        // The flags sent with the token come from the device's session, where var is on and vona
        // is off.
        assertEquals("1", token.get("var"));
        assertEquals("0", token.get("vona"));
    }

    @Test
    public void inboxCategoryListsNewestFirstAndOpensDetail() {
        NotifActivity category = openVarCategory();
        // Opening the category clears the session string of new titles and cancels the posted VAR
        // notification.
        assertEquals("", new NotifSession(app).getVARSession().get("array_gunungapi_notif"));
        assertNull(posted(0));
        RecyclerView list = category.findViewById(R.id.recycleView);
        // Semeru was pushed last and is on top, so the list is newest first.
        assertEquals(SEMERU, text(row(list, 0), R.id.stringTitle));
        TextView second = row(list, 1).findViewById(R.id.stringTitle);
        assertEquals(MERAPI, second.getText().toString());
        // #212121 marks an unread row; after the detail screen opens, the same row turns #9E9E9E.
        assertEquals(Color.parseColor("#212121"), second.getCurrentTextColor());

        row(list, 1).performClick();
        DetailGunungapiActivity detail = AppTestSupport.follow(category, DetailGunungapiActivity.class);
        assertEquals("G. Merapi", ((CollapsingToolbarLayout) detail.findViewById(R.id.toolbarCollaps)).getTitle().toString());
        assertEquals(Color.parseColor("#9E9E9E"), second.getCurrentTextColor());
        // The stored record at index 1, which row 1 shows, now has its view flag set to 1.
        assertEquals(1, new DbNotifHandler(app).getNotifByPostId("VAR").get(1).getView());
    }

    @Test
    public void deleteEmptiesTheCategoryAfterConfirm() {
        NotifActivity category = openVarCategory();
        // relEmpty stays hidden while the category holds entries.
        assertEquals(View.GONE, category.findViewById(R.id.relEmpty).getVisibility());
        shadowOf(category).clickMenuItem(R.id.action_delete);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("Hapus semua Notifikasi " + category.getString(R.string.title_activity_keterangan_gunungapi) + "?",
                text(ask.findViewById(android.R.id.content), R.id.stringMessage));
        // Only after Yes are the VAR rows deleted and the empty panel shown.
        ask.findViewById(R.id.btnYes).performClick();
        assertEquals(0, new DbNotifHandler(app).getNotifCountByPostId("VAR"));
        assertEquals(View.VISIBLE, category.findViewById(R.id.relEmpty).getVisibility());
    }

    @Test
    public void switchingCategoryOffReachesServerAndStopsItsNotifications() {
        // A single switch tap updates the session, hides the volcano list, sends var=0 and blocks
        // later VAR pushes.
        SettingNotifActivity settings = openSettings();
        Switch var = settings.findViewById(R.id.switchVAR);
        var.performClick();
        assertFalse(var.isChecked());
        assertEquals("0", new NotifSession(app).getCheckNotifSession().get("check_var"));
        assertEquals(View.GONE, settings.findViewById(R.id.recycleView).getVisibility());
        // restoreServer puts var back to "1" after this test.
        serverHas("var", "0");
        push("VAR", MERAPI, "4104");
        assertNull(posted(0));
    }

    @Test
    public void uncheckingTheLastMagnitudeBandTurnsEarthquakesOff() {
        SettingNotifActivity settings = openSettings();
        // Row 0 is the ">= 5.0 SR" band and row 1 the "< 5.0 SR" band, in the order they are
        // seeded.
        RecyclerView bands = settings.findViewById(R.id.recycleViewGBM);
        row(bands, 0).findViewById(R.id.checkNotif).performClick();
        push("GB", "Gempa Magnitudo: 5.6 SR", "504");
        // With the upper band off, a 5.6 push posts nothing under the GB id 2, while a 4.2 push is
        // still posted.
        assertNull(posted(2));
        push("GB", "Gempa Magnitudo: 4.2 SR", "502");
        assertNotNull(posted(2));

        // Unchecking the last band that was still on turns the whole GB category off, in the
        // switch, the session and on the server.
        row(bands, 1).findViewById(R.id.checkNotif).performClick();
        assertFalse(((Switch) settings.findViewById(R.id.switchGB)).isChecked());
        assertEquals(View.GONE, bands.getVisibility());
        assertEquals("0", new NotifSession(app).getCheckNotifSession().get("check_gb"));
        serverHas("gb", "0");
    }

    @Test
    public void toggledBandAndProvinceKeepTheirStateWhenRebound() {
        // The device starts with gt off, so this first tap turns it on and shows the province
        // list.
        SettingNotifActivity settings = openSettings();
        Switch gt = settings.findViewById(R.id.switchGT);
        gt.performClick();
        // For the band list and then the province list, row 0 is unchecked and rebound; the box
        // must stay unchecked, so its state comes from stored data rather than from the reused
        // view.
        for (int id : new int[]{R.id.recycleViewGBM, R.id.recycleViewGT}) {
            RecyclerView list = settings.findViewById(id);
            row(list, 0).findViewById(R.id.checkNotif).performClick();
            list.getAdapter().notifyItemChanged(0);
            assertFalse(((CheckBox) row(list, 0).findViewById(R.id.checkNotif)).isChecked());
        }
        // Switching gt off again and waiting for the server leaves gt as it was, since
        // restoreServer resets only var and gb.
        gt.performClick();
        serverHas("gt", "0");
    }

    @Test
    public void chosenToneIsUsedForTheNextNotificationOfItsCategory() throws Exception {
        SettingNotifActivity settings = openSettings();
        TextView label = settings.findViewById(R.id.stringSoundVAR);
        String before = label.getText().toString();
        label.performClick();
        // Tapping the sound label starts the system ringtone picker for a result.
        Intent picker = shadowOf(settings).getNextStartedActivityForResult().intent;
        assertEquals(RingtoneManager.ACTION_RINGTONE_PICKER, picker.getAction());

        // "Silent": no URI comes back.
        shadowOf(settings).receiveResult(picker, Activity.RESULT_OK, new Intent());
        // A result with no picked URI gives an error toast and leaves the label unchanged.
        assertEquals("Terjadi kesalahan", ShadowToast.getTextOfLatestToast());
        assertEquals(before, label.getText().toString());

        Uri tone = Uri.parse("content://media/internal/audio/media/7");
        // ShadowMediaPlayer loads only data sources it has media info for; this entry, 1000 ms
        // long with no preparation delay, lets a player on the picked URI load.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, tone), new ShadowMediaPlayer.MediaInfo(1000, 0));
        shadowOf(settings).receiveResult(picker, Activity.RESULT_OK, new Intent().putExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI, tone));
        // The next VAR push hands the picked URI to NotificationHelper.
        assertEquals(tone, handed(push("VAR", MERAPI, "4104"), "tone"));
    }

    @Test
    public void vibrationLabelTogglesTheNextNotificationsVibration() throws Exception {
        SettingNotifActivity settings = openSettings();
        // The default pattern is five 500 ms values, handed over before the label is touched.
        assertArrayEquals(new long[]{500, 500, 500, 500, 500}, (long[]) handed(push("VAR", MERAPI, "4104"), "verba"));
        TextView label = settings.findViewById(R.id.stringVerbaVAR);
        assertEquals("On", label.getText().toString());
        // One tap switches the label from "On" to "Off", and the next VAR push hands no vibration
        // pattern at all.
        label.performClick();
        assertEquals("Off", label.getText().toString());
        assertNull(handed(push("VAR", SEMERU, "4103"), "verba"));
    }
}
