/*
 * Shows Information entries as rows with an icon, a title and a keterangan text, and routes taps
 * to an explanation screen chosen by the entry's id. Fonts are replaced once when a row view is
 * created, so recycled rows keep them without redoing it on each bind. onBindViewHolder fills the
 * texts, adjusts visibility for ids that have no screen, and installs two listeners, on the row
 * and on the detail button, that share the same id-to-activity mapping. Ids 1 to 4 and 8 open a
 * screen; every other id starts nothing when tapped.
 */
package com.ixberen.pvmbg.magmaindonesia.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ixberen.pvmbg.magmaindonesia.KeteranganGempabumiActivity;
import com.ixberen.pvmbg.magmaindonesia.KeteranganGertanActivity;
import com.ixberen.pvmbg.magmaindonesia.KeteranganGunungapiActivity;
import com.ixberen.pvmbg.magmaindonesia.KeteranganSumberdataActivity;
import com.ixberen.pvmbg.magmaindonesia.KeteranganVonaActivity;
import com.ixberen.pvmbg.magmaindonesia.R;
import com.ixberen.pvmbg.magmaindonesia.model.Information;
import com.ixberen.pvmbg.magmaindonesia.utility.FontChange;

import java.util.List;

public class InformationAdapter extends RecyclerView.Adapter<InformationAdapter.ViewHolder> {

    Context context;
    List<Information> informations;
    /**
     * Built from the app assets and used in onCreateViewHolder to restyle each new row.
     */
    FontChange fontChange;

    public InformationAdapter(Context context, List<Information> informations) {
        this.context = context;
        this.informations = informations;
        fontChange = new FontChange(context.getAssets());
    }

    /**
     * Looks up the row's child views once per created row, so binding does not search the layout
     * each time.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        FloatingActionButton fabDetail;
        ImageView imgIcon;
        TextView stringTitle, stringKeterangan;
        LinearLayout linRow;

        ViewHolder(View itemView) {
            super(itemView);
            fabDetail = (FloatingActionButton) itemView.findViewById(R.id.fabDetail);
            imgIcon = (ImageView) itemView.findViewById(R.id.imgIcon);
            stringTitle = (TextView) itemView.findViewById(R.id.stringTitle);
            stringKeterangan = (TextView) itemView.findViewById(R.id.stringKeterangan);
            linRow = (LinearLayout) itemView.findViewById(R.id.linRow);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_information, parent, false);
        // The cast needs row_information's root to be a ViewGroup; doing this here rather than in
        // onBindViewHolder means it runs once per created view.
        fontChange.replaceFonts((ViewGroup) view);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // All three views are rewritten on each bind, since a recycled holder still shows the
        // previous entry.
        holder.imgIcon.setImageResource(informations.get(position).icon);
        holder.stringTitle.setText(informations.get(position).title);
        holder.stringKeterangan.setText(informations.get(position).keterangan);

        // Ids 5, 6 and 7 have no detail screen, so the button is hidden and the row is made
        // non-clickable. Id 9 also hides the keterangan text. Both are shown again first, as the
        // view may be recycled from one of those rows.
        holder.fabDetail.setVisibility(View.VISIBLE);
        holder.stringKeterangan.setVisibility(View.VISIBLE);
        // Ids other than 5, 6, 7 and 9 match no case and keep the visible state set just above.
        switch (informations.get(position).id) {
            case 5:
            case 6:
            case 7:
                holder.fabDetail.setVisibility(View.GONE);
                holder.linRow.setClickable(false);
                break;
            case 9:
                holder.fabDetail.setVisibility(View.GONE);
                holder.linRow.setClickable(false);
                holder.stringKeterangan.setVisibility(View.GONE);
                break;
        }

        // The listener captures position at bind time and reads the id again at tap time; for ids
        // 5, 6, 7 and 9 no case matches, so a tap on those rows starts nothing.
        holder.linRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The same mapping is repeated in the fabDetail listener below, so a new screen
                // has to be added to both switches.
                switch (informations.get(position).id) {
                    case 8:
                        Intent intentSumberData = new Intent(context, KeteranganSumberdataActivity.class);
                        context.startActivity(intentSumberData);
                        break;
                    case 1:
                        Intent intentVar = new Intent(context, KeteranganGunungapiActivity.class);
                        context.startActivity(intentVar);
                        break;
                    case 2:
                        Intent intentVona = new Intent(context, KeteranganVonaActivity.class);
                        context.startActivity(intentVona);
                        break;
                    case 3:
                        Intent intentGb = new Intent(context, KeteranganGempabumiActivity.class);
                        context.startActivity(intentGb);
                        break;
                    case 4:
                        Intent intentGt = new Intent(context, KeteranganGertanActivity.class);
                        context.startActivity(intentGt);
                        break;
                }
            }
        });

        // Leads to the same screen as a row tap; the button is GONE for ids 5, 6, 7 and 9, so
        // those ids cannot reach this switch through it.
        holder.fabDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                switch (informations.get(position).id) {
                    case 8:
                        Intent intentSumberData = new Intent(context, KeteranganSumberdataActivity.class);
                        context.startActivity(intentSumberData);
                        break;
                    case 1:
                        Intent intentVar = new Intent(context, KeteranganGunungapiActivity.class);
                        context.startActivity(intentVar);
                        break;
                    case 2:
                        Intent intentVona = new Intent(context, KeteranganVonaActivity.class);
                        context.startActivity(intentVona);
                        break;
                    case 3:
                        Intent intentGb = new Intent(context, KeteranganGempabumiActivity.class);
                        context.startActivity(intentGb);
                        break;
                    case 4:
                        Intent intentGt = new Intent(context, KeteranganGertanActivity.class);
                        context.startActivity(intentGt);
                        break;
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        // The count is read straight from informations, so the list must be non-null.
        return informations.size();
    }
}
