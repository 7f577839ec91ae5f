/*
 * Fetches one press release by its id from the server, stores its fields in the press release
 * session, and then opens the detail screen or shows a toast. Building the object starts the work:
 * the constructor sets up the helpers and launches the inner task. That task shows a progress
 * dialog, does the request and parsing off the main thread, and on completion dismisses the dialog
 * and picks the outcome. The success field carries the result from the background step to the
 * completion step.
 */
package com.ixberen.pvmbg.magmaindonesia.getdetail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.ixberen.pvmbg.magmaindonesia.DetailPressreleaseActivity;
import com.ixberen.pvmbg.magmaindonesia.R;
import com.ixberen.pvmbg.magmaindonesia.session.PressreleaseSession;
import com.ixberen.pvmbg.magmaindonesia.utility.HelpFunction;
import com.ixberen.pvmbg.magmaindonesia.utility.JSONParser;
import com.ixberen.pvmbg.magmaindonesia.utility.MakeToast;
import com.ixberen.pvmbg.magmaindonesia.utility.Progress;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetPressrelease {
    /**
     * Left null when no reply could be read. A null makes onPostExecute fall into its catch and
     * show the timeout toast; "1" opens the detail screen and any other value shows the no-data
     * toast.
     */
    private String success;
    private String id;
    String hasil_dekode,no_utf, judul, category, log, fotolink, deskripsi, press_pelapor;

    PressreleaseSession pressreleaseSession;
    MakeToast makeToast;
    HelpFunction helpFunction;
    Progress progress;

    private Context context;
    public GetPressrelease(Context context, Activity activity, String id){
        this.context = context;
        this.id = id;
        pressreleaseSession = new PressreleaseSession(context);
        makeToast = new MakeToast(activity);
        helpFunction = new HelpFunction();
        progress = new Progress(context);
        // The task starts inside the constructor, so every field above must be assigned before
        // this line; the background step reads context, id and pressreleaseSession.
        new GetData().execute();
    }
    private class GetData extends AsyncTask<String, String, JSONObject> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress.show();
        }

        @Override
        protected JSONObject doInBackground(String... strings) {
            try {
                // The id is sent only in encoded form, so a space becomes "+" and "&" becomes
                // "%26", keeping it one query value.
                no_utf = URLEncoder.encode(id, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            String url_select = context.getString(R.string.MAGMAIP_S)+"androidpub/get_pressrelease.php?id="+no_utf;

            JSONParser jParser = new JSONParser();
            JSONObject json = jParser.getJSONFromUrl(url_select);

            try {
                success = json.getString("success");

                JSONArray laporanObjek = json.getJSONArray("laporan");
                Log.e("PR","success1 = " + success);

                // Decoding runs on the serialized array, so the result must still parse as JSON.
                // Otherwise the catch skips the session write and turns success into "0".
                hasil_dekode = helpFunction.htmlToStringFormat(laporanObjek.toString());

                laporanObjek = new JSONArray(hasil_dekode);

                Log.e("PR","success2 = " + success);
                // With success "1" and an empty laporan array, nothing is written to the session,
                // yet onPostExecute still opens the detail screen.
                if (success.equals("1")) {
                    for(int i = 0; i < laporanObjek.length(); i++){
                        JSONObject objek = laporanObjek.getJSONObject(i);

                        // getString throws when a key is missing, which ends the loop in the
                        // catch; elements before it have already been written.
                        judul = objek.getString("judul").trim();
                        Log.e("PR","judul = "+judul);
                        category = objek.getString("category").trim();
                        log = objek.getString("log").trim();
                        fotolink = objek.getString("fotolink").trim();
                        deskripsi = objek.getString("deskripsi").trim();
                        press_pelapor = objek.getString("press_pelapor").trim();

                        Log.e("PR","category = "+category);
                        Log.e("PR","log = "+log);
                        Log.e("PR","fotolink = "+fotolink);
                        Log.e("PR","deskripsi = "+deskripsi);
                        Log.e("PR","press_pelapor = "+press_pelapor);

                        // Runs once per array element with the same id, in array order.
                        pressreleaseSession.createDataPressSession(id,judul,category,log,fotolink,deskripsi,press_pelapor);
                    }// end for
                }// end if success = 1
            } // end try
            catch (Exception e) {
                Log.e("PR","ERROR");
                // A null json throws on the first getString before success is set, so success
                // stays null; any later failure overwrites the server's flag with "0".
                if (success != null) {
                    success = "0";
                }
            }

            return json;
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            super.onPostExecute(json);
            progress.dismiss();

            Intent s;
            try{
                // A null success throws here, and so does a failing startActivity; both end in the
                // catch and show the connection timeout toast, not the no-data one.
                if (success.equals("1")) {
                    s = new Intent(context,DetailPressreleaseActivity.class);
                    context.startActivity(s);
                } // end if success = 1
                else{
                    makeToast.toastCenterShort("Maaf, data tidak tersedia");
                }
            } // end try
            catch (Exception e){
                makeToast.toastCenterLong(context.getString(R.string.toast_conection_timeout));
            }
        }
    }
}
