/*
 * Fetches one volcano observation report by its number from the server, saves it into
 * GunungapiSession, then opens DetailGunungapiActivity or shows a toast. The constructor starts an
 * AsyncTask at once: onPreExecute shows a progress dialog, doInBackground downloads and parses the
 * "laporan" array and calls saveReport for each record, and onPostExecute dismisses the dialog and
 * chooses the screen or the toast from the success flag. Record values live in instance fields
 * shared by the background thread and the save helpers. saveReport reads the raw fields filled by
 * doInBackground and picks one observation when the image field holds several '#'-separated parts.
 * simpanKeSession then hands the chosen values to the session.
 */
package com.ixberen.pvmbg.magmaindonesia.getdetail;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;

import com.ixberen.pvmbg.magmaindonesia.DetailGunungapiActivity;
import com.ixberen.pvmbg.magmaindonesia.R;
import com.ixberen.pvmbg.magmaindonesia.session.GunungapiSession;
import com.ixberen.pvmbg.magmaindonesia.utility.HelpFunction;
import com.ixberen.pvmbg.magmaindonesia.utility.JSONParser;
import com.ixberen.pvmbg.magmaindonesia.utility.MakeToast;
import com.ixberen.pvmbg.magmaindonesia.utility.Progress;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Random;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Each instance serves one report and one background run. Its fields are overwritten per record,
 * so the values saved for a record are whatever doInBackground read last.
 */
public class GetGunungapi {

    private Context context;
    /**
     * Holds the server's "success" text, and "1" leads to the detail screen. It stays null if the
     * fetch fails before the field is read, and onPostExecute's catch then shows the timeout
     * toast.
     */
    private String success;
    /**
     * Report number as given by the caller. It is sent URL-encoded in the query, but passed
     * unencoded as the "no" extra to the detail screen.
     */
    private String no;
    String no_utf;
    /**
     * JSON text of the "laporan" array after htmlToStringFormat. It is parsed again to get the
     * records that are read.
     */
    String hasil_dekode;
    /**
     * Digits of the image positions whose part is not the text "null". For example,
     * "a.jpg#null#c.jpg" gives "02".
     */
    String tampungbukannull;

    MakeToast makeToast;
    HelpFunction helpFunction;
    Progress progress;
    GunungapiSession gunungapiSession;

    /**
     * Raw values read from one record. In a multi-image report each may hold several '#'-separated
     * parts, one per observation, in the same order as var_image.
     */
    String var_source, var_visibility, var_cuaca, var_image, var_curah_hujan, var_suhumin, var_suhumax, var_kelembabanmin, var_kelembabanmax,
            var_tekananmin, var_tekananmax, var_kecangin, var_arangin, var_asap, var_tasap_min, var_tasap, var_wasap, var_intasap, var_tekasap;

    /**
     * Values of the single observation that is saved. They are a copy of the raw field when there
     * is one image, otherwise the part at posisivisual.
     */
    String var_source_, var_visibility_, var_cuaca_, var_image_, var_curah_hujan_, var_suhumin_, var_suhumax_, var_kelembabanmin_, var_kelembabanmax_,
            var_tekananmin_, var_tekananmax_, var_kecangin_, var_arangin_, var_asap_, var_tasap_min_, var_tasap_, var_wasap_, var_intasap_, var_tekasap_;

    /**
     * Report-wide values, saved unchanged whichever observation is chosen.
     */
    String var_data_date, var_rekom, var_nama_pelapor, var_nama_pemeriksa_pj, var_nama_pemeriksa;
    String periode, kesimpulan_id, ga_nama_gapi, cu_status;
    String ga_lon_gapi, ga_lat_gapi, ga_code, ga_zonearea, ga_kab_gapi, ga_prov_gapi, ga_elev_gapi;

    /**
     * Index of the chosen observation, from 0 to 4, used for every split array alike.
     */
    int posisivisual;
    /**
     * Number of parts in var_image, which selects the branch in saveReport.
     */
    int jml_image;

    /**
     * Per-field split parts, refilled for each multi-image record before they are indexed.
     */
    String[] pecah_var_source, pecah_var_visibility, pecah_var_cuaca, pecah_var_image, pecah_var_curah_hujan, pecah_var_suhumin, pecah_var_suhumax,
            pecah_var_kelembabanmin, pecah_var_kelembabanmax, pecah_var_tekananmin, pecah_var_tekananmax, pecah_var_kecangin, pecah_var_arangin,
            pecah_var_asap, pecah_var_tasap_min, pecah_var_tasap, pecah_var_wasap, pecah_var_intasap, pecah_var_tekasap;

    /**
     * Digit character drawn from tampungbukannull by acakTampung.
     */
    char hasilacak;

    /**
     * Construction alone starts the network fetch and, on success, navigation. con is used for
     * resources, the session, the progress dialog and startActivity, while act is used only for
     * toasts.
     */
    public GetGunungapi(Context con, Activity act, String n) {
        context = con;
        no = n;

        gunungapiSession = new GunungapiSession(context);
        makeToast = new MakeToast(act);
        helpFunction = new HelpFunction();
        progress = new Progress(context);
        // execute runs onPreExecute on the calling thread, so progress must already exist at this
        // point. Moving this call above the helper setup would throw in onPreExecute.
        new GetData().execute();
    }

    private class GetData extends AsyncTask<String, String, JSONObject> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Shown before the background work starts and dismissed first thing in onPostExecute,
            // on both the success and the failure paths.
            progress.show();
        }

        @Override
        protected JSONObject doInBackground(String... params) {

            try {
                // Encodes the number for use as a query value, so that a space, for example,
                // becomes "+". If encoding threw, no_utf would stay null and the link would end in
                // "null".
                no_utf = URLEncoder.encode(no, "utf-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }

            // Base address comes from the MAGMAIP_S string resource, with the script path and the
            // encoded number appended.
            String link = context.getString(R.string.MAGMAIP_S) + "androidpub/get_var.php?no=" + no_utf;
            String result = "";

            JSONParser jParser = new JSONParser();
            // If no object comes back, json.getString below throws NullPointerException before
            // success is assigned, so success keeps its earlier value.
            JSONObject json = jParser.getJSONFromUrl(link);

            try {
                success = json.getString("success");
                // The array is turned back into text, converted by htmlToStringFormat and parsed
                // again. The records are therefore read from the converted text, not from the
                // downloaded array.
                JSONArray pVar = json.getJSONArray("laporan");
                result = pVar.toString();
                hasil_dekode = helpFunction.htmlToStringFormat(result);
                // success is assigned before this parse. If parsing or any read below throws,
                // the catch turns it into "0", so onPostExecute shows the not-available toast
                // rather than the detail screen with data from an earlier report.
                JSONArray jsonArray = new JSONArray(hasil_dekode);

                // Records are read and saved only when the server reports "1". Any other value
                // skips saving and leads to the not-available toast.
                if (success.equals("1")) {
                    for (int i = 0; i < jsonArray.length(); i++) {
                        // Records are processed in array order. Each one overwrites the shared
                        // fields and is saved before the next one is read.
                        JSONObject record = jsonArray.getJSONObject(i);

                        // The image value passes through replaceDomain before it is split on '#',
                        // so the split acts on the rewritten text.
                        var_image = helpFunction.replaceDomain(context, record.getString("var_image").trim());
                        periode = record.getString("periode").trim();
                        var_data_date = record.getString("var_data_date").trim();
                        ga_nama_gapi = record.getString("ga_nama_gapi").trim();
                        cu_status = record.getString("cu_status").trim();
                        var_source = record.getString("var_source").trim();
                        var_visibility = record.getString("var_visibility").trim();
                        var_cuaca = record.getString("var_cuaca").trim();
                        var_curah_hujan = record.getString("var_curah_hujan").trim();
                        var_suhumin = record.getString("var_suhumin").trim();
                        var_suhumax = record.getString("var_suhumax").trim();
                        var_kelembabanmin = record.getString("var_kelembabanmin").trim();
                        var_kelembabanmax = record.getString("var_kelembabanmax").trim();
                        var_tekananmin = record.getString("var_tekananmin").trim();
                        var_tekananmax = record.getString("var_tekananmax").trim();
                        var_kecangin = record.getString("var_kecangin").trim();
                        var_arangin = record.getString("var_arangin").trim();
                        var_asap = record.getString("var_asap").trim();
                        var_tasap_min = record.getString("var_tasap_min").trim();
                        var_tasap = record.getString("var_tasap").trim();
                        var_wasap = record.getString("var_wasap").trim();
                        var_intasap = record.getString("var_intasap").trim();
                        var_tekasap = record.getString("var_tekasap").trim();
                        kesimpulan_id = record.getString("kesimpulan_id").trim();
                        var_rekom = record.getString("var_rekom").trim();
                        var_nama_pelapor = record.getString("var_nama_pelapor").trim();
                        var_nama_pemeriksa_pj = record.getString("var_nama_pemeriksa_pj").trim();
                        var_nama_pemeriksa = record.getString("var_nama_pemeriksa").trim();
                        ga_lon_gapi = record.getString("ga_lon_gapi").trim();
                        ga_lat_gapi = record.getString("ga_lat_gapi").trim();
                        ga_code = record.getString("ga_code").trim();
                        ga_zonearea = record.getString("ga_zonearea").trim();
                        ga_kab_gapi = record.getString("ga_kab_gapi").trim();
                        ga_prov_gapi = record.getString("ga_prov_gapi").trim();
                        ga_elev_gapi = record.getString("ga_elev_gapi").trim();

                        //simpan ke session pada createDataVarSession
                        saveReport();
                    }
                }
            } catch (Exception e) {
                // A null success is left null here. onPostExecute then fails on success.equals and
                // shows the connection-timeout toast instead of the not-available one.
                if (success != null) {
                    success = "0";
                }
            }
            // The returned object only reaches onPostExecute for the super call. The decision
            // there rests on success alone.
            return json;
        }

        @Override
        protected void onPostExecute(JSONObject json) {

            super.onPostExecute(json);
            // Dismissed before branching, so the dialog closes whether the detail screen opens, a
            // toast appears or the catch runs.
            progress.dismiss();

            try {
                // Runs on the UI thread after doInBackground has finished, so success holds its
                // final value from the background run.
                if (success.equals("1")) {
                    Intent next = new Intent(context, DetailGunungapiActivity.class);
                    // The detail screen receives only the number. The report data itself travels
                    // through the session written by simpanKeSession.
                    next.putExtra("no", no);
                    context.startActivity(next);
                } else {
                    makeToast.toastCenterShort("Maaf, data tidak tersedia");
                }
            } catch (Exception e) {
                // Reached when success is null, or when starting the activity throws. Both cases
                // show the same timeout message.
                makeToast.toastCenterLong(context.getString(R.string.toast_conection_timeout));
            }
        }
    }


    /**
     * Picks which observation of a record to save. One image saves the raw fields as they are; two
     * to five images save the parts of one randomly chosen image whose part is not the text
     * "null".
     */
    private void saveReport() {

        // Split count decides the branch: "a.jpg#null" gives 2 parts, so case 2 runs. String.split
        // drops trailing empty parts, so "a.jpg#" counts as 1. More than 5 parts matches no case,
        // and nothing is saved for that record. The other fields keep their trailing empty parts
        // (limit -1), since an observation may leave its last value empty.
        pecah_var_image = var_image.split("#");
        jml_image = pecah_var_image.length;
        switch (jml_image) {
            // Raw values are copied unsplit, so any '#' they contain is saved as well, including
            // the trailing '#' of an image value like "a.jpg#". These are the only branch that
            // keeps var_asap, var_tasap_min and var_tekasap.
            case 1:
                var_source_ = var_source;
                var_image_ = var_image;
                var_visibility_ = var_visibility;
                var_cuaca_ = var_cuaca;
                var_curah_hujan_ = var_curah_hujan;
                var_suhumin_ = var_suhumin;
                var_suhumax_ = var_suhumax;
                var_kelembabanmin_ = var_kelembabanmin;
                var_kelembabanmax_ = var_kelembabanmax;
                var_tekananmin_ = var_tekananmin;
                var_tekananmax_ = var_tekananmax;
                var_kecangin_ = var_kecangin;
                var_arangin_ = var_arangin;
                var_asap_ = var_asap;
                var_tasap_min_ = var_tasap_min;
                var_tasap_ = var_tasap;
                var_wasap_ = var_wasap;
                var_intasap_ = var_intasap;
                var_tekasap_ = var_tekasap;
                simpanKeSession();
                break;

            // The multi-image branches differ only in how many image positions they test. They all
            // split the same fifteen fields and blank the same three.
            case 2:

                tampungbukannull = "";
                pecah_var_source = var_source.split("#", -1);
                pecah_var_visibility = var_visibility.split("#", -1);
                pecah_var_cuaca = var_cuaca.split("#", -1);
                pecah_var_curah_hujan = var_curah_hujan.split("#", -1);
                pecah_var_suhumin = var_suhumin.split("#", -1);
                pecah_var_suhumax = var_suhumax.split("#", -1);
                pecah_var_kelembabanmin = var_kelembabanmin.split("#", -1);
                pecah_var_kelembabanmax = var_kelembabanmax.split("#", -1);
                pecah_var_tekananmin = var_tekananmin.split("#", -1);
                pecah_var_tekananmax = var_tekananmax.split("#", -1);
                pecah_var_kecangin = var_kecangin.split("#", -1);
                pecah_var_arangin = var_arangin.split("#", -1);
                pecah_var_tasap = var_tasap.split("#", -1);
                pecah_var_wasap = var_wasap.split("#", -1);
                pecah_var_intasap = var_intasap.split("#", -1);

                //pengecekan image bukan null
                if (!pecah_var_image[0].equals("null")) {
                    tampungbukannull += "0";
                }

                if (!pecah_var_image[1].equals("null")) {
                    tampungbukannull += "1";
                }

                //acakin biar image random yang kan tampil
                hasilacak = acakTampung(tampungbukannull);
                // Maps the digit character to its index. For example, '1' becomes 1, so var_image_
                // becomes the second image part.
                posisivisual = Character.getNumericValue(hasilacak);

                // Every split field is read at the same index as the image, so each one must have
                // at least as many '#' parts as var_image. Otherwise this throws
                // ArrayIndexOutOfBoundsException, and the catch in doInBackground reports the
                // failure.
                var_source_ = pecah_var_source[posisivisual];
                var_image_ = pecah_var_image[posisivisual];
                var_visibility_ = pecah_var_visibility[posisivisual];
                var_cuaca_ = pecah_var_cuaca[posisivisual];
                var_curah_hujan_ = pecah_var_curah_hujan[posisivisual];
                var_suhumin_ = pecah_var_suhumin[posisivisual];
                var_suhumax_ = pecah_var_suhumax[posisivisual];
                var_kelembabanmin_ = pecah_var_kelembabanmin[posisivisual];
                var_kelembabanmax_ = pecah_var_kelembabanmax[posisivisual];
                var_tekananmin_ = pecah_var_tekananmin[posisivisual];
                var_tekananmax_ = pecah_var_tekananmax[posisivisual];
                var_kecangin_ = pecah_var_kecangin[posisivisual];
                var_arangin_ = pecah_var_arangin[posisivisual];
                // In multi-image reports these three values are never split, and they are saved
                // empty whichever observation is chosen.
                var_asap_ = "";
                var_tasap_min_ = "";
                var_tasap_ = pecah_var_tasap[posisivisual];
                var_wasap_ = pecah_var_wasap[posisivisual];
                var_intasap_ = pecah_var_intasap[posisivisual];
                var_tekasap_ = "";
                simpanKeSession();

                break;

            // Same steps as the two-image branch with three positions. For example,
            // "null#b.jpg#c.jpg" gives "12", so index 1 or 2 is chosen.
            case 3:


                pecah_var_source = var_source.split("#", -1);
                pecah_var_visibility = var_visibility.split("#", -1);
                pecah_var_cuaca = var_cuaca.split("#", -1);
                pecah_var_curah_hujan = var_curah_hujan.split("#", -1);
                pecah_var_suhumin = var_suhumin.split("#", -1);
                pecah_var_suhumax = var_suhumax.split("#", -1);
                pecah_var_kelembabanmin = var_kelembabanmin.split("#", -1);
                pecah_var_kelembabanmax = var_kelembabanmax.split("#", -1);
                pecah_var_tekananmin = var_tekananmin.split("#", -1);
                pecah_var_tekananmax = var_tekananmax.split("#", -1);
                pecah_var_kecangin = var_kecangin.split("#", -1);
                pecah_var_arangin = var_arangin.split("#", -1);
                pecah_var_tasap = var_tasap.split("#", -1);
                pecah_var_wasap = var_wasap.split("#", -1);
                pecah_var_intasap = var_intasap.split("#", -1);
                tampungbukannull = "";

                //pengecekan image bukan null
                if (!pecah_var_image[0].equals("null")) {
                    tampungbukannull += "0";
                }

                if (!pecah_var_image[1].equals("null")) {
                    tampungbukannull += "1";
                }

                if (!pecah_var_image[2].equals("null")) {
                    tampungbukannull += "2";
                }

                //acakin biar image random yang kan tampil
                hasilacak = acakTampung(tampungbukannull);
                posisivisual = Character.getNumericValue(hasilacak);

                var_source_ = pecah_var_source[posisivisual];
                var_image_ = pecah_var_image[posisivisual];
                var_visibility_ = pecah_var_visibility[posisivisual];
                var_cuaca_ = pecah_var_cuaca[posisivisual];
                var_curah_hujan_ = pecah_var_curah_hujan[posisivisual];
                var_suhumin_ = pecah_var_suhumin[posisivisual];
                var_suhumax_ = pecah_var_suhumax[posisivisual];
                var_kelembabanmin_ = pecah_var_kelembabanmin[posisivisual];
                var_kelembabanmax_ = pecah_var_kelembabanmax[posisivisual];
                var_tekananmin_ = pecah_var_tekananmin[posisivisual];
                var_tekananmax_ = pecah_var_tekananmax[posisivisual];
                var_kecangin_ = pecah_var_kecangin[posisivisual];
                var_arangin_ = pecah_var_arangin[posisivisual];
                var_asap_ = "";
                var_tasap_min_ = "";
                var_tasap_ = pecah_var_tasap[posisivisual];
                var_wasap_ = pecah_var_wasap[posisivisual];
                var_intasap_ = pecah_var_intasap[posisivisual];
                var_tekasap_ = "";

                simpanKeSession();

                break;

            // Four-image variant. Each listed field must split into at least four parts for every
            // position that can be chosen.
            case 4:

                pecah_var_source = var_source.split("#", -1);
                pecah_var_visibility = var_visibility.split("#", -1);
                pecah_var_cuaca = var_cuaca.split("#", -1);
                pecah_var_curah_hujan = var_curah_hujan.split("#", -1);
                pecah_var_suhumin = var_suhumin.split("#", -1);
                pecah_var_suhumax = var_suhumax.split("#", -1);
                pecah_var_kelembabanmin = var_kelembabanmin.split("#", -1);
                pecah_var_kelembabanmax = var_kelembabanmax.split("#", -1);
                pecah_var_tekananmin = var_tekananmin.split("#", -1);
                pecah_var_tekananmax = var_tekananmax.split("#", -1);
                pecah_var_kecangin = var_kecangin.split("#", -1);
                pecah_var_arangin = var_arangin.split("#", -1);
                pecah_var_tasap = var_tasap.split("#", -1);
                pecah_var_wasap = var_wasap.split("#", -1);
                pecah_var_intasap = var_intasap.split("#", -1);
                tampungbukannull = "";

                //pengecekan image bukan null
                if (!pecah_var_image[0].equals("null")) {
                    tampungbukannull += "0";
                }

                if (!pecah_var_image[1].equals("null")) {
                    tampungbukannull += "1";
                }

                if (!pecah_var_image[2].equals("null")) {
                    tampungbukannull += "2";
                }

                if (!pecah_var_image[3].equals("null")) {
                    tampungbukannull += "3";
                }

                //acakin biar image random yang kan tampil
                hasilacak = acakTampung(tampungbukannull);
                posisivisual = Character.getNumericValue(hasilacak);

                var_source_ = pecah_var_source[posisivisual];
                var_image_ = pecah_var_image[posisivisual];
                var_visibility_ = pecah_var_visibility[posisivisual];
                var_cuaca_ = pecah_var_cuaca[posisivisual];
                var_curah_hujan_ = pecah_var_curah_hujan[posisivisual];
                var_suhumin_ = pecah_var_suhumin[posisivisual];
                var_suhumax_ = pecah_var_suhumax[posisivisual];
                var_kelembabanmin_ = pecah_var_kelembabanmin[posisivisual];
                var_kelembabanmax_ = pecah_var_kelembabanmax[posisivisual];
                var_tekananmin_ = pecah_var_tekananmin[posisivisual];
                var_tekananmax_ = pecah_var_tekananmax[posisivisual];
                var_kecangin_ = pecah_var_kecangin[posisivisual];
                var_arangin_ = pecah_var_arangin[posisivisual];
                var_asap_ = "";
                var_tasap_min_ = "";
                var_tasap_ = pecah_var_tasap[posisivisual];
                var_wasap_ = pecah_var_wasap[posisivisual];
                var_intasap_ = pecah_var_intasap[posisivisual];
                var_tekasap_ = "";
                simpanKeSession();

                break;

            // Five-image variant, the largest count handled. An index of up to 4 is read from
            // every split field.
            case 5:

                pecah_var_source = var_source.split("#", -1);
                pecah_var_visibility = var_visibility.split("#", -1);
                pecah_var_cuaca = var_cuaca.split("#", -1);
                pecah_var_curah_hujan = var_curah_hujan.split("#", -1);
                pecah_var_suhumin = var_suhumin.split("#", -1);
                pecah_var_suhumax = var_suhumax.split("#", -1);
                pecah_var_kelembabanmin = var_kelembabanmin.split("#", -1);
                pecah_var_kelembabanmax = var_kelembabanmax.split("#", -1);
                pecah_var_tekananmin = var_tekananmin.split("#", -1);
                pecah_var_tekananmax = var_tekananmax.split("#", -1);
                pecah_var_kecangin = var_kecangin.split("#", -1);
                pecah_var_arangin = var_arangin.split("#", -1);
                pecah_var_tasap = var_tasap.split("#", -1);
                pecah_var_wasap = var_wasap.split("#", -1);
                pecah_var_intasap = var_intasap.split("#", -1);
                tampungbukannull = "";

                //pengecekan image bukan null
                if (!pecah_var_image[0].equals("null")) {
                    tampungbukannull += "0";
                }

                if (!pecah_var_image[1].equals("null")) {
                    tampungbukannull += "1";
                }

                if (!pecah_var_image[2].equals("null")) {
                    tampungbukannull += "2";
                }

                if (!pecah_var_image[3].equals("null")) {
                    tampungbukannull += "3";
                }

                if (!pecah_var_image[4].equals("null")) {
                    tampungbukannull += "4";
                }

                //acakin biar image random yang kan tampil
                hasilacak = acakTampung(tampungbukannull);
                posisivisual = Character.getNumericValue(hasilacak);

                var_source_ = pecah_var_source[posisivisual];
                var_image_ = pecah_var_image[posisivisual];
                var_visibility_ = pecah_var_visibility[posisivisual];
                var_cuaca_ = pecah_var_cuaca[posisivisual];
                var_curah_hujan_ = pecah_var_curah_hujan[posisivisual];
                var_suhumin_ = pecah_var_suhumin[posisivisual];
                var_suhumax_ = pecah_var_suhumax[posisivisual];
                var_kelembabanmin_ = pecah_var_kelembabanmin[posisivisual];
                var_kelembabanmax_ = pecah_var_kelembabanmax[posisivisual];
                var_tekananmin_ = pecah_var_tekananmin[posisivisual];
                var_tekananmax_ = pecah_var_tekananmax[posisivisual];
                var_kecangin_ = pecah_var_kecangin[posisivisual];
                var_arangin_ = pecah_var_arangin[posisivisual];
                var_asap_ = "";
                var_tasap_min_ = "";
                var_tasap_ = pecah_var_tasap[posisivisual];
                var_wasap_ = pecah_var_wasap[posisivisual];
                var_intasap_ = pecah_var_intasap[posisivisual];
                var_tekasap_ = "";
                simpanKeSession();

                break;
        }
    }

    /**
     * Arguments are positional and all are Strings, so a swap in this list still compiles but
     * saves values under the wrong keys. The order must match createDataVarSession's parameters.
     */
    private void simpanKeSession() {
        gunungapiSession.createDataVarSession(var_image_, periode, var_data_date, ga_nama_gapi, cu_status, var_source_
                , var_visibility_, var_cuaca_, var_curah_hujan_, var_suhumin_, var_suhumax_, var_kelembabanmin_,
                var_kelembabanmax_, var_tekananmin_, var_tekananmax_, var_kecangin_, var_arangin_, var_asap_,
                var_tasap_min_, var_tasap_, var_wasap_, var_intasap_, var_tekasap_, kesimpulan_id, var_rekom, var_nama_pelapor,
                var_nama_pemeriksa_pj, var_nama_pemeriksa, ga_lon_gapi, ga_lat_gapi, ga_code, ga_zonearea, ga_kab_gapi, ga_prov_gapi, ga_elev_gapi);
    }

    /**
     * Draws one position uniformly from the digit string. Each digit stands for one image index,
     * so every image whose part is not the text "null" has the same chance.
     */
    private char acakTampung(String kumpulposisi) {
        Random random = new Random();
        // Empty when every image part is the text "null": the first observation is then shown,
        // as a lone observation is, since Random.nextInt(0) would throw.
        if (kumpulposisi.isEmpty()) {
            return '0';
        }
        // With "024", nextInt(3) returns 0, 1 or 2, giving '0', '2' or '4', each about a third of
        // the time.
        return kumpulposisi.charAt(random.nextInt(kumpulposisi.length()));
    }
}
