/*
 * Fills each row of a list view from a list of maps: the "gunungapi_kab" value goes in one
 * TextView, and the "last_update" value, reformatted by HelpFunction.ubahFormatDMY, goes in
 * another. getView inflates row_tingkat_aktivitas and swaps its fonts only when no recycled row is
 * offered, then caches the two TextViews in a ViewHolder tag for reuse.
 */
package com.ixberen.pvmbg.magmaindonesia.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.ixberen.pvmbg.magmaindonesia.R;
import com.ixberen.pvmbg.magmaindonesia.utility.FontChange;
import com.ixberen.pvmbg.magmaindonesia.utility.HelpFunction;

import java.util.List;
import java.util.Map;

public class TingkatAktivitasAdapter extends SimpleAdapter {
    private Context mContext;
    private List<Map<String, Object>> itemList;
    FontChange fontChange;
    HelpFunction helpF;

    private static final String GUNUNGAPI_KAB = "gunungapi_kab";
    private static final String LAST_UPDATE = "last_update";

    // Constructor
    public TingkatAktivitasAdapter(Context c, List<? extends Map<String, ?>> data,
                      int resource, String[] from, int[] to) {
        super(c, data, resource, from, to);
        // The same list handed to SimpleAdapter, kept here typed as maps so getView can read each
        // row's values by key.
        this.itemList = (List) data;
        mContext = c;

        fontChange = new FontChange(c.getAssets());
        helpF = new HelpFunction();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // Fresh rows are inflated, re-fonted and tagged once; recycled rows reuse their tagged
        // holder and skip the font pass.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.row_tingkat_aktivitas, null);

            fontChange.replaceFonts((ViewGroup)convertView);

            holder = new ViewHolder();
            holder.tvGunungArea = (TextView) convertView.findViewById(R.id.tvGunungArea);
            holder.tvLastUpdate = (TextView) convertView.findViewById(R.id.tvLastUpdate);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        // A map missing either key makes toString throw a NullPointerException here.
        holder.tvGunungArea.setText(itemList.get(position).get(GUNUNGAPI_KAB).toString());
        // The reformatted date is wrapped as "(updated : ...)".
        holder.tvLastUpdate.setText("(updated : " + helpF.ubahFormatDMY(
                itemList.get(position).get(LAST_UPDATE).toString()) + ")");

        return convertView;
    }

    class ViewHolder {
        TextView tvGunungArea, tvLastUpdate;
    }
}
