/*
 * Lists stored notifications, showing each title and the time elapsed since it was posted, with
 * unread titles in black and read ones in grey. A tap, when online, starts a detail fetch chosen
 * by the notification's post id, then marks the notification as read both in the database through
 * DbNotifHandler and in the in-memory list. When offline, the tap only shows a toast and leaves
 * the read state unchanged. The helper objects are created once in the constructor and shared by
 * every row.
 */
package com.ixberen.pvmbg.magmaindonesia.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ixberen.pvmbg.magmaindonesia.R;
import com.ixberen.pvmbg.magmaindonesia.dbnotif.DbNotifHandler;
import com.ixberen.pvmbg.magmaindonesia.dbnotif.ModelNotif;
import com.ixberen.pvmbg.magmaindonesia.getdetail.GetGempabumi;
import com.ixberen.pvmbg.magmaindonesia.getdetail.GetGerakantanah;
import com.ixberen.pvmbg.magmaindonesia.getdetail.GetGunungapi;
import com.ixberen.pvmbg.magmaindonesia.getdetail.GetPressrelease;
import com.ixberen.pvmbg.magmaindonesia.getdetail.GetVona;
import com.ixberen.pvmbg.magmaindonesia.utility.ConnectionDetector;
import com.ixberen.pvmbg.magmaindonesia.utility.FontChange;
import com.ixberen.pvmbg.magmaindonesia.utility.MakeToast;
import com.ixberen.pvmbg.magmaindonesia.utility.SelisihWaktu;

import java.util.List;

public class NotifDataAdapter extends RecyclerView.Adapter<NotifDataAdapter.ViewHolder> {

    Context context;
    /**
     * Passed to MakeToast and to each detail fetcher, while context serves strings, colors and the
     * database handler.
     */
    Activity activity;
    List<ModelNotif> modelNotifs;
    FontChange fontChange;
    ConnectionDetector cd;
    MakeToast makeToast;
    DbNotifHandler dbNotifHandler;
    SelisihWaktu selisihWaktu;

    public NotifDataAdapter(Context context, Activity activity, List<ModelNotif> modelNotifs) {
        this.context = context;
        this.activity = activity;
        this.modelNotifs = modelNotifs;
        fontChange = new FontChange(context.getAssets());
        cd = new ConnectionDetector(context);
        makeToast = new MakeToast(activity);
        dbNotifHandler = new DbNotifHandler(context);
        selisihWaktu = new SelisihWaktu();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        LinearLayout linClick;
        TextView stringTitle, stringWaktu;

        ViewHolder(View itemView) {
            super(itemView);
            linClick = (LinearLayout) itemView.findViewById(R.id.linClick);
            stringTitle = (TextView) itemView.findViewById(R.id.stringTitle);
            stringWaktu = (TextView) itemView.findViewById(R.id.stringWaktu);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_item_data_notif, parent, false);
        fontChange.replaceFonts((ViewGroup) view);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        holder.stringTitle.setText(modelNotifs.get(position).getTitle());
        // hitungSelisih turns the stored date_time into the text shown as the row's time.
        holder.stringWaktu.setText(selisihWaktu.hitungSelisih(modelNotifs.get(position).getDate_time()));

        // A view value of 0 marks an unread notification, and any other value is treated as read.
        // Both branches set a color because a recycled holder may still carry the other one.
        if (modelNotifs.get(position).getView() == 0) {
            holder.stringTitle.setTextColor(ContextCompat.getColor(context, R.color.textColorBlack));
        } else {
            holder.stringTitle.setTextColor(ContextCompat.getColor(context, R.color.colorGrey2));
        }

        holder.linClick.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Connectivity is checked at tap time, so the same row can fail offline and work
                // later without being rebound.
                if (!cd.isConnectingToInternet()) {
                    makeToast.toastCenterShort(context.getString(R.string.toast_conection_null));
                } else {

                    // A String switch calls equals on the value, so a null post id throws
                    // NullPointerException here; an unknown post id matches no case but still
                    // reaches the read marking below.
                    switch (modelNotifs.get(position).getPost_id()) {
                        case "VAR":
                            // Each fetcher is started by constructing it with the notification's
                            // no as a string; no reference to it is kept.
                            String idvar = String.valueOf(modelNotifs.get(position).getNo());
                            new GetGunungapi(context, activity, idvar);
                            break;
                        case "VONA":
                            String idVona = String.valueOf(modelNotifs.get(position).getNo());
                            new GetVona(context, activity, idVona);
                            break;
                        case "GB":
                            String idGempabumi = String.valueOf(modelNotifs.get(position).getNo());
                            new GetGempabumi(context, activity, idGempabumi);
                            break;
                        case "GT":
                            String idGt = String.valueOf(modelNotifs.get(position).getNo());
                            new GetGerakantanah(context, activity, idGt);
                            break;
                        case "PR":
                            String idPR = String.valueOf(modelNotifs.get(position).getNo());
                            new GetPressrelease(context, activity, idPR);
                            break;
                    }

                    // The database row is marked by getId, while the fetch uses getNo. The
                    // in-memory ModelNotif is marked too, so a rebind keeps the row grey.
                    dbNotifHandler.updateNotifView(modelNotifs.get(position).getId());
                    modelNotifs.get(position).setView(1);
                    // Turns the title grey at once instead of waiting for a rebind.
                    holder.stringTitle.setTextColor(ContextCompat.getColor(context, R.color.colorGrey2));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return modelNotifs.size();
    }

    @Override
    public void onViewDetachedFromWindow(ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Stops any animation still running on the row when it leaves the window, so a recycled
        // view does not carry it into its next position.
        holder.itemView.clearAnimation();
    }
}
