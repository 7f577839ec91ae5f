/*
 * Shows a list of Gempabumi reports in a RecyclerView, with at most one row expanded at a time,
 * and handles each row's view and share taps. onBindViewHolder formats magnitude, depth, area,
 * time and intensity, and colours the magnitude against a 5.0 threshold. It shows the
 * recommendation block when roq_tanggapan is "YA". expandedPosition is the shared state that
 * decides which row shows its collapsible section; row taps update it and redraw the old and new
 * rows. The share tap picks a map image URL and hands it to GetFileSizeFromURL, which reads the
 * file's size off the UI thread and creates a ShareReport once the size is at least 0.01 MB.
 */
package com.ixberen.pvmbg.magmaindonesia.adapter;

import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.StrictMode;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ixberen.pvmbg.magmaindonesia.R;
import com.ixberen.pvmbg.magmaindonesia.dbnotif.DbNotifHandler;
import com.ixberen.pvmbg.magmaindonesia.getdetail.GetGempabumi;
import com.ixberen.pvmbg.magmaindonesia.model.Gempabumi;
import com.ixberen.pvmbg.magmaindonesia.utility.AnalysticsEvent;
import com.ixberen.pvmbg.magmaindonesia.utility.ConnectionDetector;
import com.ixberen.pvmbg.magmaindonesia.utility.FontChange;
import com.ixberen.pvmbg.magmaindonesia.utility.HelpFunction;
import com.ixberen.pvmbg.magmaindonesia.utility.MakeToast;
import com.ixberen.pvmbg.magmaindonesia.utility.Progress;
import com.ixberen.pvmbg.magmaindonesia.utility.ShareReport;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GempabumiAdapter extends RecyclerView.Adapter<GempabumiAdapter.ViewHolder> {

    FontChange fontChange ;
    private Context context;
    private Activity activity;
    ConnectionDetector cd;
    MakeToast makeToast;
    DbNotifHandler dbNotifHandler;
    Progress progress;
    /**
     * Overwritten on every bind and read only within that bind, so no value carries between rows.
     */
    private float magnituda_des;
    List<Gempabumi> gempabumi = Collections.emptyList();
    HelpFunction helpFunction = new HelpFunction();
    /**
     * -1 means no row is expanded; otherwise it holds the adapter position whose relCollapse is
     * visible.
     */
    private int expandedPosition = -1;
    private LayoutInflater inflater;

    public GempabumiAdapter(Context c, Activity a, List<Gempabumi> gempabumi) {
        inflater = LayoutInflater.from(c);
        this.gempabumi = gempabumi;
        this.context = c;
        this.activity = a;
        fontChange = new FontChange(c.getAssets());
        cd = new ConnectionDetector(c);
        makeToast = new MakeToast(a);
        dbNotifHandler = new DbNotifHandler(c);
        // One Progress instance is shared by every GetFileSizeFromURL task this adapter starts.
        progress = new Progress(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.row_item_gempabumi, parent, false);
        fontChange.replaceFonts((ViewGroup) view);
        return new ViewHolder(view, this.context, gempabumi);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        final Gempabumi current = gempabumi.get(position);

        DecimalFormat df1 = new DecimalFormat("0.0");
        // Float.parseFloat throws NumberFormatException for non-numeric text. The "0.0" pattern
        // keeps one decimal, so "4.56" is shown as "4.6".
        String m = df1.format(Float.parseFloat(current.magnitude));
        holder.stringMagnitude.setText(m);
        holder.stringKedalaman.setText(current.depth + "Km");
        holder.stringLokasi.setText(current.area);
        holder.stringWaktu.setText(helpFunction.pecahUbahFormatDMY(current.datetime_wib) + "WIB");

        magnituda_des = Float.parseFloat(current.magnitude); // pergantian warna besar

        // Magnitudes of 5.0 and above get colorAwas; 4.9 gets colorSiaga.
        if (magnituda_des >= 5.0) {
            holder.stringMagnitude.setTextColor(ContextCompat.getColor(context, R.color.colorAwas));
        } else {
            holder.stringMagnitude.setTextColor(ContextCompat.getColor(context, R.color.colorSiaga));
        }

        // Only the first space is removed, then "belumada" is rewritten. So "belum ada" becomes
        // "belumada" and then "belum ada" again, while "III - IV" becomes "III- IV".
        String newIntes = current.mmi.replaceFirst(" ", "").replace("belumada", "belum ada");
        holder.stringIntensitas.setText(newIntes);
        holder.stringGATerdekat.setText("G. " + current.nearest_volcano);

        // "YA" fills and shows the recommendation block and "TIDAK" hides it. Other values change
        // neither, and a null value throws NullPointerException from the String switch.
        switch (current.roq_tanggapan) {
            case "YA":
                holder.stringRekomendasi.setText(current.roq_rekom);
                holder.linTanggapan.setVisibility(View.VISIBLE);
                break;

            case "TIDAK":
                holder.linTanggapan.setVisibility(View.GONE);
                break;
        }
        if (position == expandedPosition) {
            holder.relCollapse.setVisibility(View.VISIBLE);
        } else
            holder.relCollapse.setVisibility(View.GONE);

        // The bind-time position is captured. The previously expanded row is redrawn first so it
        // collapses, then the tapped row is redrawn expanded. Tapping the expanded row again
        // leaves it expanded.
        holder.linRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(expandedPosition >= 0) {
                    int prev = expandedPosition;
                    notifyItemChanged(prev);
                }
                expandedPosition = position;
                notifyItemChanged(expandedPosition);
            }
        });

        holder.imgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With no connection only a toast is shown; otherwise a GetGempabumi is
                // constructed with the report number.
                if (!cd.isConnectingToInternet()) {
                    makeToast.toastCenterShort(context.getString(R.string.toast_conection_null));
                } else {
                    String nom = current.no;
                    String area = current.area;
                    GetGempabumi postGempabumi = new GetGempabumi(context, activity, nom);
                    // Updates the notification record for type "GB" and this report number through
                    // DbNotifHandler.
                    dbNotifHandler.updateNotifViewByPostNo("GB", nom);
                }
            }
        });

        holder.imgShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (!cd.isConnectingToInternet()) {
                    makeToast.toastCenterShort(context.getString(R.string.toast_conection_null));
                } else {
                    String noUrl = current.no;
                    String mapLink = helpFunction.replaceDomain(context, current.roq_maplink);
                    // For example, report number 123 gives the file name "ROQ123".
                    String namaFile = "ROQ" + noUrl;
                    // For a "YA" report the original map link is tried first and then its .png
                    // variant. Other reports try only the original link, and a missing file gives
                    // the gempabumiadapter1 toast.
                    if (current.roq_tanggapan.equals("YA")) {
                        if (helpFunction.existsFile(mapLink)) {
                            new GetFileSizeFromURL().execute(mapLink, namaFile);
                        } else {
                            // fall back to the .png variant of the map image
                            String mapLinkPng = mapLink.replaceAll("T.jpg", ".png");
                            // The URL came from replaceAll, which takes a regex. The dot in "T.jpg"
                            // matches any character and every match is replaced, so ".../123T.jpg"
                            // becomes ".../123.png".
                            if (helpFunction.existsFile(mapLinkPng)) {
                                new GetFileSizeFromURL().execute(mapLinkPng, namaFile);
                            } else
                                makeToast.toastCenterShort(context.getString(R.string.gempabumiadapter1));
                        }
                    } else {
                        if (helpFunction.existsFile(mapLink)) {
                            new GetFileSizeFromURL().execute(mapLink, namaFile);
                        } else
                            makeToast.toastCenterShort(context.getString(R.string.gempabumiadapter1));
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return gempabumi.size();
    }

    /**
     * The given elements are copied into a fresh list, so later changes to the caller's list do
     * not reach the adapter.
     */
    public void setFilter(List<Gempabumi> listGempabumis) {
        gempabumi = new ArrayList<>();
        gempabumi.addAll(listGempabumis);
        // Another item may now sit at the expanded index, so all rows start collapsed.
        expandedPosition = -1;
        notifyDataSetChanged();
    }

    /**
     * Parameters are [0] the image URL and [1] the share file name. The String result is unused;
     * the fields carry the size, link and name from doInBackground to onPostExecute.
     */
    class GetFileSizeFromURL extends AsyncTask<String, String, String> {
        String contentLength;
        /**
         * A value of 0 stands for "no size known" and makes both callbacks skip the share.
         */
        double mb = 0;
        URL uri = null;
        String linkImage = "", namaFile = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Runs on the UI thread before the background work starts, so the progress dialog is
            // visible while the size is fetched.
            progress.show();
        }

        @Override
        protected String doInBackground(String... params) {
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll()
                    .build();
            // This sets the thread policy for the worker thread running doInBackground so that it
            // permits all operations.
            StrictMode.setThreadPolicy(policy);
            try {
                uri = new URL(params[0]);
                linkImage = params[0];
                namaFile = params[1];
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            try {
                URLConnection ucon = uri.openConnection();
                ucon.connect();
                try{
                    contentLength = ucon.getHeaderField("content-length");
                    // Bytes are converted to MB by dividing twice by 1024, so a content-length of
                    // 2097152 gives 2.0.
                    mb = Double.parseDouble(contentLength) / 1024 / 1024;
                }catch (Exception e){
                    // A missing or non-numeric header falls back to 100 bytes, about 0.0000954 MB.
                    // That is below 0.01, so the tap ends with the gempabumiadapter1 toast rather
                    // than a share.
                    contentLength = "100";
                    mb = Double.parseDouble(contentLength) / 1024 / 1024;
                }
                // Only the header is needed, so the connection is released here.
                if (ucon instanceof HttpURLConnection) {
                    ((HttpURLConnection) ucon).disconnect();
                }
            } catch (IOException e) {

            }
            // mb is still 0 when opening or connecting threw IOException, or when the server
            // reported a length of 0. The toast is posted to the UI thread because this code runs
            // on the worker thread.
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mb == 0) {
                        makeToast.toastCenterShort(context.getString(R.string.toast_conection_timeout));
                    }
                }
            });
            return null;
        }

        @Override
        protected void onPostExecute(String string) {
            // Dismissed first so the progress dialog closes on every path, including the failure
            // path where mb is 0.
            progress.dismiss();
            try {
                if (mb != 0) {
                    // 0.01 MB is about 10486 bytes; a smaller file is treated as unavailable and
                    // only a toast is shown.
                    if (mb < 0.01) {
                        makeToast.toastCenterShort(context.getString(R.string.gempabumiadapter1));
                    }else {
                        // Passes the checked link and file name to ShareReport, then records an
                        // analytics event tagged "GB" and "SHARE" with the earthquake detail
                        // title.
                        ShareReport apgShared = new ShareReport(context, activity, linkImage, namaFile);
                        AnalysticsEvent analytics = new AnalysticsEvent(context, "GB", context.getString(R.string.title_activity_keterangan_gempabumi), "SHARE");
                    }
                }
            } catch (Exception e) {
                // Any exception while creating the share or analytics objects is reported as a
                // connection timeout toast.
                makeToast.toastCenterLong(context.getString(R.string.toast_conection_timeout));
            }
        }
    }

    /**
     * Holds the looked-up views of one row and registers itself as the click listener of the whole
     * row view.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        TextView stringMagnitude, stringKedalaman, stringLokasi, stringWaktu, stringIntensitas, stringGATerdekat, stringRekomendasi;
        ImageView imgView, imgShare;
        RelativeLayout relCollapse;
        List<Gempabumi> gempabumi = Collections.emptyList();
        Context context;
        LinearLayout linTanggapan;
        LinearLayout linRow;

        public ViewHolder(View itemView, Context c, List<Gempabumi> gempabumis) {
            super(itemView);
            // The whole row forwards clicks to onClick below. The inner linRow, imgView and
            // imgShare get their own listeners in onBindViewHolder.
            itemView.setOnClickListener(this);
            this.gempabumi = gempabumis;
            this.context = c;

            stringMagnitude = (TextView) itemView.findViewById(R.id.stringMagnitude);
            stringKedalaman = (TextView) itemView.findViewById(R.id.stringKedalaman);
            stringLokasi = (TextView) itemView.findViewById(R.id.stringLokasi);
            stringWaktu = (TextView) itemView.findViewById(R.id.stringWaktu);

            stringIntensitas = (TextView) itemView.findViewById(R.id.stringIntensitas);
            stringGATerdekat = (TextView) itemView.findViewById(R.id.stringGATerdekat);
            stringRekomendasi = (TextView) itemView.findViewById(R.id.stringRekomendasi);

            imgView = (ImageView) itemView.findViewById(R.id.imgView);
            imgShare = (ImageView) itemView.findViewById(R.id.imgShare);
            relCollapse = (RelativeLayout) itemView.findViewById(R.id.relCollapse);
            linTanggapan = (LinearLayout)itemView.findViewById(R.id.linTanggapan);
            linRow = (LinearLayout)itemView.findViewById(R.id.linRow);
        }

        @Override
        public void onClick(View view) {
            int position = getAdapterPosition();
            // A row being rebound has no position; the adapter's list is read, as setFilter replaces it.
            if (position == RecyclerView.NO_POSITION) return;
            final Gempabumi gempabumi1 = GempabumiAdapter.this.gempabumi.get(position);
        }
    }
}
