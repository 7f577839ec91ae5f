/*
 * Shows land-movement records in a one-column list, loading first the JSON string cached by
 * SessionManager and replacing it with server data on refresh. setREcycleData assigns recyclerView
 * before loadLidia sets its adapter, and setSwipeRefresh assigns swipeLayout, which the refresh
 * path uses. A swipe or the refresh menu item calls onRefresh, which waits one second and messages
 * handler; handler starts GetLidia only when a connection exists. GetLidia takes the "sigertan"
 * array and passes it to loadLidia, which rebuilds gerakantanahList and the adapter and writes the
 * cache. Search narrows gerakantanahList by location and zone fields, and collapsing the search
 * restores the full list.
 */
package com.ixberen.pvmbg.magmaindonesia.fragment;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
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

import com.ixberen.pvmbg.magmaindonesia.PetaGerakantanahActivity;
import com.ixberen.pvmbg.magmaindonesia.R;
import com.ixberen.pvmbg.magmaindonesia.adapter.GerakantanahAdapter;
import com.ixberen.pvmbg.magmaindonesia.model.Gerakantanah;
import com.ixberen.pvmbg.magmaindonesia.utility.ConnectionDetector;
import com.ixberen.pvmbg.magmaindonesia.utility.FontChange;
import com.ixberen.pvmbg.magmaindonesia.utility.HelpFunction;
import com.ixberen.pvmbg.magmaindonesia.utility.JSONParser;
import com.ixberen.pvmbg.magmaindonesia.utility.SessionManager;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Menampilkan informasi gerakan tanah (LIDIA)
 */
public class GerakantanahFragment extends Fragment
        implements SearchView.OnQueryTextListener,SwipeRefreshLayout.OnRefreshListener{

    /**
     * Keys read from each record of the "sigertan" array. Any missing key makes getString throw,
     * which stops the whole load.
     */
    private static final String TAG_ARRAY_LIDIA     = "sigertan";
    private static final String QLSIDX              = "qls_idx";
    private static final String QLSIDS              = "qls_ids";
    private static final String CRSPRV              = "crs_prv";
    private static final String CRSCTY              = "crs_cty";
    private static final String CRSRGN              = "crs_rgn";
    private static final String CRSVIL              = "crs_vil";
    private static final String CRSBWD              = "crs_bwd";
    private static final String CRSDTM              = "crs_dtm";
    private static final String CRSZON              = "crs_zon";
    private static final String QLSZKG              = "qls_zkg";
    private static final String QLSREC              = "qls_rec";

    RecyclerView recyclerView;
    SwipeRefreshLayout swipeLayout;

    // Session Manager Class
    SessionManager sessionManager;
    ConnectionDetector cd;
    HelpFunction helpF;

    // Array lidia
    JSONArray lidiaJSONArray = null;

    // ArrayList Adapter GerakantanahAdapter
    List<Gerakantanah> gerakantanahList;
    private GerakantanahAdapter adapter;

    // Array lidia
    String array_lidia;

    // GerakantanahFragment Constructor
    public GerakantanahFragment() {
        // Asks for menu callbacks so that onCreateOptionsMenu inflates menu_gerakantanah.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gerakantanah, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Font Change
        FontChange fontChange= new FontChange(getActivity().getAssets());
        // Runs on the view inflated in onCreateView, which is available by this callback.
        fontChange.replaceFonts((ViewGroup)this.getView());

        setHasOptionsMenu(true);

        sessionManager = new SessionManager(getActivity());
        cd = new ConnectionDetector(getActivity());
        helpF = new HelpFunction();

        // The recycler view has to be set up before the cached list loads, and swipeLayout has to
        // be assigned before any refresh.
        setREcycleData();
        setSwipeRefresh();
    }

    private void setREcycleData() {
        // Initialize recycler view
        recyclerView    = (RecyclerView) getView().findViewById(R.id.recycleView);
        recyclerView.setHasFixedSize(true);
        // A span count of 1 lays the grid out as a single column.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 1);
        recyclerView.setLayoutManager(gridLayoutManager);

        // Get data session lidia
        array_lidia = sessionManager.getArrayLidiaSession().get("array_lidia");

        loadLidia(array_lidia);

    }

    private void setSwipeRefresh(){
        // Setup refresh listener which triggers new data loading
        swipeLayout = (SwipeRefreshLayout) getView().findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);

        // Configure the swipe refresh colors
        swipeLayout.setColorSchemeResources(R.color.colorNormal, R.color.colorGrey, R.color.colorAwas, R.color.colorSiaga, R.color.colorWaspada);
        swipeLayout.setSize(SwipeRefreshLayout.LARGE);

    }

    /**
     * Each call that parses replaces gerakantanahList, builds a new adapter and caches the data, so
     * any active search filter is dropped.
     */
    private void loadLidia(String data){
        try {
            List<Gerakantanah> list = new ArrayList<>();
            // Example: a string holding three objects gives three Gerakantanah records, in array
            // order.
            JSONArray lidia = new JSONArray(data);
            for (int i = 0; i < lidia.length(); i++) {
                JSONObject obj = lidia.getJSONObject(i);
                Gerakantanah gerakantanah = new Gerakantanah();

                // The record's no field is filled from the qls_idx key.
                gerakantanah.no         = obj.getString(QLSIDX);
                gerakantanah.qls_ids    = obj.getString(QLSIDS);
                gerakantanah.crs_prv    = obj.getString(CRSPRV);
                gerakantanah.crs_cty    = obj.getString(CRSCTY);
                gerakantanah.crs_rgn    = obj.getString(CRSRGN);
                gerakantanah.crs_vil    = obj.getString(CRSVIL);
                gerakantanah.crs_bwd    = obj.getString(CRSBWD);
                gerakantanah.crs_dtm    = obj.getString(CRSDTM);
                gerakantanah.crs_zon    = obj.getString(CRSZON);
                gerakantanah.qls_zkg    = obj.getString(QLSZKG);
                gerakantanah.qls_rec    = obj.getString(QLSREC);
                list.add(gerakantanah);
            }
            // gerakantanahList keeps the full parsed set, which filter and the collapse handler
            // read.
            gerakantanahList = list;
            adapter = new GerakantanahAdapter(getActivity(), getActivity(), gerakantanahList);

            // These lines are only reached when every record parsed; on a JSONException the list,
            // the adapter and the cache already there stay.
            recyclerView.setAdapter(adapter);
            // Cache and screen change together only after a full parse, so the cache only ever
            // holds a string that parsed.
            sessionManager.createArrayLidiaSession(data);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    // implemetation interface SearchView.OnQueryTextListener
    public boolean onQueryTextChange(String s) {
        // Filters the full gerakantanahList, so deleting characters widens the match again. Before
        // any list has parsed there is no adapter, and nothing to filter.
        if (adapter == null) {
            return true;
        }
        List<Gerakantanah> filteredList = filter(gerakantanahList, s);
        adapter.setFilter(filteredList);
        return true;
    }

    private List<Gerakantanah> filter(List<Gerakantanah> models, String query) {
        // Lowercase substring match over province, city, region, village, crs_bwd and qls_zkg;
        // crs_dtm and qls_rec are not searched. An empty query matches every record. Example:
        // "garut" matches a record whose city is "Garut".
        query = query.toLowerCase();

        final List<Gerakantanah> filteredModelList = new ArrayList<>();
        for (Gerakantanah model : models) {

            final String crs_prv = model.crs_prv.toLowerCase();
            final String crs_cty = model.crs_cty.toLowerCase();
            final String crs_rgn = model.crs_rgn.toLowerCase();
            final String crs_vil = model.crs_vil.toLowerCase();
            final String crs_bwd = model.crs_bwd.toLowerCase();
            final String qls_zkg = model.qls_zkg.toLowerCase();

            if (crs_prv.contains(query) || crs_cty.contains(query) || crs_rgn.contains(query) || crs_vil.contains(query) || crs_bwd.contains(query) || qls_zkg.contains(query)) {
                filteredModelList.add(model);
            }
        }
        return filteredModelList;
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        // Returning false leaves submit to SearchView; filtering already runs on each keystroke.
        return false;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_gerakantanah, menu);

        final MenuItem searchItem = menu.findItem(R.id.action_search);
        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);

        searchView.setOnQueryTextListener(this);
        searchView.setQueryHint(getString(R.string.gerakantanahfragment));
        MenuItemCompat.setOnActionExpandListener(searchItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionCollapse(MenuItem menuItem) {
                // Closing the search restores the unfiltered list, if one has parsed.
                if (adapter != null) {
                    adapter.setFilter(gerakantanahList);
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
                startActivity(new Intent(getActivity(), PetaGerakantanahActivity.class));
                return true;
            }

            case R.id.action_refresh:{
                // The menu path does not come from a swipe, so the spinner is turned on here for
                // the one-second wait.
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
                // With no connection the spinner stops and the list already shown stays.
                swipeLayout.setRefreshing(false);
            } else {
                try {
                    // A new GetLidia is made for each refresh, because an AsyncTask instance can
                    // execute only once.
                    new GetLidia().execute();
                } catch (Exception e){

                }
            }
        }
    };

    //for get data lidia
    private class GetLidia extends AsyncTask<String, String, JSONObject> {

        private JSONObject json;
        JSONParser jParser = new JSONParser();

        // URL lidia
        private String url_lidia = getString(R.string.MAGMAIP_S) + "androidpub/sigertan.php";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(String... args) {
            // Runs off the main thread. A null result is handled in onPostExecute.
            json = jParser.getJSONFromUrl(url_lidia);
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
                        lidiaJSONArray = json.getJSONArray(TAG_ARRAY_LIDIA);

                        // load data lidia, and save it to session once it parsed
                        loadLidia(helpF.htmlToStringFormat(lidiaJSONArray.toString()));

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

}
