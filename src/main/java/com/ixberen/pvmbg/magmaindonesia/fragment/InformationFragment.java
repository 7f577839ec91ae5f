/*
 * Shows a fixed list of nine information entries, each with an icon, a title and a description
 * taken mostly from string resources, in a single-column RecyclerView. The list is built once in
 * onActivityCreated and passed to InformationAdapter.
 */
package com.ixberen.pvmbg.magmaindonesia.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixberen.pvmbg.magmaindonesia.R;
import com.ixberen.pvmbg.magmaindonesia.adapter.InformationAdapter;
import com.ixberen.pvmbg.magmaindonesia.model.Information;
import com.ixberen.pvmbg.magmaindonesia.utility.FontChange;

import java.util.ArrayList;
import java.util.List;

public class InformationFragment extends Fragment {
    RecyclerView recycleView;
    InformationAdapter adapter;
    List<Information> informations;

    /**
     * Needed so the host calls onCreateOptionsMenu and this fragment's menu is inflated.
     */
    public InformationFragment() {
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_information, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FontChange fontChange = new FontChange(getActivity().getAssets());
        fontChange.replaceFonts((ViewGroup) getView());
        setHasOptionsMenu(true);
        recycleView = (RecyclerView)getView().findViewById(R.id.recycleView);
        recycleView.setHasFixedSize(true);
        // A grid with a span count of 1 lays the entries out as a single column.
        RecyclerView.LayoutManager lm = new GridLayoutManager(getActivity(), 1);
        recycleView.setLayoutManager(lm);


        // settingData must run before the adapter is built, because it is what assigns
        // informations.
        settingData();

        adapter = new InformationAdapter(getActivity(), informations);
        recycleView.setAdapter(adapter);
    }

    /**
     * Numbers the entries 1 to 9 in display order. Entry 8 uses literal text for its description
     * instead of a resource, and entry 9 places the app version after its title and has an empty
     * description.
     */
    private void settingData() {
        informations = new ArrayList<>();
        informations.add(new Information(1, R.drawable.ic_tab_gunungapi, getString(R.string.title_activity_keterangan_gunungapi), getString(R.string.ket_var)));
        informations.add(new Information(2, R.drawable.ic_tab_vona, getString(R.string.title_activity_keterangan_vona), getString(R.string.ket_vona)));
        informations.add(new Information(3, R.drawable.ic_tab_gempabumi, getString(R.string.title_activity_keterangan_gempabumi), getString(R.string.ket_ga)));
        informations.add(new Information(4, R.drawable.ic_tab_gerakantanah, getString(R.string.title_activity_keterangan_gerakantanah), getString(R.string.ket_gt)));
        informations.add(new Information(5, R.drawable.ic_tab_pr, getString(R.string.title_activity_keterangan_pressrelease), getString(R.string.ket_pr)));
        informations.add(new Information(6, R.drawable.ic_hand1, getString(R.string.title_activity_keterangan_laporbencana), getString(R.string.ket_lb)));
        informations.add(new Information(7, R.drawable.ic_download, getString(R.string.title_activity_keterangan_unduhpeta), getString(R.string.ket_up)));
        informations.add(new Information(8, R.drawable.ic_sumber, getString(R.string.title_activity_keterangan_sumber), "Sumber data dan informasi yang disajikan dalam aplikasi"));
        informations.add(new Information(9, R.drawable.ic_magma_grey, getString(R.string.title_activity_keterangan_versi)+" "+getActivity().getString(R.string.versi_apk), ""));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_main, menu);
        super.onCreateOptionsMenu(menu, inflater);
    }
}
