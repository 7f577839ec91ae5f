/*
 * Shows the volcano activity reports in a one-column RecyclerView, first from the JSON array text
 * held by SessionManager and then from a download. A pull-to-refresh or the refresh menu item
 * waits one second and posts to handler, which runs GetVar off the main thread when a connection
 * is reported. GetVar's onPostExecute hands the response's array to loadVar, which rebuilds the
 * list and adapter and caches the text again. The search view narrows what the adapter shows by
 * name, area or status, and gunungapiList itself stays whole.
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

import com.ixberen.pvmbg.magmaindonesia.PetaGunungapiActivity;
import com.ixberen.pvmbg.magmaindonesia.R;
import com.ixberen.pvmbg.magmaindonesia.adapter.GunungapiAdapter;
import com.ixberen.pvmbg.magmaindonesia.model.Gunungapi;
import com.ixberen.pvmbg.magmaindonesia.utility.ConnectionDetector;
import com.ixberen.pvmbg.magmaindonesia.utility.FontChange;
import com.ixberen.pvmbg.magmaindonesia.utility.HelpFunction;
import com.ixberen.pvmbg.magmaindonesia.utility.JSONParser;
import com.ixberen.pvmbg.magmaindonesia.utility.SessionManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GunungapiFragment extends Fragment implements SearchView.OnQueryTextListener, SwipeRefreshLayout.OnRefreshListener {

    RecyclerView recyclerView;
    private GunungapiAdapter adapter;
    /**
     * The full parsed list. Filtering builds new lists from it and hands them to the adapter, so a
     * search never shrinks it.
     */
    List<Gunungapi> gunungapiList;
    com.ixberen.pvmbg.magmaindonesia.utility.Progress progress;
    HelpFunction helpF;
    ConnectionDetector cd;
    /**
     * Array text read from the session cache at start-up, as written by the last successful
     * loadVar.
     */
    String array_var;
    JSONArray varJSONArray = null;
    SessionManager sessionManager;
    SwipeRefreshLayout swipeLayout;

    /**
     * Every array entry must carry each of these keys as a string, or loadVar drops the whole
     * array.
     */
    private static final String NO = "no";
    private static final String GA_NAMA_GAPI = "ga_nama_gapi";
    private static final String AREA = "area";
    private static final String CU_STATUS = "cu_status";
    private static final String GA_CODE = "ga_code";
    private static final String VAR_DATA_DATE = "var_data_date";
    private static final String VAR_REKOM = "var_rekom";
    private static final String TAG_ARRAY_VAR = "var";

    /**
     * Setting this in the constructor lets the host call onCreateOptionsMenu and
     * onOptionsItemSelected for this fragment.
     */
    public GunungapiFragment() {
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_gunungapi, container, false);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FontChange fontChange = new FontChange(getActivity().getAssets());
        fontChange.replaceFonts((ViewGroup) getView());
        setHasOptionsMenu(true);
        sessionManager = new SessionManager(getActivity());
        cd = new ConnectionDetector(getActivity());
        helpF = new HelpFunction();
        progress = new com.ixberen.pvmbg.magmaindonesia.utility.Progress(getActivity());
        // Both helpers call getView().findViewById, so they can only run once onCreateView has
        // returned the inflated layout. The helper objects above must exist before setREcycleData
        // reads the cache.
        setREcycleData();
        setSwipeRefresh();
    }

    // Starts the download when online, otherwise just stops the refresh indicator
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (!cd.isConnectingToInternet()) {
                swipeLayout.setRefreshing(false);
            } else {
                try {
                    new GetVar().execute();
                } catch (Exception e) {
                }
            }
        }
    };

    private void setREcycleData() {
        recyclerView = (RecyclerView) getView().findViewById(R.id.recycleView);
        recyclerView.setHasFixedSize(true);
        RecyclerView.LayoutManager layoutManager = new GridLayoutManager(getActivity(), 1);
        recyclerView.setLayoutManager(layoutManager);

        // The cached array is shown at once, before any network call, so the screen has data even
        // when offline.
        HashMap<String, String> user = sessionManager.getArrayVarSession();
        array_var = user.get("array_var");
        loadVar(array_var);
    }


    /**
     * Rebuilds gunungapiList, sets a new adapter and caches the array on each call, keeping the JSON
     * array's order. A missing key or malformed text throws JSONException before any of them is
     * replaced, so the old list, adapter and cache stay.
     */
    private void loadVar(String array) {
        try {
            List<Gunungapi> list = new ArrayList<>();
            JSONArray array_json = new JSONArray(array);

            for (int i = 0; i < array_json.length(); i++) {
                JSONObject json = array_json.getJSONObject(i);

                Gunungapi g = new Gunungapi();

                g.no = json.getString(NO);
                g.ga_nama_gapi = json.getString(GA_NAMA_GAPI);
                g.area = json.getString(AREA);
                g.cu_status = json.getString(CU_STATUS);
                g.var_data_date = json.getString(VAR_DATA_DATE);
                g.var_rekom = json.getString(VAR_REKOM);
                g.ga_code = json.getString(GA_CODE);

                list.add(g);
            }
            gunungapiList = list;
            adapter = new GunungapiAdapter(getActivity(), getActivity(), gunungapiList);
            recyclerView.setAdapter(adapter);
            // The text is written back only after every entry has parsed, so bad text never
            // replaces a good cache.
            sessionManager.createArrayVarSession(array);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_gunungapi,menu);
        MenuItem mSearch = menu.findItem(R.id.action_search);
        SearchView mSearchView = (SearchView) MenuItemCompat.getActionView(mSearch);
        mSearchView.setOnQueryTextListener(this);
        mSearchView.setQueryHint(getString(R.string.gunungapifragment));

        MenuItemCompat.setOnActionExpandListener(mSearch, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;
            }
            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // Collapsing the search view puts back the full, unfiltered list, if one has
                // parsed.
                if (adapter != null) {
                    adapter.setFilter(gunungapiList);
                }
                return true;
            }
        });
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Filters the full gunungapiList, not the subset now shown, so deleting characters widens
        // the result again. An empty query matches every entry. Before any list has parsed there
        // is no adapter, and nothing to filter.
        if (adapter == null) {
            return true;
        }
        List<Gunungapi> filteredModelList = filter(gunungapiList, newText);
        adapter.setFilter(filteredModelList);
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit handling to the SearchView, since onQueryTextChange
        // already filters on every keystroke.
        return false;
    }

    /**
     * Lower-cases the query and the name, area and status of each entry, then keeps each entry
     * where any of the three contains the query, in list order. For example, the query "SIA"
     * becomes "sia" and matches an entry whose cu_status is "Siaga".
     */
    private List<Gunungapi> filter(List<Gunungapi> models, String query) {
        query = query.toLowerCase();
        final List<Gunungapi> filteredModelList = new ArrayList<>();
        for (Gunungapi model : models) {
            final String text_gapi = model.ga_nama_gapi.toLowerCase();
            final String text_area = model.area.toLowerCase();
            final String text_status = model.cu_status.toLowerCase();
            if (text_gapi.contains(query) || text_area.contains(query) || text_status.contains(query)) {
                filteredModelList.add(model);
            }
        }
        return filteredModelList;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == R.id.action_peta_bencana) {
            Intent a = new Intent(getActivity(), PetaGunungapiActivity.class);
            startActivity(a);
            return true;
        } else if (id == R.id.action_refresh) {
            // A menu click does not start the indicator the way a swipe does, so it is set here
            // before sharing the swipe's refresh path.
            swipeLayout.setRefreshing(true);
            onRefresh();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRefresh() {
        // The one-second delay runs on the view's thread; the message then reaches handler, which
        // decides between fetching and stopping the indicator.
        swipeLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeLayout.setRefreshing(true);
                handler.sendEmptyMessage(0);
            }
        }, 1000);
    }

    private void setSwipeRefresh() {
        swipeLayout = (SwipeRefreshLayout) getView().findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        // The indicator cycles through these five colours while refreshing.
        swipeLayout.setColorSchemeResources(R.color.colorAwas, R.color.colorSiaga,
                R.color.colorWaspada, R.color.colorNormal, R.color.colorGrey);
        swipeLayout.setSize(SwipeRefreshLayout.DEFAULT);
    }


    /**
     * Fetches the report object from the server on a worker thread and delivers it to loadVar on
     * the main thread.
     */
    private class GetVar extends AsyncTask<String, String, JSONObject> {
        JSONParser jParser = new JSONParser();
        private JSONObject json;
        /**
         * The field initializer runs when the task is constructed, so getString needs the fragment
         * attached to its activity at that moment.
         */
        private String url_var = getString(R.string.MAGMAIP_S)+"androidpub/var.php";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(String... args) {
            //hits url
            json = jParser.getJSONFromUrl(url_var);
            return json;
        }

        @Override
        protected void onPostExecute(JSONObject result) {
            // The indicator is stopped before parsing, so it also stops when the result is null or
            // the parse fails.
            swipeLayout.setRefreshing(false);
            if (result != null) {
                try {
                    if (!result.equals("")) {
                        // getJSONArray throws JSONException when the key is missing or not an
                        // array, and the catch below then leaves the shown list and cache as they
                        // were.
                        varJSONArray = result.getJSONArray(TAG_ARRAY_VAR);
                        // loadVar caches the converted string once it parsed, so the next launch
                        // shows this download.
                        loadVar(helpF.htmlToStringFormat(varJSONArray.toString()));
                    }
                } catch (JSONException ev) {
                    ev.printStackTrace();
                }
            }
        }
    }
}
