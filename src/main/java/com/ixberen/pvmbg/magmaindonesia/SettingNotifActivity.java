/*
 * Builds the notification settings screen for five alert groups keyed VAR, VONA, GB, GT and PR.
 * Each group has an on/off flag kept as a "0"/"1" string in NotifSession. Each flag change is also
 * handed to the matching UpdateNotif object. VAR, VONA, GB and GT also have a grid of per-item
 * settings read from their own database handlers; PR has only its switch. Each group also has a
 * tone and a "verba" On/Off value stored in DbToneHandler rows keyed by the same post ids. Tones
 * are chosen through the system ringtone picker, whose request codes 1 to 5 route the result back
 * to one group in onActivityResult.
 */
package com.ixberen.pvmbg.magmaindonesia;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import android.widget.ScrollView;
import android.widget.Switch;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixberen.pvmbg.magmaindonesia.adapter.SetNotifGbMAdapter;
import com.ixberen.pvmbg.magmaindonesia.adapter.SetNotifGtAdapter;
import com.ixberen.pvmbg.magmaindonesia.adapter.SetNotifGunungapiAdapter;
import com.ixberen.pvmbg.magmaindonesia.adapter.SetNotifVonaAdapter;
import com.ixberen.pvmbg.magmaindonesia.dbsetnotifga.DbSetNotifGunungapiHandler;
import com.ixberen.pvmbg.magmaindonesia.dbsetnotifga.ModelSetNotifGunungapi;
import com.ixberen.pvmbg.magmaindonesia.dbsetnotifgbm.DbSetNotifGbMHandler;
import com.ixberen.pvmbg.magmaindonesia.dbsetnotifgbm.ModelSetNotifGbM;
import com.ixberen.pvmbg.magmaindonesia.dbsetnotifgt.DbSetNotifGtHandler;
import com.ixberen.pvmbg.magmaindonesia.dbsetnotifgt.ModelSetNotifGt;
import com.ixberen.pvmbg.magmaindonesia.dbsetnotifvona.DbSetNotifVonaHandler;
import com.ixberen.pvmbg.magmaindonesia.dbsetnotifvona.ModelSetNotifVona;
import com.ixberen.pvmbg.magmaindonesia.dbtonenotif.DbToneHandler;
import com.ixberen.pvmbg.magmaindonesia.dbtonenotif.ModelTone;
import com.ixberen.pvmbg.magmaindonesia.insertserver.UpdateNotifGb;
import com.ixberen.pvmbg.magmaindonesia.insertserver.UpdateNotifGt;
import com.ixberen.pvmbg.magmaindonesia.insertserver.UpdateNotifPr;
import com.ixberen.pvmbg.magmaindonesia.insertserver.UpdateNotifVar;
import com.ixberen.pvmbg.magmaindonesia.insertserver.UpdateNotifVona;
import com.ixberen.pvmbg.magmaindonesia.listener.OnRecyclerViewItemSetNotifGAClickListener;
import com.ixberen.pvmbg.magmaindonesia.listener.OnRecyclerViewItemSetNotifGBMClickListener;
import com.ixberen.pvmbg.magmaindonesia.listener.OnRecyclerViewItemSetNotifGTClickListener;
import com.ixberen.pvmbg.magmaindonesia.listener.OnRecyclerViewItemSetNotifVONAClickListener;
import com.ixberen.pvmbg.magmaindonesia.session.NotifSession;
import com.ixberen.pvmbg.magmaindonesia.utility.FontChange;
import com.ixberen.pvmbg.magmaindonesia.utility.HelpFunction;
import com.ixberen.pvmbg.magmaindonesia.utility.MakeToast;

import java.util.HashMap;
import java.util.List;

/**
 * Implements four grid listener interfaces so each adapter can report back here when its last
 * checked item is cleared; one activity instance serves as the listener for all four grids.
 */
public class SettingNotifActivity extends AppCompatActivity implements OnRecyclerViewItemSetNotifGAClickListener, OnRecyclerViewItemSetNotifVONAClickListener, OnRecyclerViewItemSetNotifGBMClickListener, OnRecyclerViewItemSetNotifGTClickListener {

    /**
     * Backs the VAR grid (recycleView); the next three handlers back the VONA, GBM and GT grids in
     * the same way.
     */
    DbSetNotifGunungapiHandler db;
    DbSetNotifVonaHandler dbSetNotifVonaHandler;
    DbSetNotifGbMHandler dbSetNotifGbMHandler;
    DbSetNotifGtHandler dbSetNotifGtHandler;
    /**
     * Holds one tone row per post id ("VAR", "VONA", "GB", "GT", "PR") with its uri, title and
     * verba value.
     */
    DbToneHandler dbToneHandler;
    /**
     * Stores the five group flags under check_var, check_vona, check_gb, check_gt and check_pr;
     * createCheckNotifSession always takes all five, so every writer reads the other four first
     * and passes them back unchanged.
     */
    NotifSession notifSession;
    HelpFunction hp;
    MakeToast makeToast;
    /**
     * Replaced with a fresh list each time the matching setNotif method runs, so it always mirrors
     * the database at the last rebuild.
     */
    List<ModelSetNotifGunungapi> modelSetNotifGunungapis;
    List<ModelSetNotifVona> modelSetNotifVonas;
    List<ModelSetNotifGbM> modelSetNotifGbMs;
    List<ModelSetNotifGt> modelSetNotifGts;
    SetNotifGunungapiAdapter adapter;
    SetNotifVonaAdapter adapterVona;
    SetNotifGbMAdapter adapterGbM;
    SetNotifGtAdapter adapterGt;
    /**
     * VAR grid; it and its stringNameVAR header are hidden whenever the VAR flag is off.
     */
    RecyclerView recycleView;
    RecyclerView recycleViewVONA;
    RecyclerView recycleViewGBM;
    RecyclerView recycleViewGT;
    /**
     * One switch per group; PR has a switch but no grid or header.
     */
    Switch switchVAR, switchVONA, switchGB, switchGT, switchPR;
    TextView stringSoundVAR, stringVerbaVAR, stringSoundVONA, stringVerbaVONA,
            stringSoundGB, stringVerbaGB, stringSoundGT, stringVerbaGT, stringSoundPR, stringVerbaPR;
    /**
     * Section headers shown and hidden together with their grids; PR has none.
     */
    TextView stringNameVAR, stringNameVONA, stringNameGBM, stringNameGT;
    /**
     * Integer copies of the session flags, parsed once in getDataNotif and not updated afterwards;
     * the switch listeners read the session again instead of these fields.
     */
    int var, vona, gb, gt, pr;
    /**
     * Filled only in onActivityResult after a tone is picked; the uri strings are set back to null
     * when the picker returns no uri.
     */
    Ringtone ringtoneVAR, ringtoneVONA, ringtoneGB, ringtoneGT, ringtonePR;
    String ringtoneUriVAR, ringtoneNameVAR;
    String ringtoneUriVONA, ringtoneNameVONA;
    String ringtoneUriGB, ringtoneNameGB;
    String ringtoneUriGT, ringtoneNameGT;
    String ringtoneUriPR, ringtoneNamePR;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // setContentView must come before any findViewById below, or every lookup returns null.
        setContentView(R.layout.activity_setting_notif);

        setToolbar();

        FontChange fontChange = new FontChange(getAssets());
        ViewGroup rootView = (ViewGroup) findViewById(android.R.id.content);
        // Walks the content view tree once to swap fonts on the views present at this point.
        fontChange.replaceFonts(rootView);

        makeToast = new MakeToast(this);

        // The database handlers and session are built on the application context rather than on
        // the activity itself.
        db = new DbSetNotifGunungapiHandler(getApplicationContext());
        dbSetNotifVonaHandler = new DbSetNotifVonaHandler(getApplicationContext());
        dbSetNotifGbMHandler = new DbSetNotifGbMHandler(getApplicationContext());
        dbSetNotifGtHandler = new DbSetNotifGtHandler(getApplicationContext());
        notifSession = new NotifSession(getApplicationContext());
        dbToneHandler = new DbToneHandler(getApplicationContext());
        hp = new HelpFunction();

        // initUI fills every view field that the following steps dereference, so it has to run
        // first.
        initUI();
        // Only hides the outer scroll bar; it does not depend on the other setup steps.
        setScrollView();
        // Layout managers are attached before the adapters are set by the setNotif calls below.
        setRecycle();
        // getDataNotif calls setChecked on every switch before attaching its listener, so
        // restoring the saved state does not fire any listener or resend any flag.
        getDataNotif();
        // All four grids get their data even when hidden, so a later switch-on only has to change
        // visibility and rebuild.
        setNotifGunungapi();
        setNotifVona();
        setNotifGbM();
        setNotifGt();
        // Fills each tone title and verba label from the tone table before the click handlers are
        // attached.
        setToneAndVerba();
        // The last argument is the picker request code; 1 to 5 must stay in step with the cases in
        // onActivityResult, e.g. a pick started from stringSoundGB returns with code 3 and is
        // saved under "GB".
        clickStringSound(stringSoundVAR, "VAR", 1);
        clickStringSound(stringSoundVONA, "VONA", 2);
        clickStringSound(stringSoundGB, "GB", 3);
        clickStringSound(stringSoundGT, "GT", 4);
        clickStringSound(stringSoundPR, "PR", 5);
        // Verba toggles are keyed only by post id and do not open any other screen.
        clickStringVerba(stringVerbaVAR, "VAR");
        clickStringVerba(stringVerbaVONA, "VONA");
        clickStringVerba(stringVerbaGB, "GB");
        clickStringVerba(stringVerbaGT, "GT");
        clickStringVerba(stringVerbaPR, "PR");
    }

    /**
     * Each cast assumes the layout declares that id with that view type; a missing id leaves the
     * field null and the first later call on it throws.
     */
    private void initUI() {
        switchVAR = (Switch) findViewById(R.id.switchVAR);
        switchVONA = (Switch) findViewById(R.id.switchVONA);
        switchGB = (Switch) findViewById(R.id.switchGB);
        switchGT = (Switch) findViewById(R.id.switchGT);
        switchPR = (Switch) findViewById(R.id.switchPR);

        // The same SwitchColor text style is applied to all five switches.
        switchVAR.setSwitchTextAppearance(this, R.style.SwitchColor);
        switchVONA.setSwitchTextAppearance(this, R.style.SwitchColor);
        switchGB.setSwitchTextAppearance(this, R.style.SwitchColor);
        switchGT.setSwitchTextAppearance(this, R.style.SwitchColor);
        switchPR.setSwitchTextAppearance(this, R.style.SwitchColor);

        // recycleView holds the VAR grid; the other three follow their suffixes.
        recycleView = (RecyclerView) findViewById(R.id.recycleView);
        recycleViewVONA = (RecyclerView) findViewById(R.id.recycleViewVONA);
        recycleViewGBM = (RecyclerView) findViewById(R.id.recycleViewGBM);
        recycleViewGT = (RecyclerView) findViewById(R.id.recycleViewGT);

        stringSoundVAR = (TextView) findViewById(R.id.stringSoundVAR);
        stringVerbaVAR = (TextView) findViewById(R.id.stringVerbaVAR);
        stringSoundVONA = (TextView) findViewById(R.id.stringSoundVONA);
        stringVerbaVONA = (TextView) findViewById(R.id.stringVerbaVONA);
        stringSoundGB = (TextView) findViewById(R.id.stringSoundGB);
        stringVerbaGB = (TextView) findViewById(R.id.stringVerbaGB);
        stringSoundGT = (TextView) findViewById(R.id.stringSoundGT);
        stringVerbaGT = (TextView) findViewById(R.id.stringVerbaGT);
        stringSoundPR = (TextView) findViewById(R.id.stringSoundPR);
        stringVerbaPR = (TextView) findViewById(R.id.stringVerbaPR);

        stringNameVAR = (TextView) findViewById(R.id.stringNameVAR);
        stringNameVONA = (TextView) findViewById(R.id.stringNameVONA);
        stringNameGBM = (TextView) findViewById(R.id.stringNameGBM);
        stringNameGT = (TextView) findViewById(R.id.stringNameGT);
    }

    private void setScrollView() {
        ScrollView scrollView = (ScrollView) findViewById(R.id.scrollView);

        // The outer ScrollView keeps scrolling; only its vertical bar is hidden.
        scrollView.setVerticalScrollBarEnabled(false);
    }

    private void setToolbar() {
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        // getSupportActionBar is only non-null after setSupportActionBar has installed the
        // toolbar.
        setSupportActionBar(toolbar);
        // The custom back icon replaces the default up arrow; pressing it reaches
        // onOptionsItemSelected, which closes the screen.
        Drawable upArrow = getResources().getDrawable(R.drawable.ic_back);
        getSupportActionBar().setHomeAsUpIndicator(upArrow);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    /**
     * Gives each of the four grids a fresh GridLayoutManager whose column count comes from
     * HelpFunction.calculateNoOfColumns at the time of the call, so calling it again picks up a
     * new screen width.
     */
    private void setRecycle() {
        // Grid heights change as rows are loaded or rebuilt, so fixed sizing is turned off.
        recycleView.setHasFixedSize(false);
        int mNoOfColumns = HelpFunction.calculateNoOfColumns(this);
        GridLayoutManager gridLayoutManager = new GridLayoutManager(this, mNoOfColumns);
        recycleView.setLayoutManager(gridLayoutManager);
        // Not focusable, so the grid does not take focus when shown.
        recycleView.setFocusable(false);
        // Nested scrolling is off so the grids move with the outer ScrollView instead of scrolling
        // on their own.
        recycleView.setNestedScrollingEnabled(false);

        // The VONA, GBM and GT grids repeat the VAR setup; each computes its own column count,
        // which is the same value for all four.
        recycleViewVONA.setHasFixedSize(false);
        int mNoOfColumnsVONA = HelpFunction.calculateNoOfColumns(this);
        GridLayoutManager gridLayoutManagerVONA = new GridLayoutManager(this, mNoOfColumnsVONA);
        recycleViewVONA.setLayoutManager(gridLayoutManagerVONA);
        recycleViewVONA.setFocusable(false);
        recycleViewVONA.setNestedScrollingEnabled(false);

        recycleViewGBM.setHasFixedSize(false);
        int mNoOfColumnsGBM = HelpFunction.calculateNoOfColumns(this);
        GridLayoutManager gridLayoutManagerGBM = new GridLayoutManager(this, mNoOfColumnsGBM);
        recycleViewGBM.setLayoutManager(gridLayoutManagerGBM);
        recycleViewGBM.setFocusable(false);
        recycleViewGBM.setNestedScrollingEnabled(false);

        recycleViewGT.setHasFixedSize(false);
        int mNoOfColumnsGT = HelpFunction.calculateNoOfColumns(this);
        GridLayoutManager gridLayoutManagerGT = new GridLayoutManager(this, mNoOfColumnsGT);
        recycleViewGT.setLayoutManager(gridLayoutManagerGT);
        recycleViewGT.setFocusable(false);
        recycleViewGT.setNestedScrollingEnabled(false);
    }

    /**
     * Runs only for configuration changes the activity is declared to handle itself; it then stays
     * alive, so the grids are rebuilt here instead of by a restart.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // New layout managers pick up the new column count, e.g. if the width allows more columns
        // after a rotation, each grid is laid out with that count.
        setRecycle();
        // Adapters are rebuilt from the databases so the grids show the current stored state under
        // the new layout.
        setNotifGunungapi();
        setNotifVona();
        setNotifGbM();
        setNotifGt();
    }

    /**
     * Reloads every VAR item from the database, wraps the list in a new adapter and registers this
     * activity as its click listener. Every switch change and configuration change calls it, so
     * the grid always matches the table after checkAllNotifGunungapi.
     */
    private void setNotifGunungapi() {
        modelSetNotifGunungapis = db.getAllDataNotifSetGunungapi();
        adapter = new SetNotifGunungapiAdapter(this, modelSetNotifGunungapis);
        recycleView.setAdapter(adapter);
        // The listener is set on each new adapter; without it the checkTotal == 0 callback would
        // stop reaching this activity after a rebuild.
        adapter.setOnItemClickListener(this);
    }

    /**
     * Same rebuild as setNotifGunungapi, for the VONA table and grid.
     */
    private void setNotifVona() {
        modelSetNotifVonas = dbSetNotifVonaHandler.getAllDataNotifSetVona();
        adapterVona = new SetNotifVonaAdapter(this, modelSetNotifVonas);
        recycleViewVONA.setAdapter(adapterVona);
        adapterVona.setOnItemClickListener(this);
    }

    /**
     * Same rebuild as setNotifGunungapi, for the GBM table and grid.
     */
    private void setNotifGbM() {
        modelSetNotifGbMs = dbSetNotifGbMHandler.getAllDataNotifSetGbM();
        adapterGbM = new SetNotifGbMAdapter(this, modelSetNotifGbMs);
        recycleViewGBM.setAdapter(adapterGbM);
        adapterGbM.setOnItemClickListener(this);
    }

    /**
     * Same rebuild as setNotifGunungapi, for the GT table and grid.
     */
    private void setNotifGt() {
        modelSetNotifGts = dbSetNotifGtHandler.getAllDataNotifSetGt();
        adapterGt = new SetNotifGtAdapter(this, modelSetNotifGts);
        recycleViewGT.setAdapter(adapterGt);
        adapterGt.setOnItemClickListener(this);
    }

    @Override
    public void onRecyclerViewItemClickedVAR(int position, int checkTotal) {
        // A checkTotal of 0 (no item left checked) turns off the whole VAR group from inside the
        // grid. Other totals are ignored here, so a single item toggle must be handled by the
        // adapter.
        if (checkTotal == 0) {
            // The other four flags are read back so the session write below changes only
            // check_var.
            HashMap<String, String> checkNotif = notifSession.getCheckNotifSession();
            String check_vona = checkNotif.get("check_vona");
            String check_gb = checkNotif.get("check_gb");
            String check_gt = checkNotif.get("check_gt");
            String check_pr = checkNotif.get("check_pr");
            // Order: session flag, then the UpdateNotifVar call, then every VAR row cleared, then
            // the grid and header hidden.
            notifSession.createCheckNotifSession("0", check_vona, check_gb, check_gt, check_pr);
            new UpdateNotifVar(getApplicationContext(), "0");
            db.checkAllNotifGunungapi("0");
            recycleView.setVisibility(View.GONE);
            stringNameVAR.setVisibility(View.GONE);
            // If switchVAR is still checked, this setChecked(false) also fires its listener below,
            // which runs the same "0" writes again and rebuilds the VAR adapter.
            switchVAR.setChecked(false);
        }
    }

    /**
     * Same as the VAR callback for the VONA group: a checkTotal of 0 turns the whole group off and
     * unchecks switchVONA, whose listener then repeats the off writes.
     */
    @Override
    public void onRecyclerViewItemClickedVONA(int position, int checkTotal) {
        if (checkTotal == 0) {
            HashMap<String, String> checkNotif = notifSession.getCheckNotifSession();
            String check_var = checkNotif.get("check_var");
            String check_gb = checkNotif.get("check_gb");
            String check_gt = checkNotif.get("check_gt");
            String check_pr = checkNotif.get("check_pr");
            notifSession.createCheckNotifSession(check_var, "0", check_gb, check_gt, check_pr);
            new UpdateNotifVona(getApplicationContext(), "0");
            dbSetNotifVonaHandler.checkAllNotifVona("0");
            recycleViewVONA.setVisibility(View.GONE);
            stringNameVONA.setVisibility(View.GONE);
            switchVONA.setChecked(false);
        }
    }

    /**
     * Same as the VAR callback for the GB group and its GBM grid.
     */
    @Override
    public void onRecyclerViewItemClickedGBM(int position, int checkTotal) {
        if (checkTotal == 0) {
            HashMap<String, String> checkNotif = notifSession.getCheckNotifSession();
            String check_var = checkNotif.get("check_var");
            String check_vona = checkNotif.get("check_vona");
            String check_gt = checkNotif.get("check_gt");
            String check_pr = checkNotif.get("check_pr");
            notifSession.createCheckNotifSession(check_var, check_vona, "0", check_gt, check_pr);
            new UpdateNotifGb(getApplicationContext(), "0");
            dbSetNotifGbMHandler.checkAllNotifGbM("0");
            recycleViewGBM.setVisibility(View.GONE);
            stringNameGBM.setVisibility(View.GONE);
            switchGB.setChecked(false);
        }
    }

    /**
     * Same as the VAR callback for the GT group.
     */
    @Override
    public void onRecyclerViewItemClickedGT(int position, int checkTotal) {
        if (checkTotal == 0) {
            HashMap<String, String> checkNotif = notifSession.getCheckNotifSession();
            String check_var = checkNotif.get("check_var");
            String check_vona = checkNotif.get("check_vona");
            String check_gb = checkNotif.get("check_gb");
            String check_pr = checkNotif.get("check_pr");
            notifSession.createCheckNotifSession(check_var, check_vona, check_gb, "0", check_pr);
            new UpdateNotifGt(getApplicationContext(), "0");
            dbSetNotifGtHandler.checkAllNotifGt("0");
            recycleViewGT.setVisibility(View.GONE);
            stringNameGT.setVisibility(View.GONE);
            switchGT.setChecked(false);
        }
    }

    /**
     * Restores all five switches and grid visibilities from the session, then attaches the switch
     * listeners. The order matters: listeners attached earlier would fire on these setChecked
     * calls and resend every flag.
     */
    private void getDataNotif() {
        HashMap<String, String> checkNotif = notifSession.getCheckNotifSession();
        // Integer.parseInt throws if a key is missing or not a number, so the session must already
        // hold all five keys as integer strings.
        var = Integer.parseInt(checkNotif.get("check_var"));
        vona = Integer.parseInt(checkNotif.get("check_vona"));
        gb = Integer.parseInt(checkNotif.get("check_gb"));
        gt = Integer.parseInt(checkNotif.get("check_gt"));
        pr = Integer.parseInt(checkNotif.get("check_pr"));

        // Only 1 counts as on; any other value, e.g. 0 or 2, leaves the switch unchecked and the
        // grid hidden.
        if (var == 1) {
            switchVAR.setChecked(true);
            recycleView.setVisibility(View.VISIBLE);
            stringNameVAR.setVisibility(View.VISIBLE);
        } else {
            switchVAR.setChecked(false);
            recycleView.setVisibility(View.GONE);
            stringNameVAR.setVisibility(View.GONE);
        }

        if (vona == 1) {
            switchVONA.setChecked(true);
            recycleViewVONA.setVisibility(View.VISIBLE);
            stringNameVONA.setVisibility(View.VISIBLE);
        } else {
            switchVONA.setChecked(false);
            recycleViewVONA.setVisibility(View.GONE);
            stringNameVONA.setVisibility(View.GONE);
        }

        if (gb == 1) {
            switchGB.setChecked(true);
            recycleViewGBM.setVisibility(View.VISIBLE);
            stringNameGBM.setVisibility(View.VISIBLE);
        } else {
            switchGB.setChecked(false);
            recycleViewGBM.setVisibility(View.GONE);
            stringNameGBM.setVisibility(View.GONE);
        }

        if (gt == 1) {
            switchGT.setChecked(true);
            recycleViewGT.setVisibility(View.VISIBLE);
            stringNameGT.setVisibility(View.VISIBLE);
        } else {
            switchGT.setChecked(false);
            recycleViewGT.setVisibility(View.GONE);
            stringNameGT.setVisibility(View.GONE);
        }

        // PR has no grid or header, so only its switch is restored.
        if (pr == 1) {
            switchPR.setChecked(true);
        } else {
            switchPR.setChecked(false);
        }

        // Attached only after all switches hold their stored state, so later user toggles, or
        // setChecked calls from the grid callbacks, are the only things that fire it.
        switchVAR.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // The flags are read from the session at toggle time, because the int fields may
                // be stale after earlier toggles.
                HashMap<String, String> checkNotif = notifSession.getCheckNotifSession();
                String check_vona = checkNotif.get("check_vona");
                String check_gb = checkNotif.get("check_gb");
                String check_gt = checkNotif.get("check_gt");
                String check_pr = checkNotif.get("check_pr");

                if (isChecked) {
                    notifSession.createCheckNotifSession("1", check_vona, check_gb, check_gt, check_pr);
                    new UpdateNotifVar(getApplicationContext(), "1");
                    // Turning the group on checks every VAR item, so item selections made before
                    // the last switch-off are not restored.
                    db.checkAllNotifGunungapi("1");

                    db.getDataNotifSetGunungapiCountCheck();
                    // Rebuilds the adapter so the grid shows the all-checked rows before it
                    // becomes visible.
                    setNotifGunungapi();
                    recycleView.setVisibility(View.VISIBLE);
                    stringNameVAR.setVisibility(View.VISIBLE);
                } else {
                    notifSession.createCheckNotifSession("0", check_vona, check_gb, check_gt, check_pr);
                    new UpdateNotifVar(getApplicationContext(), "0");
                    // Turning the group off clears every VAR item, and the grid and header are
                    // hidden after the rebuild.
                    db.checkAllNotifGunungapi("0");

                    db.getDataNotifSetGunungapiCountCheck();
                    setNotifGunungapi();
                    recycleView.setVisibility(View.GONE);
                    stringNameVAR.setVisibility(View.GONE);
                }
            }
        });

        // Same flow as the VAR switch for the VONA group, without the count query.
        switchVONA.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                HashMap<String, String> checkNotif = notifSession.getCheckNotifSession();
                String check_var = checkNotif.get("check_var");
                String check_gb = checkNotif.get("check_gb");
                String check_gt = checkNotif.get("check_gt");
                String check_pr = checkNotif.get("check_pr");

                if (isChecked) {
                    notifSession.createCheckNotifSession(check_var, "1", check_gb, check_gt, check_pr);
                    new UpdateNotifVona(getApplicationContext(), "1");
                    // Checks or clears every VONA row to match the switch before the grid is
                    // rebuilt.
                    dbSetNotifVonaHandler.checkAllNotifVona("1");
                    setNotifVona();
                    recycleViewVONA.setVisibility(View.VISIBLE);
                    stringNameVONA.setVisibility(View.VISIBLE);
                } else {
                    notifSession.createCheckNotifSession(check_var, "0", check_gb, check_gt, check_pr);
                    new UpdateNotifVona(getApplicationContext(), "0");
                    dbSetNotifVonaHandler.checkAllNotifVona("0");
                    setNotifVona();
                    recycleViewVONA.setVisibility(View.GONE);
                    stringNameVONA.setVisibility(View.GONE);
                }
            }
        });

        // Same flow for the GB group, driving the GBM table and grid.
        switchGB.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                HashMap<String, String> checkNotif = notifSession.getCheckNotifSession();
                String check_var = checkNotif.get("check_var");
                String check_vona = checkNotif.get("check_vona");
                String check_gt = checkNotif.get("check_gt");
                String check_pr = checkNotif.get("check_pr");

                if (isChecked) {
                    notifSession.createCheckNotifSession(check_var, check_vona, "1", check_gt, check_pr);
                    new UpdateNotifGb(getApplicationContext(), "1");
                    dbSetNotifGbMHandler.checkAllNotifGbM("1");
                    setNotifGbM();
                    recycleViewGBM.setVisibility(View.VISIBLE);
                    stringNameGBM.setVisibility(View.VISIBLE);
                } else {
                    notifSession.createCheckNotifSession(check_var, check_vona, "0", check_gt, check_pr);
                    new UpdateNotifGb(getApplicationContext(), "0");
                    dbSetNotifGbMHandler.checkAllNotifGbM("0");
                    setNotifGbM();
                    recycleViewGBM.setVisibility(View.GONE);
                    stringNameGBM.setVisibility(View.GONE);
                }
            }
        });

        // Same flow for the GT group.
        switchGT.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                HashMap<String, String> checkNotif = notifSession.getCheckNotifSession();
                String check_var = checkNotif.get("check_var");
                String check_vona = checkNotif.get("check_vona");
                String check_gb = checkNotif.get("check_gb");
                String check_pr = checkNotif.get("check_pr");

                if (isChecked) {
                    notifSession.createCheckNotifSession(check_var, check_vona, check_gb, "1", check_pr);
                    new UpdateNotifGt(getApplicationContext(), "1");
                    dbSetNotifGtHandler.checkAllNotifGt("1");
                    setNotifGt();
                    recycleViewGT.setVisibility(View.VISIBLE);
                    stringNameGT.setVisibility(View.VISIBLE);
                } else {
                    notifSession.createCheckNotifSession(check_var, check_vona, check_gb, "0", check_pr);
                    new UpdateNotifGt(getApplicationContext(), "0");
                    dbSetNotifGtHandler.checkAllNotifGt("0");
                    setNotifGt();
                    recycleViewGT.setVisibility(View.GONE);
                    stringNameGT.setVisibility(View.GONE);
                }
            }
        });

        // PR has only a flag: the session and UpdateNotifPr are updated, and no table or grid
        // changes.
        switchPR.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                HashMap<String, String> checkNotif = notifSession.getCheckNotifSession();
                String check_var = checkNotif.get("check_var");
                String check_vona = checkNotif.get("check_vona");
                String check_gb = checkNotif.get("check_gb");
                String check_gt = checkNotif.get("check_gt");

                if (isChecked) {
                    notifSession.createCheckNotifSession(check_var, check_vona, check_gb, check_gt, "1");
                    new UpdateNotifPr(getApplicationContext(), "1");
                } else {
                    notifSession.createCheckNotifSession(check_var, check_vona, check_gb, check_gt, "0");
                    new UpdateNotifPr(getApplicationContext(), "0");
                }
            }
        });

    }

    /**
     * Copies the title and verba of each tone row into the label pair for its post id. A row whose
     * post id matches no case is skipped, a group with no row keeps its layout text, and if two
     * rows share a post id the later one wins.
     */
    private void setToneAndVerba() {
        final List<ModelTone> modelTones = dbToneHandler.getToneData();
        for (ModelTone tn : modelTones) {
            String log = "Post Id: " + tn.getPost_id() + " , Uri: " + tn.getUri() + " , Title: " + tn.getTitle() + " , Verba: " + tn.getVerba();

            // Each tone row is logged at warning level under the "TONE" tag.
            Log.w("TONE", log);

            switch (tn.getPost_id()) {
                case "VAR":
                    stringSoundVAR.setText(tn.getTitle());
                    stringVerbaVAR.setText(tn.getVerba());
                    break;
                case "VONA":
                    stringSoundVONA.setText(tn.getTitle());
                    stringVerbaVONA.setText(tn.getVerba());
                    break;
                case "GB":
                    stringSoundGB.setText(tn.getTitle());
                    stringVerbaGB.setText(tn.getVerba());
                    break;
                case "GT":
                    stringSoundGT.setText(tn.getTitle());
                    stringVerbaGT.setText(tn.getVerba());
                    break;
                case "PR":
                    stringSoundPR.setText(tn.getTitle());
                    stringVerbaPR.setText(tn.getVerba());
                    break;
            }

        }
    }

    /**
     * Toggles the verba label between "On" and "Off" and saves the new value for that post id. The
     * check is an exact, case-sensitive match on "On", so any other text, including empty or "ON",
     * becomes "On" on the first click.
     */
    private void clickStringVerba(TextView textViewVerba, String post_id) {
        textViewVerba.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (textViewVerba.getText().toString().equals("On")) {
                    textViewVerba.setText("Off");
                    // Label and database row are changed together, so setToneAndVerba shows the
                    // same value after the screen is rebuilt.
                    dbToneHandler.updateVerbaByPostId(post_id, "Off");
                } else {
                    textViewVerba.setText("On");
                    dbToneHandler.updateVerbaByPostId(post_id, "On");
                }

                // The table is read back only for logging; the label was already set above.
                final List<ModelTone> modelTones = dbToneHandler.getToneData();
                for (ModelTone tn : modelTones) {
                    String log = "Post Id: " + tn.getPost_id() + " , Uri: " + tn.getUri() + " , Title: " + tn.getTitle() + " , Verba: " + tn.getVerba();

                    Log.w("TONE", log);
                }
            }
        });
    }

    /**
     * Opens the notification tone picker with this group's saved tone preselected. pos_result is
     * the request code that onActivityResult uses to decide which group to save into.
     */
    private void clickStringSound(TextView textViewSound, String post_id, int pos_result) {
        textViewSound.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Only the last row for this post id is used if several match; an empty result
                // leaves uri_saved null.
                final List<ModelTone> modelTones = dbToneHandler.getToneDataByPostId(post_id);
                Uri uri_saved = null;
                for (ModelTone tn : modelTones) {
                    uri_saved = Uri.parse(tn.getUri());
                }

                // Without a saved uri the picker is not opened and only a short toast is shown.
                if (uri_saved == null) {
                    makeToast.toastCenterShort("Terjadi kesalahan");
                } else {
                    Intent intent = new Intent(RingtoneManager.ACTION_RINGTONE_PICKER);
                    // The picker lists notification sounds only and starts with the saved uri
                    // selected.
                    intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TYPE, RingtoneManager.TYPE_NOTIFICATION);
                    intent.putExtra(RingtoneManager.EXTRA_RINGTONE_TITLE, "Pilih Nada");
                    intent.putExtra(RingtoneManager.EXTRA_RINGTONE_EXISTING_URI, uri_saved);
                    // Each label uses its own request code so the shared onActivityResult can tell
                    // the five groups apart.
                    startActivityForResult(intent, pos_result);
                }
            }
        });
    }

    /**
     * Handles picker results for request codes 1 to 5, one case per group. On RESULT_OK a non-null
     * picked uri updates the group's fields, label and tone row. A null uri, returned when no
     * sound is chosen, shows a toast and leaves the row untouched. A cancelled picker or any other
     * request code changes nothing.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK && requestCode == 1) {
                    // The picked uri comes back as a Parcelable extra under
                    // EXTRA_RINGTONE_PICKED_URI.
                    Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);

                    if (uri != null) {
                        ringtoneUriVAR = uri.toString();
                        // The title shown and saved comes from the Ringtone object for the picked
                        // uri rather than from the picker result.
                        ringtoneVAR = RingtoneManager.getRingtone(this, uri);
                        ringtoneNameVAR = ringtoneVAR.getTitle(this);

                        stringSoundVAR.setText(ringtoneNameVAR);

                        Log.w("ringtoneNameVAR", ringtoneNameVAR);
                        Log.w("ringtoneUriVAR", ringtoneUriVAR);

                        // The uri string and title are saved under "VAR", so later picker launches
                        // from clickStringSound preselect this tone.
                        dbToneHandler.updateToneByPostId("VAR", ringtoneUriVAR, ringtoneNameVAR);

                        final List<ModelTone> modelTones = dbToneHandler.getToneData();
                        for (ModelTone tn : modelTones) {
                            String log = "Post Id: " + tn.getPost_id() + " , Uri: " + tn.getUri() + " , Title: " + tn.getTitle() + " , Verba: " + tn.getVerba();

                            Log.w("TONE", log);
                        }
                    } else {
                        // Only the field is cleared; the label and the stored row keep the
                        // previous tone.
                        ringtoneUriVAR = null;
                        makeToast.toastCenterShort("Terjadi kesalahan");
                    }
                }
                break;
            // Same handling as case 1, saving under "VONA" and updating stringSoundVONA.
            case 2:
                if (resultCode == Activity.RESULT_OK && requestCode == 2) {
                    Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);

                    if (uri != null) {
                        ringtoneUriVONA = uri.toString();
                        ringtoneVONA = RingtoneManager.getRingtone(this, uri);
                        ringtoneNameVONA = ringtoneVONA.getTitle(this);

                        stringSoundVONA.setText(ringtoneNameVONA);

                        Log.w("ringtoneNameVONA", ringtoneNameVONA);
                        Log.w("ringtoneUriVONA", ringtoneUriVONA);

                        dbToneHandler.updateToneByPostId("VONA", ringtoneUriVONA, ringtoneNameVONA);

                        final List<ModelTone> modelTones = dbToneHandler.getToneData();
                        for (ModelTone tn : modelTones) {
                            String log = "Post Id: " + tn.getPost_id() + " , Uri: " + tn.getUri() + " , Title: " + tn.getTitle() + " , Verba: " + tn.getVerba();

                            Log.w("TONE", log);
                        }
                    } else {
                        ringtoneUriVONA = null;
                        makeToast.toastCenterShort("Terjadi kesalahan");
                    }
                }
                break;
            // Same handling as case 1, saving under "GB" and updating stringSoundGB.
            case 3:
                if (resultCode == Activity.RESULT_OK && requestCode == 3) {
                    Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);

                    if (uri != null) {
                        ringtoneUriGB = uri.toString();
                        ringtoneGB = RingtoneManager.getRingtone(this, uri);
                        ringtoneNameGB = ringtoneGB.getTitle(this);

                        stringSoundGB.setText(ringtoneNameGB);

                        Log.w("ringtoneNameGB", ringtoneNameGB);
                        Log.w("ringtoneUriGB", ringtoneUriGB);

                        dbToneHandler.updateToneByPostId("GB", ringtoneUriGB, ringtoneNameGB);

                        final List<ModelTone> modelTones = dbToneHandler.getToneData();
                        for (ModelTone tn : modelTones) {
                            String log = "Post Id: " + tn.getPost_id() + " , Uri: " + tn.getUri() + " , Title: " + tn.getTitle() + " , Verba: " + tn.getVerba();

                            Log.w("TONE", log);
                        }
                    } else {
                        ringtoneUriGB = null;
                        makeToast.toastCenterShort("Terjadi kesalahan");
                    }
                }
                break;
            // Same handling as case 1, saving under "GT" and updating stringSoundGT.
            case 4:
                if (resultCode == Activity.RESULT_OK && requestCode == 4) {
                    Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);

                    if (uri != null) {
                        ringtoneUriGT = uri.toString();
                        ringtoneGT = RingtoneManager.getRingtone(this, uri);
                        ringtoneNameGT = ringtoneGT.getTitle(this);

                        stringSoundGT.setText(ringtoneNameGT);

                        Log.w("ringtoneNameGT", ringtoneNameGT);
                        Log.w("ringtoneUriGT", ringtoneUriGT);

                        dbToneHandler.updateToneByPostId("GT", ringtoneUriGT, ringtoneNameGT);

                        final List<ModelTone> modelTones = dbToneHandler.getToneData();
                        for (ModelTone tn : modelTones) {
                            String log = "Post Id: " + tn.getPost_id() + " , Uri: " + tn.getUri() + " , Title: " + tn.getTitle() + " , Verba: " + tn.getVerba();

                            Log.w("TONE", log);
                        }
                    } else {
                        ringtoneUriGT = null;
                        makeToast.toastCenterShort("Terjadi kesalahan");
                    }
                }
                break;
            // Same handling as case 1, saving under "PR" and updating stringSoundPR.
            case 5:
                if (resultCode == Activity.RESULT_OK && requestCode == 5) {
                    Uri uri = data.getParcelableExtra(RingtoneManager.EXTRA_RINGTONE_PICKED_URI);

                    if (uri != null) {
                        ringtoneUriPR = uri.toString();
                        ringtonePR = RingtoneManager.getRingtone(this, uri);
                        ringtoneNamePR = ringtonePR.getTitle(this);

                        stringSoundPR.setText(ringtoneNamePR);

                        Log.w("ringtoneNamePR", ringtoneNamePR);
                        Log.w("ringtoneUriPR", ringtoneUriPR);

                        dbToneHandler.updateToneByPostId("PR", ringtoneUriPR, ringtoneNamePR);

                        final List<ModelTone> modelTones = dbToneHandler.getToneData();
                        for (ModelTone tn : modelTones) {
                            String log = "Post Id: " + tn.getPost_id() + " , Uri: " + tn.getUri() + " , Title: " + tn.getTitle() + " , Verba: " + tn.getVerba();

                            Log.w("TONE", log);
                        }
                    } else {
                        ringtoneUriPR = null;
                        makeToast.toastCenterShort("Terjadi kesalahan");
                    }
                }
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflates the menu_verifikasi menu into the toolbar; returning true makes it shown.
        getMenuInflater().inflate(R.menu.menu_verifikasi, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item closes the screen, including the back arrow set in setToolbar; all
        // settings were already saved at the moment they changed, so nothing more is written here.
        finish();
        return super.onOptionsItemSelected(item);
    }

}
