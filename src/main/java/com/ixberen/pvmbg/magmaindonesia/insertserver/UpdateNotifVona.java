/*
 * Posts the session's device id and a check value to the update_notif_vona endpoint in the
 * background. The constructor reads android_id from the SessionManager session and then starts the
 * inner Update task. doInBackground sends both values and records the reply's "success" field.
 * onPostExecute reads that field on the main thread, but both of its branches are empty.
 */
package com.ixberen.pvmbg.magmaindonesia.insertserver;

import android.content.Context;
import android.os.AsyncTask;

import com.ixberen.pvmbg.magmaindonesia.R;
import com.ixberen.pvmbg.magmaindonesia.utility.JSONParser;
import com.ixberen.pvmbg.magmaindonesia.utility.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class UpdateNotifVona
{
    Context context;
    String android_id, check;
    private String success;
    SessionManager sessionManager;

    public UpdateNotifVona(Context context, String check){
        this.context    = context;
        this.check      = check;
        sessionManager  = new SessionManager(context);

        HashMap<String, String> user = sessionManager.getUserSession();
        // Null when no "android_id" entry exists in the session map, since HashMap.get returns
        // null for a missing key.
        android_id      = user.get("android_id");

        // Runs after android_id and check are set, because doInBackground posts both of them.
        new Update().execute();
    }


    class Update extends AsyncTask<String, String, JSONObject> {

        JSONParser jsonParser = new JSONParser();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }


        @Override
        protected JSONObject doInBackground(String... arg0) {

            // Preparing post params
            List<NameValuePair> listValuePair = new ArrayList<>();
            listValuePair.add(new BasicNameValuePair("android_id",   android_id));
            listValuePair.add(new BasicNameValuePair("check",       check));

            String url      = context.getString(R.string.MAGMAIP_S)+"androidpub/update_notif_vona.php";
            String method   = "POST";
            JSONObject json = jsonParser.makeHttpRequest(url, method, listValuePair);

            // No reply object or no "success" key makes this throw; the catch swallows it, so
            // success remains null.
            try {
                success = json.getString("success");

            }
            catch (Exception e) {
            }

            return json;
        }


        @Override
        protected void onPostExecute(JSONObject json)
        {
            super.onPostExecute(json);

            try {
                // A null success throws here and falls into the empty catch, which ends the same
                // way as the else branch.
                if(success.equals("1")){
                    // success
                }
                else{
                    // gagal
                }
            }
            catch (Exception e){}
        }
    }
}
