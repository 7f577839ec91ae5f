/*
 * Shows a full-screen start screen that, when a connection is available, downloads five JSON feeds
 * in a fixed chain (var, vona, roq, sigertan, pressrelease), saves each array into SessionManager
 * and then routes the device onward. Alongside that chain it seeds the local notification-setting
 * tables (tone, VONA, GT, GbM), but only for a table that is still empty. After the last feed, a
 * session android_id of "0" triggers a server lookup of this device. A known device gets its
 * notification flags and volcano rows and goes to HomeActivity; an unknown one is located by IP,
 * registered by POST, seeded and sent to AuthenticationActivity. A step that fails without a
 * cached copy shows the error panel, whose button restarts the whole process.
 */
package com.ixberen.pvmbg.magmaindonesia;

import android.app.Activity;
import android.content.Intent;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.ixberen.pvmbg.magmaindonesia.dbsetnotifga.DbSetNotifGunungapiHandler;
import com.ixberen.pvmbg.magmaindonesia.dbsetnotifga.ModelSetNotifGunungapi;
import com.ixberen.pvmbg.magmaindonesia.dbsetnotifgbm.DbSetNotifGbMHandler;
import com.ixberen.pvmbg.magmaindonesia.dbsetnotifgbm.ModelSetNotifGbM;
import com.ixberen.pvmbg.magmaindonesia.dbsetnotifgt.DbSetNotifGtHandler;
import com.ixberen.pvmbg.magmaindonesia.dbsetnotifgt.ModelSetNotifGt;
import com.ixberen.pvmbg.magmaindonesia.dbsetnotifvona.DbSetNotifVonaHandler;
import com.ixberen.pvmbg.magmaindonesia.dbsetnotifvona.ModelSetNotifVona;
import com.ixberen.pvmbg.magmaindonesia.dbtonenotif.DbToneHandler;
import com.ixberen.pvmbg.magmaindonesia.dbtonenotif.ModelTone;
import com.ixberen.pvmbg.magmaindonesia.ipaddressfinder.IPAddressFinder;
import com.ixberen.pvmbg.magmaindonesia.ipaddressfinder.Util;
import com.ixberen.pvmbg.magmaindonesia.session.NotifSession;
import com.ixberen.pvmbg.magmaindonesia.utility.ConnectionDetector;
import com.ixberen.pvmbg.magmaindonesia.utility.FontChange;
import com.ixberen.pvmbg.magmaindonesia.utility.HelpFunction;
import com.ixberen.pvmbg.magmaindonesia.utility.JSONParser;
import com.ixberen.pvmbg.magmaindonesia.utility.SessionManager;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All network work runs in the inner AsyncTask classes; their onPostExecute methods run on the
 * main thread and start the next task, so results pass from step to step through the activity
 * fields below rather than through task parameters.
 */
public class SplashScreenActivity extends Activity {

    RelativeLayout relError;
    Button btnCobaLagi;
    ConnectionDetector cd;
    SessionManager sessionManager;
    NotifSession notifSession;
    /**
     * androidID is the device value read in onCreate and later sent to the server;
     * androidIDfromSession is what SessionManager last stored, and GetPress compares it with "0"
     * to choose between CekUser and HomeActivity.
     */
    String androidIDfromSession, androidID;
    /**
     * Last parsed array of each feed, assigned in the matching task's onPostExecute;
     * jSONArrayNofiVar is reassigned by both volcano-seeding tasks and by GetInsertNotifVona.
     */
    JSONArray varJSONArray = null, vonaJSONArray = null, roqJSONArray = null, lidiaJSONArray = null, pressJSONArray = null, provJSONArray = null, jSONArrayNofiVar = null;
    /**
     * JSON keys under which each response holds its array; TAG_ARRAY_LIDIA is "sigertan" and
     * TAG_ARRAY_NOTIF_VAR is "gunungapi", so constant names and keys differ.
     */
    private static final String TAG_ARRAY_VAR = "var", TAG_ARRAY_VONA = "vona", TAG_ARRAY_ROQ = "roq", TAG_ARRAY_LIDIA = "sigertan", TAG_ARRAY_PRESS = "pressrelease", TAG_ARRAY_NOTIF_VAR = "gunungapi", TAG_ARRAY_PROV = "provinsi";
    DbSetNotifGunungapiHandler db;
    DbToneHandler dbToneHandler;
    DbSetNotifVonaHandler dbSetNotifVonaHandler;
    DbSetNotifGbMHandler dbSetNotifGbMHandler;
    DbSetNotifGtHandler dbSetNotifGtHandler;
    private IpLocationFinderAsync finderTask;
    private static final String TAG = "GetIPLocation";
    /**
     * Values handed between tasks: CekUser fills android_id_server and the five flag strings var
     * through pr, and IpLocationFinderAsync fills the four *User fields that InsertUser posts.
     */
    String android_id_server, var, vona, gb, gt, pr, android_idUser, countryUser, lat_registUser, lon_registUser;
    /**
     * A volcano whose cu_status equals this exact text is seeded with Terima "0"; any other
     * status, including different spelling or case, gets "1".
     */
    final private static String NORMAL = "Level I (Normal)";
    String country;
    private String successUser;
    HelpFunction helpFunction;
    /**
     * Stay 0 unless the IP lookup yields a parseable loc value; they reach the server as
     * lat_regist and lon_regist.
     */
    double latGeo = 0, lonGeo = 0;
    /**
     * Feed copies saved by an earlier launch; a non-null value lets the chain step over a failed
     * download of that feed instead of stopping on the error panel.
     */
    String LAST_ARRAY_VAR = null, LAST_ARRAY_VONA = null, LAST_ARRAY_ROQ = null, LAST_ARRAY_LIDIA = null, LAST_ARRAY_PRESS = null;
    LinearLayout relUtama;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Flags are set before setContentView so the layout is laid out without the status bar
        // from the start.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash_screen);
        FontChange fontChange = new FontChange(getAssets());
        // Walks every view under the content root, so it has to run after setContentView has
        // inflated the layout.
        fontChange.replaceFonts((ViewGroup) this.findViewById(android.R .id.content));

        cd = new ConnectionDetector(getApplicationContext());
        sessionManager = new SessionManager(getApplicationContext());
        notifSession = new NotifSession(getApplicationContext());
        helpFunction = new HelpFunction();

        db = new DbSetNotifGunungapiHandler(getApplicationContext());
        dbToneHandler = new DbToneHandler(getApplicationContext());
        dbSetNotifVonaHandler = new DbSetNotifVonaHandler(getApplicationContext());
        dbSetNotifGbMHandler = new DbSetNotifGbMHandler(getApplicationContext());
        dbSetNotifGtHandler = new DbSetNotifGtHandler(getApplicationContext());

        // Order matters: initUI binds the panels that startProcess toggles, and
        // getArrayLastSession fills the LAST_ARRAY_* fallbacks before any feed task can reach
        // onPostExecute.
        initUI();
        getArrayLastSession();
        startProcess();

        // Reading the IDs after startProcess still works because every callback that uses them
        // runs through the main thread's message queue, which only continues once onCreate has
        // returned.
        androidID = Settings.System.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        Log.w("androidID", androidID);
        HashMap<String, String> user = sessionManager.getUserSession();
        androidIDfromSession = user.get("android_id");
        // Retry runs startProcess as a whole, so the feed chain restarts from GetVar and each seed
        // step re-checks its table count.
        clickCobaLagi();
    }

    private void initUI() {
        relError = (RelativeLayout) findViewById(R.id.relError);
        btnCobaLagi = (Button) findViewById(R.id.btnCobaLagi);
        relUtama = (LinearLayout) findViewById(R.id.relUtama);
    }

    /**
     * Takes the stored feed strings once per launch; session writes made later by the feed tasks
     * do not update these fields.
     */
    private void getArrayLastSession() {
        HashMap<String, String> var = sessionManager.getArrayVarSession();
        HashMap<String, String> vona = sessionManager.getArrayVonaSession();
        HashMap<String, String> roq = sessionManager.getArrayRoqSession();
        HashMap<String, String> lidia = sessionManager.getArrayLidiaSession();
        HashMap<String, String> press = sessionManager.getArrayPressSession();

        LAST_ARRAY_VAR = var.get("array_var");
        LAST_ARRAY_VONA = vona.get("array_vona");
        LAST_ARRAY_ROQ = roq.get("array_roq");
        LAST_ARRAY_LIDIA = lidia.get("array_lidia");
        LAST_ARRAY_PRESS = press.get("array_press");
    }

    /**
     * showProcess and showError swap the same two views, so whichever is called last decides what
     * is visible; several tasks can call showError independently.
     */
    private void showProcess() {
        relError.setVisibility(View.GONE);
        relUtama.setVisibility(View.VISIBLE);
    }

    private void showError() {
        relError.setVisibility(View.VISIBLE);
        relUtama.setVisibility(View.GONE);
    }

    private void clickCobaLagi() {
        btnCobaLagi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startProcess();
            }
        });
    }

    /**
     * Connectivity is checked only here; with a connection the feed chain and the four seed steps
     * start without waiting on each other. Tone and GbM seeding are local database work done on
     * the main thread, while VONA and GT may start network tasks of their own.
     */
    private void startProcess() {
        if (!cd.isConnectingToInternet()) {
            showError();
        } else {
            showProcess();
            // GetVar heads the chain; each feed task starts the next one from its onPostExecute,
            // ending in GetPress, which picks the next screen.
            new GetVar().execute();
            insertNotifVona();
            insertNotifGT();
            insertTone();
            insertNotifGbM();
        }
    }

    @Override
    public void onBackPressed() {
        finish();
    }

    /**
     * An empty string makes IpLocationFinderAsync take its single-lookup branch, since that branch
     * accepts "" as well as IP literals.
     */
    private void startNewUser() {
        finderTask = new IpLocationFinderAsync();
        finderTask.execute("");
    }

    /**
     * The system's default notification sound, used for every seeded tone row.
     */
    private Uri getDefaultUriTone() {
        return RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION);
    }

    /**
     * Resolves the display title of that sound through RingtoneManager in this activity's context.
     */
    private String getDefaultTitleTone(Uri defaultNotifUri) {
        Ringtone ringtone = RingtoneManager.getRingtone(this, defaultNotifUri);
        String title = ringtone.getTitle(this);
        return title;
    }

    /**
     * Seeds only when the tone table is empty: splitting the "#"-separated text gives five keys,
     * VAR, VONA, GB, GT and PR, each stored with the same default URI and title and Verba "On".
     * Existing rows are left unchanged.
     */
    private void insertTone() {
        String toneUri = getDefaultUriTone().toString();
        String title = getDefaultTitleTone(getDefaultUriTone());

        if (dbToneHandler.getToneCount() == 0) {
            String s = "VAR#VONA#GB#GT#PR";
            String[] split = s.split("#");
            for (int i = 0; i < split.length; i++) {
                ModelTone tone = new ModelTone();
                tone.setPost_id(split[i]);
                tone.setUri(toneUri);
                tone.setTitle(title);
                tone.setVerba("On");
                dbToneHandler.insertTone(tone);
            }
        } else {
            List<ModelTone> ModelTones = dbToneHandler.getToneData();
            for (ModelTone cn : ModelTones) {
                cn.getPost_id();
                cn.getUri();
                cn.getTitle();
                cn.getVerba();
            }
        }
    }

    /**
     * Seeds two GbM rows into an empty table: id 0 named ">= 5.0 SR" and id 1 named "< 5.0 SR",
     * both with Terima "1"; ids come from the loop index, so they follow the order of the split
     * string.
     */
    private void insertNotifGbM() {
        if (dbSetNotifGbMHandler.getDataNotifSetGbMCount() == 0) {
            String s = ">= 5.0 SR#< 5.0 SR";
            String[] split = s.split("#");
            for (int i = 0; i < split.length; i++) {
                ModelSetNotifGbM model = new ModelSetNotifGbM();
                model.setId(i);
                model.setNama(split[i]);
                model.setTerima("1");
                dbSetNotifGbMHandler.insertNotifSetGbM(model);
            }
        } else {
            List<ModelSetNotifGbM> ModelSetNotifGbMs = dbSetNotifGbMHandler.getAllDataNotifSetGbM();
            for (ModelSetNotifGbM cn : ModelSetNotifGbMs) {
                cn.getNama();
                cn.getTerima();
            }
        }
    }

    /**
     * VONA rows are built from the gunungapi.php volcano list, so an empty table needs the
     * network; without a connection this shows the error panel even though the feed chain has
     * already started.
     */
    private void insertNotifVona() {
        if (dbSetNotifVonaHandler.getDataNotifSetVonaCount() == 0) {
            if (cd.isConnectingToInternet()) {
                new GetInsertNotifVona().execute();
            } else {
                showError();
            }
        } else {
            List<ModelSetNotifVona> ModelSetNotifVonas = dbSetNotifVonaHandler.getAllDataNotifSetVona();
            for (ModelSetNotifVona cn : ModelSetNotifVonas) {
                cn.getNama();
                cn.getTerima();
            }
        }
    }

    /**
     * Province rows come from the session copy when one was saved, otherwise from provinsi.php;
     * the stored value is compared with "" to tell that no copy exists.
     */
    private void insertNotifGT() {
        if (dbSetNotifGtHandler.getDataNotifSetGtCount() == 0) {
            HashMap<String, String> provSession = sessionManager.getArrayProvSession();
            String prov = provSession.get("array_prov");
            if (prov.equals("")) {
                getDataProv();
            } else {
                setDataProv(prov);
            }
        } else {
            List<ModelSetNotifGt> ModelSetNotifGts = dbSetNotifGtHandler.getAllDataNotifSetGt();
            for (ModelSetNotifGt cn : ModelSetNotifGts) {
                cn.getNama();
                cn.getTerima();
            }
        }
    }

    /**
     * Rechecks the connection because this runs from insertNotifGT independently of the check in
     * startProcess.
     */
    private void getDataProv() {
        if (cd.isConnectingToInternet()) {
            new GetProvAsyncTask().execute();
        } else {
            showError();
        }
    }

    /**
     * Parses a JSON array of objects and inserts one GT row per element, named by its "name"
     * field, with Terima "1"; for [{"name":"X"},{"name":"Y"}] two rows X and Y are added.
     * Malformed text or a missing "name" throws JSONException, and rows inserted before that point
     * remain.
     */
    private void setDataProv(String prov) {
        try {
            JSONArray jArray = new JSONArray(prov);
            for (int i = 0; i < jArray.length(); i++) {
                JSONObject c = jArray.getJSONObject(i);
                ModelSetNotifGt model = new ModelSetNotifGt();
                model.setNama(c.getString("name"));
                model.setTerima("1");
                dbSetNotifGtHandler.insertNotifSetGt(model);
            }
            Log.d("UpdateApps", "NO GT");
            // Re-reads the whole GT table only to log each row.
            List<ModelSetNotifGt> ModelSetNotifGts = dbSetNotifGtHandler.getAllDataNotifSetGt();
            for (ModelSetNotifGt cn : ModelSetNotifGts) {
                String log = "Name: " + cn.getNama() + " , Terima: " + cn.getTerima();
                Log.w("SETNOTIFGT", log);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Finds a location for an IP literal or empty string, or for every address a hostname resolves
     * to, and stores country and coordinates in the shared fields for InsertUser. The String[]
     * result only signals success to onPostExecute: null means the hostname did not resolve.
     */
    private class IpLocationFinderAsync extends AsyncTask<String, String, String[]> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String[] doInBackground(String... ipPoint) {
            String ip = ipPoint[0];

            // Input that is an IP address or empty takes the single-lookup branch; anything else
            // is treated as a hostname.
            if (Util.isIPAddress(ip) || ip.equals("")) {
                // String.valueOf turns a null lookup result into the text "null", so the contains
                // check below cannot throw and simply falls through to the "-" defaults.
                String location = String.valueOf(IPAddressFinder.findIPLocation(ip));
                try {
                    // Only a response containing "country" is parsed; JSON missing either
                    // "country" or "loc" falls back to country "-" at 0,0.
                    if (location.contains("country")) {
                        try {
                            JSONObject json = new JSONObject(location);
                            country = json.getString("country");
                            String loc = json.getString("loc");
                            // loc is split on the comma as latitude then longitude: for
                            // "-6.2,106.8" latGeo becomes -6.2 and lonGeo 106.8.
                            String[] geoLoc = loc.split(",");
                            latGeo = Double.parseDouble(geoLoc[0]);
                            lonGeo = Double.parseDouble(geoLoc[1]);
                        } catch (JSONException e) {
                            country = "-";
                            latGeo = 0;
                            lonGeo = 0;
                        }
                    } else {
                        country = "-";
                        latGeo = 0;
                        lonGeo = 0;
                    }

                    // A NumberFormatException from parseDouble, or a loc without a comma, reaches
                    // the outer catch before these lines, so the four user fields keep their
                    // earlier values.
                    android_idUser = androidID;
                    countryUser = country;
                    lat_registUser = String.valueOf(latGeo);
                    lon_registUser = String.valueOf(lonGeo);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // This branch returns a one-element array from a fresh findIPLocation call, which
                // is not null, so onPostExecute goes on to InsertUser whatever that call returned.
                return new String[]{IPAddressFinder.findIPLocation(ip)};
            } else {
                // A null table from resolveURL is passed on unchanged, and onPostExecute then
                // shows the error panel.
                String[] ipTable = Util.resolveURL(ip);
                if (ipTable == null) return null;
                String[] ipLocTable = new String[ipTable.length];
                int i = 0;
                for (String ipItem : ipTable) {
                    // On cancellation the loop stops, later slots stay null and the partial array
                    // is still returned.
                    if (isCancelled()) break;
                    String loc = IPAddressFinder.findIPLocation(ipItem);
                    ipLocTable[i] = loc;
                    i++;
                }

                return ipLocTable;
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
        }

        @Override
        protected void onPostExecute(String[] strings) {
            if (strings == null) {
                showError();
            } else {
                new InsertUser().execute();
            }
            super.onPostExecute(strings);
        }
    }

    /**
     * Registers this device by POSTing android_id, country, lat_regist and lon_regist to
     * insertuser.php; coordinates go as String.valueOf text, so the 0 default is sent as "0.0".
     */
    private class InsertUser extends AsyncTask<String, String, JSONObject> {
        JSONParser jsonParser = new JSONParser();
        private String url_insert_user = getString(R.string.MAGMAIP_S) + "androidpub/insertuser.php";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(String... strings) {
            List<NameValuePair> params = new ArrayList<NameValuePair>();
            params.add(new BasicNameValuePair("android_id", android_idUser));
            params.add(new BasicNameValuePair("country", countryUser));
            params.add(new BasicNameValuePair("lat_regist", lat_registUser));
            params.add(new BasicNameValuePair("lon_regist", lon_registUser));

            JSONObject json = jsonParser.makeHttpRequest(url_insert_user, "POST", params);
            try {
                // successUser stays null when the request returns nothing or lacks "success"; the
                // empty catch leaves that case for onPostExecute.
                successUser = json.getString("success");
            } catch (Exception e) {
            }
            return json;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            try {
                // A null successUser throws here and lands in the catch below, so a failed request
                // ends on the error panel just as any value other than "1" does.
                if (successUser.equals("1")) {
                    // On success the session stores this device's ID and sets all five
                    // notification flags to "1" before the volcano table is seeded for the new
                    // user.
                    sessionManager.createUserSession(android_idUser);
                    notifSession.createCheckNotifSession("1", "1", "1", "1", "1");
                    new GetInsertGunungapiNewUser().execute();
                } else {
                    showError();
                }
            } catch (Exception e) {
                showError();
            }
        }
    }

    /**
     * Seeds the volcano notification table for a freshly registered device. varMode starts at 1
     * and is not changed in the shown code, so each volcano gets Terima "0" when its cu_status
     * equals NORMAL and "1" otherwise.
     */
    private class GetInsertGunungapiNewUser extends AsyncTask<String, String, JSONObject> {
        JSONParser jParser = new JSONParser();
        private JSONObject json;

        // url gunungapi JSON
        private String url_notif_var = getString(R.string.MAGMAIP_S) + "androidpub/gunungapi.php";
        int varMode = 1;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            json = jParser.getJSONFromUrl(url_notif_var);
            // A null download returns null without touching the table, which onPostExecute turns
            // into the error panel.
            if (json == null) return null;
            try {
                jSONArrayNofiVar = json.getJSONArray(TAG_ARRAY_NOTIF_VAR);
                if (varMode == 1) {
                    for (int i = 0; i < jSONArrayNofiVar.length(); i++) {
                        JSONObject c = jSONArrayNofiVar.getJSONObject(i);

                        String namaGapi = c.getString("ga_nama_gapi");
                        String cuStatus = c.getString("cu_status");

                        ModelSetNotifGunungapi model = new ModelSetNotifGunungapi();
                        model.setNama(namaGapi);
                        if (cuStatus.equals(NORMAL)) {
                            model.setTerima("0");
                        } else {
                            model.setTerima("1");
                        }
                        db.insertNotifSetGunungapi(model);
                    }
                } else {
                    for (int i = 0; i < jSONArrayNofiVar.length(); i++) {
                        JSONObject c = jSONArrayNofiVar.getJSONObject(i);
                        String namaGapi = c.getString("ga_nama_gapi");
                        ModelSetNotifGunungapi model = new ModelSetNotifGunungapi();
                        model.setNama(namaGapi);
                        model.setTerima("0");
                        db.insertNotifSetGunungapi(model);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return json;
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            try {
                if (json != null && !json.equals("")) {
                    HashMap<String, String> user = sessionManager.getUserSession();
                    HashMap<String, String> checkNotifSession = notifSession.getCheckNotifSession();
                    String androidID = user.get("android_id");
                    String var = checkNotifSession.get("check_var");
                    String vona = checkNotifSession.get("check_vona");
                    String gb = checkNotifSession.get("check_gb");
                    String gt = checkNotifSession.get("check_gt");
                    String pr = checkNotifSession.get("check_pr");

                    // Unlike the routes to HomeActivity, this one does not call finish, so the
                    // splash screen stays on the back stack beneath AuthenticationActivity.
                    Intent i = new Intent(SplashScreenActivity.this, AuthenticationActivity.class);
                    startActivity(i);
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                } else {
                    showError();
                }
            } catch (Exception e) {
                e.printStackTrace();
                showError();
            }
        }
    }

    /**
     * Asks cekuser.php whether the server knows this device, passing the ID URL-encoded as UTF-8
     * in the android_id query parameter so characters such as spaces or "&" cannot break the
     * query.
     */
    private class CekUser extends AsyncTask<String, String, JSONObject> {
        JSONParser jParser = new JSONParser();
        private JSONObject json;

        // url cek user JSON
        private String url_cek_user;
        String success;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            // encodedId stays "" only if URLEncoder rejects the charset name.
            String encodedId = "";

            try {
                encodedId = URLEncoder.encode(params[0], "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            url_cek_user = getString(R.string.MAGMAIP_S) + "androidpub/cekuser.php?android_id=" + encodedId;
            json = jParser.getJSONFromUrl(url_cek_user);

            // Every failure here, including a null json or a missing "success" or "user" key, is
            // swallowed; success may then be null, or set while the flag fields stay unset.
            try {
                success = json.getString("success");
                JSONArray array = json.getJSONArray("user");
                if (success.equals("1")) {
                    // With several entries in the user array each one overwrites the fields, so
                    // the last entry's values are kept.
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject c = array.getJSONObject(i);
                        android_id_server = c.getString("android_id").trim();
                        var = c.getString("var").trim();
                        vona = c.getString("vona").trim();
                        gb = c.getString("gb").trim();
                        gt = c.getString("gt").trim();
                        pr = c.getString("pr").trim();
                    }
                }
            } catch (Exception e) {
            }
            return json;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            super.onPostExecute(jsonObject);
            try {
                // A null success throws into the catch and shows the error panel; any value other
                // than "1" is treated as an unknown device and starts registration through
                // startNewUser.
                if (success.equals("1")) {
                    sessionManager.createUserSession(android_id_server);
                    notifSession.createCheckNotifSession(var, vona, gb, gt, pr);
                    // Building GetInsertGunungapi parses var into varMode right here on the main
                    // thread, so a null or non-numeric var throws NumberFormatException, which the
                    // catch below turns into the error panel.
                    new GetInsertGunungapi().execute();
                } else {
                    Log.e("NEW", "USER");
                    startNewUser();
                }
            } catch (Exception e) {
                showError();
            }
        }
    }

    /**
     * Seeds VONA notification rows from the gunungapi.php volcano list with the same rule as the
     * volcano table: Terima "0" for cu_status equal to NORMAL, "1" otherwise. It runs only when
     * insertNotifVona found the table empty.
     */
    private class GetInsertNotifVona extends AsyncTask<String, String, JSONObject> {
        JSONParser jParser = new JSONParser();
        private JSONObject json;

        // url gunungapi JSON
        private String url_notif_var = getString(R.string.MAGMAIP_S) + "androidpub/gunungapi.php";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            json = jParser.getJSONFromUrl(url_notif_var);
            if (json == null) return null;
            try {
                jSONArrayNofiVar = json.getJSONArray(TAG_ARRAY_NOTIF_VAR);
                for (int i = 0; i < jSONArrayNofiVar.length(); i++) {
                    JSONObject c = jSONArrayNofiVar.getJSONObject(i);
                    String namaGapi = c.getString("ga_nama_gapi");
                    String cuStatus = c.getString("cu_status");

                    ModelSetNotifVona model = new ModelSetNotifVona();
                    model.setNama(namaGapi);
                    if (cuStatus.equals(NORMAL)) {
                        model.setTerima("0");
                    } else {
                        model.setTerima("1");
                    }
                    dbSetNotifVonaHandler.insertNotifSetVona(model);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return json;
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            try {
                // A non-null response leaves the screen as it is, because navigation belongs to
                // the feed chain; only a null download shows the error panel.
                if (json != null && !json.equals("")) {
                    List<ModelSetNotifVona> ModelSetNotifVonas = dbSetNotifVonaHandler.getAllDataNotifSetVona();
                    for (ModelSetNotifVona cn : ModelSetNotifVonas) {
                        cn.getNama();
                        cn.getTerima();
                    }
                } else {
                    showError();
                }
            } catch (Exception e) {
                e.printStackTrace();
                showError();
            }
        }
    }

    /**
     * Seeds the volcano table for a device the server already knows. varMode comes from the var
     * flag CekUser stored: 1 sets Terima by cu_status as in the new-user task, while any other
     * integer, such as 0, inserts every volcano with Terima "0".
     */
    private class GetInsertGunungapi extends AsyncTask<String, String, JSONObject> {
        JSONParser jParser = new JSONParser();
        private JSONObject json;

        // url gunungapi JSON
        private String url_notif_var = getString(R.string.MAGMAIP_S) + "androidpub/gunungapi.php";
        /**
         * Evaluated when the task object is constructed, before execute, so parsing happens in the
         * caller's onPostExecute rather than in doInBackground.
         */
        int varMode = Integer.parseInt(var);

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            json = jParser.getJSONFromUrl(url_notif_var);
            if (json == null) return null;
            try {
                jSONArrayNofiVar = json.getJSONArray(TAG_ARRAY_NOTIF_VAR);
                if (varMode == 1) {
                    for (int i = 0; i < jSONArrayNofiVar.length(); i++) {
                        JSONObject c = jSONArrayNofiVar.getJSONObject(i);

                        String namaGapi = c.getString("ga_nama_gapi");
                        String cuStatus = c.getString("cu_status");

                        ModelSetNotifGunungapi model = new ModelSetNotifGunungapi();
                        model.setNama(namaGapi);
                        if (cuStatus.equals(NORMAL)) {
                            model.setTerima("0");
                        } else {
                            model.setTerima("1");
                        }
                        db.insertNotifSetGunungapi(model);
                    }
                } else {
                    for (int i = 0; i < jSONArrayNofiVar.length(); i++) {
                        JSONObject c = jSONArrayNofiVar.getJSONObject(i);
                        String namaGapi = c.getString("ga_nama_gapi");
                        ModelSetNotifGunungapi model = new ModelSetNotifGunungapi();
                        model.setNama(namaGapi);
                        model.setTerima("0");
                        db.insertNotifSetGunungapi(model);
                    }
                }

            } catch (JSONException e) {
                e.printStackTrace();
            }
            return json;
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            try {
                if (json != null && !json.equals("")) {
                    // Calling finish removes the splash screen from the back stack, so Back from
                    // HomeActivity does not return here.
                    Intent i = new Intent(SplashScreenActivity.this, HomeActivity.class);
                    startActivity(i);
                    overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                    finish();
                } else {
                    showError();
                }
            } catch (Exception e) {
                e.printStackTrace();
                showError();
            }
        }
    }

    /**
     * Downloads the province list when insertNotifGT found no cached copy; its result feeds
     * setDataProv directly.
     */
    private class GetProvAsyncTask extends AsyncTask<String, String, JSONObject> {
        JSONParser jParser = new JSONParser();
        private JSONObject json;

        // url notif prov JSON
        private String url_prov = getString(R.string.MAGMAIP_S) + "androidpub/provinsi.php";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            json = jParser.getJSONFromUrl(url_prov);
            return json;
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            try {
                if (json != null && !json.equals("")) {
                    provJSONArray = json.getJSONArray(TAG_ARRAY_PROV);
                    // The session keeps the htmlToStringFormat version for later launches, where
                    // insertNotifGT hands it to setDataProv; this launch inserts rows from the
                    // unconverted array text.
                    sessionManager.createArrayProvSession(helpFunction.htmlToStringFormat(provJSONArray.toString()));
                    setDataProv(provJSONArray.toString());
                } else {
                    showError();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                showError();
                relError.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * First link of the feed chain. Each link follows one rule: a response is parsed for its
     * array, stored in the session after htmlToStringFormat, and the next link starts; a null
     * response continues only if an earlier launch left a copy, otherwise the chain stops on the
     * error panel. A response lacking the array key throws JSONException and stops the chain even
     * when a cached copy exists.
     */
    private class GetVar extends AsyncTask<String, String, JSONObject> {
        JSONParser jParser = new JSONParser();
        private JSONObject json;

        // url var JSON
        private String url_var = getString(R.string.MAGMAIP_S) + "androidpub/var.php";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            json = jParser.getJSONFromUrl(url_var);
            return json;
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            try {
                if (json != null && !json.equals("")) {
                    varJSONArray = json.getJSONArray(TAG_ARRAY_VAR);
                    sessionManager.createArrayVarSession(helpFunction.htmlToStringFormat(varJSONArray.toString()));
                    new GetVona().execute();
                } else {
                    // LAST_ARRAY_VAR was read before this launch wrote anything, so only a copy
                    // from an earlier launch lets the chain continue.
                    if (LAST_ARRAY_VAR != null) {
                        new GetVona().execute();
                    } else {
                        showError();
                    }
                    Log.e("cek", "1");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                showError();
            }
        }
    }

    /**
     * Second link, with the same continue-or-stop rule applied to the "vona" array and
     * LAST_ARRAY_VONA.
     */
    private class GetVona extends AsyncTask<String, String, JSONObject> {
        JSONParser jParser = new JSONParser();
        private JSONObject json;

        // url vona JSON
        private String url_vona = getString(R.string.MAGMAIP_S) + "androidpub/vona.php";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            json = jParser.getJSONFromUrl(url_vona);
            return json;
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            try {
                if (json != null && !json.equals("")) {
                    vonaJSONArray = json.getJSONArray(TAG_ARRAY_VONA);
                    sessionManager.createArrayVonaSession(helpFunction.htmlToStringFormat(vonaJSONArray.toString()));
                    Log.e("cek", helpFunction.htmlToStringFormat(vonaJSONArray.toString()));
                    new GetRoq().execute();
                } else {
                    if (LAST_ARRAY_VONA != null) {
                        new GetRoq().execute();
                    } else {
                        showError();
                    }
                    Log.e("cek", "2");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                showError();
            }
        }
    }

    /**
     * Third link, reading the "roq" array from roq.php and falling back on LAST_ARRAY_ROQ.
     */
    private class GetRoq extends AsyncTask<String, String, JSONObject> {
        JSONParser jParser = new JSONParser();
        private JSONObject json;

        // url roq JSON
        private String url_roq = getString(R.string.MAGMAIP_S) + "androidpub/roq.php";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            json = jParser.getJSONFromUrl(url_roq);
            return json;
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            try {
                if (json != null && !json.equals("")) {
                    roqJSONArray = json.getJSONArray(TAG_ARRAY_ROQ);
                    sessionManager.createArrayRoqSession(helpFunction.htmlToStringFormat(roqJSONArray.toString()));
                    new GetLidia().execute();
                } else {
                    if (LAST_ARRAY_ROQ != null) {
                        new GetLidia().execute();
                    } else {
                        showError();
                    }
                    Log.e("cek", "3");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                showError();
            }
        }
    }

    /**
     * Fourth link; it fetches sigertan.php, keeps the "sigertan" array through
     * createArrayLidiaSession and falls back on LAST_ARRAY_LIDIA.
     */
    private class GetLidia extends AsyncTask<String, String, JSONObject> {
        JSONParser jParser = new JSONParser();
        private JSONObject json;

        // url lidia JSON
        private String url_lidia = getString(R.string.MAGMAIP_S) + "androidpub/sigertan.php";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            json = jParser.getJSONFromUrl(url_lidia);
            return json;
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            try {
                if (json != null && !json.equals("")) {
                    lidiaJSONArray = json.getJSONArray(TAG_ARRAY_LIDIA);
                    sessionManager.createArrayLidiaSession(helpFunction.htmlToStringFormat(lidiaJSONArray.toString()));
                    new GetPress().execute();
                } else {
                    if (LAST_ARRAY_LIDIA != null) {
                        new GetPress().execute();
                    } else {
                        showError();
                    }
                    Log.e("cek", "4");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                showError();
            }
        }
    }

    /**
     * Last link of the chain and the only one that chooses the next screen, based on whether the
     * session already holds a user.
     */
    private class GetPress extends AsyncTask<String, String, JSONObject> {
        JSONParser jParser = new JSONParser();
        private JSONObject json;

        // url press JSON
        private String url_press = getString(R.string.MAGMAIP_S) + "androidpub/pressrelease.php";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            json = jParser.getJSONFromUrl(url_press);
            return json;
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            try {
                if (json != null && !json.equals("")) {
                    pressJSONArray = json.getJSONArray(TAG_ARRAY_PRESS);
                    sessionManager.createArrayPressSession(helpFunction.htmlToStringFormat(pressJSONArray.toString()));
                    // no user stored in the session yet: check the server for this device
                    if (androidIDfromSession.equals("0")) {
                        // Passes the ID read in onCreate; CekUser URL-encodes it before building
                        // the query.
                        new CekUser().execute(androidID);
                    } else {
                        // A stored user skips every server check and goes straight to
                        // HomeActivity.
                        Intent i = new Intent(SplashScreenActivity.this, HomeActivity.class);
                        startActivity(i);
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        finish();
                    }
                } else {
                    // On a failed download a cached press list is enough to go home, but this path
                    // skips the user check, so a device whose session ID is "0" also lands on
                    // HomeActivity.
                    if (LAST_ARRAY_PRESS != null) {
                        Intent i = new Intent(SplashScreenActivity.this, HomeActivity.class);
                        startActivity(i);
                        overridePendingTransition(R.anim.fade_in, R.anim.fade_out);
                        finish();
                    } else {
                        showError();
                    }
                    Log.e("cek", "5");
                }
            } catch (JSONException e) {
                e.printStackTrace();
                showError();
            }
        }
    }
}
