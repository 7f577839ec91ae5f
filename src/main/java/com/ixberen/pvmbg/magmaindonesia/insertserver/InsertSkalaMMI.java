/*
 * Sends one skala_mmi report (device id, source, id_lap, time, zone and device coordinates) to the
 * server in the background, then shows a centered toast with the outcome. The constructor stores
 * the values and starts the inner Insert task at once, so creating an instance is the whole call.
 * Insert's doInBackground posts the values and saves the reply's "success" field. onPostExecute
 * then reads that field on the main thread to pick the message.
 */
package com.ixberen.pvmbg.magmaindonesia.insertserver;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;

import com.ixberen.pvmbg.magmaindonesia.R;
import com.ixberen.pvmbg.magmaindonesia.utility.JSONParser;
import com.ixberen.pvmbg.magmaindonesia.utility.MakeToast;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;

public class InsertSkalaMMI {

    /**
     * Set by doInBackground and read by onPostExecute; it stays null unless the server reply
     * carries a "success" value.
     */
    private String success;
    Context context;
    Activity activity;
    String android_id, src, id_lap, datetime_wib, tzone, skala_mmi, lat_dev, lon_dev;
    MakeToast makeToast;

    public InsertSkalaMMI(Context context, Activity activity, String android_id,
                          String src, String id_lap, String datetime_wib, String tzone,
                          String skala_mmi, String lat_dev, String lon_dev)
    {
        this.context        = context;
        this.activity       = activity;
        this.android_id     = android_id;
        this.src            = src;
        this.id_lap         = id_lap;
        this.datetime_wib   = datetime_wib;
        this.tzone          = tzone;
        this.skala_mmi      = skala_mmi;
        this.lat_dev        = lat_dev;
        this.lon_dev        = lon_dev;

        // Built before the task starts, because onPostExecute needs it to show the result.
        makeToast           = new MakeToast(activity);

        // Runs last so that every field the background step reads is already set; each instance
        // starts its task once.
        new Insert().execute();
    }


    class Insert extends AsyncTask<String, String, JSONObject>
    {
        JSONParser jsonParser = new JSONParser();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(String... arg0) {

            // Preparing post params
            List<NameValuePair> listValuePair = new ArrayList<>();
            // The eight pairs carry the constructor arguments unchanged, under the same key names.
            listValuePair.add(new BasicNameValuePair("android_id",   android_id));
            listValuePair.add(new BasicNameValuePair("src",         src));
            listValuePair.add(new BasicNameValuePair("id_lap",      id_lap));
            listValuePair.add(new BasicNameValuePair("datetime_wib",datetime_wib));
            listValuePair.add(new BasicNameValuePair("tzone",       tzone));
            listValuePair.add(new BasicNameValuePair("skala_mmi",   skala_mmi));
            listValuePair.add(new BasicNameValuePair("lat_dev",     lat_dev));
            listValuePair.add(new BasicNameValuePair("lon_dev",     lon_dev));

            // The server address comes from the MAGMAIP_S string resource, with the endpoint path
            // appended.
            String url      = context.getString(R.string.MAGMAIP_S)+"androidpub/insert_mmi.php";
            String method   = "POST";
            JSONObject json = jsonParser.makeHttpRequest(url, method, listValuePair);

            // If there is no reply object or no "success" key, this line throws and the empty
            // catch leaves success null, while whatever makeHttpRequest returned is still passed
            // on.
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
                // Only the exact string "1" counts as success. A null response or a missing
                // "success" key leaves success null, which shows the failure toast.
                if("1".equals(success)){
                    //success
                    makeToast.toastCenterShort("Terimakasih atas partisipasi Anda");
                }
                else
                {
                    makeToast.toastCenterShort("Maaf, gagal dikirim");
                }
            }
            catch (Exception e){}
        }
    }
}
