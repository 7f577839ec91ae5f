/*
 * Fetches one report by its number and opens its detail screen. The constructor builds its helpers
 * and at once starts GetData, which shows a progress dialog and requests the report with the
 * number URL-encoded. When success is "1", it passes each record's trimmed fields to
 * GempabumiSession. Back on the main thread it dismisses the progress, then starts
 * DetailGempabumiActivity for "1" or shows a toast otherwise. success carries the outcome from the
 * background step to onPostExecute, and only the constructor starts the task, so each instance
 * serves one request.
 */
package com.ixberen.pvmbg.magmaindonesia.getdetail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.ixberen.pvmbg.magmaindonesia.DetailGempabumiActivity;
import com.ixberen.pvmbg.magmaindonesia.R;
import com.ixberen.pvmbg.magmaindonesia.session.GempabumiSession;
import com.ixberen.pvmbg.magmaindonesia.utility.HelpFunction;
import com.ixberen.pvmbg.magmaindonesia.utility.JSONParser;
import com.ixberen.pvmbg.magmaindonesia.utility.MakeToast;
import com.ixberen.pvmbg.magmaindonesia.utility.Progress;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetGempabumi {
    private Context context;
    private String no;
    String no_utf, hasil_dekode;
    /**
     * Null until the reply is read. onPostExecute uses it to choose among three cases: "1" opens
     * the detail screen, any other text gives the no-data toast, and null makes equals throw,
     * which its catch turns into the timeout toast.
     */
    private String success;
    GempabumiSession gempabumiSession;
    MakeToast makeToast;
    HelpFunction helpFunction;
    Progress progress;
    String id_lap, datetime_wib, magnitude, depth, lon_lima, lat_lima, latlon_text, area, mmi,
            nearest_volcano, roq_tanggapan, roq_mekanisme, roq_intro, roq_konwil, roq_efek, roq_rekom,
            roq_nama_pelapor, roq_nama_pemeriksa, roq_maplink;


    public GetGempabumi(Context context, Activity activity, String no) {
        this.context = context;
        this.no = no;
        gempabumiSession = new GempabumiSession(context);
        makeToast = new MakeToast(activity);
        helpFunction = new HelpFunction();
        progress = new Progress(context);
        // The request begins as soon as the object is built; the helpers above are assigned first
        // because the task uses them.
        new GetData().execute();

    }

    private class GetData extends AsyncTask<String, String, JSONObject>{

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress.show();
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            try {
                // Encoding keeps characters such as spaces or '&' in the number from breaking the
                // query string; for example, "12 A" becomes "12+A".
                no_utf = URLEncoder.encode(no, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            String url = context.getString(R.string.MAGMAIP_S) + "androidpub/get_roq.php?no=" + no_utf;
            JSONParser jParser = new JSONParser();
            JSONObject json = jParser.getJSONFromUrl(url);
            try {
                // If the fetch gave null, this throws before success is set, so success stays null
                // and the timeout toast follows.
                success = json.getString("success");
                JSONArray cast = json.getJSONArray("laporan");
                // The array is serialised again, passed through htmlToStringFormat, and then
                // parsed again below.
                hasil_dekode = helpFunction.htmlToStringFormat(cast.toString());

                JSONArray jsonArray = new JSONArray(hasil_dekode);
                // A reply such as {"success":"1","laporan":[]} passes this check with no records,
                // so nothing is stored, yet the detail screen still opens.
                if (success.equals("1")) {

                    // Records are stored one after another, each together with the report number,
                    // so with several records the session receives the later ones after the
                    // earlier.
                    for (int i = 0; i < jsonArray.length(); ++i) {
                        JSONObject rec = jsonArray.getJSONObject(i);

                        id_lap = rec.getString("id_lap").trim();
                        datetime_wib = rec.getString("datetime_wib").trim();
                        magnitude = rec.getString("magnitude").trim();
                        depth = rec.getString("depth").trim();
                        lon_lima = rec.getString("lon_lima").trim();
                        lat_lima = rec.getString("lat_lima").trim();
                        latlon_text = rec.getString("latlon_text").trim();
                        area = rec.getString("area").trim();
                        mmi = rec.getString("mmi").trim();
                        nearest_volcano = rec.getString("nearest_volcano").trim();
                        roq_tanggapan = rec.getString("roq_tanggapan").trim();
                        roq_intro = rec.getString("roq_intro").trim();
                        roq_konwil = rec.getString("roq_konwil").trim();
                        roq_mekanisme = rec.getString("roq_mekanisme").trim();
                        roq_efek = rec.getString("roq_efek").trim();
                        roq_rekom = rec.getString("roq_rekom").trim();
                        roq_nama_pelapor = rec.getString("roq_nama_pelapor").trim();
                        nearest_volcano = rec.getString("nearest_volcano").trim();
                        roq_nama_pemeriksa = rec.getString("roq_nama_pemeriksa").trim();
                        // The map link goes through replaceDomain with the context before it is
                        // stored.
                        roq_maplink = helpFunction.replaceDomain(context, rec.getString("roq_maplink").trim());

                        gempabumiSession.createDataRoqSession(id_lap, no, datetime_wib, magnitude, depth, lon_lima,
                                lat_lima, latlon_text, area, mmi, nearest_volcano, roq_tanggapan, roq_intro,
                                roq_konwil, roq_mekanisme, roq_efek, roq_rekom, roq_nama_pelapor, roq_nama_pemeriksa,
                                roq_maplink);
                    }

                }
            } catch(Exception e){
                // A reply that cannot be read counts as no data.
                if (success != null) {
                    // For example, {"success":"0"} with no "laporan" array throws at getJSONArray
                    // after success was read, so success becomes "0" and the user sees the no-data
                    // toast, not the timeout one.
                    success = "0";
                }
                return json;
            }
            return json;
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            super.onPostExecute(json);
            // The progress dialog is dismissed before either outcome, so it never outlasts the
            // request.
            progress.dismiss();
            Intent intent;
            try {
                if (success.equals("1")) {

                    intent = new Intent(context, DetailGempabumiActivity.class);
                    context.startActivity(intent);
                } else {
                    makeToast.toastCenterShort("Maaf, data tidak tersedia");
                }

            } catch (Exception e){
                makeToast.toastCenterLong(context.getString(R.string.toast_conection_timeout));
            }
        }
    }

}
