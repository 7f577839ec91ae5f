/*
 * Shows one checkbox per ModelSetNotifGunungapi entry and keeps each box, its model object and its
 * database row in step. A bind labels the box from getNama and sets its state from getTerima, with
 * "1" checked and "0" unchecked. A user toggle writes the new flag through
 * DbSetNotifGunungapiHandler, mirrors it in the model, then reads a count back and hands the
 * position and count to the listener's onRecyclerViewItemClickedVAR. The listener must be set
 * before any box is toggled, since the handler calls it without a null check.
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
import com.ixberen.pvmbg.magmaindonesia.dbsetnotifga.DbSetNotifGunungapiHandler;
import com.ixberen.pvmbg.magmaindonesia.dbsetnotifga.ModelSetNotifGunungapi;
import com.ixberen.pvmbg.magmaindonesia.listener.OnRecyclerViewItemSetNotifGAClickListener;
import com.ixberen.pvmbg.magmaindonesia.utility.FontChange;

import java.util.List;

public class SetNotifGunungapiAdapter extends RecyclerView.Adapter<SetNotifGunungapiAdapter.ViewHolder> {
    Context context;
    /**
     * Held by reference, so the handler's in-place edits to these models reach the caller's list
     * too.
     */
    List<ModelSetNotifGunungapi> modelSetNotifGunungapis;
    FontChange fontChange;
    DbSetNotifGunungapiHandler db;

    /**
     * Caches the row's single CheckBox, which serves as both the label and the toggle.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private CheckBox checkNotif;
        ViewHolder(View itemView) {
            super(itemView);
            checkNotif = (CheckBox) itemView.findViewById(R.id.checkNotif);

        }
    }
    OnRecyclerViewItemSetNotifGAClickListener listener;

    /**
     * Replaces any earlier listener; only one receives the callbacks.
     */
    public void setOnItemClickListener(OnRecyclerViewItemSetNotifGAClickListener listener) {
        this.listener = listener;
    }

    public SetNotifGunungapiAdapter(Context context, List<ModelSetNotifGunungapi>modelSetNotifGunungapis) {
        this.context = context;
        this.modelSetNotifGunungapis = modelSetNotifGunungapis;
        this.fontChange = new FontChange(context.getAssets());
        this.db =new DbSetNotifGunungapiHandler(context);
    }

    @Override
    public SetNotifGunungapiAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_notif_gunungapi, parent, false);
        this.fontChange.replaceFonts((ViewGroup)v);
        SetNotifGunungapiAdapter.ViewHolder vh = new SetNotifGunungapiAdapter.ViewHolder(v);
        return vh;
    }

    /**
     * Shared scratch field overwritten by each bind; it holds only the flag of the row bound last.
     */
    String terima;
    @Override
    public void onBindViewHolder(final SetNotifGunungapiAdapter.ViewHolder holder, final int position) {
        holder.checkNotif.setText(modelSetNotifGunungapis.get(position).getNama());
        terima =modelSetNotifGunungapis.get(position).getTerima();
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
                    final int id = modelSetNotifGunungapis.get(position).getId();
                    db.updateNotifCheckSetGunungapi(id,"1");
                    // The model follows the database, so a rebind shows the box as saved.
                    modelSetNotifGunungapis.get(position).setTerima("1");
                    // The count is queried after the update, so it already reflects this toggle.
                    int checkTotal = db.getDataNotifSetGunungapiCountCheck();
                    listener.onRecyclerViewItemClickedVAR(position,checkTotal);
                }else {
                    final int id = modelSetNotifGunungapis.get(position).getId();
                    db.updateNotifCheckSetGunungapi(id,"0");
                    modelSetNotifGunungapis.get(position).setTerima("0");
                    int checkTotal = db.getDataNotifSetGunungapiCountCheck();
                    listener.onRecyclerViewItemClickedVAR(position,checkTotal);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return modelSetNotifGunungapis.size();
    }
}
