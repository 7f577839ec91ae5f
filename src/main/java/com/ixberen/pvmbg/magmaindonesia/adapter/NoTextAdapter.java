/*
 * Lists strings as numbered rows, each showing its 1-based index followed by a dot, then the text
 * at that position. The count is the list size, so the list must be non-null.
 */
package com.ixberen.pvmbg.magmaindonesia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixberen.pvmbg.magmaindonesia.R;
import com.ixberen.pvmbg.magmaindonesia.utility.FontChange;

import java.util.List;

public class NoTextAdapter extends RecyclerView.Adapter<NoTextAdapter.ViewHolder> {

    Context context;
    List<String> dataText;
    FontChange fontChange;

    public NoTextAdapter(Context context, List<String> dataText) {
        this.context = context;
        this.dataText = dataText;
        fontChange = new FontChange(context.getAssets());
    }

    /**
     * Finds the number and text views once per created row.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        TextView stringNo, stringData;

        ViewHolder(View itemView) {
            super(itemView);
            stringNo = (TextView) itemView.findViewById(R.id.stringNo);
            stringData = (TextView) itemView.findViewById(R.id.stringData);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.row_number_text, parent, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        // Numbers come from the adapter position, not the data: position 0 shows "1.", position 9
        // shows "10."; inserting an item shifts the numbers of every later row once they are
        // rebound.
        holder.stringNo.setText(String.valueOf(position + 1) + ".");
        holder.stringData.setText(dataText.get(position));
    }

    @Override
    public int getItemCount() {
        return dataText.size();
    }
}
