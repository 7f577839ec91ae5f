package com.ixberen.pvmbg.magmaindonesia;

import static org.junit.Assert.assertEquals;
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
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.RemoteMessage;
import com.ixberen.pvmbg.magmaindonesia.dbnotif.DbNotifHandler;
import com.ixberen.pvmbg.magmaindonesia.dbnotif.ModelNotif;
import com.ixberen.pvmbg.magmaindonesia.fragment.ErupsiFragment;
import com.ixberen.pvmbg.magmaindonesia.fragment.NotifikasiFragment;
import com.ixberen.pvmbg.magmaindonesia.notif.FirebaseInstanceIDService;
import com.ixberen.pvmbg.magmaindonesia.notif.FirebaseMessagingService;
import com.ixberen.pvmbg.magmaindonesia.session.NotifSession;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {
    static final String MERAPI = "Laporan Aktivitas. Merapi - 00:00-06:00";
    static final String SEMERU = "Laporan Aktivitas. Semeru - 00:00-06:00";

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A push as the host delivers it: the app's messaging service gets the data message. */
    static void push(String postId, String title, String no) {
        FirebaseMessagingService service = Robolectric.buildService(FirebaseMessagingService.class).create().get();
        service.onMessageReceived(new RemoteMessage.Builder("x").addData("post_title", title)
                .addData("post_id", postId).addData("no", no).build());
    }

    static Notification posted(int id) {
        return shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(id);
    }

    static View row(RecyclerView list, int position) {
        AppTestSupport.waitUntil("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String title(Activity activity) {
        return ((TextView) ((Toolbar) activity.findViewById(R.id.toolbar)).findViewById(R.id.stringTitle)).getText().toString();
    }

    static Fragment shown(HomeActivity home) {
        return home.getSupportFragmentManager().findFragmentById(R.id.containerView);
    }

    /** Drawer item "Notifikasi", as the user picks it. */
    static NotifikasiFragment openInbox(HomeActivity home) {
        ((NavigationView) home.findViewById(R.id.shitstuff)).getMenu().performIdentifierAction(R.id.nav_notifikasi, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(300));
        return (NotifikasiFragment) shown(home);
    }

    static NotifActivity openCategory(HomeActivity home, int position) {
        RecyclerView list = openInbox(home).getView().findViewById(R.id.recycleView);
        row(list, position).performClick();
        return AppTestSupport.follow(home, NotifActivity.class);
    }

    @Test
    public void pushForSwitchedOnVolcanoIsPostedStoredAndCounted() {
        HomeActivity home = AppTestSupport.launchToHome(AppTestSupport.KNOWN_DEVICE);
        push("VAR", MERAPI, "4104");
        push("VAR", "Laporan Aktivitas. Kelud - 00:00-06:00", "4101");
        push("PR", "Siaran pers", "1");

        Notification n = posted(0);
        assertEquals("Volcanic Activity Report", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("1 Pemberitahuan baru", n.extras.getString(Notification.EXTRA_TEXT));
        List<ModelNotif> rows = new DbNotifHandler(app()).getNotifByPostId("VAR");
        assertEquals(1, rows.size());
        assertEquals("4104", rows.get(0).getNo());
        assertEquals(0, rows.get(0).getView());
        assertEquals(MERAPI + "#", new NotifSession(app()).getVARSession().get("array_gunungapi_notif"));

        RecyclerView list = openInbox(home).getView().findViewById(R.id.recycleView);
        assertEquals("1", ((TextView) row(list, 0).findViewById(R.id.stringJumlah)).getText().toString());
        assertEquals(View.GONE, row(list, 1).findViewById(R.id.stringJumlah).getVisibility());
        assertEquals("1", ((TextView) row(list, 4).findViewById(R.id.stringJumlah)).getText().toString());
    }

    @Test
    public void eruptionNoticeIsPostedOnItsOwnAndNotStored() {
        AppTestSupport.launchToHome(AppTestSupport.KNOWN_DEVICE);
        push("VEN", "Semeru erupsi pukul 06:00 WIB", "1");
        push("VEN", "Merapi erupsi pukul 07:00 WIB", "2");

        List<Notification> all = shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications();
        assertEquals(2, all.size());
        assertEquals("Volcanic Eruption Notice", all.get(0).extras.getString(Notification.EXTRA_TITLE));
        assertEquals(0, new DbNotifHandler(app()).getNotifCountByPostId("VEN"));
    }

    @Test
    public void tappingTheNotificationOpensInboxOrEruptionList() {
        AppTestSupport.launchToHome(AppTestSupport.KNOWN_DEVICE);
        push("VAR", MERAPI, "4104");
        push("VEN", "Semeru erupsi pukul 06:00 WIB", "1");

        Intent tap = shadowOf(posted(0).contentIntent).getSavedIntent();
        HomeActivity inbox = Robolectric.buildActivity(HomeActivity.class, tap).setup().get();
        assertTrue(shown(inbox) instanceof NotifikasiFragment);
        assertEquals("Notifikasi", title(inbox));

        Notification ven = null;
        for (Notification n : shadowOf((NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()) {
            if ("Volcanic Eruption Notice".equals(n.extras.getString(Notification.EXTRA_TITLE))) ven = n;
        }
        HomeActivity eruptions = Robolectric.buildActivity(HomeActivity.class, shadowOf(ven.contentIntent).getSavedIntent()).setup().get();
        assertTrue(shown(eruptions) instanceof ErupsiFragment);
        assertEquals("Laporan Singkat Erupsi", title(eruptions));
    }

    @Test
    public void tokenRefreshReachesTheServer() throws Exception {
        AppTestSupport.launchToHome(AppTestSupport.KNOWN_DEVICE);
        // What Google's servers would have given the device: a token in the library's store
        // (a static one, made in the sandbox's first test, so it is reached through the library).
        Field field = FirebaseInstanceId.class.getDeclaredField("store");
        field.setAccessible(true);
        Object store = field.get(null);
        Method save = store.getClass().getMethod("saveToken", String.class, String.class, String.class, String.class, String.class);
        save.setAccessible(true);
        save.invoke(store, "", "000000000000", "*", "tok-123", "1");
        Robolectric.buildService(FirebaseInstanceIDService.class).create().get().onTokenRefresh();

        AppTestSupport.waitUntil("token stored", () -> !backend.BackendServer.stored("token").isEmpty());
        Map<String, String> token = backend.BackendServer.stored("token").get(0);
        assertEquals(AppTestSupport.KNOWN_DEVICE, token.get("android_id"));
        assertEquals("tok-123", token.get("token"));
        assertEquals("1", token.get("var"));
        assertEquals("0", token.get("vona"));
    }

    @Test
    public void inboxCategoryListsNewestFirstAndOpensDetail() {
        HomeActivity home = AppTestSupport.launchToHome(AppTestSupport.KNOWN_DEVICE);
        push("VAR", MERAPI, "4104");
        push("VAR", SEMERU, "4103");

        NotifActivity category = openCategory(home, 0);
        assertEquals("", new NotifSession(app()).getVARSession().get("array_gunungapi_notif"));
        assertNull(posted(0));
        RecyclerView list = category.findViewById(R.id.recycleView);
        TextView first = row(list, 0).findViewById(R.id.stringTitle);
        assertEquals(SEMERU, first.getText().toString());
        TextView second = row(list, 1).findViewById(R.id.stringTitle);
        assertEquals(MERAPI, second.getText().toString());
        assertEquals(Color.parseColor("#212121"), second.getCurrentTextColor());

        row(list, 1).performClick();
        DetailGunungapiActivity detail = AppTestSupport.follow(category, DetailGunungapiActivity.class);
        assertEquals("G. Merapi", ((CollapsingToolbarLayout) detail.findViewById(R.id.toolbarCollaps)).getTitle().toString());
        assertEquals(Color.parseColor("#9E9E9E"), second.getCurrentTextColor());
        assertEquals(1, new DbNotifHandler(app()).getNotifByPostId("VAR").get(1).getView());
    }

    @Test
    public void deleteEmptiesTheCategoryAfterConfirm() {
        HomeActivity home = AppTestSupport.launchToHome(AppTestSupport.KNOWN_DEVICE);
        push("VAR", MERAPI, "4104");
        NotifActivity category = openCategory(home, 0);
        assertEquals(View.GONE, category.findViewById(R.id.relEmpty).getVisibility());

        shadowOf(category).clickMenuItem(R.id.action_delete);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("Hapus semua Notifikasi " + category.getString(R.string.title_activity_keterangan_gunungapi) + "?",
                ((TextView) ask.findViewById(R.id.stringMessage)).getText().toString());
        ask.findViewById(R.id.btnYes).performClick();
        assertEquals(0, new DbNotifHandler(app()).getNotifCountByPostId("VAR"));
        assertEquals(View.VISIBLE, category.findViewById(R.id.relEmpty).getVisibility());
    }
}
