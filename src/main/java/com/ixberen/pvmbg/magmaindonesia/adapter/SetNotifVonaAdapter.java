/*
 * Shows one checkbox per ModelSetNotifVona entry and keeps each box, its model object and its
 * database row in step. A bind labels the box from getNama and sets its state from getTerima, with
 * "1" checked and "0" unchecked. A user toggle writes the new flag through DbSetNotifVonaHandler,
 * mirrors it in the model, then reads a count back and hands the position and count to
 * onRecyclerViewItemClickedVONA. The listener must be set before any box is toggled, since the
 * handler calls it without a null check.
 */
package com.ixberen.pvmbg.magmaindonesia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.RecyclerView;

import com.ixberen.pvmbg.magmaindonesia.R;
import com.ixberen.pvmbg.magmaindonesia.dbsetnotifvona.DbSetNotifVonaHandler;
import com.ixberen.pvmbg.magmaindonesia.dbsetnotifvona.ModelSetNotifVona;
import com.ixberen.pvmbg.magmaindonesia.listener.OnRecyclerViewItemSetNotifVONAClickListener;
import com.ixberen.pvmbg.magmaindonesia.utility.FontChange;

import java.util.List;

public class SetNotifVonaAdapter extends RecyclerView.Adapter<SetNotifVonaAdapter.ViewHolder> {
    Context context;
    /**
     * Held by reference, so the handler's in-place edits to these models reach the caller's list
     * too.
     */
    List<ModelSetNotifVona> modelSetNotifVonas;
    FontChange fontChange;
    DbSetNotifVonaHandler db;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private CheckBox checkNotif;
        ViewHolder(View itemView) {
            super(itemView);
            checkNotif = (CheckBox) itemView.findViewById(R.id.checkNotif);

        }
    }
    OnRecyclerViewItemSetNotifVONAClickListener listener;

    /**
     * Replaces any earlier listener; only one receives the callbacks.
     */
    public void setOnItemClickListener(OnRecyclerViewItemSetNotifVONAClickListener listener) {
        this.listener = listener;
    }

    public SetNotifVonaAdapter(Context context, List<ModelSetNotifVona>modelSetNotifVonas) {
        this.context = context;
        this.modelSetNotifVonas = modelSetNotifVonas;
        this.fontChange = new FontChange(context.getAssets());
        this.db =new DbSetNotifVonaHandler(context);
    }

    @Override
    public SetNotifVonaAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_notif_gunungapi, parent, false);
        this.fontChange.replaceFonts((ViewGroup)v);
        SetNotifVonaAdapter.ViewHolder vh = new SetNotifVonaAdapter.ViewHolder(v);
        return vh;
    }

    /**
     * Shared scratch field overwritten by each bind; it holds only the flag of the row bound last.
     */
    String terima;
    @Override
    public void onBindViewHolder(final SetNotifVonaAdapter.ViewHolder holder, final int position) {
        holder.checkNotif.setText(modelSetNotifVonas.get(position).getNama());
        terima =modelSetNotifVonas.get(position).getTerima();
        // a recycled view still carries the listener of its previous row
        holder.checkNotif.setOnCheckedChangeListener(null);
        // No listener is attached while the saved flag is restored, so this setChecked writes
        // nothing back. A flag other than "0" or "1" matches no case and leaves the box as its
        // previous row left it.
        switch (terima) {
            case "0":
                holder.checkNotif.setChecked(false);
                break;
            case "1":
                holder.checkNotif.setChecked(true);
                break;
        }
        holder.checkNotif.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // position is the index captured at bind time; the two branches differ only in the
                // flag they write.
                if (isChecked){
                    final int id = modelSetNotifVonas.get(position).getId();
                    db.updateNotifCheckSetVona(id,"1");
                    // The model follows the database, so a rebind shows the box as saved.
                    modelSetNotifVonas.get(position).setTerima("1");
                    // The count is queried after the update, so it already reflects this toggle.
                    int checkTotal = db.getDataNotifSetVonaCountCheck();
                    listener.onRecyclerViewItemClickedVONA(position,checkTotal);
                }else {
                    final int id = modelSetNotifVonas.get(position).getId();
                    db.updateNotifCheckSetVona(id,"0");
                    modelSetNotifVonas.get(position).setTerima("0");
                    int checkTotal = db.getDataNotifSetVonaCountCheck();
                    listener.onRecyclerViewItemClickedVONA(position,checkTotal);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return modelSetNotifVonas.size();
    }
}
