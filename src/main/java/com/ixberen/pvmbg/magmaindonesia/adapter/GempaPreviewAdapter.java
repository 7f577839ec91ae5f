/*
 * Binds a list of Gempa records to preview rows in a RecyclerView, one row per record.
 * onCreateViewHolder inflates the row layout and applies the app font, and the ViewHolder looks up
 * the text fields and the six TableLayout rows once. onBindViewHolder fills the texts from the
 * record's count and min/max ranges. It then maps the record's kode to a layout code, and viewRow
 * turns that code into visibility for the six rows, so each type shows only the measures listed
 * for it. setFilter swaps in a new list and redraws every row.
 */
package com.ixberen.pvmbg.magmaindonesia.adapter;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ixberen.pvmbg.magmaindonesia.R;
import com.ixberen.pvmbg.magmaindonesia.dbjenisgempa.Gempa;
import com.ixberen.pvmbg.magmaindonesia.utility.FontChange;
import com.ixberen.pvmbg.magmaindonesia.utility.HelpFunction;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class GempaPreviewAdapter extends RecyclerView.Adapter<GempaPreviewAdapter.ViewHolder> {

    private Context context;
    private Activity activity;
    private LayoutInflater inflater;
    /**
     * The list read by position in onBindViewHolder and by size in getItemCount; setFilter
     * replaces it with a new ArrayList.
     */
    ArrayList<Gempa> gempas;
    FontChange fontChange;
    HelpFunction helpF;

    public GempaPreviewAdapter(Context context, Activity activity, ArrayList<Gempa> gempas) {
        inflater = LayoutInflater.from(context);
        this.gempas = gempas;
        this.context = context;
        this.activity = activity;
        fontChange = new FontChange(context.getAssets());
        helpF = new HelpFunction();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the returned view to the parent itself.
        View view = inflater.inflate(R.layout.row_item_preview_gempa, parent, false);
        // Fonts are replaced once per inflated view rather than per bind, since holders are reused
        // for many positions.
        fontChange.replaceFonts((ViewGroup) view);
        return new ViewHolder(view, this.context, gempas);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {

        final Gempa current = gempas.get(position);

        holder.stringNamaGempa.setText(current.getNama());
        // For example, jml 3 is shown as "3 kali kejadian".
        holder.stringJumlah.setText(current.getJml()+" kali kejadian");
        holder.stringAmp.setText(helpF.viewFloatMinMax( current.getAmp_min(), current.getAmp_max())+"  mm");
        holder.stringAmpDom.setText(helpF.viewFloatToString( current.getAmp_dom())+"  mm");
        holder.stringSp.setText(helpF.viewFloatMinMax( current.getSp_min(), current.getSp_max())+"  dtk");
        holder.stringDurasi.setText(helpF.viewFloatMinMax(current.getDrs_min(), current.getDrs_max())+"  dtk");
        // Amplitude ranges carry "mm", S-P and duration ranges "dtk", and the scale range,
        // formatted by viewSpinnerMinMax, carries "MMI".
        holder.stringSkala.setText(helpF.viewSpinnerMinMax(current.getSkl_min(), current.getSkl_max())+"  MMI");

        // The order of this list is the index contract viewRow relies on: 0 jumlah, 1 amp, 2 amp
        // dom, 3 sp, 4 durasi, 5 skala. Reordering these adds changes which rows each layout code
        // shows.
        List<View> list = new ArrayList<>();
        list.add(holder.rowJumlah);
        list.add(holder.rowAmp);
        list.add(holder.rowAmpDom);
        list.add(holder.rowSp);
        list.add(holder.rowDurasi);
        list.add(holder.rowSkala);

        // A String switch compares with equals, and the private static final literals qualify as
        // constant case labels. A null kode throws NullPointerException. A code not listed here
        // calls nothing, so the rows keep the visibility the reused holder last had.
        switch (current.getKode()) {
            case TEJ:
                viewRow(list, "ASD");
                break;

            case TEL:
                viewRow(list, "ASD");
                break;

            case VLP:
                viewRow(list, "AD");
                break;

            case DPT:
                viewRow(list, "AD");
                break;

            case DEV:
                viewRow(list, "ASD");
                break;

            case VTA:
                viewRow(list, "ASD");
                break;

            case VTB:
                viewRow(list, "AD");
                break;

            case HYB:
                viewRow(list, "ASD");
                break;

            case LOF:
                viewRow(list, "AD");
                break;

            case TOR:
                viewRow(list, "AD");
                break;

            case HRM:
                viewRow(list, "AD");
                break;

            case TRE:
                viewRow(list, "AD");
                break;

            // MTR is the only type mapped to "ATM", the one layout that hides the count and shows
            // the dominant amplitude.
            case MTR:
                viewRow(list, "ATM");
                break;

            case HBS:
                viewRow(list, "AD");
                break;

            case GUG:
                viewRow(list, "ADJ");
                break;

            case APG:
                viewRow(list, "ADJ");
                break;

            case APL:
                viewRow(list, "ADJ");
                break;

            case LTS:
                viewRow(list, "ADT");
                break;

            case GTB:
                viewRow(list, "AD");
                break;

            // TRS is the only type mapped to "ASS", the one layout that shows the skala row.
            case TRS:
                viewRow(list, "ASS");
                break;


        }

    }

    @Override
    public int getItemCount() {
        return gempas.size();
    }


    /**
     * The elements are copied into a fresh list, so later additions or removals on the passed list
     * do not reach the adapter. notifyDataSetChanged redraws every row because no per-item change
     * is known.
     */
    public void setFilter(List<Gempa> listgempas) {
        gempas = new ArrayList<>();
        gempas.addAll(listgempas);
        notifyDataSetChanged();
    }


    @Override
    public void onViewDetachedFromWindow(ViewHolder holder) {
        super.onViewDetachedFromWindow(holder);
        // Stops any animation on a row as it leaves the window, so the view does not carry it into
        // its next binding.
        holder.itemView.clearAnimation();
    }


    /**
     * Caches the row's view lookups so binding does not search the view tree each time. The casts
     * require the layout to declare these ids with these widget types; otherwise they throw
     * ClassCastException.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        List<Gempa> gempas = Collections.emptyList();
        Context context;

        TextView stringNamaGempa, stringJumlah, stringAmp, stringAmpDom, stringSp, stringDurasi, stringSkala;
        TableLayout rowJumlah, rowAmp, rowAmpDom, rowSp, rowDurasi, rowSkala;
        LinearLayout linRow;

        public ViewHolder(View itemView, Context c, List<Gempa> gempas) {
            super(itemView);
            this.gempas = gempas;
            this.context = c;

            stringNamaGempa = (TextView) itemView.findViewById(R.id.stringNamaGempa);
            stringJumlah = (TextView) itemView.findViewById(R.id.stringJumlah);
            stringAmp = (TextView) itemView.findViewById(R.id.stringAmp);
            stringAmpDom = (TextView) itemView.findViewById(R.id.stringAmpDom);
            stringSp = (TextView) itemView.findViewById(R.id.stringSp);
            stringDurasi = (TextView) itemView.findViewById(R.id.stringDurasi);
            stringSkala = (TextView) itemView.findViewById(R.id.stringSkala);

            rowJumlah = (TableLayout) itemView.findViewById(R.id.rowJumlah);
            rowAmp = (TableLayout) itemView.findViewById(R.id.rowAmp);
            rowAmpDom = (TableLayout) itemView.findViewById(R.id.rowAmpDom);
            rowSp = (TableLayout) itemView.findViewById(R.id.rowSp);
            rowDurasi = (TableLayout) itemView.findViewById(R.id.rowDurasi);
            rowSkala = (TableLayout) itemView.findViewById(R.id.rowSkala);
            linRow = (LinearLayout) itemView.findViewById(R.id.linRow);
        }

    }

    /**
     * Each constant's value equals its name and serves as a case label in onBindViewHolder.
     */
    private static final String TEJ = "TEJ"; //Tektonik Jauh
    private static final String TEL = "TEL"; //Tektonik Lokal
    private static final String VLP = "VLP"; //Very Long Period
    private static final String DPT = "DPT";
    private static final String DEV = "DEV"; //Deep Volcanic
    private static final String VTA = "VTA"; //Volcano Tectonic A
    private static final String VTB = "VTB"; //Volcano Tectonic B

    private static final String HYB = "HYB"; //Hybride Quake
    private static final String LOF = "LOF"; //Low Frequency
    private static final String TOR = "TOR"; //Tornillo
    private static final String HRM = "HRM"; //Harmonic Tremor
    private static final String TRE = "TRE"; //Tremor
    private static final String MTR = "MTR";
    private static final String HBS = "HBS";

    private static final String GUG = "GUG"; //Guguran
    private static final String APG = "APG";
    private static final String APL = "APL";
    private static final String LTS = "LTS";
    private static final String GTB = "GTB";
    private static final String TRS = "TRS"; //Terasa

    // Shows or hides the rows (jumlah, amp, amp dom, sp, durasi, skala) for a layout code
    private void viewRow(List<View> list, String kode) {
        // Every case sets all six entries, so a rebinding fully overrides the holder's previous
        // state. "AD", "ADT" and "ADJ" give the same result: count, amplitude and duration shown,
        // the rest gone. For example, "ASD" shows jumlah, amp, sp and durasi, and hides amp dom
        // and skala.
        switch (kode) {
            case "ASD" : //atas skala durasi
                list.get(0).setVisibility(View.VISIBLE);
                list.get(1).setVisibility(View.VISIBLE);
                list.get(2).setVisibility(View.GONE);
                list.get(3).setVisibility(View.VISIBLE);
                list.get(4).setVisibility(View.VISIBLE);
                list.get(5).setVisibility(View.GONE);
                break;

            case "AD" : //atas durasi
                list.get(0).setVisibility(View.VISIBLE);
                list.get(1).setVisibility(View.VISIBLE);
                list.get(2).setVisibility(View.GONE);
                list.get(3).setVisibility(View.GONE);
                list.get(4).setVisibility(View.VISIBLE);
                list.get(5).setVisibility(View.GONE);
                break;

            case "ADT" : //atas durasi dan tremor
                list.get(0).setVisibility(View.VISIBLE);
                list.get(1).setVisibility(View.VISIBLE);
                list.get(2).setVisibility(View.GONE);
                list.get(3).setVisibility(View.GONE);
                list.get(4).setVisibility(View.VISIBLE);
                list.get(5).setVisibility(View.GONE);
                break;

            case "ADJ" : //Atas dan Jumlah
                list.get(0).setVisibility(View.VISIBLE);
                list.get(1).setVisibility(View.VISIBLE);
                list.get(2).setVisibility(View.GONE);
                list.get(3).setVisibility(View.GONE);
                list.get(4).setVisibility(View.VISIBLE);
                list.get(5).setVisibility(View.GONE);
                break;

            // Shows only amplitude and dominant amplitude.
            case "ATM" : //Atas dan Tremor Menerus
                list.get(0).setVisibility(View.GONE);
                list.get(1).setVisibility(View.VISIBLE);
                list.get(2).setVisibility(View.VISIBLE);
                list.get(3).setVisibility(View.GONE);
                list.get(4).setVisibility(View.GONE);
                list.get(5).setVisibility(View.GONE);
                break;

            // Shows every row except the dominant amplitude.
            case "ASS" : //atas skala s/d semua
                list.get(0).setVisibility(View.VISIBLE);
                list.get(1).setVisibility(View.VISIBLE);
                list.get(2).setVisibility(View.GONE);
                list.get(3).setVisibility(View.VISIBLE);
                list.get(4).setVisibility(View.VISIBLE);
                list.get(5).setVisibility(View.VISIBLE);
                break;
        }
    }

}
