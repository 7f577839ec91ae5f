/*
 * Lists eruption reports, fetched as JSON from a remote endpoint, in a one-column RecyclerView,
 * with search by volcano name, pull-to-refresh and a detail sheet for each row. onActivityCreated
 * builds the helpers and then calls initUI, setREcycleData and setSwipeRefresh; setREcycleData
 * starts the first fetch through GetErupt. A swipe or the refresh menu item goes through
 * onRefresh, a one-second delay, the handler and then GetEruptSwipe. Both fetch tasks pass the
 * "erupt" array to loadErupt, which replaces erupsiList and the adapter. Tapping a row runs
 * GetDetailErupt, which fills the detail fields in the background and opens DialogDetailErupsi
 * from onPostExecute.
 */
package com.ixberen.pvmbg.magmaindonesia.fragment;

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
import android.widget.Button;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixberen.pvmbg.magmaindonesia.R;
import com.ixberen.pvmbg.magmaindonesia.adapter.ErupsiAdapter;
import com.ixberen.pvmbg.magmaindonesia.listener.OnRecyclerViewItemDetailErupsiClickListener;
import com.ixberen.pvmbg.magmaindonesia.model.Erupsi;
import com.ixberen.pvmbg.magmaindonesia.utility.ConnectionDetector;
import com.ixberen.pvmbg.magmaindonesia.utility.DialogDetailErupsi;
import com.ixberen.pvmbg.magmaindonesia.utility.FontChange;
import com.ixberen.pvmbg.magmaindonesia.utility.HelpFunction;
import com.ixberen.pvmbg.magmaindonesia.utility.JSONParser;
import com.ixberen.pvmbg.magmaindonesia.utility.MakeToast;
import com.ixberen.pvmbg.magmaindonesia.utility.Progress;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ErupsiFragment extends Fragment implements SearchView.OnQueryTextListener,
        SwipeRefreshLayout.OnRefreshListener, OnRecyclerViewItemDetailErupsiClickListener {

    Button btnCobaLagi;
    RelativeLayout relError, relContent;
    private ErupsiAdapter adapter;
    SwipeRefreshLayout swipeLayout;

    /**
     * This is the full last-loaded list. Search always filters from it, so the adapter may be
     * showing only a subset. It stays null until the first successful load.
     */
    List<Erupsi> erupsiList;
    RecyclerView recycleView;

    /**
     * These four helpers are created in onActivityCreated and are null until then, so no fetch may
     * start earlier.
     */
    ConnectionDetector cd;
    Progress progress;
    MakeToast makeToast;
    HelpFunction helpF;

    /**
     * Key of the array in the list response. If the key is missing, getJSONArray throws, and the
     * fetch tasks show relError.
     */
    private static final String TAG_ARRAY_ERUPT = "erupt";

    // All Static variables
    private static final String ERUPT_ID = "erupt_id";
    /**
     * Field keys of each list entry. ERUPT_ID, GA_ELEV_GAPI and ERUPT_TKA are read with getInt, so
     * a non-numeric value fails the whole load.
     */
    private static final String GA_NAMA_GAPI = "ga_nama_gapi";
    private static final String GA_ZONEAREA = "ga_zonearea";
    private static final String GA_ELEV_GAPI = "ga_elev_gapi";
    private static final String ERUPT_TKA = "erupt_tka";
    private static final String ERUPT_TGL = "erupt_tgl";
    private static final String ERUPT_JAM = "erupt_jam";

    /**
     * Detail values written by GetDetailErupt on its background thread and read in its
     * onPostExecute on the main thread. They keep the last successful detail until the next one
     * overwrites them.
     */
    String erupt_jam, erupt_tgl,ga_nama_gapi, ga_elev_gapi, erupt_vis, erupt_tka;
    String erupt_wrn, erupt_int, erupt_arh, erupt_amp, erupt_drs;
    String erupt_sta, erupt_rek, erupt_ket, erupt_usr, erupt_pht, ga_code;
    String ga_kab_gapi, ga_prov_gapi, ga_zonearea;

    /**
     * This handler is created with the fragment, so handleMessage runs on that thread. It ignores
     * the message contents and only rechecks the connection before fetching.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (!cd.isConnectingToInternet()) {
                // When offline, only the spinner stops; the visible panel and the current list
                // stay as they are.
                swipeLayout.setRefreshing(false);
            } else {
                try {
                    new GetEruptSwipe().execute();
                } catch (Exception ex) {
                }
            }
        }
    };


    public ErupsiFragment() {
        setHasOptionsMenu(true);
    }


    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_erupsi, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        //set font
        FontChange fontChange = new FontChange(getActivity().getAssets());
        // onActivityCreated runs after onCreateView, so the root view exists here.
        fontChange.replaceFonts((ViewGroup) this.getView());

        setHasOptionsMenu(true); // this line will trigger a call one your fragment's onCreateOptionsMenu() method

        // cd and progress must exist before setREcycleData, because setErupt calls cd at once and
        // GetErupt shows progress.
        cd = new ConnectionDetector(getActivity());
        helpF = new HelpFunction();

        progress = new Progress(getActivity());
        makeToast = new MakeToast(getActivity());

        // initUI must come first: setErupt may toggle relContent and relError, and
        // clickBtnCobaLagi needs btnCobaLagi. setSwipeRefresh comes last because nothing in the
        // first fetch uses swipeLayout.
        initUI();
        setREcycleData();
        setSwipeRefresh();
    }

    private void initUI() {
        relContent = getView().findViewById(R.id.relContent);
        relError = getView().findViewById(R.id.relError);
        btnCobaLagi = getView().findViewById(R.id.btnCobaLagi);

        // The first load starts from the content panel; setErupt may switch to the error panel
        // right away.
        relContent.setVisibility(View.VISIBLE);
        relError.setVisibility(View.GONE);
    }

    private void setREcycleData() {

        recycleView = (RecyclerView) getView().findViewById(R.id.recycleView);
        // Lets the RecyclerView skip a relayout of its own size when the adapter's contents
        // change.
        recycleView.setHasFixedSize(true);

        // A span count of 1 gives a single-column grid, which works like a vertical list.
        GridLayoutManager llm = new GridLayoutManager(getActivity(), 1);
        recycleView.setLayoutManager(llm);

        setErupt();
        clickBtnCobaLagi();
    }

    private void setSwipeRefresh() {
        swipeLayout = getView().findViewById(R.id.swipeLayout);

        swipeLayout.setOnRefreshListener(this);
        // The refresh spinner cycles through these five colours in this order.
        swipeLayout.setColorSchemeResources(
                R.color.colorAwas,
                R.color.colorSiaga,
                R.color.colorWaspada,
                R.color.colorNormal,
                R.color.colorGrey
                );
        swipeLayout.setSize(SwipeRefreshLayout.DEFAULT);
    }

    private void loadErupt(JSONArray eruptArry) {
        try {
            // Each load that parses replaces erupsiList, so search and the collapse reset work from
            // the latest fetch. A malformed entry throws before the list and the adapter are
            // replaced: the old items stay on screen and in erupsiList.
            List<Erupsi> list = new ArrayList<>();

            // An empty array gives an empty list and adapter, and the caller still shows
            // relContent instead of relError.
            for (int i=0; i<eruptArry.length(); i++) {
                JSONObject eruptObj = eruptArry.getJSONObject(i);

                Erupsi erupsi = new Erupsi();
                erupsi.erupt_id = eruptObj.getInt(ERUPT_ID);
                erupsi.ga_nama_gapi = eruptObj.getString(GA_NAMA_GAPI);
                erupsi.ga_zonearea = eruptObj.getString(GA_ZONEAREA);
                erupsi.ga_elev_gapi = eruptObj.getInt(GA_ELEV_GAPI);
                erupsi.erupt_tka = eruptObj.getInt(ERUPT_TKA);
                erupsi.erupt_tgl = eruptObj.getString(ERUPT_TGL);
                erupsi.erupt_jam = eruptObj.getString(ERUPT_JAM);

                list.add(erupsi);
            }
            erupsiList = list;

            // A new adapter is built on every load, so the click listener has to be attached again
            // each time.
            adapter = new ErupsiAdapter(getActivity(), getActivity(), erupsiList);
            recycleView.setAdapter(adapter);
            adapter.setOnItemClickListener(this);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private void clickBtnCobaLagi() {
        btnCobaLagi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Retry runs the same connectivity check, so pressing it while still offline just
                // keeps relError visible.
                setErupt();
            }
        });
    }

    private void setErupt() {
        // When offline, no request is made and the error panel replaces the list at once.
        if (cd.isConnectingToInternet()) {
            new GetErupt().execute();
        } else {
            relContent.setVisibility(View.GONE);
            relError.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRecyclerViewItemClicked(int eruptId) {
        // The tapped row's eruption id is sent as the erupt_id query value of the detail request.
        new GetDetailErupt().execute(String.valueOf(eruptId));
    }

    /**
     * Builds DialogDetailErupsi from the values GetDetailErupt has just stored and shows it. Its
     * only caller is that task's onPostExecute.
     */
    private void dialogDetail(
            String id,
            String ga_code,
            String erupt_pht,
            String ga_nama_gapi,
            String ga_kab_gapi,
            String ga_prov_gapi,
            String ga_elev_gapi,
            String erupt_tgl,
            String erupt_jam,
            String ga_zonearea,
            String erupt_vis,
            String erupt_tka,
            String erupt_wrn,
            String erupt_int,
            String erupt_arh,
            String erupt_amp,
            String erupt_drs,
            String erupt_ket,
            String erupt_sta,
            String erupt_rek,
            String erupt_usr
    ) {
        DialogDetailErupsi detailErupsi =
                new DialogDetailErupsi(
                        getContext(),
                        erupt_pht,
                        ga_nama_gapi,
                        ga_kab_gapi,
                        ga_prov_gapi,
                        ga_elev_gapi,
                        erupt_tgl,
                        erupt_jam,
                        ga_zonearea,
                        erupt_vis,
                        erupt_tka,
                        erupt_wrn,
                        erupt_int,
                        erupt_arh,
                        erupt_amp,
                        erupt_drs,
                        erupt_ket,
                        erupt_sta,
                        erupt_rek,
                        erupt_usr
                );
        detailErupsi.show();
    }

    @Override
    public void onCreateOptionsMenu (@NonNull Menu menu, @NonNull MenuInflater inflater) {
        inflater.inflate(R.menu.menu_pressrelease, menu);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        // The action view is cast to the androidx SearchView, so menu_pressrelease must declare
        // that class for action_search.
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);

        // Each keystroke goes to onQueryTextChange. Submitting does nothing extra, because
        // onQueryTextSubmit returns false.
        searchView.setOnQueryTextListener(this);
        searchView.setQueryHint(getString(R.string.eruptcari));

        MenuItemCompat.setOnActionExpandListener(searchItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // Collapsing the search restores the full last-loaded list. Returning true from
                // both callbacks lets the item expand and collapse. Before any list has loaded
                // there is nothing to restore.
                if (adapter != null) {
                    adapter.setFilter(erupsiList);
                }
                return true;
            }

            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;
            }
        });

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Shows the spinner at once, then follows the same delayed path as a swipe.
        if (item.getItemId() == R.id.action_refresh) {
            swipeLayout.setRefreshing(true);
            onRefresh();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRefresh() {
        // After a 1000 ms delay the spinner is set on again, which also covers swipes, and the
        // handler is asked to fetch.
        swipeLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeLayout.setRefreshing(true);
                handler.sendEmptyMessage(0);

            }
        }, 1000);
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves the submit action to the SearchView's default handling.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Before any list has loaded there is no adapter, and nothing to filter.
        if (adapter == null) {
            return true;
        }
        // The filter always starts from the full erupsiList, so deleting characters widens the
        // result again.
        final List<Erupsi> filterModelList = filter(erupsiList, newText);
        adapter.setFilter(filterModelList);
        return true;
    }

    private List<Erupsi> filter(List<Erupsi> models, String query) {
        // Matching is a case-insensitive substring test on ga_nama_gapi. Example: the query "Mer"
        // becomes "mer", and the name "Merapi" becomes "merapi", so that row is kept. An empty
        // query matches every row.
        query = query.toLowerCase();

        final List<Erupsi> filteredModelList = new ArrayList<>();
        for (Erupsi model : models) {
            final String text = model.ga_nama_gapi.toLowerCase();
            if (text.contains(query)) {
                filteredModelList.add(model);
            }
        }
        return filteredModelList;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Closes any progress indicator shown by GetErupt or GetDetailErupt, so it is not left up
        // after the fragment leaves the screen.
        progress.dismiss();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        progress.dismiss();
    }

    private class GetErupt extends AsyncTask<String, String, JSONObject> {
        /**
         * The URL is built when the task is constructed. getString needs the fragment attached, so
         * the task must be created while it is.
         */
        private String url = getString(R.string.MAGMAIP_S) + "androidpub/ven.php";
        private JSONObject json;
        JSONParser jParser = new JSONParser();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress.show();
        }

        @Override
        protected JSONObject doInBackground(String... strings) {
            json = jParser.getJSONFromUrl(url);
            return json;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            // The progress indicator is hidden before any branch runs, so even a failed result
            // clears it.
            progress.hide();

            try {
                // A null result or an object with no keys means the request failed, and the error
                // panel is shown.
                if (jsonObject == null || jsonObject.length() == 0) {
                    relContent.setVisibility(View.GONE);
                    relError.setVisibility(View.VISIBLE);

                } else if (jsonObject != null && !jsonObject.equals("")) {
                    // Parsing happens on the main thread. A missing "erupt" key throws
                    // JSONException, which the catch below turns into the error panel.
                    JSONArray eruptArry = jsonObject.getJSONArray(TAG_ARRAY_ERUPT);
                    loadErupt(eruptArry);
                    relContent.setVisibility(View.VISIBLE);
                    relError.setVisibility(View.GONE);
                } else {
                    relContent.setVisibility(View.GONE);
                    relError.setVisibility(View.VISIBLE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                relContent.setVisibility(View.GONE);
                relError.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Same request and result handling as GetErupt, but no progress indicator is shown; the swipe
     * spinner shows activity instead.
     */
    private class GetEruptSwipe extends AsyncTask<String, String, JSONObject> {
        private String url = getString(R.string.MAGMAIP_S) + "androidpub/ven.php";
        private JSONObject json;
        JSONParser jParser = new JSONParser();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected JSONObject doInBackground(String... strings) {
            json = jParser.getJSONFromUrl(url);
            return json;
        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            // The spinner stops on every outcome, including the error branches.
            swipeLayout.setRefreshing(false);
            try {
                if (jsonObject == null || jsonObject.length() == 0) {
                    relContent.setVisibility(View.GONE);
                    relError.setVisibility(View.VISIBLE);

                } else if (jsonObject != null && !jsonObject.equals("")) {
                    JSONArray eruptArry = jsonObject.getJSONArray(TAG_ARRAY_ERUPT);
                    loadErupt(eruptArry);
                    relContent.setVisibility(View.VISIBLE);
                    relError.setVisibility(View.GONE);
                } else {
                    relContent.setVisibility(View.GONE);
                    relError.setVisibility(View.VISIBLE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                relContent.setVisibility(View.GONE);
                relError.setVisibility(View.VISIBLE);
            }
        }
    }

    private class GetDetailErupt extends AsyncTask<String, String, String> {

        /**
         * Each execution creates a new task, so success starts out null for every request.
         */
        String success;
        String url_detail;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress.show();
        }

        @Override
        protected String doInBackground(String... params) {
            // Built from the row id passed by onRecyclerViewItemClicked, for example id 42 gives
            // "insertdataga/get_erupt.php?erupt_id=42".
            url_detail = getString(R.string.MAGMAIP_S) + "insertdataga/get_erupt.php?erupt_id=" + params[0];
            JSONParser jParser = new JSONParser();

            JSONObject json = jParser.getJSONFromUrl(url_detail);
            try {
                // Results are written to the fragment's fields rather than returned. If
                // detail_erupt holds several objects, the last one wins. Any exception here
                // leaves success null or turns it into "0", so no sheet opens with fields from an
                // earlier detail.
                success = json.getString("success");
                JSONArray result = json.getJSONArray("detail_erupt");

                // Fields are filled only when the server reports success "1". Any other value
                // leaves them unchanged, and onPostExecute shows the first toast.
                if (success.equals("1")) {
                    for (int i = 0; i < result.length(); i++) {
                        JSONObject c = result.getJSONObject(i);
                        ga_code = c.getString("ga_code").trim();
                        erupt_pht = c.getString("erupt_pht").trim();
                        ga_nama_gapi = c.getString("ga_nama_gapi").trim();
                        ga_kab_gapi = c.getString("ga_kab_gapi").trim();
                        ga_prov_gapi = c.getString("ga_prov_gapi").trim();
                        ga_elev_gapi = c.getString("ga_elev_gapi").trim();
                        // The date is trimmed and then passed through helpF.ubahSetTanggalDMY
                        // before it is stored.
                        erupt_tgl = helpF.ubahSetTanggalDMY(c.getString("erupt_tgl").trim());
                        erupt_jam = c.getString("erupt_jam").trim();
                        ga_zonearea = c.getString("ga_zonearea").trim();
                        erupt_vis = c.getString("erupt_vis").trim();
                        erupt_tka = c.getString("erupt_tka").trim();
                        erupt_wrn = c.getString("erupt_wrn").trim();
                        erupt_int = c.getString("erupt_int").trim();
                        erupt_arh = c.getString("erupt_arh").trim();
                        erupt_amp = c.getString("erupt_amp").trim();
                        erupt_drs = c.getString("erupt_drs").trim();
                        erupt_sta = c.getString("erupt_sta").trim();
                        erupt_rek = c.getString("erupt_rek").trim();
                        erupt_ket = c.getString("erupt_ket").trim();
                        erupt_usr = c.getString("erupt_usr").trim();
                    }
                }
            } catch (Exception e) {
                if (success != null) {
                    success = "0";
                }
            }
            // The id is returned unchanged and reaches onPostExecute as params.
            return params[0];
        }

        @Override
        protected void onPostExecute(String params) {
            super.onPostExecute(params);
            progress.hide();
            try {
                // If success is still null, for example when json was null, equals throws. The
                // catch then shows the second toast, "gagal meminta data".
                if (success.equals("1")) {
                    dialogDetail(
                            params,
                            ga_code,
                            erupt_pht,
                            ga_nama_gapi,
                            ga_kab_gapi,
                            ga_prov_gapi,
                            ga_elev_gapi,
                            erupt_tgl,
                            erupt_jam,
                            ga_zonearea,
                            erupt_vis,
                            erupt_tka,
                            erupt_wrn,
                            erupt_int,
                            erupt_arh,
                            erupt_amp,
                            erupt_drs,
                            erupt_ket,
                            erupt_sta,
                            erupt_rek,
                            erupt_usr
                    );

                } else {
                    // Shown when the server reported another value or the detail parse failed
                    // after success was read.
                    makeToast.toastCenterShort("maaf, data tidak tersedia");
                }
            } catch (Exception ex) {
                makeToast.toastCenterShort("gagal meminta data");
            }
        }
    }
}
