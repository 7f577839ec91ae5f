/*
 * Binds volcano activity rows to a RecyclerView, showing name, area, date, status text and
 * recommendation, and choosing a status icon from the exact cu_status string. Every bind attaches
 * handlers to the row. Tapping the row moves the single expanded position held in
 * expandedPosition. The view icon creates GetGunungapi for the report number and updates the
 * notification store under "VAR". The share icon builds an image URL from the volcano code and a
 * share id from the date and code. setFilter replaces the list with a copy and collapses all rows,
 * and onViewDetachedFromWindow clears row animations as views leave the window.
 */
package com.ixberen.pvmbg.magmaindonesia.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixberen.pvmbg.magmaindonesia.R;
import com.ixberen.pvmbg.magmaindonesia.dbnotif.DbNotifHandler;
import com.ixberen.pvmbg.magmaindonesia.getdetail.GetGunungapi;
import com.ixberen.pvmbg.magmaindonesia.model.Gunungapi;
import com.ixberen.pvmbg.magmaindonesia.utility.AnalysticsEvent;
import com.ixberen.pvmbg.magmaindonesia.utility.ConnectionDetector;
import com.ixberen.pvmbg.magmaindonesia.utility.FontChange;
import com.ixberen.pvmbg.magmaindonesia.utility.HelpFunction;
import com.ixberen.pvmbg.magmaindonesia.utility.MakeToast;
import com.ixberen.pvmbg.magmaindonesia.utility.ShareReport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GunungapiAdapter extends RecyclerView.Adapter<GunungapiAdapter.ViewHolder> {
    /**
     * Placeholder until the constructor sets the caller's list; setFilter later swaps in its own
     * copy.
     */
    List<Gunungapi> gunungapi = Collections.emptyList();
    /**
     * One helper instance formats the dates for every bind.
     */
    HelpFunction helpFunction = new HelpFunction();
    private Context context;
    private Activity activity;
    FontChange fontChange;
    ConnectionDetector cd;
    MakeToast makeToast;
    DbNotifHandler dbNotifHandler;
    private LayoutInflater inflater;
    /**
     * Position of the one expanded row, or -1 when none is open.
     */
    private int expandedPosition = -1;
    public GunungapiAdapter(Context context, Activity activity, List<Gunungapi> gunungapi) {
        this.context = context;
        this.activity = activity;
        inflater = LayoutInflater.from(context);
        this.gunungapi = gunungapi;
        fontChange = new FontChange(context.getAssets());
        cd = new ConnectionDetector(context);
        makeToast = new MakeToast(activity);
        dbNotifHandler = new DbNotifHandler(context);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row; parent is used only for
        // layout params.
        View view = inflater.inflate(R.layout.row_item_gunungapi, parent, false);
        // Done once per inflated view, so recycled rows keep the fonts without redoing it on bind.
        fontChange.replaceFonts((ViewGroup) view);
        ViewHolder holder = new ViewHolder(view, context, gunungapi);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final Gunungapi current = gunungapi.get(position);
        // The name is always shown with the prefix "G. ".
        holder.stringGunungapi.setText("G. "+current.ga_nama_gapi);
        holder.stringKabProv.setText(current.area);
        holder.stringTanggal.setText(helpFunction.ubahFormatDMY(current.var_data_date));
        // The status is upper-cased for display only; the switch below matches the original
        // casing. "Level III (Siaga)" shows as the resource text followed by "LEVEL III (SIAGA)"
        // and selects the siaga icon.
        holder.stringStatus.setText(context.getString(R.string.gunungapiadapter1)+" "+current.cu_status.toUpperCase());
        holder.stringRekomendasi.setText(current.var_rekom);
        // Matching is exact string equality, so any other spelling or level text leaves the
        // background unchanged.
        switch (current.cu_status){
            case "Level II (Waspada)":
                holder.imgStatus.setBackgroundResource(R.drawable.ic_gunung_waspada);
                break;
            case "Level III (Siaga)":
                holder.imgStatus.setBackgroundResource(R.drawable.ic_gunung_siaga);
                break;
            case "Level IV (Awas)":
                holder.imgStatus.setBackgroundResource(R.drawable.ic_gunung_awas);
                break;
            case "Level I (Normal)":
                holder.imgStatus.setBackgroundResource(R.drawable.ic_gunung_normal);
                break;
        }

        //Fungsi untuk expand row item collapse (Collapse Pada RecyclerView)
        final boolean isExpanded = position==expandedPosition;
        // Visibility follows expandedPosition on each bind, so the notifyItemChanged rebind is
        // what opens or closes a row.
        holder.relCollapse.setVisibility(isExpanded?View.VISIBLE:View.GONE);

        // position is captured at bind time. With row 1 open, tapping row 4 rebinds 1 (closed) and
        // 4 (open); tapping 4 again rebinds only 4, which stays open, since only setFilter resets
        // expandedPosition to -1.
        holder.linRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Check for previously open item
                if (expandedPosition >= 0) {
                    final int prev = expandedPosition;
                    notifyItemChanged(prev);
                }

                // Set the current position to "expanded"
                expandedPosition = position;
                notifyItemChanged(expandedPosition);
            }
        });

        holder.imgView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Offline, the tap only shows a toast; there is no detail request and no
                // notification update.
                if(!cd.isConnectingToInternet()){
                    makeToast.toastCenterShort(context.getString(R.string.toast_conection_null));
                } else {
                    final String id = current.no;
                    final String gunung = current.ga_nama_gapi;
                    // The detail object is created first, then the notification entry for the same
                    // number is updated under "VAR".
                    new GetGunungapi(context, activity, id);
                    dbNotifHandler.updateNotifViewByPostNo("VAR", id);
                }
            }
        });

        holder.imgShare.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if(!cd.isConnectingToInternet()){
                    makeToast.toastCenterShort(context.getString(R.string.toast_conection_null));
                }else{
                    final String id = current.no;
                    final String gunung = current.ga_nama_gapi;
                    String tgl = current.var_data_date;
                    String ga_code = current.ga_code;
                    // Unlike the share id below, the image path uses only the volcano code:
                    // MAGMAIP_S, "img/varshare/", ga_code and ".jpg".
                    String SHARE_URL = context.getString(R.string.MAGMAIP_S)+"img/varshare/"+ga_code+".jpg";
                    // The id is "VAR", then the date with every '-' removed, then the code; a date
                    // string "a-b-c" with code "XYZ" gives "VARabcXYZ".
                    String VAR_ID = "VAR"+tgl.replace("-", "")+ga_code;
                    // Sharing and the analytics event happen only if existsFile finds the image;
                    // otherwise a toast is shown.
                    if (HelpFunction.existsFile(SHARE_URL)) {
                        new ShareReport(context, activity, SHARE_URL, VAR_ID);
                        new AnalysticsEvent(context, "VAR", context.getString(R.string.title_activity_keterangan_gunungapi),"SHARE");
                    }else {
                        makeToast.toastCenterShort(context.getString(R.string.gempabumiadapter1));
                    }
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // Counts the current list, which setFilter may have replaced.
        return gunungapi.size();
    }

    //Untuk filter nya
    public void setFilter(List<Gunungapi> gunungapiList){
        // Copying into a new list keeps later structural changes to the caller's list from
        // reaching the rows.
        gunungapi = new ArrayList<>();
        gunungapi.addAll(gunungapiList);
        // Another item may now sit at the expanded index, so all rows start collapsed.
        expandedPosition = -1;
        // The whole list is rebound, as every position may have changed.
        notifyDataSetChanged();
    }

    @Override
    public void onViewDetachedFromWindow(ViewHolder holder)
    {
        super.onViewDetachedFromWindow(holder);
        // Stops any animation still running on the row view when it leaves the window.
        holder.itemView.clearAnimation();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        List<Gunungapi> gunungapi = Collections.emptyList();
        TextView  stringKabProv, stringGunungapi, stringTanggal, stringStatus, stringRekomendasi;
        Context context;
        ImageView imgStatus, imgView, imgShare;
        LinearLayout linRow;
        RelativeLayout relCollapse;

        public ViewHolder(View itemView, Context ctx, List<Gunungapi> gunungapi) {
            super(itemView);
            this.gunungapi = gunungapi;
            context = ctx;
            // The row root gets this holder as listener; linRow gets its own listener at bind
            // time.
            itemView.setOnClickListener(this);

            stringGunungapi = (TextView)itemView.findViewById(R.id.stringGunungapi);
            stringKabProv = (TextView)itemView.findViewById(R.id.stringKabProv);
            stringTanggal = (TextView)itemView.findViewById(R.id.stringTanggal);
            imgStatus = (ImageView) itemView.findViewById(R.id.imgStatus);
            stringStatus = (TextView)itemView.findViewById(R.id.stringStatus);
            stringRekomendasi = (TextView)itemView.findViewById(R.id.stringRekomendasi);
            imgView = (ImageView)itemView.findViewById(R.id.imgView);
            imgShare = (ImageView)itemView.findViewById(R.id.imgShare);
            relCollapse = (RelativeLayout)itemView.findViewById(R.id.relCollapse);
            linRow = (LinearLayout)itemView.findViewById(R.id.linRow);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // A row being rebound has no position; the adapter's list is read, as setFilter replaces it.
            if (position == RecyclerView.NO_POSITION) return;
            Gunungapi gunungapi = GunungapiAdapter.this.gunungapi.get(position);
        }
    }
}
