/*
 * Shows eruption records in a RecyclerView, one row per Erupsi, with the volcano name, a
 * column-height text, the date, the time with its zone, and an icon tinted from the column's
 * height. Tapping a row forwards the eruption id to the listener set through
 * setOnItemClickListener when a connection is detected; otherwise a toast is shown. setFilter
 * replaces the shown list with a copy and redraws every row.
 */
package com.ixberen.pvmbg.magmaindonesia.adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.PorterDuff;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.ixberen.pvmbg.magmaindonesia.R;
import com.ixberen.pvmbg.magmaindonesia.listener.OnRecyclerViewItemDetailErupsiClickListener;
import com.ixberen.pvmbg.magmaindonesia.model.Erupsi;
import com.ixberen.pvmbg.magmaindonesia.utility.ConnectionDetector;
import com.ixberen.pvmbg.magmaindonesia.utility.HelpFunction;
import com.ixberen.pvmbg.magmaindonesia.utility.MakeToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

public class ErupsiAdapter extends RecyclerView.Adapter<ErupsiAdapter.ViewHolder> {
    OnRecyclerViewItemDetailErupsiClickListener listener;
    List<Erupsi> erupsi = Collections.emptyList();
    private LayoutInflater inflater;
    private Context context;
    private Activity activity;
    ConnectionDetector cd;
    HelpFunction helpFunction;
    MakeToast makeToast;

    public ErupsiAdapter(Context context, Activity activity, List<Erupsi> erupsi) {
        this.context = context;
        this.activity = activity;
        inflater = LayoutInflater.from(context);
        this.erupsi = erupsi;
        cd = new ConnectionDetector(context);
        helpFunction = new HelpFunction();
        makeToast = new MakeToast(activity);
    }

    /**
     * Must be called before a row is tapped while online, because the row click calls the listener
     * directly.
     */
    public void setOnItemClickListener(OnRecyclerViewItemDetailErupsiClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.row_item_erupt, parent, false);
        // The holder keeps the list given here; its click handler reads the adapter's current list
        // instead.
        ViewHolder holder = new ViewHolder(view, context, erupsi);
        return holder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        //Using Position to get Data from List
        final Erupsi current = erupsi.get(position);

        holder.stringGunungapi.setText("G. " + current.ga_nama_gapi.toUpperCase());

        // A zero height gets a fixed text instead of a number.
        if (current.erupt_tka == 0) {
            holder.stringTka.setText("Tertutup kabut");
        } else {
            // Example: 1500 formats with US grouping as "1,500", the replace makes it "1.500", and
            // the row reads "1.500m dari puncak kawah".
            String tka = String.format(Locale.US, "%,d", current.erupt_tka);
            tka = tka.replace(',', '.');
            holder.stringTka.setText(tka + "m dari puncak kawah");
        }

        holder.stringTanggal.setText(helpFunction.ubahFormatDMY(current.erupt_tgl));
        holder.stringJam.setText(current.erupt_jam + " " + current.ga_zonearea);

        // Zero gets the accent tint. Otherwise the column height is added to the summit elevation.
        // Example: 2000 + 3500 = 5500 stays below 6000 and gets the siaga tint, while 3000 + 3500
        // = 6500 gets red; exactly 6000 is red.
        if (current.erupt_tka == 0) {
            holder.imgVis.setColorFilter(ContextCompat.getColor(context, R.color.colorAccent), PorterDuff.Mode.SRC_IN);
        } else {
            int tka = current.erupt_tka;
            int tinggi_puncak = current.ga_elev_gapi;
            int tka_vona = tka + tinggi_puncak;

            if (tka_vona >= 6000) {
                holder.imgVis.setColorFilter(ContextCompat.getColor(context, R.color.colorRed), PorterDuff.Mode.SRC_IN);
            } else {
                holder.imgVis.setColorFilter(ContextCompat.getColor(context, R.color.colorSiaga), PorterDuff.Mode.SRC_IN);
            }
        }


        // Set on every bind, so a recycled row's listener is replaced with one that captures the
        // newly bound record.
        holder.linRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Connectivity is checked at tap time, not at bind time.
                if (cd.isConnectingToInternet()) {
                    listener.onRecyclerViewItemClicked(current.erupt_id);
                } else {
                    makeToast.toastCenterShort(activity.getString(R.string.toast_conection_null));
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return erupsi.size();
    }

    /**
     * Copies into a new ArrayList, so later changes to the argument do not affect what is shown,
     * and redraws all rows.
     */
    public void setFilter(List<Erupsi> erupsis) {
        erupsi = new ArrayList<>();
        erupsi.addAll(erupsis);
        notifyDataSetChanged();
    }

    /**
     * Non-static so its click handler can reach the adapter's current list.
     */
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView stringGunungapi, stringTka, stringTanggal, stringJam;
        ImageView imgVis;
        LinearLayout linRow;
        List<Erupsi> erupsi = Collections.emptyList();
        Context context;

        public ViewHolder(View itemView, Context c, List<Erupsi> erupsi) {
            super(itemView);
            this.erupsi = erupsi;
            context = c;
            // The whole item view gets the holder's own handler; linRow gets the navigation
            // listener in onBindViewHolder.
            itemView.setOnClickListener(this);

            stringGunungapi = (TextView) itemView.findViewById(R.id.stringGunungapi);
            stringTka = (TextView) itemView.findViewById(R.id.stringTka);
            stringTanggal = (TextView) itemView.findViewById(R.id.stringTanggal);
            stringJam = (TextView) itemView.findViewById(R.id.stringJam);
            imgVis = (ImageView) itemView.findViewById(R.id.imgVis);
            linRow = (LinearLayout) itemView.findViewById(R.id.linRow);
        }

        @Override
        public void onClick(View v) {
            int position = getAdapterPosition();
            // A row being rebound has no position; the adapter's list is read, as setFilter replaces it.
            if (position == RecyclerView.NO_POSITION) return;
            Erupsi post = ErupsiAdapter.this.erupsi.get(position);
        }
    }

    /**
     * Clears any animation still running on a row once it leaves the window.
     */
    @Override
    public void onViewDetachedFromWindow(ErupsiAdapter.ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        holder.itemView.clearAnimation();
    }
}
