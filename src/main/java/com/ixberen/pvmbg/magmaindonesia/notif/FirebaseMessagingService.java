/*
 * Takes Firebase Cloud Messaging data messages, checks each against the user's per-category
 * subscription tables in local databases, and posts Android notifications for the ones that pass.
 * onMessageReceived reads post_title, post_id and no, loads the tone and vibration settings, then
 * branches on post_id. VAR, VONA, GB and GT messages are matched by a name cut from the title; PR
 * always passes, and VEN is shown without being stored. A message that passes is saved through
 * insertNotif, put at the front of a '#'-joined history kept in NotifSession, and that history is
 * posted as one grouped notification whose fixed id per category replaces the earlier one. On API
 * 26 and up the notification goes through NotificationHelper and a channel; below that
 * NotificationCompat builds it directly.
 */
package com.ixberen.pvmbg.magmaindonesia.notif;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import androidx.annotation.RequiresApi;
import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;

import com.google.firebase.messaging.RemoteMessage;
import com.ixberen.pvmbg.magmaindonesia.HomeActivity;
import com.ixberen.pvmbg.magmaindonesia.R;
import com.ixberen.pvmbg.magmaindonesia.dbnotif.DbNotifHandler;
import com.ixberen.pvmbg.magmaindonesia.dbnotif.ModelNotif;
import com.ixberen.pvmbg.magmaindonesia.dbsetnotifga.DbSetNotifGunungapiHandler;
import com.ixberen.pvmbg.magmaindonesia.dbsetnotifgbm.DbSetNotifGbMHandler;
import com.ixberen.pvmbg.magmaindonesia.dbsetnotifgt.DbSetNotifGtHandler;
import com.ixberen.pvmbg.magmaindonesia.dbsetnotifvona.DbSetNotifVonaHandler;
import com.ixberen.pvmbg.magmaindonesia.dbtonenotif.DbToneHandler;
import com.ixberen.pvmbg.magmaindonesia.dbtonenotif.ModelTone;
import com.ixberen.pvmbg.magmaindonesia.session.NotifSession;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Random;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Firebase calls this service's overrides for token refresh and incoming messages; all per-message
 * state lives in the instance fields below and is reassigned on each onMessageReceived.
 */
public class FirebaseMessagingService extends com.google.firebase.messaging.FirebaseMessagingService {

    /**
     * Title, category id and number of the message being handled; they are overwritten by every
     * message that has all three keys.
     */
    String pesanbaru,no,group_id;

    /**
     * Per-category sound and vibration pattern, filled by setToneAndVerba from the tone table. A
     * category with no row in that table keeps whatever value the field already holds.
     */
    Uri toneVAR=null,toneVONA=null,toneGB=null,toneGT=null,tonePR=null;
    long[] verbaVAR=null,verbaVONA=null,verbaGB=null,verbaGT=null,verbaPR=null;
    /**
     * Android reads a vibration pattern as alternating off/on durations that start with a delay.
     * These five values give a 500 ms wait, 500 ms vibration, 500 ms pause, 500 ms vibration and a
     * 500 ms pause. verbaOff is null and is assigned when a row's setting is not "On".
     */
    long[] verbaOn = new long[] { 500, 500, 500, 500, 500 },verbaOff=null;
    /**
     * Replaced with a new NotificationHelper on each API 26+ post, in setNotifOreo or
     * setNotifOreoForVEN.
     */
    NotificationHelper helper;
    DbNotifHandler dbNotifHandler;
    DbSetNotifGunungapiHandler dbSetNotifGunungapiHandler;
    DbSetNotifVonaHandler dbSetNotifVonaHandler;
    DbSetNotifGbMHandler dbSetNotifGbMHandler;
    DbSetNotifGtHandler dbSetNotifGtHandler;
    DbToneHandler dbToneHandler;
    NotifSession notifSession;

    /** A new token from Firebase goes to FirebaseInstanceIDService, which sends it to the server. */
    @Override
    public void onNewToken(String token) {
        startService(new Intent(this, FirebaseInstanceIDService.class).putExtra("token", token));
    }

    /**
     * Each matching branch below compares group_id with a literal, so at most one branch runs for
     * a message. An unknown id falls through with nothing stored and nothing shown.
     */
    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        if(remoteMessage.getNotification()!=null){

        }

        // A data message without the title, post id or number is not shown.
        if(!(remoteMessage.getData().containsKey("post_id")&&remoteMessage.getData().containsKey("post_title")&&remoteMessage.getData().containsKey("no"))){
            return;
        }

        pesanbaru=remoteMessage.getData().get("post_title").toString();
        group_id=remoteMessage.getData().get("post_id").toString();
        no=remoteMessage.getData().get("no").toString();

        // The handlers are built for each message before anything else uses them. setToneAndVerba
        // needs dbToneHandler, and insertNotif needs dbNotifHandler, so these lines must stay
        // ahead of those calls.
        dbNotifHandler=new DbNotifHandler(this);
        dbSetNotifGunungapiHandler=new DbSetNotifGunungapiHandler(this);
        dbSetNotifVonaHandler=new DbSetNotifVonaHandler(this);
        dbSetNotifGbMHandler=new DbSetNotifGbMHandler(this);
        dbSetNotifGtHandler=new DbSetNotifGtHandler(this);
        dbToneHandler=new DbToneHandler(this);
        notifSession=new NotifSession(FirebaseMessagingService.this);

        // Must run before any create*Notif call, because the pre-O builders read the tone and
        // vibration fields that this fills.
        setToneAndVerba();

        if(group_id.equals("VAR")){
            // Pulls out the text between ". " and the next " -". For a title such as "Laporan.
            // Merapi - 12:00" the group is "Merapi". The loop keeps the last match, and desc stays
            // "" when nothing matches.
            Pattern p =Pattern.compile(Pattern.quote(". ")+ "(.*?)" + Pattern.quote(" -"));
            Matcher m = p.matcher(pesanbaru);
            String desc = "";
            while (m.find()) {
                desc=String.valueOf(m.group(1));
            }

            // A count above zero means the extracted name is among the volcanoes the user
            // subscribed to. Unlike the GB and GT lookups, the name is passed without
            // upper-casing.
            int jumlah=dbSetNotifGunungapiHandler.getDataNotifSetGunungapiCountByName(desc);

            if(jumlah>0){
                // Save in table notif
                insertNotif(group_id,pesanbaru,no);
                // End Save In Table

                // Save in session
                String gunungapi_notif=notifSession.getVARSession().get("array_gunungapi_notif");
                // The new title goes in front of the stored history. With a stored "A#B" and a new
                // title "C", the session becomes "C#A#B", which the notification later splits into
                // three lines, newest first.
                String session = pesanbaru + "#" + gunungapi_notif;
                notifSession.createVARSession(session);
                // End Save in session

                // Push Notif untuk VAR
                createGunungapiNotif(session);
                // End Push Notif untuk VAR
            }
        }

        if(group_id.equals("VONA")){
            // The first space-separated word of the title is the lookup name. A title with no
            // spaces is used whole.
            String[] pesan = pesanbaru.split(" ");

            int jumlah=dbSetNotifVonaHandler.getDataNotifSetVonaCountByName(pesan[0]);

            if(jumlah>0){
                // Save in table notif
                insertNotif(group_id,pesanbaru,no);
                // End Save In Table

                // Save in session
                String vona_notif=notifSession.getVONASession().get("array_vona_notif");
                String session = pesanbaru + "#" + vona_notif;
                notifSession.createVONASession(session);
                // End Save in session

                // Push Notif untuk VONA
                createVONANotif(session);
                // End Push Notif untuk VONA
            }
        }


        if(group_id.equals("GB")){
            int jumlah;

            // Captures the text between ": " and the next " S". For "Magnitudo: 5.2 SR ..." the
            // group is "5.2", which is parsed as a float. A capture that is not a number makes
            // parseFloat throw, and the exception leaves onMessageReceived before anything is
            // stored.
            Pattern p =Pattern.compile(Pattern.quote(": ")+ "(.*?)" + Pattern.quote(" S"));
            Matcher m = p.matcher(pesanbaru);
            float magnitude = 0;
            String gbstatus="";
            while (m.find()) {
                magnitude=Float.parseFloat(String.valueOf(m.group(1)));
            }

            // The magnitude picks one of two bucket names. 5.2 maps to ">= 5.0 SR"; 4.9, or 0 when
            // nothing matched, maps to "< 5.0 SR". The toUpperCase call leaves both strings
            // unchanged.
            if(magnitude>=5.0){
                gbstatus=">= 5.0 SR";
            }else{
                gbstatus="< 5.0 SR";
            }

            // The subscription table is looked up by bucket name, not by place. The user opts into
            // magnitude ranges, not regions.
            jumlah=dbSetNotifGbMHandler.getDataNotifSetGbMCountByName(gbstatus.toUpperCase());

            Log.d("pesan", String.valueOf(magnitude)+" "+String.valueOf(jumlah));
            if(jumlah>0){
                // Save in table notif
                insertNotif(group_id,pesanbaru,no);
                // End Save In Table

                // Save in session
                String gb_notif=notifSession.getGBSession().get("array_gempabumi_notif");
                String session = pesanbaru + "#" + gb_notif;
                notifSession.createGBSession(session);
                // End Save in session

                // Push Notif untuk GB
                createGempabumiNotif(session);
                // End Push Notif untuk GB
            }
        }

        if(group_id.equals("GT")){
            String desc = "";

            // Captures the text between ", " and the next " -", keeping the last match, and the
            // lookup upper-cases it. For "Tanggapan, Kab. Garut - ..." the lookup key is "KAB.
            // GARUT".
            Pattern p =Pattern.compile(Pattern.quote(", ")+ "(.*?)" + Pattern.quote(" -"));
            Matcher m = p.matcher(pesanbaru);
            while (m.find()) {
                desc=String.valueOf(m.group(1));
            }

            int jumlah=dbSetNotifGtHandler.getDataNotifSetGtCountByName(desc.toUpperCase());

            if(jumlah>0){
                // Save in table notif
                insertNotif(group_id,pesanbaru,no);
                // End Save In Table

                // Save in session
                String gt_notif=notifSession.getGTSession().get("array_gerakantanah_notif");
                String session = pesanbaru + "#" + gt_notif;
                notifSession.createGTSession(session);
                // End Save in session

                // Push Notif untuk GT
                createGerakantanahNotif(session);
                // End Push Notif untuk GT
            }
        }

        // Press releases skip the subscription check: each one is stored, added to the session
        // history and shown.
        if(group_id.equals("PR")){
            // Save in table notif
            insertNotif(group_id,pesanbaru,no);
            // End Save In Table

            // Save in session
            String pr_notif=notifSession.getPRSession().get("array_pr_notif");
            String session = pesanbaru + "#" + pr_notif;
            notifSession.createPRSession(session);
            // End Save in session

            // Push Notif untuk PR
            createPRNotif(session);
            // End Push Notif untuk PR
        }

        // Eruption notices are not saved to the notif table or the session. Each one gets its own
        // notification holding only the current title.
        if(group_id.equals("VEN")){
            // Push Notif untuk VEN
            createVENNotif(pesanbaru);
            // End Push Notif untuk VEN
        }

    }

    /**
     * Stamps the record with the current local time at minute resolution, e.g. "2024-03-05 14:07",
     * and sets view to 0 before handing it to dbNotifHandler. dbNotifHandler must already exist.
     */
    private void insertNotif(String group_id, String pesanbaru, String no) {
        DateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        Date date = Calendar.getInstance().getTime();
        String date_time = sdf.format(date);

        final ModelNotif modelNotif=new ModelNotif();

        modelNotif.setPost_id(group_id);
        modelNotif.setTitle(pesanbaru);
        modelNotif.setNo(no);
        modelNotif.setDate_time(date_time);
        modelNotif.setView(0);

        dbNotifHandler.insertNotif(modelNotif);
    }

    /**
     * Posts the VAR group notification under id 0 with request code 0. Because the id is fixed,
     * each post replaces the previous VAR notification, and the full history string carries the
     * earlier titles forward.
     */
    private void createGunungapiNotif(String pesanBaru) {
        Log.e("createGunungapiNotif","RUN");

        // On API 26 and up, sound and vibration come from the channel that NotificationHelper
        // uses, so toneVAR and verbaVAR are only read in the else branch.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            String channelId="group_var";
            PendingIntent intent=getPendingIntent(0);

            setNotifOreo(channelId,pesanBaru,intent,0);
        }else{
            Bitmap icon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_notif_apps);

            NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
            // Each '#'-separated entry of the session history becomes one inbox line. The summary
            // and content text show the entry count, e.g. "3 Pemberitahuan baru" for "C#A#B".
            String[] events = pesanBaru.split("#");

            for(int i=0;i<events.length;i++){
                inboxStyle.addLine(events[i]);
            }

            inboxStyle.setSummaryText(String.valueOf(events.length)+" Pemberitahuan baru");

            Notification notification=new NotificationCompat.Builder(this)
                    .setContentTitle("Volcanic Activity Report")
                    .setSmallIcon(R.drawable.ic_notif_gunungapi)
                    .setLargeIcon(icon)
                    .setContentText(String.valueOf(events.length)+" Pemberitahuan baru")
                    .setStyle(inboxStyle)
                    .setSound(toneVAR)
                    .setVibrate(verbaVAR)
                    .setAutoCancel(true)
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setGroup("group_var")
                    .setGroupSummary(true)
                    .setColor(ContextCompat.getColor(getApplicationContext(),R.color.colorPrimary))
                    .setContentIntent(getPendingIntent(0))
                    .build();

            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.notify(0,notification);
        }
    }

    /**
     * Same layout as the VAR notification, but it uses id and request code 1, the group_vona
     * channel and group, and the VONA tone and vibration.
     */
    private void createVONANotif(String pesanBaru) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            String channelId="group_vona";
            PendingIntent intent=getPendingIntent(1);

            setNotifOreo(channelId,pesanBaru,intent,1);
        }else{
            Bitmap icon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_notif_apps);

            NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
            String[] events = pesanBaru.split("#");

            for(int i=0;i<events.length;i++){
                inboxStyle.addLine(events[i]);
            }

            inboxStyle.setSummaryText(String.valueOf(events.length)+" Pemberitahuan baru");


            Notification notification=new NotificationCompat.Builder(this)
                        .setContentTitle("Volcano Observatory Notice for Aviation")
                        .setSmallIcon(R.drawable.ic_notif_vona)
                        .setLargeIcon(icon)
                        .setContentText(String.valueOf(events.length)+" Pemberitahuan baru")
                        .setStyle(inboxStyle)
                        .setSound(toneVONA)
                        .setVibrate(verbaVONA)
                        .setAutoCancel(true)
                        .setPriority(Notification.PRIORITY_HIGH)
                        .setGroup("group_vona")
                        .setGroupSummary(true)
                        .setColor(ContextCompat.getColor(getApplicationContext(),R.color.colorPrimary))
                        .setContentIntent(getPendingIntent(1))
                        .build();

            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.notify(1,notification);
        }
    }

    /**
     * Earthquake variant on id and request code 2, with the group_gempabumi channel and the GB
     * tone and vibration. Its history string is built from the "array_gempabumi_notif" session
     * value.
     */
    private void createGempabumiNotif(String pesanBaru) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            String channelId="group_gempabumi";
            PendingIntent intent=getPendingIntent(2);

            setNotifOreo(channelId,pesanBaru,intent,2);
        }else{
            Bitmap icon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_notif_apps);

            NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
            String[] events = pesanBaru.split("#");

            for(int i=0;i<events.length;i++){
                inboxStyle.addLine(events[i]);
            }

            inboxStyle.setSummaryText(String.valueOf(events.length)+" Pemberitahuan baru");

            Notification notification=new NotificationCompat.Builder(this)
                    .setContentTitle("Informasi Gempabumi")
                    .setSmallIcon(R.drawable.ic_notif_gempabumi)
                    .setLargeIcon(icon)
                    .setContentText(String.valueOf(events.length)+" Pemberitahuan baru")
                    .setStyle(inboxStyle)
                    .setSound(toneGB)
                    .setVibrate(verbaGB)
                    .setAutoCancel(true)
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setGroup("group_gempabumi")
                    .setGroupSummary(true)
                    .setColor(ContextCompat.getColor(getApplicationContext(),R.color.colorPrimary))
                    .setContentIntent(getPendingIntent(2))
                    .build();

            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.notify(2,notification);
        }
    }

    /**
     * Ground-movement variant on id and request code 3, with the group_gerakantanah channel and
     * the GT tone and vibration.
     */
    private void createGerakantanahNotif(String pesanBaru) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            String channelId="group_gerakantanah";
            PendingIntent intent=getPendingIntent(3);

            setNotifOreo(channelId,pesanBaru,intent,3);
        }else{
            Bitmap icon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_notif_apps);

            NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
            String[] events = pesanBaru.split("#");

            for(int i=0;i<events.length;i++){
                inboxStyle.addLine(events[i]);
            }

            inboxStyle.setSummaryText(String.valueOf(events.length)+" Pemberitahuan baru");

            Notification notification=new NotificationCompat.Builder(this)
                    .setContentTitle("Tanggapan Gerakan Tanah")
                    .setSmallIcon(R.drawable.ic_notif_gerakantanah)
                    .setLargeIcon(icon)
                    .setContentText(String.valueOf(events.length)+" Pemberitahuan baru")
                    .setStyle(inboxStyle)
                    .setSound(toneGT)
                    .setVibrate(verbaGT)
                    .setAutoCancel(true)
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setGroup("group_gerakantanah")
                    .setGroupSummary(true)
                    .setColor(ContextCompat.getColor(getApplicationContext(),R.color.colorPrimary))
                    .setContentIntent(getPendingIntent(3))
                    .build();

            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.notify(3,notification);
        }
    }

    /**
     * Press-release variant on id and request code 4, with the group_pr channel and the PR tone
     * and vibration.
     */
    private void createPRNotif(String pesanBaru) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            String channelId="group_pr";
            PendingIntent intent=getPendingIntent(4);

            setNotifOreo(channelId,pesanBaru,intent,4);
        }else{
            Bitmap icon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_notif_apps);

            NotificationCompat.InboxStyle inboxStyle = new NotificationCompat.InboxStyle();
            String[] events = pesanBaru.split("#");

            for(int i=0;i<events.length;i++){
                inboxStyle.addLine(events[i]);
            }

            inboxStyle.setSummaryText(String.valueOf(events.length)+" Pemberitahuan baru");

            Notification notification=new NotificationCompat.Builder(this)
                    .setContentTitle("Press Release")
                    .setSmallIcon(R.drawable.ic_notif_pressrelease)
                    .setLargeIcon(icon)
                    .setContentText(String.valueOf(events.length)+" Pemberitahuan baru")
                    .setStyle(inboxStyle)
                    .setSound(tonePR)
                    .setVibrate(verbaPR)
                    .setAutoCancel(true)
                    .setPriority(Notification.PRIORITY_HIGH)
                    .setGroup("group_pr")
                    .setGroupSummary(true)
                    .setColor(ContextCompat.getColor(getApplicationContext(),R.color.colorPrimary))
                    .setContentIntent(getPendingIntent(4))
                    .build();

            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.notify(4,notification);
        }
    }

    /**
     * Unlike the other categories, this builds a single-message notification with BigTextStyle
     * instead of an inbox list. It uses getPendingIntentForVEN, which sends view 1 to HomeActivity
     * instead of 0.
     */
    private void createVENNotif(String pesanBaru) {

        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O){
            String channelId="group_ven";

            PendingIntent intent=getPendingIntentForVEN(5);

            setNotifOreoForVEN(channelId,pesanBaru,intent);
        }else{
            Bitmap icon = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_notif_apps);

            Notification notification=new NotificationCompat.Builder(this)
                        .setContentTitle("Volcanic Eruption Notice")// collapsed title
                        .setSmallIcon(R.drawable.ic_notif_erupsi)
                        .setLargeIcon(icon)
                        .setContentText(pesanBaru)// collapsed text
                        .setStyle(new NotificationCompat.BigTextStyle().bigText(pesanBaru))// expanded text
                        .setSound(toneVAR)
                        .setVibrate(verbaVAR)
                        .setAutoCancel(true)
                        .setPriority(Notification.PRIORITY_HIGH)
                        .setGroup("group_ven")
                        .setGroupSummary(true)
                        .setColor(ContextCompat.getColor(getApplicationContext(),R.color.colorPrimary))
                        .setContentIntent(getPendingIntentForVEN(5))
                        .build();

            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);

            // A random int id keeps earlier eruption notices from being replaced. The ids can be
            // negative, and two equal draws would make the second replace the first.
            Random rng = new Random();
            int id = rng.nextInt();
            manager.notify(id,notification);
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void setNotifOreoForVEN(String channelId, String pesanBaru,PendingIntent intent) {
        helper = new NotificationHelper(this);

        NotificationCompat.Builder notification=helper.getChannelNotifForVEN(channelId,pesanBaru,intent);
        Random rng = new Random();
        int id = rng.nextInt();
        helper.getManager().notify(id,notification.build());
    }

    private PendingIntent getPendingIntentForVEN(int num) {
        Intent intent=new Intent(this, HomeActivity.class);

        intent.putExtra("view",1);
        // FLAG_ACTIVITY_CLEAR_TOP makes the tap reuse an existing HomeActivity in the task,
        // clearing the activities above it rather than stacking another copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // The request code is always 5. The intents of all eruption notices are alike, so
        // FLAG_UPDATE_CURRENT keeps the earlier notices' tap intent valid.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, num, intent, PendingIntent.FLAG_UPDATE_CURRENT);
        return pendingIntent;
    }

    @RequiresApi(api = Build.VERSION_CODES.O)
    private void setNotifOreo(String channelId, String pesanBaru,PendingIntent intent,int num) {
        helper = new NotificationHelper(this);

        NotificationCompat.Builder notification=helper.getChannelNotif(channelId,pesanBaru,intent);
        helper.getManager().notify(num,notification.build());
    }

    /**
     * Builds the tap intent that opens HomeActivity with view 0. The category number is the
     * request code, so the five categories keep separate PendingIntents that have the same extras.
     */
    private PendingIntent getPendingIntent(int num) {

        Intent intent=new Intent(this, HomeActivity.class);

        intent.putExtra("view",0);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        // FLAG_CANCEL_CURRENT cancels any earlier PendingIntent with this request code and makes a
        // new one. This fits because the notification that held the old one is replaced under the
        // same id.
        PendingIntent pendingIntent = PendingIntent.getActivity(this, num, intent, PendingIntent.FLAG_CANCEL_CURRENT);
        return pendingIntent;
    }

    /**
     * Walks every row of the tone table and sets the Uri and vibration fields of the category
     * named by the row's post_id; ids other than the five cases are ignored. If two rows share a
     * post_id, the later row in the list wins.
     */
    private void setToneAndVerba() {
        List<ModelTone> getAllToneData = dbToneHandler.getToneData();

        for (ModelTone modelTone : getAllToneData) {
            Log.w("TONE", "Post Id: " + modelTone.getPost_id()+" , Uri: "+modelTone.getUri()+" , Title: "+modelTone.getTitle()+" , Verba: "+modelTone.getVerba());

            switch (modelTone.getPost_id()){
                case "VAR":
                    toneVAR = Uri.parse(modelTone.getUri());

                    // Only the exact string "On" turns vibration on. Any other value, including
                    // "on", picks verbaOff.
                    if(modelTone.getVerba().equals("On")){
                        verbaVAR=verbaOn;
                    }else{
                        verbaVAR=verbaOff;
                    }
                    break;
                case "VONA":
                    toneVONA = Uri.parse(modelTone.getUri());

                    if(modelTone.getVerba().equals("On")){
                        verbaVONA=verbaOn;
                    }else{
                        verbaVONA=verbaOff;
                    }
                    break;
                case "GB":
                    toneGB = Uri.parse(modelTone.getUri());

                    if(modelTone.getVerba().equals("On")){
                        verbaGB=verbaOn;
                    }else{
                        verbaGB=verbaOff;
                    }
                    break;
                case "GT":
                    toneGT = Uri.parse(modelTone.getUri());

                    if(modelTone.getVerba().equals("On")){
                        verbaGT=verbaOn;
                    }else{
                        verbaGT=verbaOff;
                    }
                    break;
                case "PR":
                    tonePR = Uri.parse(modelTone.getUri());

                    if(modelTone.getVerba().equals("On")){
                        verbaPR=verbaOn;
                    }else{
                        verbaPR=verbaOff;
                    }
                    break;
            }
        }
    }
}
