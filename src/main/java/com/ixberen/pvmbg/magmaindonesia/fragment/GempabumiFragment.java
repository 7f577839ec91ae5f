/*
 * Shows earthquake records in a one-column list, first from the JSON string cached by
 * SessionManager and later from the server when the user refreshes. In onActivityCreated, initUI
 * has to run before clickLaporMMI and cekLatLonSelectMMI, because both use fabLaporMMI.
 * setREcycleData has to run before any loadRoq call, because loadRoq puts its adapter on
 * recyclerView. A swipe or the refresh menu item calls onRefresh, which waits one second and then
 * messages handler; handler starts GetRoq only when a connection exists. GetRoq takes the "roq"
 * array and hands it to loadRoq, which rebuilds gempabumiList and the adapter and writes the
 * cache. Search narrows gempabumiList by area or magnitude, and closing the search restores the
 * full list.
 */
package com.ixberen.pvmbg.magmaindonesia.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ixberen.pvmbg.magmaindonesia.PetaGempabumiActivity;
import com.ixberen.pvmbg.magmaindonesia.R;
import com.ixberen.pvmbg.magmaindonesia.adapter.GempabumiAdapter;
import com.ixberen.pvmbg.magmaindonesia.model.Gempabumi;
import com.ixberen.pvmbg.magmaindonesia.utility.ConnectionDetector;
import com.ixberen.pvmbg.magmaindonesia.utility.DeviceLocation;
import com.ixberen.pvmbg.magmaindonesia.utility.DialogSelectMMI1;
import com.ixberen.pvmbg.magmaindonesia.utility.FontChange;
import com.ixberen.pvmbg.magmaindonesia.utility.HelpFunction;
import com.ixberen.pvmbg.magmaindonesia.utility.JSONParser;
import com.ixberen.pvmbg.magmaindonesia.utility.MakeToast;
import com.ixberen.pvmbg.magmaindonesia.utility.SessionManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Menampilkan gempabumi terkini berdasarkan ROQ
 */
public class GempabumiFragment extends Fragment
        implements SearchView.OnQueryTextListener, SwipeRefreshLayout.OnRefreshListener{

    /**
     * Keys read from each record of the "roq" array. getString throws JSONException when a key is
     * missing, so one incomplete record stops the whole load.
     */
    private static final String TAG_ARRAY_ROQ       = "roq";
    private static final String NO                  = "no";
    private static final String MAGNITUDE           = "magnitude";
    private static final String DEPTH               = "depth";
    private static final String AREA                = "area";
    private static final String DATETIME_WIB        = "datetime_wib";
    private static final String MMI                 = "mmi";
    private static final String NEAREST_VOLCANO     = "nearest_volcano";
    private static final String ROQ_TANGGAPAN       = "roq_tanggapan";
    private static final String ROQ_REKOM           = "roq_rekom";
    private static final String ROQ_MAPLINK         = "roq_maplink";

    //unique installation aplication id
    String androidID;

    RecyclerView recyclerView;
    SwipeRefreshLayout swipeLayout;
    FloatingActionButton   fabLaporMMI;

     // Session Manager Class
    SessionManager sessionManager;
    ConnectionDetector cd;
    HelpFunction helpF;
    MakeToast makeToast;
    DeviceLocation dl;

    // Array roq
    JSONArray roqJSONArray   = null;

    // ArrayList Adapter GempabumiAdapter
    List<Gempabumi> gempabumiList;
    private GempabumiAdapter adapter;

    /**
     * A value of 0.0 counts as "no location": cekLatLonSelectMMI hides the report button when
     * either coordinate is zero.
     */
    double latDev  = 0.0;
    double lonDev  = 0.0;

    // Array roq
    String array_roq;

    public DialogSelectMMI1.selectOnClickListener selectMMIListener;

    // GempabumiFragment Constructor
    public GempabumiFragment() {
        // Asks for menu callbacks so that onCreateOptionsMenu inflates the search, map and refresh
        // items from menu_gempabumi.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gempabumi, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Font Change
        FontChange fontChange= new FontChange(getActivity().getAssets());
        // Runs on the root view inflated in onCreateView, so getView is already non-null here.
        fontChange.replaceFonts((ViewGroup)this.getView());

        setHasOptionsMenu(true);

        // get unique id installation aplication
        androidID   = Settings.System.getString(getActivity().getContentResolver(), Settings.Secure.ANDROID_ID);
        sessionManager = new SessionManager(getActivity());
        cd = new ConnectionDetector(getActivity());
        helpF = new HelpFunction();
        makeToast = new MakeToast(getActivity());
        dl = new DeviceLocation(getActivity());

        Log.e("onCreate", "RUN");

        // The calls in this order: the button must exist before its listener and visibility are
        // set, and recyclerView must exist before the cached list loads. setSwipeRefresh assigns
        // swipeLayout, which onRefresh, handler and GetRoq use later.
        initUI();
        clickLaporMMI();
        setREcycleData();
        setSwipeRefresh();

        cekLatLonSelectMMI();

    }

    private void initUI(){
        fabLaporMMI     = (FloatingActionButton) getView().findViewById(R.id.fabLaporMMI);
    }

    private void cekLatLonSelectMMI() {
        // define location from device
        latDev  = dl.getDeviceLocationLat();
        lonDev  = dl.getDeviceLocationLon();

        // Example: lat -6.9 and lon 0.0 hide the button, because one zero coordinate is enough to
        // treat the location as not found.
        if (latDev != 0 && lonDev != 0) {
            // show fabLaporMMI if location found
            fabLaporMMI.setVisibility(View.VISIBLE);
        } else {
            // hide fabLaporMMI if location not found
            fabLaporMMI.setVisibility(View.GONE);
        }
    }

    private void clickLaporMMI() {
        fabLaporMMI.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Connectivity is checked at each click, not when the button is shown; without a
                // connection only a toast appears.
                if (cd.isConnectingToInternet()) {
                    dialogSelectMMI();
                } else {
                    makeToast.toastCenterShort(getString(R.string.toast_conection_null));
                }
            }
        });

    }

    private void dialogSelectMMI(){

        selectMMIListener = new DialogSelectMMI1.selectOnClickListener() {
            @Override
            public void onButtonClickYes() {

            }
            @Override
            public void onButtonClickNo() {

            }

        };
        // The coordinates given to the dialog are the ones read in cekLatLonSelectMMI, not a new
        // reading taken at click time.
        DialogSelectMMI1 selectMMI = new DialogSelectMMI1(getActivity(), getActivity(), selectMMIListener, androidID, latDev, lonDev);
        selectMMI.show();
    }

    private void setREcycleData() {
        // Initialize recycler view
        recyclerView    = (RecyclerView) getView().findViewById(R.id.recycleView);
        recyclerView.setHasFixedSize(true);
        // A span count of 1 lays the grid out as a single column.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 1);
        recyclerView.setLayoutManager(gridLayoutManager);

        // Get data session roq
        array_roq = sessionManager.getArrayRoqSession().get("array_roq");

        loadRoq(array_roq);

    }

    private void setSwipeRefresh(){
        // Setup refresh listener which triggers new data loading
        swipeLayout = (SwipeRefreshLayout) getView().findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);

        // Configure the swipe refresh colors
        swipeLayout.setColorSchemeResources(R.color.colorWaspada, R.color.colorNormal, R.color.colorGrey, R.color.colorAwas, R.color.colorSiaga);
        swipeLayout.setSize(SwipeRefreshLayout.LARGE);

    }

    /**
     * Each call that parses replaces gempabumiList, builds a new adapter and caches the data, so any
     * active search filter is dropped.
     */
    private void loadRoq(String data){
        try {
            List<Gempabumi> list = new ArrayList<>();
            // Example: a string holding two objects gives roq.length() 2 and a list of two
            // Gempabumi.
            JSONArray roq = new JSONArray(data);
            for (int i = 0; i < roq.length(); i++) {
                JSONObject obj = roq.getJSONObject(i);
                Gempabumi gempabumi = new Gempabumi();

                gempabumi.no                    = obj.getString(NO);
                gempabumi.magnitude             = obj.getString(MAGNITUDE);
                gempabumi.depth                 = obj.getString(DEPTH);
                gempabumi.area                  = obj.getString(AREA);
                gempabumi.datetime_wib          = obj.getString(DATETIME_WIB);
                gempabumi.mmi                   = obj.getString(MMI);
                gempabumi.nearest_volcano       = obj.getString(NEAREST_VOLCANO);
                gempabumi.roq_tanggapan         = obj.getString(ROQ_TANGGAPAN);
                gempabumi.roq_rekom             = obj.getString(ROQ_REKOM);
                gempabumi.roq_maplink           = obj.getString(ROQ_MAPLINK);

                list.add(gempabumi);
            }
            gempabumiList = list;
            // gempabumiList keeps the full parsed set, which filter and the search-collapse
            // handler read when they rebuild what the adapter shows.
            adapter = new GempabumiAdapter(getActivity(), getActivity(), gempabumiList);

            // These lines are only reached when every record parsed; on a JSONException the list,
            // the adapter and the cache already there stay.
            recyclerView.setAdapter(adapter);
            // Cache and screen change together only after a full parse, so the cache only ever
            // holds a string that parsed.
            sessionManager.createArrayRoqSession(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    // implemetation interface SearchView.OnQueryTextListener
    public boolean onQueryTextChange(String s) {
        // Filters the full gempabumiList, not the last result, so deleting characters widens the
        // match again. Before any list has parsed there is no adapter, and nothing to filter.
        if (adapter == null) {
            return true;
        }
        List<Gempabumi> filteredList = filter(gempabumiList, s);
        adapter.setFilter(filteredList);
        return true;
    }
    //for search gempabumi
    private List<Gempabumi> filter(List<Gempabumi> models, String query) {
        // Matching is a lowercase substring test. An empty query matches every record because
        // contains("") is true. Example: "jawa" matches area "Jawa Barat", and "5." matches
        // magnitude "5.2".
        query = query.toLowerCase();

        final List<Gempabumi> filteredModelList = new ArrayList<>();
        for (Gempabumi model : models) {

            final String area       = model.area.toLowerCase();
            final String magnitude  = model.magnitude.toLowerCase();

            if (area.contains(query) || magnitude.contains(query)) {
                filteredModelList.add(model);
            }
        }
        return filteredModelList;
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        // Returning false leaves submit to SearchView's default handling; filtering has already
        // happened on each keystroke.
        return false;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_gempabumi, menu);

        final MenuItem searchItem       = menu.findItem(R.id.action_search);
        final SearchView searchView     = (SearchView) MenuItemCompat.getActionView(searchItem);

        searchView.setOnQueryTextListener(this);
        searchView.setQueryHint(getString(R.string.gempabumifragment1));
        MenuItemCompat.setOnActionExpandListener(searchItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionCollapse(MenuItem menuItem) {
                // Closing the search restores the unfiltered list, if one has parsed.
                if (adapter != null) {
                    adapter.setFilter(gempabumiList);
                }
                return true;
            }

            @Override
            public boolean onMenuItemActionExpand(MenuItem menuItem) {
                // Returning true lets the search view expand.
                return true;
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem menuItem) {
        // Take appropriate action for each action item click
        switch (menuItem.getItemId()) {

            case R.id.action_peta_bencana:{
                startActivity(new Intent(getActivity(), PetaGempabumiActivity.class));
                return true;
            }

            case R.id.action_refresh:{
                // The menu path does not come from a swipe, so the spinner is turned on here and
                // stays visible through the one-second wait in onRefresh.
                swipeLayout.setRefreshing(true);
                onRefresh();
                return true;
            }

            default:
                return super.onOptionsItemSelected(menuItem);
        }
    }

    //for swipe to refresh
    @Override
    public void onRefresh() {
        // The fetch waits 1000 ms after the swipe or the menu tap before it starts.
        int delayMillis = 1000;
        swipeLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeLayout.setRefreshing(true);
                handler.sendEmptyMessage(0);
            }
        }, delayMillis);
    }

    //for refresh message data
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // call AsynTask to perform network operation on separate thread
            if (!cd.isConnectingToInternet()) {
                // With no connection the spinner stops and the list already shown stays as it is.
                swipeLayout.setRefreshing(false);
            } else {
                try {
                    // A new GetRoq is made on each refresh, because an AsyncTask instance can
                    // execute only once.
                    new GetRoq().execute();
                } catch (Exception e){

                }
            }
        }
    };

    @Override
    public void onPause() {
        super.onPause();
        // Stops DeviceLocation's GPS search while the fragment is paused.
        dl.stopSearchGPSLocation();
    }


    //for get data roq
    private class GetRoq extends AsyncTask<String, String, JSONObject> {

        private JSONObject json;
        JSONParser jParser = new JSONParser();

        // URL roq
        private String url_roq = getString(R.string.MAGMAIP_S) + "androidpub/roq.php";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(String... args) {
            // Runs off the main thread. A null result is handled in onPostExecute.
            json = jParser.getJSONFromUrl(url_roq);
            return json;
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            // updating UI from Background Thread
            swipeLayout.setRefreshing(false);
            if (json != null) {
                if (!json.equals("")) {

                    try {
                        // Getting Array of Data
                        roqJSONArray = json.getJSONArray(TAG_ARRAY_ROQ);

                        // load data roq, and save it to session once it parsed
                        loadRoq(helpF.htmlToStringFormat(roqJSONArray.toString()));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

}
