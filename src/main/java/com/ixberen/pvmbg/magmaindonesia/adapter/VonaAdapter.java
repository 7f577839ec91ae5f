/*
 * Shows VONA notices in a RecyclerView, one row each with volcano name, area, log time, a
 * colour-code icon and detail texts held in a collapsible section. Only the row at
 * expandedPosition shows that section, and tapping a row moves the expansion there by rebinding
 * the old and new positions. The view icon starts GetVona for the notice and updates its
 * DbNotifHandler entry, and the share icon shares a card image if it exists. Both icons first
 * check ConnectionDetector and show a toast when offline. setFilter swaps in a copy of a filtered
 * list and resets the expansion.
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
import com.ixberen.pvmbg.magmaindonesia.getdetail.GetVona;
import com.ixberen.pvmbg.magmaindonesia.model.Vona;
import com.ixberen.pvmbg.magmaindonesia.utility.AnalysticsEvent;
import com.ixberen.pvmbg.magmaindonesia.utility.ConnectionDetector;
import com.ixberen.pvmbg.magmaindonesia.utility.FontChange;
import com.ixberen.pvmbg.magmaindonesia.utility.HelpFunction;
import com.ixberen.pvmbg.magmaindonesia.utility.MakeToast;
import com.ixberen.pvmbg.magmaindonesia.utility.ShareReport;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class VonaAdapter extends RecyclerView.Adapter<VonaAdapter.ViewHolder> {
    FontChange fontChange;
    DbNotifHandler dbNotifHandler;
    ConnectionDetector cd;
    MakeToast makeToast;
    List<Vona> vona = Collections.emptyList();
    private LayoutInflater inflater;
    private Context context;
    private Activity activity;
    /**
     * Index of the row whose details are shown; -1 means every row is collapsed.
     */
    private int expandedPosition = -1;
    HelpFunction helpFunction;

    public VonaAdapter(Context context, Activity activity, List<Vona> vona) {
        this.context = context;
        this.activity = activity;
        inflater = LayoutInflater.from(context);
        this.vona = vona;
        this.fontChange = new FontChange(context.getAssets());
        this.cd = new ConnectionDetector(context);
        this.makeToast = new MakeToast(activity);
        // Built once per adapter and reused by every view-icon tap.
        this.dbNotifHandler = new DbNotifHandler(context);
        this.helpFunction = new HelpFunction();
    }

    // inflate the layout when viewholder created
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated with parent and attachToRoot false, so the row takes the parent's layout params
        // while RecyclerView does the attaching; fonts are swapped once per holder.
        View view = inflater.inflate(R.layout.row_item_vona, parent, false);
        fontChange.replaceFonts((ViewGroup)view);
        ViewHolder holder = new ViewHolder(view, context, vona);
        return holder;
    }

    // bind data
    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final Vona current = vona.get(position);

        holder.stringGunungapi.setText("G. " + current.ga_nama_gapi);
        holder.stringArea.setText(current.area);
        // The reformatted log time is followed directly by "WIB", with no space inserted here.
        holder.stringLog.setText(helpFunction.pecahUbahFormatDMY(current.log) + "WIB");
        String cu_avcode = current.cu_avcode;
        // Each of the five known codes picks an icon. Any other value leaves the background as it
        // was, which on a recycled row is the previous item's icon, and a null code makes the
        // string switch throw a NullPointerException.
        switch (cu_avcode){
            case "RED":
                holder.imgCode.setBackgroundResource(R.drawable.ic_vona_red);
                break;

            case "ORANGE":
                holder.imgCode.setBackgroundResource(R.drawable.ic_vona_orange);
                break;

            case "YELLOW":
                holder.imgCode.setBackgroundResource(R.drawable.ic_vona_yellow);
                break;

            case "GREEN":
                holder.imgCode.setBackgroundResource(R.drawable.ic_vona_green);
                break;

            case "UNASSIGNED":
                holder.imgCode.setBackgroundResource(R.drawable.ic_vona_grey);
                break;
        }

        // The code text itself is shown beside the icon, unchanged.
        holder.stringCuAvcode.setText(current.cu_avcode);

        holder.stringVolcanicActSumm.setText(current.volcanic_act_summ);
        holder.stringVcHeightText.setText(current.vc_height_text);
        holder.stringOtherVcInfo.setText(current.other_vc_info);

        // Both branches set visibility because a recycled holder keeps the state of the row it
        // last showed.
        if (position == expandedPosition) {
            holder.relCollapse.setVisibility(View.VISIBLE);
        } else {
            holder.relCollapse.setVisibility(View.GONE);
        }

        // E.g. with row 2 expanded, tapping row 5 rebinds 2 (now collapsed), sets expandedPosition
        // to 5 and rebinds 5 expanded. Tapping the already expanded row rebinds it twice and it
        // stays open, since nothing here collapses it. position is the one captured at bind time.
        holder.linRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String no = current.no;
                String ga_nama_gapi = current.ga_nama_gapi;

                // Skipped on -1, as there is no previously expanded row to redraw.
                if (expandedPosition >= 0) {
                    // Notify the adapter that item has changed
                    int prev = expandedPosition;
                    notifyItemChanged(prev);
                }

                expandedPosition = position;
                notifyItemChanged(expandedPosition);

            }
        });

        holder.imgView.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Offline taps only show a toast; nothing is fetched or updated.
                if(!cd.isConnectingToInternet()){
                    makeToast.toastCenterShort(context.getString(R.string.toast_conection_null));
                }else{
                    String no = current.no;
                    String ga_nama_gapi = current.ga_nama_gapi;

                    // Starts GetVona with the notice number, then updates the "VONA" entry for
                    // that number through DbNotifHandler; both happen only when online.
                    new GetVona(context, activity, no);

                    //update form muncul ke kedip
                    dbNotifHandler.updateNotifViewByPostNo("VONA", no);
                }
            }
        });

        holder.imgShare.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                if(!cd.isConnectingToInternet()){
                    makeToast.toastCenterShort(context.getString(R.string.toast_conection_null));
                }else{
                    String no = current.no;
                    String notice_number = current.notice_number;
                    // Card image address: the MAGMAIP_S string resource followed by
                    // img/vona/card/, the notice number and .jpg, so notice number N gives a path
                    // ending in img/vona/card/N.jpg.
                    String data = context.getString(R.string.MAGMAIP_S) +
                            "img/vona/card/" + notice_number + ".jpg";

                    // Sharing and the "SHARE" analytics event happen only when existsFile reports
                    // the image; otherwise a toast is shown instead.
                    if (HelpFunction.existsFile(data)) {
                        new ShareReport(context, activity, data, notice_number);

                        new AnalysticsEvent(context,
                                "VONA",
                                context.getString(R.string.title_activity_keterangan_vona),
                                "SHARE");
                    }else{
                        makeToast.toastCenterShort(context.getString(R.string.gempabumiadapter1));
                    }
                }
            }
        });

    }

    // Return total count of item
    @Override
    public int getItemCount() {
        return vona.size();
    }

    //////////////////////////  Search  //////////////////////////
    //create setFilter method in adapter
    public void setFilter(List<Vona> newList) {
        // Copies newList. Another item may now sit at the expanded index, so all rows start
        // collapsed.
        vona = new ArrayList<>();
        vona.addAll(newList);
        expandedPosition = -1;
        notifyDataSetChanged();
    }

    @Override
    public void onViewDetachedFromWindow(ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Stops any animation still running on the row's view once it leaves the window, so it
        // isn't carried into the holder's next use.
        holder.itemView.clearAnimation();
    }

    //////////////////////////  Viewholder //////////////////////////
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        List<Vona> vona = Collections.emptyList();
        Context context;

        TextView stringGunungapi;
        TextView stringArea;
        TextView stringLog;
        ImageView imgCode;
        TextView stringCuAvcode;
        TextView stringVolcanicActSumm;
        TextView stringVcHeightText;
        TextView stringOtherVcInfo;
        ImageView imgView;
        ImageView imgShare;
        RelativeLayout relCollapse;
        LinearLayout linRow;

        public ViewHolder(View itemView, Context context, List<Vona> vona){
            super(itemView);
            // Keeps the list the adapter held when this holder was created.
            this.vona = vona;
            this.context = context;
            // Taps on the whole item view go to onClick below; linRow gets its own listener in
            // onBindViewHolder.
            itemView.setOnClickListener(this);

            stringGunungapi = (TextView)itemView.findViewById(R.id.stringGunungapi);
            stringArea = (TextView)itemView.findViewById(R.id.stringArea);
            stringLog = (TextView)itemView.findViewById(R.id.stringLog);
            imgCode = (ImageView)itemView.findViewById(R.id.imgCode);
            stringCuAvcode = (TextView)itemView.findViewById(R.id.stringCuAvcode);
            stringVolcanicActSumm = (TextView)itemView.findViewById(R.id.stringVolcanicActSumm);
            stringVcHeightText = (TextView)itemView.findViewById(R.id.stringVcHeightText);
            stringOtherVcInfo = (TextView)itemView.findViewById(R.id.stringOtherVcInfo);
            imgView = (ImageView)itemView.findViewById(R.id.imgView);
            imgShare = (ImageView)itemView.findViewById(R.id.imgShare);
            relCollapse = (RelativeLayout)itemView.findViewById(R.id.relCollapse);
            linRow = (LinearLayout)itemView.findViewById(R.id.linRow);
        }

        // Handle item click
        @Override
        public void onClick(View view) {
// Get the clicked item
            int position = getAdapterPosition();
            // A row being rebound has no position; the adapter's list is read, as setFilter replaces it.
            if (position == RecyclerView.NO_POSITION) return;
            Vona current = VonaAdapter.this.vona.get(position);
        }
    }
}
