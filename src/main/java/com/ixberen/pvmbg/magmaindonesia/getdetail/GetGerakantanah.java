/*
 * Constructing the object starts one background request for a single record, identified by the
 * given number. It runs on AsyncTask: onPreExecute shows a progress indicator, doInBackground
 * fetches JSON and copies its fields into GerakantanahSession, and onPostExecute hides the
 * indicator and either opens DetailGerakantanahActivity or shows a toast. The two threads share
 * the outer fields. The success field carries the result from the background thread to the main
 * thread. The detail screen is expected to read what was just stored in the session, so it opens
 * only after every store call has run.
 */
package com.ixberen.pvmbg.magmaindonesia.getdetail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.ixberen.pvmbg.magmaindonesia.DetailGerakantanahActivity;
import com.ixberen.pvmbg.magmaindonesia.R;
import com.ixberen.pvmbg.magmaindonesia.session.GerakantanahSession;
import com.ixberen.pvmbg.magmaindonesia.utility.HelpFunction;
import com.ixberen.pvmbg.magmaindonesia.utility.JSONParser;
import com.ixberen.pvmbg.magmaindonesia.utility.MakeToast;
import com.ixberen.pvmbg.magmaindonesia.utility.Progress;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetGerakantanah {
    private Context context;
    /**
     * success holds the server's "success" text. It stays null when no JSON object was read, and
     * the catch in doInBackground sets it to "0" when reading failed after it was set.
     * onPostExecute tells these cases apart.
     */
    private String no, success;
    /**
     * URL-encoded form of no. UTF-8 is a charset every Java platform must support, so its catch
     * block is not expected to run.
     */
    String no_utf;
    Progress progress;
    GerakantanahSession gerakantanahSession;
    MakeToast mt;
    HelpFunction helpFunction;

    /**
     * Scratch fields for one row of data0. Each pass of the loop overwrites them before they are
     * passed to the session.
     */
    String qls_ids, crs_prv, crs_cty, crs_rgn, crs_vil, crs_bwd, crs_lat, crs_lon, crs_dtm, crs_zon;
    String qls_sba, qls_mrl, qls_elv, qls_jbt, qls_frm, qls_str, qls_jtp, qls_ktp, qls_air, qls_dep, qls_tgl, qls_zkg, qls_tgt, qls_mgt, qls_dir, qls_lmb, qls_lbl, qls_ptl, qls_pmb, qls_pbl, qls_kmb, qls_kbl, qls_cau, qls_kmd, qls_kll, qls_rrk, qls_rhc, qls_rtr;
    /**
     * The last five fields receive JSON array text or "". Inside doInBackground, locals with the
     * same names hide them, which is why they are written through GetGerakantanah.this.
     */
    String qls_blr, qls_blh, qls_bla, qls_llp,  qls_pjr, qls_lok, qls_geo, qls_pst, qls_rec, qls_fst, qls_sos, qls_atm, qls_ver, qls_led;

    /**
     * All helpers are built before execute() because execute() runs onPreExecute right away on the
     * calling thread, and that step uses progress. AsyncTask expects execute() to be called from
     * the main thread.
     */
    public GetGerakantanah(Context c, Activity activity, String nomor){
        context = c;
        no = nomor;

        gerakantanahSession = new GerakantanahSession(context);
        mt = new MakeToast(activity);
        helpFunction = new HelpFunction();
        progress = new Progress(context);

        new GetData().execute();
    }

    private class GetData extends AsyncTask<String, String, JSONObject> {
        @Override
        protected void onPreExecute(){
            super.onPreExecute();
            progress.show();
        }

        @Override
        protected JSONObject doInBackground(String... params) {
            try {
                // URLEncoder form-encodes the number, so a space becomes "+" and "/" becomes
                // "%2F". For example, "12 A/3" becomes "12+A%2F3".
                no_utf = URLEncoder.encode(no, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // The host part comes from the MAGMAIP_S string resource, so that resource must end
            // where the path is meant to start.
            final String url = context.getString(R.string.MAGMAIP_S) + "androidpub/get_sigertan.php?no=" + no_utf;
            final JSONParser jsonParser = new JSONParser();

            // If the fetch fails, json may be null. The call below then throws into the catch,
            // success stays null, and onPostExecute falls into its timeout toast.
            JSONObject json = jsonParser.getJSONFromUrl(url);
            try {
                success = json.getString("success");
                // Any value other than "1" skips every session write, and onPostExecute then shows
                // the short "not available" toast.
                if (success.equals("1") ) {

                    JSONArray array00 = json.getJSONArray("data0");
                    // All five extra arrays are read before any session write. A response missing
                    // one of them throws here, and the session is left as it was.
                    JSONArray qls_rec = json.getJSONArray("data1");
                    JSONArray qls_fst = json.getJSONArray("data2");
                    JSONArray qls_sos = json.getJSONArray("data3");
                    JSONArray qls_atm = json.getJSONArray("data4");
                    JSONArray qls_ver = json.getJSONArray("data5");

                    // If data0 has several rows, each row overwrites the same session entries, so
                    // the last row wins. If data0 is empty, no row entries are written, but the
                    // array entries below are still stored and success stays "1".
                    for(int i=0; i < array00.length(); i++){
                        JSONObject json00 = array00.getJSONObject(i);

                        // A missing key throws here and skips all later writes; the catch then
                        // turns success into "0", so the detail screen does not open with partly
                        // updated data. A JSON null value comes back as the text "null".
                        qls_ids = json00.getString("qls_ids").trim();

                        crs_prv = json00.getString("crs_prv").trim();
                        crs_cty = json00.getString("crs_cty").trim();
                        crs_rgn = json00.getString("crs_rgn").trim();
                        crs_vil = json00.getString("crs_vil").trim();
                        crs_bwd = json00.getString("crs_bwd").trim();
                        crs_lat = json00.getString("crs_lat").trim();
                        crs_lon = json00.getString("crs_lon").trim();
                        crs_dtm = json00.getString("crs_dtm").trim();
                        crs_zon = json00.getString("crs_zon").trim();

                        qls_sba = json00.getString("qls_sba").trim();
                        qls_mrl = json00.getString("qls_mrl").trim();
                        qls_elv = json00.getString("qls_elv").trim();

                        qls_jbt = json00.getString("qls_jbt").trim();
                        qls_frm = json00.getString("qls_frm").trim();
                        qls_str = json00.getString("qls_str").trim();
                        qls_jtp = json00.getString("qls_jtp").trim();
                        qls_ktp = json00.getString("qls_ktp").trim();

                        qls_air = json00.getString("qls_air").trim();
                        qls_dep = json00.getString("qls_dep").trim();
                        qls_tgl = json00.getString("qls_tgl").trim();
                        qls_zkg = json00.getString("qls_zkg").trim();

                        qls_tgt = json00.getString("qls_tgt").trim();
                        qls_mgt = json00.getString("qls_mgt").trim();
                        qls_dir = json00.getString("qls_dir").trim();

                        qls_lmb = json00.getString("qls_lmb").trim();
                        qls_lbl = json00.getString("qls_lbl").trim();
                        qls_ptl = json00.getString("qls_ptl").trim();
                        qls_pmb = json00.getString("qls_pmb").trim();
                        qls_pbl = json00.getString("qls_pbl").trim();
                        qls_kmb = json00.getString("qls_kmb").trim();
                        qls_kbl = json00.getString("qls_kbl").trim();

                        qls_cau = json00.getString("qls_cau").trim();

                        qls_kmd = json00.getString("qls_kmd").trim();
                        qls_kll = json00.getString("qls_kll").trim();
                        qls_rrk = json00.getString("qls_rrk").trim();
                        qls_rhc = json00.getString("qls_rhc").trim();
                        qls_rtr = json00.getString("qls_rtr").trim();
                        qls_blr = json00.getString("qls_blr").trim();
                        qls_blh = json00.getString("qls_blh").trim();
                        qls_bla = json00.getString("qls_bla").trim();
                        qls_llp = json00.getString("qls_llp").trim();
                        qls_pjr = json00.getString("qls_pjr").trim();

                        qls_lok = json00.getString("qls_lok").trim();
                        qls_geo = json00.getString("qls_geo").trim();
                        qls_pst = json00.getString("qls_pst").trim();

                        qls_led = json00.getString("qls_led").trim();

                        // Store calls run only after every key in the row has been read, so a
                        // missing key causes no store call for that row.
                        gerakantanahSession.createQlsIdsSession(qls_ids);

                        gerakantanahSession.createOneSession(crs_prv, crs_cty, crs_rgn, crs_vil, crs_bwd);
                        // The fifth argument is always passed as an empty string here.
                        gerakantanahSession.createTwoSession(crs_lat, crs_lon, crs_dtm, crs_zon, "");
                        gerakantanahSession.createData11Session(qls_sba, qls_mrl, qls_elv);
                        gerakantanahSession.createData12Session(qls_jbt, qls_frm, qls_str, qls_jtp, qls_ktp);
                        gerakantanahSession.createData13Session(qls_air, qls_dep, qls_tgl);
                        gerakantanahSession.createData14Session(qls_zkg);
                        gerakantanahSession.createData2Session(qls_tgt, qls_mgt, qls_dir);
                        gerakantanahSession.createData3Session(qls_lmb, qls_lbl, qls_ptl, qls_pmb, qls_pbl, qls_kmb, qls_kbl);
                        gerakantanahSession.createData4Session(qls_cau);
                        gerakantanahSession.createData5Session(qls_kmd, qls_kll, qls_rrk, qls_rhc, qls_rtr, qls_blr, qls_blh, qls_bla, qls_llp, qls_pjr);
                        gerakantanahSession.createData7Session(qls_lok, qls_geo, qls_pst);
                        gerakantanahSession.createDataUpdatedSession(qls_led);
                    }

                    // An empty array is stored as "" rather than "[]". For example, data1 = []
                    // stores "", while [{"a":1}] stores the text [{"a":1}].
                    if(qls_rec.length() > 0){
                        GetGerakantanah.this.qls_rec = qls_rec.toString();
                    } else {
                        GetGerakantanah.this.qls_rec = "";
                    }
                    gerakantanahSession.createData6Session(GetGerakantanah.this.qls_rec);

                    // data2 and data3 are both converted before createData8Session runs, because
                    // that call takes the two together.
                    if(qls_fst.length() > 0){
                        GetGerakantanah.this.qls_fst = qls_fst.toString();
                    } else {
                        GetGerakantanah.this.qls_fst = "";
                    }

                    if(qls_sos.length() > 0){
                        GetGerakantanah.this.qls_sos = qls_sos.toString();
                    } else {
                        GetGerakantanah.this.qls_sos = "";
                    }

                    gerakantanahSession.createData8Session(GetGerakantanah.this.qls_fst, GetGerakantanah.this.qls_sos);

                    if(qls_atm.length() > 0){
                        GetGerakantanah.this.qls_atm = qls_atm.toString();
                    } else {
                        GetGerakantanah.this.qls_atm = "";
                    }
                    // data4 and data5 follow the same empty-to-"" rule, each with its own session
                    // call.
                    gerakantanahSession.createArrayAnggotaSession(GetGerakantanah.this.qls_atm);

                    if(qls_ver.length() > 0){
                        GetGerakantanah.this.qls_ver = qls_ver.toString();
                    } else {
                        GetGerakantanah.this.qls_ver = "";
                    }

                    gerakantanahSession.createArrayVerifikasiSession(GetGerakantanah.this.qls_ver);
                }
            } catch (Exception e){
                // If json was null, success is still null here, and the null check leaves it that
                // way. onPostExecute relies on that difference to pick the long timeout toast over
                // the short one.
                if (success != null) {
                    success = "0";
                }
            }

            // The returned object is only passed on to super.onPostExecute. The decision is made
            // from success, not from this value.
            return json;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            super.onPostExecute(result);
            // The indicator is dismissed before the branch, so it closes in every outcome,
            // including the exception path.
            progress.dismiss();
            try{
                // When success is null, equals throws a NullPointerException, and the catch shows
                // the long connection-timeout toast. "0" or any other text shows the short toast
                // instead.
                if(success.equals("1")){
                    // The detail activity gets no extras. It has to read the record from
                    // GerakantanahSession, which doInBackground filled before this point.
                    Intent intent = new Intent(context, DetailGerakantanahActivity.class);
                    context.startActivity(intent);
                } else {
                    mt.toastCenterShort("Maaf, data tidak tersedia");
                }
            } catch(Exception e){
                mt.toastCenterLong(context.getString(R.string.toast_conection_timeout));
            }

        }
    }
}
