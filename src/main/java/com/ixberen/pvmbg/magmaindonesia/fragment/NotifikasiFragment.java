/*
 * Lists five notification categories, each with the number of notifications stored for it in
 * NotifSession. onActivityCreated creates the session, lets getJumlah count the '#'-separated
 * entries of each category and build the list through settingData, and only then creates the
 * adapter from that list. The edit menu item opens SettingNotifActivity.
 */
package com.ixberen.pvmbg.magmaindonesia.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixberen.pvmbg.magmaindonesia.R;
import com.ixberen.pvmbg.magmaindonesia.SettingNotifActivity;
import com.ixberen.pvmbg.magmaindonesia.adapter.NotifFragmentAdapter;
import com.ixberen.pvmbg.magmaindonesia.dbnotif.DbNotifHandler;
import com.ixberen.pvmbg.magmaindonesia.dbnotif.ModelNotif;
import com.ixberen.pvmbg.magmaindonesia.model.NotifFragment;
import com.ixberen.pvmbg.magmaindonesia.session.NotifSession;
import com.ixberen.pvmbg.magmaindonesia.utility.FontChange;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class NotifikasiFragment extends Fragment {
    RecyclerView recycleView;
    NotifFragmentAdapter adapter;
    List<NotifFragment> notifFragmentList;

    NotifSession notifSession;

    DbNotifHandler dbNotifHandler;
    String data_var;
    String data_vona;
    String data_gb;
    String data_gt;
    String data_pr;

    /**
     * Per-category counts shown in the list, recomputed each time getJumlah runs.
     */
    int jml_var;
    int jml_vona;
    int jml_gb;
    int jml_gt;
    int jml_pr;

    /**
     * Pieces of each category's stored string after splitting on '#'. Only their lengths are used
     * here, and they keep their previous value when a category is empty.
     */
    String pecah_var[];
    String pecah_vona[];
    String pecah_gb[];
    String pecah_gt[];
    String pecah_pr[];

    public NotifikasiFragment() {
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_notifikasi, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FontChange fontChange = new FontChange(getActivity().getAssets());
        fontChange.replaceFonts((ViewGroup) getView());
        setHasOptionsMenu(true);
        dbNotifHandler = new DbNotifHandler(getActivity());
        cekDataBase();

        recycleView = (RecyclerView)getView().findViewById(R.id.recycleView);
        recycleView.setHasFixedSize(true);
        RecyclerView.LayoutManager lm = new GridLayoutManager(getActivity(), 1);
        recycleView.setLayoutManager(lm);

        // The session must exist before getJumlah reads it, and getJumlah must run before the
        // adapter is built because it assigns notifFragmentList.
        notifSession = new NotifSession(getActivity());
        getJumlah();

        adapter = new NotifFragmentAdapter(getActivity(), notifFragmentList);
        recycleView.setAdapter(adapter);
    }

    /**
     * Replaces notifFragmentList with a new list in the fixed order VAR, VONA, GB, GT, PR, with
     * ids 1 to 5, attaching each category's count to its entry.
     */
    private void settingData(int jml_var, int jml_vona, int jml_gb, int jml_gt, int jml_pr) {
        notifFragmentList = new ArrayList<>();
        notifFragmentList.add(new NotifFragment(1, R.drawable.ic_tab_gunungapi, "VAR","Laporan Aktivitas Gunungapi", jml_var));
        notifFragmentList.add(new NotifFragment(2, R.drawable.ic_tab_vona, "VONA","Volcano Observatory Notice for Aviation", jml_vona));
        notifFragmentList.add(new NotifFragment(3, R.drawable.ic_tab_gempabumi, "GB", "Informasi Gempabumi", jml_gb));
        notifFragmentList.add(new NotifFragment(4, R.drawable.ic_tab_gerakantanah, "GT", "Tanggapan Gerakan Tanah", jml_gt));
        notifFragmentList.add(new NotifFragment(5, R.drawable.ic_tab_pr, "PR", "Press Release", jml_pr));
    }

    // Counts the stored notifications per category; entries are separated by '#'
    private void getJumlah() {
        HashMap<String, String> var = notifSession.getVARSession();
        HashMap<String, String> vona = notifSession.getVONASession();
        HashMap<String, String> gb = notifSession.getGBSession();
        HashMap<String, String> gt = notifSession.getGTSession();
        HashMap<String, String> pr = notifSession.getPRSession();
        data_var = var.get("array_gunungapi_notif");
        data_vona = vona.get("array_vona_notif");
        data_gb = gb.get("array_gempabumi_notif");
        data_gt = gt.get("array_gerakantanah_notif");
        data_pr = pr.get("array_pr_notif");

        // The empty case needs its own branch because "".split("#") returns one empty element,
        // which would count as 1. String.split drops trailing empty strings, so "a#b#" counts 2,
        // while "#a" keeps its leading empty piece and also counts 2.
        if (!data_var.equals("")) {
            pecah_var = data_var.split("#");
            jml_var = pecah_var.length;
        } else {
            jml_var = 0;
        }

        if (!data_vona.equals("")) {
            pecah_vona = data_vona.split("#");
            jml_vona = pecah_vona.length;
        } else {
            jml_vona = 0;
        }

        if (!data_gb.equals("")) {
            pecah_gb = data_gb.split("#");
            jml_gb = pecah_gb.length;
        } else {
            jml_gb = 0;
        }

        if(!data_gt.equals("")) {
            pecah_gt = data_gt.split("#");
            jml_gt = pecah_gt.length;
        } else {
            jml_gt = 0;
        }

        if(!data_pr.equals("")) {
            pecah_pr = data_pr.split("#");
            jml_pr = pecah_pr.length;
        } else {
            jml_pr = 0;
        }

        // The counts are handed over as arguments, so settingData does not depend on the field
        // values.
        settingData(jml_var, jml_vona,jml_gb,jml_gt,jml_pr);
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    private void cekDataBase() {
        List<ModelNotif> modelNotifList = dbNotifHandler.getNotifByPostId("VONA");
        for(ModelNotif ms : modelNotifList) {
            ms.getPost_id();
            ms.getTitle();
            ms.getNo();
            ms.getDate_time();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        // Adds the notification-settings menu after the superclass has had its turn.
        inflater.inflate(R.menu.menu_set_notif, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        // Opening SettingNotifActivity consumes the click by returning true, and any other item
        // goes to the superclass.
        if (id == R.id.action_edit) {
            Intent i = new Intent(getActivity(), SettingNotifActivity.class);
            startActivity(i);
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
