/*
 * Fetches one record by its no value from the server, decodes it, stores eighteen trimmed fields
 * in the VONA session, and then opens the detail screen or shows a toast. Building the object
 * starts the work: the constructor sets up the helpers and launches the inner task. That task
 * shows a progress dialog, runs the request and parsing in the background, and on completion
 * dismisses the dialog. The success field is the only channel from the background step to the
 * completion step, where null, "1" and other values each lead to a different result.
 */
package com.ixberen.pvmbg.magmaindonesia.getdetail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.ixberen.pvmbg.magmaindonesia.DetailVonaActivity;
import com.ixberen.pvmbg.magmaindonesia.R;
import com.ixberen.pvmbg.magmaindonesia.session.VonaSession;
import com.ixberen.pvmbg.magmaindonesia.utility.HelpFunction;
import com.ixberen.pvmbg.magmaindonesia.utility.JSONParser;
import com.ixberen.pvmbg.magmaindonesia.utility.MakeToast;
import com.ixberen.pvmbg.magmaindonesia.utility.Progress;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetVona {
    private String success;
    private String no;
    String hasil_dekode,no_utf;
    /**
     * These hold the values of the element being processed; after the loop they keep the last
     * element's values. nama is listed first here but is passed after remarks in the session call.
     */
    String nama,issued,ga_nama_gapi,ga_id_smithsonian,ga_code,cu_avcode,pre_avcode,source,
    notice_number,volcano_location,area,summit_elevation,volcanic_act_summ,vc_height_text,other_vc_info,remarks,ga_lat_gapi,ga_lon_gapi;

    VonaSession vonaSession;
    MakeToast makeToast;
    HelpFunction helpFunction;
    Progress progress;

    private Context context;
    public GetVona(Context context, Activity activity, String no){
        this.context = context;
        this.no = no;
        vonaSession = new VonaSession(context);
        makeToast = new MakeToast(activity);
        helpFunction = new HelpFunction();
        progress = new Progress(context);
        // The task starts inside the constructor, so every field above must be assigned first; the
        // background step reads context, no and vonaSession.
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
                // The number is sent only in encoded form, so a value such as "12 A" goes out as
                // "12+A".
                no_utf = URLEncoder.encode(no, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // The full address is the MAGMAIP_S resource string followed by the path and the
            // encoded number, with nothing added in between.
            String url_select = context.getString(R.string.MAGMAIP_S)+"androidpub/get_vona.php?no="+no_utf;

            JSONParser jParser = new JSONParser();
            JSONObject json = jParser.getJSONFromUrl(url_select);

            try {
                // This is set before laporan is parsed. A reply whose laporan is missing or fails
                // to decode has no session write, and the catch turns this value into "0".
                success = json.getString("success");

                JSONArray laporanObjek = json.getJSONArray("laporan");

                hasil_dekode = helpFunction.htmlToStringFormat(laporanObjek.toString());

                laporanObjek = new JSONArray(hasil_dekode);

                // With success "1" and an empty laporan array, the session is not written in this
                // call, yet onPostExecute still opens the detail screen.
                if (success.equals("1")) {
                    for(int i = 0; i < laporanObjek.length(); i++){
                        JSONObject objek = laporanObjek.getJSONObject(i);

                        // Each getString throws on a missing key, which jumps to the catch;
                        // elements earlier in the array have already been written to the session.
                        issued = objek.getString("issued").trim();
                        ga_nama_gapi = objek.getString("ga_nama_gapi").trim();
                        ga_id_smithsonian = objek.getString("ga_id_smithsonian").trim();
                        ga_code = objek.getString("ga_code").trim();
                        cu_avcode = objek.getString("cu_avcode").trim();
                        pre_avcode = objek.getString("pre_avcode").trim();
                        source = objek.getString("source").trim();
                        notice_number = objek.getString("notice_number").trim();
                        volcano_location = objek.getString("volcano_location").trim();
                        area = objek.getString("area").trim();
                        summit_elevation = objek.getString("summit_elevation").trim();
                        volcanic_act_summ = objek.getString("volcanic_act_summ").trim();
                        vc_height_text = objek.getString("vc_height_text").trim();
                        other_vc_info = objek.getString("other_vc_info").trim();
                        remarks = objek.getString("remarks").trim();
                        nama = objek.getString("nama").trim();
                        ga_lat_gapi = objek.getString("ga_lat_gapi").trim();
                        ga_lon_gapi = objek.getString("ga_lon_gapi").trim();

                        // The eighteen strings are passed by position, so this order must match
                        // the parameter order of createDataVonaSession; swapping two of them
                        // stores values under the wrong fields without any error.
                        vonaSession.createDataVonaSession(issued,ga_nama_gapi,ga_id_smithsonian,ga_code,cu_avcode,pre_avcode,source,
                                notice_number,volcano_location,area,summit_elevation,volcanic_act_summ,vc_height_text,
                                other_vc_info,remarks,nama,ga_lat_gapi,ga_lon_gapi);
                    }// end for
                }// end if success = 1
            } // end try
            catch (Exception e) {
                // a missing response leaves success unset, and one that cannot be read counts as
                // no data; onPostExecute handles both
                if (success != null) {
                    success = "0";
                }
            }

            // The reply is returned unchanged, but onPostExecute decides only from success, not
            // from this object.
            return json;
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            super.onPostExecute(json);
            progress.dismiss();

            Intent s;
            try{
                // A null success throws here, and so does a failing startActivity; both end in the
                // catch and show the connection timeout toast instead of the no-data toast.
                if (success.equals("1")) {
                    s = new Intent(context,DetailVonaActivity.class);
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
