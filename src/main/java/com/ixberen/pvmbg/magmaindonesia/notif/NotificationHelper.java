/*
 * Builds the app's notifications on one channel, choosing the title, icon, sound and vibration
 * from the topic group. The constructor registers the channel first. It then reads the tone URIs
 * and vibration choices for each topic from the tone database into fields, once; a settings change
 * is seen only by a new instance. getChannelNotif maps a group name to those fields and turns a
 * "#"-separated message into an inbox list, while getChannelNotifForVEN reuses the VAR settings
 * with a single big-text body. Both return a builder, which the caller posts through getManager.
 */
package com.ixberen.pvmbg.magmaindonesia.notif;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.ContextWrapper;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.ixberen.pvmbg.magmaindonesia.R;
import com.ixberen.pvmbg.magmaindonesia.dbtonenotif.DbToneHandler;
import com.ixberen.pvmbg.magmaindonesia.dbtonenotif.ModelTone;

import java.util.List;

//kelas helper untuk handle notification
public class NotificationHelper extends ContextWrapper {

    /**
     * The channel created here and every builder returned use this ID, so the system applies this
     * channel's settings to all of them.
     */
    private static final String MAGMA_CHANNEL_ID = "com.ixberen.pvmbg.magmaindonesia.notif";
    private static final String MAGMA_CHANNEL_NAME = "MAGMA Channel";

    DbToneHandler dbToneHandler;

//    VALUE UNTUK set tones
    String judul_notif = "-";
    /**
     * Shared per-call state: each builder method overwrites title, icon, tone and vibration before
     * reading them, so a group name matching no branch reuses whatever the previous call left
     * (title "-", null tone and vibration, icon 0 on a fresh instance).
     */
    Uri tone = null;
    long[] verba = null;

    /**
     * setToneAndVerba fills these tone URIs per topic; a topic with no database row stays null,
     * which gives the builder no sound.
     */
    Uri toneVAR = null;
    Uri toneVONA = null;
    Uri toneGB = null;
    Uri toneGT = null;
    Uri tonePR = null;

    long[] verbaVAR = null;
    long[] verbaVONA = null;
    long[] verbaGB = null;
    long[] verbaGT = null;
    long[] verbaPR = null;

    /**
     * The first value is a delay and values then alternate on and off, so this waits 500 ms,
     * vibrates 500 ms, pauses 500 ms, vibrates 500 ms, then waits 500 ms. Every topic set to "On"
     * holds this same array.
     */
    long[] verbaOn = {500, 500, 500, 500, 500};
    /**
     * A null pattern sets no vibration for topics not set to "On".
     */
    long[] verbaOff = null;

    int icon;

    private NotificationManager manager;

    public NotificationHelper(Context base) {
        super(base);
        // The channel exists before any builder can use its ID; the tone database is then opened
        // with this wrapper as its context.
        createChannels();

        dbToneHandler = new DbToneHandler(this);
        setToneAndVerba();  // set value tone yang ada di dalam kolom
    }

    private void createChannels() {
        NotificationChannel magmaChannel = new NotificationChannel(
                MAGMA_CHANNEL_ID,
                MAGMA_CHANNEL_NAME,
                NotificationManager.IMPORTANCE_DEFAULT
        );
        // On Android 8.0 and later these channel settings, not the builder's sound and vibrate
        // values, govern posted notifications, and calling createNotificationChannel again with
        // the same ID does not change them.
        magmaChannel.enableLights(true);
        magmaChannel.enableVibration(true);
        magmaChannel.setLightColor(Color.RED);
        magmaChannel.setLockscreenVisibility(Notification.VISIBILITY_PRIVATE);

        getManager().createNotificationChannel(magmaChannel);
    }

    public NotificationManager getManager() {
        // The service is fetched lazily and cached, so createChannels can use it during
        // construction and later calls reuse it.
        if (manager == null) {
            manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
        }
        return manager;
    }

    @TargetApi(Build.VERSION_CODES.O)
    public NotificationCompat.Builder getChannelNotif(String group, String message, PendingIntent pendingIntent) {

        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_notif_apps); //set image notif

        // Exact, case-sensitive string match; a null group throws NullPointerException here.
        if(group.equals("group_var")) { //untuk dari topik VAR
            judul_notif = "Volcanic Activity Report";
            icon = R.drawable.ic_notif_gunungapi;
            tone = toneVAR; //tone VAR
            verba = verbaVAR;
        }
        else if(group.equals("group_vona")) {   //untuk dari topik VONA
            judul_notif = "Volcano Observatory Notice for Aviation";
            icon = R.drawable.ic_notif_vona;
            tone = toneVONA;    //tone VONA
            verba = verbaVONA;
        }
        else if(group.equals("group_gempabumi")) {  //untuk dari topik GEMPABUMI
            judul_notif = "Informasi Gempabumi";
            icon = R.drawable.ic_notif_gempabumi;
            tone = toneGB;      //tone GEMPABUMI
            verba = verbaGB;
        }
        else if(group.equals("group_gerakantanah")) {  //untuk dari topik GERAKAN TANAH
            judul_notif = "Tanggapan Gerakan Tanah";
            icon = R.drawable.ic_notif_gerakantanah;
            tone = toneGT;      //tone GERAKAN TANAH
            verba = verbaGT;
        }
        else if(group.equals("group_pr")) { //untuk dari topik PRESS RELEASE
            judul_notif = "Press Release";
            icon = R.drawable.ic_notif_pressrelease;
            tone = tonePR;      //tone PRESS RELEASE
            verba = verbaPR;
        }

        NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
        // Each "#" starts a new inbox line: "A#B#C" gives three lines and "3 Pemberitahuan baru".
        // split drops trailing empty pieces, so "A#B#" counts 2, while an empty message still
        // gives one empty line and a count of 1.
        String[] events = message.split("#");

        //TAMPILAN NOTIFIKASI
        for (int i=0; i < events.length; i++) {
            inboxStyle.addLine(events[i]);
        }
        inboxStyle.setSummaryText(String.valueOf(events.length) + " Pemberitahuan baru");

        // The result is marked as the summary of the topic group, cancels itself on tap, and asks
        // for high priority, which matters on versions without channels.
        return new NotificationCompat.Builder(getApplicationContext(), MAGMA_CHANNEL_ID)
                .setContentTitle(judul_notif)
                .setSmallIcon(icon)
                .setLargeIcon(bitmap)
                .setContentText(String.valueOf(events.length) + " Pemberitahuan baru")
                .setStyle(inboxStyle)
                .setSound(tone)
                .setVibrate(verba)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setGroup(group)
                .setGroupSummary(true)
                .setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary))
                .setContentIntent(pendingIntent);
    }

//    untuk custom notif khusus VEN
    @TargetApi(Build.VERSION_CODES.O)
    public NotificationCompat.Builder getChannelNotifForVEN(String group, String message, PendingIntent pendingIntent) {

        Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_notif_apps); //set image notif

        // VEN has no tone row of its own, so it borrows the VAR tone and vibration as loaded by
        // setToneAndVerba.
        judul_notif = "Volcanic Eruption Notice";
        icon = R.drawable.ic_notif_erupsi;
        tone = toneVAR;
        verba = verbaVAR;

        // The whole message is shown as one big-text block; "#" is not split here.
        return new NotificationCompat.Builder(getApplicationContext(), MAGMA_CHANNEL_ID)
                .setContentTitle(judul_notif)
                .setSmallIcon(icon)
                .setLargeIcon(bitmap)
                .setContentText(message)
                .setStyle(new NotificationCompat.BigTextStyle().bigText(message))
                .setSound(tone)
                .setVibrate(verba)
                .setAutoCancel(true)
                .setPriority(NotificationCompat.PRIORITY_HIGH)
                .setGroup(group)
                .setGroupSummary(true)
                .setColor(ContextCompat.getColor(getApplicationContext(), R.color.colorPrimary))
                .setContentIntent(pendingIntent);
    }

//    MENGATUR SEMUA ISI TONE NOTIFICATION
    private void setToneAndVerba() {
        // Rows are applied in list order, so a later row with the same post id overwrites an
        // earlier one; ids other than the five cases are logged and skipped.
        List<ModelTone> listTone = dbToneHandler.getToneData();
        for (ModelTone mt : listTone) {
            String log = "Post Id: " + mt.getPost_id() + " , Uri: " + mt.getUri() + " , Title: " + mt.getTitle() + " , Verba: " + mt.getVerba();
            Log.w("TONE HELPER", log);
            String type = mt.getPost_id();
            switch (type) {
                case "VAR" :
                    // Uri.parse throws NullPointerException on a null stored URI; a null post id
                    // fails at the switch, and a null verba value fails at equals.
                    toneVAR = Uri.parse(mt.getUri());
                    // Only the exact value "On" enables vibration; "on" or any other value picks
                    // verbaOff.
                    if(mt.getVerba().equals("On")) {
                        verbaVAR = verbaOn;
                    } else {
                        verbaVAR = verbaOff;
                    }
                    break;
                case "VONA" :
                    toneVONA = Uri.parse(mt.getUri());
                    if(mt.getVerba().equals("On")) {
                        verbaVONA = verbaOn;
                    } else {
                        verbaVONA = verbaOff;
                    }
                    break;
                case "GB" :
                    toneGB = Uri.parse(mt.getUri());
                    if(mt.getVerba().equals("On")) {
                        verbaGB = verbaOn;
                    } else {
                        verbaGB = verbaOff;
                    }
                    break;
                case "GT" :
                    toneGT = Uri.parse(mt.getUri());
                    if(mt.getVerba().equals("On")) {
                        verbaGT = verbaOn;
                    } else {
                        verbaGT = verbaOff;
                    }
                    break;
                case "PR" :
                    tonePR = Uri.parse(mt.getUri());
                    if(mt.getVerba().equals("On")) {
                        verbaPR = verbaOn;
                    } else {
                        verbaPR = verbaOff;
                    }
                    break;
            }
        }
    }
}
