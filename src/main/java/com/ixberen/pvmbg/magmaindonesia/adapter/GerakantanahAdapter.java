/*
 * Binds ground-movement report rows to a RecyclerView, each row showing location, time,
 * recommendation and a status icon taken from the last '#'-separated level in qls_zkg. Every bind
 * attaches three handlers to the row. Tapping the row moves the single expanded position kept in
 * the shared expandedPosition field. The view icon creates GetGerakantanah for the report number
 * and updates the notification store. The share icon builds an image URL and passes it to
 * ShareReport. setFilter swaps in a copy of a new list and collapses every row, and getItemCount
 * reads whichever list is current; both icon actions need a connection and otherwise only show a
 * toast.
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
import com.ixberen.pvmbg.magmaindonesia.getdetail.GetGerakantanah;
import com.ixberen.pvmbg.magmaindonesia.model.Gerakantanah;
import com.ixberen.pvmbg.magmaindonesia.utility.AnalysticsEvent;
import com.ixberen.pvmbg.magmaindonesia.utility.ConnectionDetector;
import com.ixberen.pvmbg.magmaindonesia.utility.FontChange;
import com.ixberen.pvmbg.magmaindonesia.utility.HelpFunction;
import com.ixberen.pvmbg.magmaindonesia.utility.MakeToast;
import com.ixberen.pvmbg.magmaindonesia.utility.ShareReport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GerakantanahAdapter extends RecyclerView.Adapter<GerakantanahAdapter.ViewHolder> {

    /**
     * Placeholder until the constructor assigns the caller's list; setFilter later replaces it
     * with its own copy.
     */
    List<Gerakantanah> gerakantanah = Collections.emptyList();
    private Context context;
    private Activity activity;
    HelpFunction helpF;
    FontChange fontChange;
    ConnectionDetector cd;
    MakeToast makeToast;
    DbNotifHandler dbNotifHandler;
    private LayoutInflater inflater;
    /**
     * Index of the one row shown expanded, or -1 when none is; every bind compares its position
     * against it.
     */
    private int expandedPosition = -1;

    /**
     * Scratch fields shared by all bind calls, overwritten each time a row with a non-empty
     * qls_zkg is bound.
     */
    String[] pecah_rentan;
    int jml = 0;

    public GerakantanahAdapter(Context context, Activity activity, List<Gerakantanah> gerakantanah) {
        this.context = context;
        this.activity = activity;
        inflater = LayoutInflater.from(context);
        this.gerakantanah = gerakantanah;
        helpF = new HelpFunction();
        fontChange = new FontChange(context.getAssets());
        cd = new ConnectionDetector(context);
        makeToast = new MakeToast(activity);
        dbNotifHandler = new DbNotifHandler(context);
    }

    //Menyiapkan & set nilai row item ke layout xml
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row itself; parent only supplies
        // layout params.
        View view = inflater.inflate(R.layout.row_item_gerakantanah, parent, false);
        // Fonts are swapped once per inflated view, so recycled rows keep them without redoing it
        // on each bind.
        fontChange.replaceFonts((ViewGroup) view);
        // The holder keeps a reference to the list as it is now; after setFilter that reference
        // still points at the old list.
        ViewHolder holder = new ViewHolder(view, context, gerakantanah);
        return holder;
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final Gerakantanah current = gerakantanah.get(position);
        // Village and region are joined before capitalization, so both halves go through
        // capitalFirstWord in one call.
        String kam_kec = helpF.capitalFirstWord(current.crs_vil+", "+current.crs_rgn);
        // After capitalFirstWord, each "Di " becomes "DI " and each "Dki " becomes "DKI "; the
        // match is case-sensitive, so lowercase forms are left alone.
        String kab_prov = helpF.capitalFirstWord(current.crs_prv)
                .replaceAll("Di ", "DI ")
                .replaceAll("Dki ", "DKI ");
        holder.stringDusKamKec.setText(current.crs_bwd + ", "+kam_kec);
        holder.stringKabProv.setText(helpF.capitalFirstWord(current.crs_cty+", ")+kab_prov);
        // The formatted date and the zone string are concatenated with no separator between them.
        holder.stringWaktuKej.setText(helpF.pecahUbahFormatDMYGertan(current.crs_dtm)+""+current.crs_zon);
        // A recommendation of only whitespace counts as empty and shows the fixed string resource
        // instead of createRekom output.
        if (current.qls_rec.trim().isEmpty()){
            holder.stringRekomendasi.setText(context.getString(R.string.gerakantanahadapter1));
        } else {
            holder.stringRekomendasi.setText(helpF.createRekom(current.qls_rec));
        }

        // Ikon status diambil dari tingkat kerentanan terakhir
        if(current.qls_zkg.equals("")){
            holder.imgStatus.setBackgroundResource(R.drawable.ic_gertan_grey);
        }else{
            // Only the last level counts: "RENDAH#MENENGAH#TINGGI" splits into three parts, jml is
            // 3, index 2 gives "TINGGI", so the high icon is set. A last part matching none of the
            // three cases sets no background.
            pecah_rentan = current.qls_zkg.split("#");
            jml = pecah_rentan.length;
            switch (pecah_rentan[jml-1]){
                case "TINGGI":
                    holder.imgStatus.setBackgroundResource(R.drawable.ic_gertan_tinggi);
                    break;
                case "MENENGAH":
                    holder.imgStatus.setBackgroundResource(R.drawable.ic_gertan_menengah);
                    break;
                case "RENDAH":
                    holder.imgStatus.setBackgroundResource(R.drawable.ic_gertan_rendah);
                    break;
            }
        }

        //Fungsi untuk expand row item collapse (Collapse Pada RecyclerView)
        final boolean isExpanded = position == expandedPosition;
        // A row is open only when its bound position equals expandedPosition, so it is the rebind
        // after notifyItemChanged that opens or closes it.
        holder.relCollapse.setVisibility(isExpanded?View.VISIBLE:View.GONE);

        // position is captured at bind time. With row 2 open, tapping row 5 rebinds 2 (closed) and
        // 5 (open); tapping 5 again rebinds only 5, which stays open, since only setFilter sets
        // expandedPosition back to -1.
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
                // Offline, only the toast is shown; neither the detail request nor the
                // notification update runs.
                if(!cd.isConnectingToInternet()){
                    makeToast.toastCenterShort(context.getString(R.string.toast_conection_null));
                } else {
                    final String no = current.no;
                    final String crs_bwd = current.crs_bwd;
                    // The detail object is created first, then the notification entry for the same
                    // number is updated under key "GT".
                    new GetGerakantanah(context, activity, no);
                    dbNotifHandler.updateNotifViewByPostNo("GT", no);
                }
            }
        });

        holder.imgShare.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if(!cd.isConnectingToInternet()){
                    makeToast.toastCenterShort(context.getString(R.string.toast_conection_null));
                }else{
                    final String no = current.no;
                    final String ids = current.qls_ids;
                    // The path is the MAGMAIP_S string plus "img/qls/card/", qls_ids and ".jpg";
                    // with qls_ids "123" it ends in "img/qls/card/123.jpg".
                    String SHARE_URL = context.getString(R.string.MAGMAIP_S)+"img/qls/card/"+ids+".jpg";
                    // The share and the analytics event happen only if existsFile reports the
                    // image present; otherwise a toast is shown and nothing is shared.
                    if (HelpFunction.existsFile(SHARE_URL)) {
                        new ShareReport(context, activity, SHARE_URL, ids);
                        new AnalysticsEvent(context, "GT", context.getString(R.string.title_activity_keterangan_gerakantanah),"SHARE");
                    }else {
                        makeToast.toastCenterShort(context.getString(R.string.gempabumiadapter1));
                    }
                }
            }
        });
    }

    //Mengembalikkan jumlah list row item
    @Override
    public int getItemCount() {
        // Counts whichever list is current, the constructor's or the copy made by setFilter.
        return gerakantanah.size();
    }

    //Untuk filter nya
    public void setFilter(List<Gerakantanah> gerakantanahList){
        // A new list is filled rather than keeping the argument, so later structural changes to
        // the caller's list do not alter the rows.
        gerakantanah = new ArrayList<>();
        gerakantanah.addAll(gerakantanahList);
        // Another item may now sit at the expanded index, so all rows start collapsed.
        expandedPosition = -1;
        // A full rebind is requested since the count and every position may differ.
        notifyDataSetChanged();
    }

    /**
     * Proses set data ke view/layout xml
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener{

        List<Gerakantanah> gerakantanah = Collections.emptyList();
        Context context;
        TextView stringDusKamKec, stringKabProv, stringWaktuKej, stringRekomendasi;
        ImageView imgStatus, imgView, imgShare;
        LinearLayout linRow;
        RelativeLayout relCollapse;

        //Method untuk set resource layout & OnClickListener
        public ViewHolder(final View itemView, Context ctx, List<Gerakantanah> gerakantanah) {
            super(itemView);
            this.gerakantanah = gerakantanah;
            context = ctx;
            // The whole row view gets this holder as click listener; linRow gets its own listener
            // in onBindViewHolder.
            itemView.setOnClickListener(this);

            stringDusKamKec = (TextView)itemView.findViewById(R.id.stringDusKamKec);
            stringKabProv = (TextView)itemView.findViewById(R.id.stringKabProv);
            stringWaktuKej = (TextView)itemView.findViewById(R.id.stringWaktuKej);
            imgStatus = (ImageView)itemView.findViewById(R.id.imgStatus);
            stringRekomendasi = (TextView)itemView.findViewById(R.id.stringRekomendasi);
            imgView = (ImageView)itemView.findViewById(R.id.imgView);
            imgShare = (ImageView)itemView.findViewById(R.id.imgShare);
            relCollapse = (RelativeLayout)itemView.findViewById(R.id.relCollapse);
            linRow = (LinearLayout)itemView.findViewById(R.id.linRow);
        }

        //Method onClick untuk row item jika di click
        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // A row being rebound has no position; the adapter's list is read, as setFilter replaces it.
            if (position == RecyclerView.NO_POSITION) return;
            Gerakantanah gerakantanah = GerakantanahAdapter.this.gerakantanah.get(position);
        }
    }
}
