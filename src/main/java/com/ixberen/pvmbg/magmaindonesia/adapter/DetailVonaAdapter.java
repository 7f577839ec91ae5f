/*
 * Binds a list of DetailVona title/data pairs to RecyclerView rows, one row per list element. Each
 * row is inflated from row_detail_vona and has its fonts replaced once when it is created, so
 * binding a recycled row only sets the two texts.
 */
package com.ixberen.pvmbg.magmaindonesia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixberen.pvmbg.magmaindonesia.R;
import com.ixberen.pvmbg.magmaindonesia.model.DetailVona;
import com.ixberen.pvmbg.magmaindonesia.utility.FontChange;

import java.util.List;

public class DetailVonaAdapter extends RecyclerView.Adapter<DetailVonaAdapter.ViewHolder> {
    List<DetailVona> detailVona;
    Context context;
    FontChange fontChange;

    public DetailVonaAdapter(Context context, List<DetailVona> detailVona) {
        this.context = context;
        this.detailVona = detailVona;
        // One FontChange built from the context's assets is reused for every created row.
        fontChange = new FontChange(context.getAssets());
    }

    @Override
    public DetailVonaAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayoutView = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_detail_vona, parent, false);
        // Fonts are applied at creation, not at bind, so each view is processed once however often
        // it is recycled.
        fontChange.replaceFonts((ViewGroup) itemLayoutView);

        ViewHolder viewHolder = new ViewHolder(itemLayoutView);

        return viewHolder;
    }

    /**
     * Replace the contents of a view (invoked by the layout manager)
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // position indexes the same list whose size getItemCount reports.
        holder.stringTitle.setText(detailVona.get(position).title);
        holder.stringData.setText(detailVona.get(position).data);
    }

    @Override
    public int getItemCount() {
        // The list is held by reference, so the count follows whatever the caller's list currently
        // holds.
        return detailVona.size();
    }

    /**
     * Caches both TextViews so binding avoids repeated findViewById lookups.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView stringTitle, stringData;

        ViewHolder(View itemLayoutView) {
            super(itemLayoutView);
            stringTitle = (TextView) itemLayoutView.findViewById(R.id.stringTitle);
            stringData = (TextView) itemLayoutView.findViewById(R.id.stringData);
        }
    }
}
