/*
 * Shows one checkbox per ModelSetNotifGt entry and keeps each box, its model object and its
 * database row in step. A bind labels the box with the entry's name, reformatted through
 * HelpFunction, and sets its state from getTerima, with "1" checked and "0" unchecked. A user
 * toggle writes the new flag through DbSetNotifGtHandler, mirrors it in the model, then reads a
 * count back and passes the position and that count to the registered listener. The listener must
 * be set before any box is toggled, since the handler calls it without a null check.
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
import com.ixberen.pvmbg.magmaindonesia.dbsetnotifgt.DbSetNotifGtHandler;
import com.ixberen.pvmbg.magmaindonesia.dbsetnotifgt.ModelSetNotifGt;
import com.ixberen.pvmbg.magmaindonesia.listener.OnRecyclerViewItemSetNotifGTClickListener;
import com.ixberen.pvmbg.magmaindonesia.utility.FontChange;
import com.ixberen.pvmbg.magmaindonesia.utility.HelpFunction;

import java.util.List;

public class SetNotifGtAdapter extends RecyclerView.Adapter<SetNotifGtAdapter.ViewHolder> {
    Context context;
    /**
     * Held by reference, so the handler's in-place edits to these models reach the caller's list
     * as well.
     */
    List<ModelSetNotifGt> modelSetNotifGts;
    FontChange fontChange;
    DbSetNotifGtHandler db;

    public static class ViewHolder extends RecyclerView.ViewHolder {
        private CheckBox checkNotif;
        ViewHolder(View itemView) {
            super(itemView);
            checkNotif = (CheckBox) itemView.findViewById(R.id.checkNotif);

        }
    }
    OnRecyclerViewItemSetNotifGTClickListener listener;

    /**
     * Replaces any earlier listener; only one receives the callbacks.
     */
    public void setOnItemClickListener(OnRecyclerViewItemSetNotifGTClickListener listener) {
        this.listener = listener;
    }

    HelpFunction hp;

    public SetNotifGtAdapter(Context context, List<ModelSetNotifGt>modelSetNotifGts) {
        this.context = context;
        this.modelSetNotifGts = modelSetNotifGts;
        this.fontChange = new FontChange(context.getAssets());
        this.db = new DbSetNotifGtHandler(context);
        this.hp = new HelpFunction();

    }

    @Override
    public SetNotifGtAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_notif_gunungapi, parent, false);
        this.fontChange.replaceFonts((ViewGroup)v);
        SetNotifGtAdapter.ViewHolder vh = new SetNotifGtAdapter.ViewHolder(v);
        return vh;
    }

    /**
     * Shared scratch field overwritten by each bind; it holds only the flag of the row bound last.
     */
    String terima;
    @Override
    public void onBindViewHolder(final SetNotifGtAdapter.ViewHolder holder, final int position) {
        String namagunung = hp.capitalFirstWord(modelSetNotifGts.get(position).getNama());
        // The patterns are case-sensitive literals that need the trailing space: "Di Yogyakarta"
        // becomes "DI Yogyakarta" and "Dki Jakarta" becomes "DKI Jakarta", while "Di" at the end
        // of a name is left alone. The two patterns can't overlap, since "Dki " does not contain
        // "Di ".
        namagunung = namagunung.replaceAll("Di ","DI ");
        namagunung = namagunung.replaceAll("Dki ","DKI ");
        holder.checkNotif.setText(namagunung);
        terima =modelSetNotifGts.get(position).getTerima();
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
                    final int id = modelSetNotifGts.get(position).getId();
                    db.updateNotifCheckSetGt(id,"1");
                    // The model follows the database, so a rebind shows the box as saved.
                    modelSetNotifGts.get(position).setTerima("1");
                    // The count is queried after the update, so it already reflects this toggle.
                    int checkTotal = db.getDataNotifSetGtCountCheck();
                    listener.onRecyclerViewItemClickedGT(position,checkTotal);
                }else {
                    final int id = modelSetNotifGts.get(position).getId();
                    db.updateNotifCheckSetGt(id,"0");
                    modelSetNotifGts.get(position).setTerima("0");
                    int checkTotal = db.getDataNotifSetGtCountCheck();
                    listener.onRecyclerViewItemClickedGT(position,checkTotal);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return modelSetNotifGts.size();
    }
}
