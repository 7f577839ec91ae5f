package com.ixberen.pvmbg.magmaindonesia.notif;

import android.content.Intent;
import android.os.AsyncTask;
import android.provider.Settings;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.ixberen.pvmbg.magmaindonesia.R;
import com.ixberen.pvmbg.magmaindonesia.session.NotifSession;
import com.ixberen.pvmbg.magmaindonesia.utility.JSONParser;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

/**
 * Firebase calls onTokenRefresh when the messaging token changes; this sends the new token and the
 * current notification choices to the server.
 */
public class FirebaseInstanceIDService extends FirebaseInstanceIdService {

    String android_id;

    @Override
    public void onTokenRefresh() {
        //Device identifier sent to the server along with the token
        android_id = Settings.System.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        registerToken(refreshedToken);
    }

    /** Started by FirebaseMessagingService.onNewToken with the token that Firebase handed over. */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        android_id = Settings.System.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        registerToken(intent.getStringExtra("token"));
        return START_NOT_STICKY;
    }

    private void registerToken(String token) {
        RegistToken mRegTask = new RegistToken();
        // The network request must run off the main thread, so it goes through an AsyncTask.
        mRegTask.execute(token);
    }

    /**
     * Background Async Task that registers the token and notification settings on the server
     * */

    class RegistToken extends AsyncTask<String, String, JSONObject> {

        // JSON Parser class instance
        JSONParser jsonParser = new JSONParser();

        // token registration url, method "POST"
        private String url_insert_token = getString(R.string.MAGMAIP_S) + "androidpub/inserttoken.php";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Sending the token
         * */
        @Override
        protected JSONObject doInBackground(String... param) {

            // Only the first argument is read; execute is called with a single token.
            String token = param[0];
            // The choices are read at send time, so the server receives the current settings
            // together with the token.
            String mVARCheck = getVARCheck();
            String mVONACheck = getVONACheck();
            String mGBCheck = getGBCheck();
            String mGTCheck = getGTCheck();
            String mPRCheck = getPRCheck();


            // Building Parameters
            List<NameValuePair> params = new ArrayList<>();
            // android_id is set in onTokenRefresh or onStartCommand before execute, so it is filled
            // in here.
            // Renaming a key changes what the endpoint receives.
            params.add(new BasicNameValuePair("android_id", android_id));
            params.add(new BasicNameValuePair("token", token));
            params.add(new BasicNameValuePair("var", mVARCheck));
            params.add(new BasicNameValuePair("vona", mVONACheck));
            params.add(new BasicNameValuePair("gb", mGBCheck));
            params.add(new BasicNameValuePair("gt", mGTCheck));
            params.add(new BasicNameValuePair("pr", mPRCheck));

            // getting JSON Object
            JSONObject json = jsonParser.makeHttpRequest(url_insert_token,
                    "POST", params);

            // check for success tag
            try {
                // A null response or a missing key throws and is absorbed, which leaves success at
                // its previous value (null on the first run).
                success = json.getString("success");
            } catch (Exception e) {
            }

            // This may be null; onPostExecute receives it unchanged.
            return json;
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            super.onPostExecute(json);

            try {
                // If success is still null, equals throws and the catch absorbs it.
                if (success.equals("1")) {
                } else if (success.equals("0")) {
                }
            } catch (Exception e) {
            }
        }

    }

    /**
     * A missing key yields null, and that null is sent.
     */
    private String getVARCheck() {
        return new NotifSession(FirebaseInstanceIDService.this).getCheckNotifSession().get("check_var");
    }

    private String getVONACheck() {
        return new NotifSession(FirebaseInstanceIDService.this).getCheckNotifSession().get("check_vona");
    }

    private String getGBCheck() {
        return new NotifSession(FirebaseInstanceIDService.this).getCheckNotifSession().get("check_gb");
    }

    private String getGTCheck() {
        return new NotifSession(FirebaseInstanceIDService.this).getCheckNotifSession().get("check_gt");
    }

    private String getPRCheck() {
        return new NotifSession(FirebaseInstanceIDService.this).getCheckNotifSession().get("check_pr");
    }

    //Success flag from the server response
    private String success;
}
