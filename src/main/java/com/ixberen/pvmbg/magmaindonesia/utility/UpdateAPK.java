/*
 * Checks a server endpoint for the current APK name and, if it differs from the name this build
 * expects, shows a dialog that either opens the store listing or closes the activity. `cekUpdate`
 * must run first, since it stores the `Context` and `Activity` that the background task and the
 * dialog use. `apk_name` and `success` are written by `doInBackground` and read by `onPostExecute`
 * on the UI thread.
 */
package com.ixberen.pvmbg.magmaindonesia.utility;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;

import com.ixberen.pvmbg.magmaindonesia.R;

import org.json.JSONArray;
import org.json.JSONObject;

public class UpdateAPK{
    /**
     * Stays empty unless the server returns at least one entry.
     */
    String apk_name = "";
    Context context;
    Activity activity;
    public DialogUpdateAPK.confirmOnClickListener confirmListener;

    /**
     * Must assign `context` before `GetUpdate` is built, because that task's field initializer
     * reads `context.getString`.
     */
    public void cekUpdate(Context mContext, Activity mActivity){
        context = mContext;
        activity = mActivity;

        new UpdateAPK.GetUpdate().execute();
    }

    private class GetUpdate extends AsyncTask<String, String, JSONObject> {
        JSONParser jParser = new JSONParser();
        String url_apk_update = context.getString(R.string.MAGMAIP_S) + "androidpub/apk_update.php";
        /**
         * Stays null if the fetch or parse fails; `onPostExecute` then throws on `equals`, the
         * catch swallows it, and no dialog appears.
         */
        String success;

        @Override
        protected void onPreExecute(){
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(String... args){
            JSONObject json_apk = jParser.getJSONFromUrl(url_apk_update);
            try{
                success = json_apk.getString("success");
                if (success.equals("1")){
                    JSONArray apk = json_apk.getJSONArray("update");

                    // Each pass overwrites `apk_name`, so with two entries only the second name is
                    // compared.
                    for (int i = 0; i < apk.length(); i++) {
                        JSONObject apk_name_json = apk.getJSONObject(i);
                        apk_name = apk_name_json.getString("apk_name").trim();
                    }
                }
            } catch (Exception e){

            }
            return json_apk;
        }

        @Override
        protected void onPostExecute(JSONObject json){
            super.onPostExecute(json);
            try{
                if (success.equals("1")){
                    // The server's APK name must match this build's name, otherwise an update is forced
                    String apk_name_new = "MAGMA_Indonesia_" + activity.getResources().getString(R.string.versi_apk_cegah_paksa_update) + ".apk";
                    // If the resource held 2.1, the expected name would be
                    // `MAGMA_Indonesia_2.1.apk`.
                    if (!apk_name.equals(apk_name_new)){
                        dialogUpdate();
                    }
                }
            } catch (Exception e){

            }
        }
    }

    private void dialogUpdate() {
        confirmListener = new DialogUpdateAPK.confirmOnClickListener() {
            @Override
            public void onButtonClickYes() {
                updateAPK(context);
            }

            @Override
            public void onButtonClickNo() {
                // Declining closes the activity, so the screen cannot be used without updating.
                activity.finish();
            }
        };

        new DialogUpdateAPK(activity, confirmListener, "Pembaruan MAGMA Indonesia. \n\n" +
                "Untuk dapat terus memperoleh informasi kebencanaan geologi dari MAGMA Indonesia, Anda diwajibkan untuk" +
                " memperbarui aplikasi.\n\nPerbarui sekarang?", "Ya", "Tidak").show();
    }

    /**
     * Tries the `market:` scheme first; if no app handles it, the web store URL is opened instead.
     */
    private static void updateAPK(Context context) {
        final String appPackageName = context.getPackageName();
        try {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));
        } catch (ActivityNotFoundException anfe) {
            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));
        }
    }
}
