package com.ixberen.pvmbg.magmaindonesia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;

import com.google.firebase.provider.FirebaseInitProvider;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/** Test helper: the backend stand-in, waiting on the app's AsyncTasks, and following started activities. */
final class AppTestSupport {
    static final String KNOWN_DEVICE = "a1b2c3d4e5f60718";

    private AppTestSupport() {
    }

    /**
     * The backend stand-in, and what a device's process start gives the app: Firebase initialised by its
     * init provider (Robolectric starts providers only on first use) and a default notification sound.
     */
    static void setUpDevice() {
        backend.BackendServer.start();
        Context context = RuntimeEnvironment.getApplication();
        Robolectric.setupContentProvider(FirebaseInitProvider.class, context.getPackageName() + ".firebaseinitprovider");
        Uri tone = RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(context, tone),
                new ShadowMediaPlayer.MediaInfo(1000, 0));
    }

    /** The stand-in's loaded data, where a test adds a record as the data file would hold it. */
    static JSONObject backendData() throws ReflectiveOperationException {
        Field data = backend.BackendServer.class.getDeclaredField("data");
        data.setAccessible(true);
        return (JSONObject) data.get(null);
    }

    /** The device id; a device also answers it through Settings.System, which the app reads. */
    static void setAndroidId(String id) {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Settings.Secure.putString(resolver, Settings.Secure.ANDROID_ID, id);
        Settings.System.putString(resolver, Settings.Secure.ANDROID_ID, id);
    }

    /** Runs the main looper until the condition holds; background tasks run on their own threads. */
    static void waitUntil(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    static Intent nextStarted(Activity from) {
        Intent[] next = new Intent[1];
        waitUntil("an activity start from " + from.getClass().getSimpleName(),
                () -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    /** The user has granted the six permissions Home asks for (this enables "Lapor Bencana"). */
    static void grantHomePermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_NETWORK_STATE,
                Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE);
    }

    /** Waits for the activity that {@code from} starts, checks its class and creates it. */
    static <T extends Activity> T follow(Activity from, Class<T> type) {
        Intent intent = nextStarted(from);
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Starts the app from its launcher activity and follows it to Home. */
    static HomeActivity launchToHome(String androidId) {
        setUpDevice();
        setAndroidId(androidId);
        SplashScreenActivity splash = Robolectric.buildActivity(SplashScreenActivity.class).setup().get();
        Intent intent = nextStarted(splash);
        if (intent.getComponent().getClassName().equals(AuthenticationActivity.class.getName())) {
            AuthenticationActivity intro = Robolectric.buildActivity(AuthenticationActivity.class, intent).setup().get();
            intro.onDonePressed(null);
            intent = nextStarted(intro);
        }
        assertEquals(HomeActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(HomeActivity.class, intent).setup().get();
    }
}
