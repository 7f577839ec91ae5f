/*
 * Shows a searchable list of Vona records in a single-column RecyclerView. At start the list comes
 * from the string cached by SessionManager. A swipe or the refresh menu item waits one second, and
 * then, if a connection is available, a GetVona task fetches the server's "vona" array and hands
 * it to loadVona. loadVona replaces vonaList, builds a new adapter and caches the string once
 * every record has parsed. The search view filters vonaList by name or area on each keystroke and
 * restores it on collapse, and the other menu item opens PetaVonaActivity.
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

import com.ixberen.pvmbg.magmaindonesia.PetaVonaActivity;
import com.ixberen.pvmbg.magmaindonesia.R;
import com.ixberen.pvmbg.magmaindonesia.adapter.VonaAdapter;
import com.ixberen.pvmbg.magmaindonesia.model.Vona;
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

public class VonaFragment extends Fragment implements SearchView.OnQueryTextListener,SwipeRefreshLayout.OnRefreshListener {

    /**
     * Key of the array inside the server's JSON object; the constants below are the keys read from
     * each record.
     */
    private static final String TAG_ARRAY_VONA  = "vona";
    private static final String NO              = "no";
    private static final String GA_NAMA_GAPI    = "ga_nama_gapi";
    private static final String CU_AVCODE       = "cu_avcode";
    private static final String NOTICE_NUMBER   = "notice_number";
    private static final String AREA            = "area";
    private static final String VOLCANIC_ACT_SUMM = "volcanic_act_summ";
    private static final String VC_HEIGHT_TEXT  = "vc_height_text";
    private static final String OTHER_VC_INFO   = "other_vc_info";
    private static final String LOG             = "log";

    ConnectionDetector cd;
    HelpFunction helpF;
    SessionManager sessionManager;
    private VonaAdapter adapter;
    RecyclerView recyclerView;
    SwipeRefreshLayout swipeLayout;

    /**
     * Null until a first load parses. filter always builds a new list, so this one is never
     * narrowed and stays the source for collapse and later queries.
     */
    List<Vona> vonaList;
    /**
     * Last array taken from a fetched reply; only onPostExecute uses it.
     */
    JSONArray vonaJSONArray = null;

    String array_vona;

    /**
     * Makes the fragment receive onCreateOptionsMenu, which attaches the search view and the map
     * and refresh items; onActivityCreated asks again.
     */
    public VonaFragment() {
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_vona, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        FontChange fontChange = new FontChange(getActivity().getAssets());
        // getView is the layout returned by onCreateView, so the font pass covers that whole
        // inflated tree.
        fontChange.replaceFonts((ViewGroup)this.getView());

        this.setHasOptionsMenu(true);
        // These helpers must exist before setREcycleData reads the cache and before any refresh
        // checks the connection or decodes a reply.
        sessionManager = new SessionManager(getActivity());
        cd = new ConnectionDetector(getActivity());
        helpF = new HelpFunction();
        //Loading halaman awal vona

        setREcycleData();
        setSwipeRefresh();
    }

    private void setREcycleData(){
        recyclerView = (RecyclerView) getView().findViewById(R.id.recycleView);
        recyclerView.setHasFixedSize(true);
        // A span count of 1 lays items out in one column, like a vertical list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(),1);
        recyclerView.setLayoutManager(gridLayoutManager);

        array_vona = sessionManager.getArrayVonaSession().get("array_vona");
        // Shows the cached list straight away without network access; on success loadVona writes
        // the same string back to the cache.
        loadVona(array_vona);

    }

    private void setSwipeRefresh(){
        swipeLayout = (SwipeRefreshLayout) getView().findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        // The refresh spinner cycles through these five colour resources.
        swipeLayout.setColorSchemeResources(R.color.colorSiaga,R.color.colorWaspada, R.color.colorNormal,R.color.colorGrey,R.color.colorAwas);
        swipeLayout.setSize(SwipeRefreshLayout.DEFAULT);
    }

    /**
     * Expects a JSON array string. Every record must carry all nine keys, because getString throws
     * JSONException when one is missing. Parsing then stops, and the current list, adapter and
     * cache are kept.
     */
    private void loadVona(String response){
        try{
            // The list is replaced once every record parsed, so search and collapse always read
            // from the list shown.
            List<Vona> list = new ArrayList<>();
            JSONArray jsonArray = new JSONArray(response);
            for (int i = 0; i < jsonArray.length(); ++i) {
                JSONObject rec = jsonArray.getJSONObject(i);

                Vona vona = new Vona();
                vona.no                 = rec.getString(NO);
                vona.ga_nama_gapi       = rec.getString(GA_NAMA_GAPI);
                vona.cu_avcode          = rec.getString(CU_AVCODE);
                vona.notice_number      = rec.getString(NOTICE_NUMBER);
                vona.area               = rec.getString(AREA);
                vona.volcanic_act_summ  = rec.getString(VOLCANIC_ACT_SUMM);
                vona.vc_height_text     = rec.getString(VC_HEIGHT_TEXT);
                vona.other_vc_info      = rec.getString(OTHER_VC_INFO);
                vona.log                = rec.getString(LOG);

                list.add(vona);
            }
            vonaList = list;
            // A fresh adapter holding the full list is set on every load, so after a refresh all
            // records show even if search text is still entered, until the query changes again.
            adapter = new VonaAdapter(getActivity(),getActivity(), vonaList);
            recyclerView.setAdapter(adapter);
            sessionManager.createArrayVonaSession(response);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_vona, menu);

        final MenuItem searchMenuItem = menu.findItem(R.id.action_search);
        final SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchMenuItem);

        // Every text change and submit arrives at this fragment's two callbacks below.
        searchView.setOnQueryTextListener(this);
        searchView.setQueryHint("volcano, location...");

        MenuItemCompat.setOnActionExpandListener(searchMenuItem,new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem menuItem) {
                // Returning true lets the search action view expand.
                return true;
            }

            @Override
            public boolean onMenuItemActionCollapse(MenuItem menuItem) {
                // Restore the full list when the search closes, if one has parsed
                if (adapter != null) {
                    adapter.setFilter(vonaList);
                }

                return true;
            }
        });
    }

    @Override
    public boolean onQueryTextChange(String query) {
        // Each keystroke filters the full list, not the previous result, so removing characters
        // widens the matches again. Before any list has parsed there is no adapter, and nothing to
        // filter.
        if (adapter == null) {
            return true;
        }
        final List<Vona> filteredModelList = filter(vonaList, query);
        adapter.setFilter(filteredModelList);
        return true;
    }

    /**
     * Matching ignores case and looks for the query anywhere in the name or area. For example,
     * "KER" becomes "ker" and keeps a record named "Kerinci" whatever its area. An empty query
     * keeps every record, since every string contains "". Records keep their order in vonaList.
     */
    private List<Vona> filter(List<Vona> models, String query) {
        query = query.toLowerCase();

        final List<Vona> filteredModelList = new ArrayList<>();
        for (Vona model : models) {
            final String text = model.ga_nama_gapi.toLowerCase();
            final String area = model.area.toLowerCase();
            if (text.contains(query) || area.contains(query)) {
                filteredModelList.add(model);
            }
        }
        return filteredModelList;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit to the SearchView's default handling; filtering has
        // already happened on each change.
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        //noinspection SimplifiableIfStatement
        if (id == R.id.action_peta_bencana) {
            // The map screen is started with no extras, so it gets nothing from this list.
            Intent petavona = new Intent(getActivity(), PetaVonaActivity.class);
            startActivity(petavona);
            return true;

        } else if (id == R.id.action_refresh){
            // The spinner is shown here by hand, because only a swipe shows it on its own; from
            // here the menu follows the swipe path.
            swipeLayout.setRefreshing(true);
            onRefresh();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRefresh() {
        // The runnable runs on the view's UI thread after 1000 ms. It keeps the spinner visible
        // and hands control to handler, which decides whether to fetch. Message code 0 is not
        // read.
        swipeLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeLayout.setRefreshing(true);
                handler.sendEmptyMessage(0);
            }
        }, 1000);
    }

    private class GetVona extends AsyncTask<String, String, JSONObject> {

        private JSONObject json;

        JSONParser jParser = new JSONParser();
        /**
         * Built when the task object is created, from a string resource plus a fixed path;
         * getString needs the fragment to be attached at that moment.
         */
        private String url_vona = getString(R.string.MAGMAIP_S)+"androidpub/vona.php";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(String... args) {
            // Runs off the main thread; onPostExecute treats a null result as a failed fetch and
            // leaves the list unchanged.
            json = jParser.getJSONFromUrl(url_vona);
            return json;
        }

        @Override
        protected void onPostExecute(JSONObject json) {

            // The spinner stops first, so it ends whether or not the reply parses.
            swipeLayout.setRefreshing(false);

            if (json != null) {
                try {
                    if (!json.equals("")) {
                        // A reply without the "vona" key throws here and is caught below, so list,
                        // adapter and cache stay as they were.
                        vonaJSONArray = json.getJSONArray(TAG_ARRAY_VONA);
                        // The decoded array is loaded now, and loadVona caches it for the next
                        // start once it parsed, so screen and cache match.
                        loadVona(helpF.htmlToStringFormat(vonaJSONArray.toString()));
                    }
                }
                catch (JSONException e){
                    e.printStackTrace();
                }
            }
        }
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Without a connection the spinner is stopped and nothing is fetched, so the shown
            // list and the cache stay as they are.
            if (!cd.isConnectingToInternet()) {
                swipeLayout.setRefreshing(false);
            } else {
                try {
                    // Each refresh creates a new task, since an AsyncTask instance can be executed
                    // only once.
                    new GetVona().execute();
                }
                catch (Exception e) {

                }
            }
        }
    };

}
