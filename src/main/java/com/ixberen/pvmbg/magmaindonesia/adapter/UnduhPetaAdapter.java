/*
 * Shows UnduhPeta items as tappable title rows in a RecyclerView. onCreateViewHolder inflates
 * row_unduh_peta and swaps its fonts. onBindViewHolder writes a formatted title and attaches a
 * click handler that passes the item's id and unformatted title to the listener. That listener is
 * called directly, so setOnItemClickListener has to run before any row is tapped. setFilter
 * replaces the shown items with a copy of a filtered list and redraws all rows.
 */
package com.ixberen.pvmbg.magmaindonesia.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixberen.pvmbg.magmaindonesia.R;
import com.ixberen.pvmbg.magmaindonesia.listener.OnRecyclerViewItemUnduhPetaClickListener;
import com.ixberen.pvmbg.magmaindonesia.model.UnduhPeta;
import com.ixberen.pvmbg.magmaindonesia.utility.ConnectionDetector;
import com.ixberen.pvmbg.magmaindonesia.utility.FontChange;
import com.ixberen.pvmbg.magmaindonesia.utility.HelpFunction;
import com.ixberen.pvmbg.magmaindonesia.utility.MakeToast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class UnduhPetaAdapter extends RecyclerView.Adapter<UnduhPetaAdapter.ViewHolder> {
    OnRecyclerViewItemUnduhPetaClickListener listener;
    FontChange fontChange;
    ConnectionDetector cd;
    MakeToast makeToast;
    HelpFunction hp;

    List<UnduhPeta> unduhPeta = Collections.emptyList();
    private LayoutInflater inflater;
    private Context context;
    private Activity activity;

    public UnduhPetaAdapter(Context context, Activity activity, List<UnduhPeta> unduhPetas) {
        this.context = context;
        this.activity = activity;
        inflater = LayoutInflater.from(context);
        // Keeps the caller's list object itself until setFilter swaps in a copy.
        this.unduhPeta = unduhPetas;
        this.fontChange = new FontChange(context.getAssets());
        this.cd = new ConnectionDetector(context);
        this.makeToast = new MakeToast(activity);
        this.hp = new HelpFunction();
    }

    // method to access in activity after updating selection
    public void setOnItemClickListener(OnRecyclerViewItemUnduhPetaClickListener listener) {
        this.listener = listener;
    }

    // inflate the layout when viewholder created
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Passing parent with attachToRoot false gives the row the parent's layout params while
        // leaving the attaching to RecyclerView.
        View view = inflater.inflate(R.layout.row_unduh_peta, parent, false);
        fontChange.replaceFonts((ViewGroup)view);
        ViewHolder holder = new ViewHolder(view, context, unduhPeta);
        return holder;
    }

    // bind data
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final UnduhPeta current = unduhPeta.get(position);
        // capitalFirstWord output then has every "Di " and "Dki " upper-cased, e.g. a title
        // capitalised to "Dki Jakarta" shows as "DKI Jakarta"; the patterns hold no regex
        // metacharacters, so replaceAll matches them literally.
        String title = hp.capitalFirstWord(current.title);
        title = title.replaceAll("Di ", "DI ");
        title = title.replaceAll("Dki ", "DKI ");
        holder.stringTitle.setText(title);
        // The handler captures this bind's item, and each bind sets a new handler, so a tap
        // reports the item last bound to the row.
        holder.linRow.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String idWilayah = current.id;
                String namaWilayah = current.title;

                listener.onRecyclerViewItemClicked(idWilayah, namaWilayah);
            }
        });
    }

    // Return total count of item
    @Override
    public int getItemCount() {
        return unduhPeta.size();
    }

    //////////////////////////  Search //////////////////////////
    //create setFilter method in adapter
    public void setFilter(List<UnduhPeta> newList) {
        // A new ArrayList, so later changes to the caller's list don't reach the adapter;
        // notifyDataSetChanged then rebinds every visible row.
        unduhPeta = new ArrayList<>();
        unduhPeta.addAll(newList);
        notifyDataSetChanged();
    }


    //////////////////////////  Viewholder //////////////////////////
    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        List<UnduhPeta> unduhPeta = Collections.emptyList();
        Context context;
        ImageView imgIcon;
        TextView stringTitle;
        LinearLayout linRow;

        // create constructor to get widget reference
        public ViewHolder(View itemView, Context context, List<UnduhPeta> unduhPeta) {
            super(itemView);
            // Holds whatever list the adapter had when this holder was created.
            this.unduhPeta = unduhPeta;
            this.context = context;
            // Routes taps on the whole item view to onClick below; the linRow listener is set
            // separately on each bind.
            itemView.setOnClickListener(this);
            imgIcon = (ImageView) itemView.findViewById(R.id.imgIcon);
            stringTitle = (TextView) itemView.findViewById(R.id.stringTitle);
            linRow = (LinearLayout) itemView.findViewById(R.id.linRow);
        }

        // Handle item click
        @Override
        public void onClick(View view) {
            // Get the clicked item
            int position = getAdapterPosition();
            // A row being rebound has no position; the adapter's list is read, as setFilter replaces it.
            if (position == RecyclerView.NO_POSITION) return;
            UnduhPeta current = UnduhPetaAdapter.this.unduhPeta.get(position);
        }
    }

}
