/*
 * Shows press releases from a JSON array: the first element fills a header block with its own
 * click target, and the rest go into a RecyclerView adapter that the action-bar search filters by
 * title or category. On creation the list is drawn from the array saved in the session, so it
 * appears without a network call. A refresh, from the swipe gesture or the menu item, waits a
 * second, checks connectivity in the handler and then runs GetPress. GetPress downloads the array,
 * passes it through htmlToStringFormat and hands it back to loadPress, which redraws the screen
 * and saves the string to the session.
 */
package com.ixberen.pvmbg.magmaindonesia.fragment;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.signature.StringSignature;
import com.ixberen.pvmbg.magmaindonesia.R;
import com.ixberen.pvmbg.magmaindonesia.adapter.PressReleaseAdapter;
import com.ixberen.pvmbg.magmaindonesia.dbnotif.DbNotifHandler;
import com.ixberen.pvmbg.magmaindonesia.getdetail.GetPressrelease;
import com.ixberen.pvmbg.magmaindonesia.model.PressRelease;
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

public class PressReleaseFragment extends Fragment implements SearchView.OnQueryTextListener, SwipeRefreshLayout.OnRefreshListener {
    ConnectionDetector cd;
    SessionManager sessionManager;
    HelpFunction helpF;
    /**
     * Written only by GetPress, just before the array is turned back into a string for loadPress.
     */
    JSONArray pressJSONArray = null;

    LinearLayout linTop;
    ImageView imgTop;
    TextView stringJudulTop;
    TextView stringKategoriTop;
    TextView stringWaktuTop;

    RecyclerView recyclerView;
    SwipeRefreshLayout swipeLayout;

    private PressReleaseAdapter adapter;

    DbNotifHandler dbNotifHandler;

    /**
     * Key of the array inside the downloaded JSON object; the other keys name fields of each
     * element.
     */
    private static final String TAG_ARRAY_PRESS = "pressrelease";
    String array_press;
    private static final String ID = "id";
    private static final String JUDUL = "judul";
    private static final String CATEGORY = "category";
    private static final String LOG = "log";
    private static final String FOTOLINK = "fotolink";

    /**
     * Fields of element 0, the header item, overwritten on every load that reaches that element.
     */
    String id;
    String judul;
    String category;
    String log;
    String fotolink;

    /**
     * Items 1 onward of the last parsed array. It is assigned just before the adapter, so whenever
     * the adapter exists this list does too.
     */
    List<PressRelease> pressReleaseList;


    public PressReleaseFragment() {
        // Needed so that onCreateOptionsMenu is called and the search and refresh items appear.
        setHasOptionsMenu(true);
    }



    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_press_release, container, false);
    }



    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // getView() is already set here because onCreateView returned the inflated layout, so all
        // lookups below work.
        super.onActivityCreated(savedInstanceState);

        new FontChange(getActivity().getAssets()).replaceFonts((ViewGroup)getView());
        setHasOptionsMenu(true);

        // The helpers must exist before setREcycleData. It reads the session, and its first load
        // calls setDataTop, which uses helpF and the header views found by initUI.
        sessionManager = new SessionManager(getActivity());
        cd = new ConnectionDetector(getActivity());
        helpF = new HelpFunction();

        dbNotifHandler = new DbNotifHandler(getActivity());

        initUI();
        setREcycleData();
        // The swipe layout is looked up last. The first load never touches it; only refreshes do.
        setSwipeRefresh();
    }




    private void initUI() {
        linTop = (LinearLayout)getView().findViewById(R.id.linTop);
        imgTop = (ImageView)getView().findViewById(R.id.imgTop);
        stringJudulTop = (TextView)getView().findViewById(R.id.stringJudulTop);
        stringKategoriTop = (TextView)getView().findViewById(R.id.stringKategoriTop);
        stringWaktuTop = (TextView)getView().findViewById(R.id.stringWaktuTop);

        // Focus goes to the header. The recycler is made non-focusable in setREcycleData, so it
        // cannot take focus instead.
        linTop.requestFocus();
    }


    private void setREcycleData() {
        recyclerView = (RecyclerView)getView().findViewById(R.id.recycleView);
        // Lets the RecyclerView skip re-measuring itself when the adapter contents change.
        recyclerView.setHasFixedSize(true);

        // A span count of 1 gives a single-column list.
        GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), 1);
        recyclerView.setLayoutManager(gridLayoutManager);

        recyclerView.setFocusable(false);
        recyclerView.setNestedScrollingEnabled(false);

        // If the saved value does not parse as a JSON array, loadPress catches the exception and
        // the list stays empty until a refresh succeeds.
        array_press = sessionManager.getArrayPressSession().get("array_press");
        loadPress(array_press);
    }


    private void setSwipeRefresh() {
        swipeLayout = (SwipeRefreshLayout)getView().findViewById(R.id.swipeLayout);
        swipeLayout.setOnRefreshListener(this);
        // The refresh spinner cycles through these colours while it turns.
        swipeLayout.setColorSchemeResources(R.color.colorGrey,
                R.color.colorAwas,
                R.color.colorSiaga,
                R.color.colorWaspada,
                R.color.colorNormal);
        swipeLayout.setSize(SwipeRefreshLayout.DEFAULT);
    }


    /**
     * An empty or blank link, or one equal to the domain plus the placeholder image path, shows
     * the bundled placeholder as a background. Any other link is loaded by Glide, which falls back
     * to the same drawable on error.
     */
    private void setDataTop(String judul, String category, String log, String fotolink) {
        if(fotolink.trim().isEmpty()) {
            imgTop.setBackgroundResource(R.drawable.img_no_pressrelease_tumb_large);
        } else if(fotolink.trim().equals(getString(R.string.MAGMADOMAIN)+"img/empty-esdm.jpg")) {
            imgTop.setBackgroundResource(R.drawable.img_no_pressrelease_tumb_large);
        } else {
            try {
                // The signature is the current time, so each call gets a new cache key and never
                // reuses a bitmap stored for an earlier load.
                Glide.with(getActivity())
                        .load(fotolink)
                        .asBitmap()
                        .diskCacheStrategy(DiskCacheStrategy.ALL)
                        .signature(new StringSignature(String.valueOf(System.currentTimeMillis())))
                        .error(R.drawable.img_no_pressrelease_tumb_large)
                        .centerCrop()
                        .into(new BitmapImageViewTarget(imgTop) {
                            @Override
                            public void onResourceReady(Bitmap bitmap, GlideAnimation anim) {
                                super.onResourceReady(bitmap, anim);
                            }

                            @Override
                            public void onLoadFailed(Exception e, Drawable errorDrawable) {
                                super.onLoadFailed(e, errorDrawable);
                            }
                        });
            } catch (Exception e) {

            }
        }

        stringJudulTop.setText(judul);
        stringKategoriTop.setText(category.toUpperCase());
        // The raw log value is shown only after passing through helpF.pecahUbahFormatDateOnly.
        stringWaktuTop.setText(helpF.pecahUbahFormatDateOnly(log));
    }


    /**
     * Each load replaces the listener, so a click always opens the id of the latest element 0. It
     * also marks that id's "PR" notification through dbNotifHandler.
     */
    private void clickLinTop(final String id) {
        linTop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                new GetPressrelease(getActivity(), getActivity(), id);
                Log.e("PR TOP", "id = "+id);
                dbNotifHandler.updateNotifViewByPostNo("PR", id);
            }
        });
    }


    /**
     * Rebuilds the screen from a JSON array string. Element 0 fills the top header and its click
     * target, and only elements 1 onward go into the list, so the header item is never searchable.
     * An empty array leaves the header unchanged and sets an empty adapter. A missing field in any
     * element throws, and the list, the adapter and the cache are then not replaced.
     */
    private void loadPress(String s) {
        try {
            // Replaced on every load that parses, so filtering and collapsing the search always
            // work on the data shown.
            List<PressRelease> list = new ArrayList<>();
            JSONArray hasilPressrelease = new JSONArray(s);
            for(int i = 0; i < hasilPressrelease.length(); i++) {
                JSONObject c = hasilPressrelease.getJSONObject(i);
                if(i==0) {
                    // getString throws if a key is missing, which aborts the whole load before the
                    // list is replaced.
                    id = c.getString(ID);
                    judul = c.getString(JUDUL);
                    category = c.getString(CATEGORY);
                    log = c.getString(LOG);
                    fotolink = c.getString(FOTOLINK);

                    setDataTop(judul, category, log, fotolink);
                    clickLinTop(id);
                } else {
                    PressRelease p = new PressRelease();
                    p.id = c.getString(ID);
                    p.judul = c.getString(JUDUL);
                    p.category = c.getString(CATEGORY);
                    p.log = c.getString(LOG);
                    p.fotolink = c.getString(FOTOLINK);
                    list.add(p);
                }

            }
            pressReleaseList = list;

            adapter = new PressReleaseAdapter(getActivity(), getActivity(), pressReleaseList);
            recyclerView.setAdapter(adapter);
            // The raw string is stored only after every element has parsed, so the session never
            // holds an array that failed here.
            sessionManager.createArrayPressSession(s);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }



    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // The search view reports every change to this fragment through onQueryTextChange.
        inflater.inflate(R.menu.menu_pressrelease, menu);

        MenuItem searchItem = menu.findItem(R.id.action_search);
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);

        searchView.setOnQueryTextListener(this);
        searchView.setQueryHint("judul, kategori...");

        MenuItemCompat.setOnActionExpandListener(searchItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                // Return true to allow the action view to expand
                return true;
            }

            // Collapsing hands the adapter the full list again, undoing any filter left from the
            // last query.
            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // When the action view is collapsed, show the full list again, if one has parsed
                if (adapter != null) {
                    adapter.setFilter(pressReleaseList);
                }
                // Return true to allow the action view to collapse
                return true;
            }
        });
    }


    @Override
    public boolean onQueryTextChange(String newText) {
        // Before any list has parsed there is no adapter, and nothing to filter.
        if (adapter == null) {
            return true;
        }
        // Each change filters the full list, not the previous result, so deleting characters
        // widens the matches again.
        List<PressRelease> filteredModelList = filter(pressReleaseList, newText);
        adapter.setFilter(filteredModelList);
        return true;
    }

    /**
     * Case-insensitive substring match on title or category. For example, the query "ERUPSI"
     * becomes "erupsi" and keeps an item titled "Erupsi Gunung". An empty query keeps every item,
     * because every string contains "".
     */
    private List<PressRelease> filter(List<PressRelease> models, String query) {
        query = query.toLowerCase();

        final List<PressRelease> filteredModelList = new ArrayList<>();
        for (PressRelease model : models) {
            final String text = model.judul.toLowerCase();
            final String text2 = model.category.toLowerCase();
            if (text.contains(query) || text2.contains(query)) {
                filteredModelList.add(model);
            }
        }
        return filteredModelList;
    }

    @Override
    public boolean onQueryTextSubmit(String s) {
        // Returning false leaves submit to the SearchView's default handling; the list already
        // follows each keystroke.
        return false;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if(id == R.id.action_refresh) {
            // The spinner is shown at once, because onRefresh only shows it after its one-second
            // delay.
            swipeLayout.setRefreshing(true);
            onRefresh();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    /**
     * Downloads the press release JSON object off the main thread and feeds the array under
     * TAG_ARRAY_PRESS into loadPress.
     */
    private class GetPress extends AsyncTask<String, String, JSONObject> {
        private JSONParser jParser = new JSONParser();
        private JSONObject json;
        /**
         * Built when the task is constructed in handleMessage, while the fragment is attached,
         * since getString needs its resources.
         */
        private String url_press = getString(R.string.MAGMAIP_S) + "androidpub/pressrelease.php";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }


        @Override
        protected JSONObject doInBackground(String... strings) {
            // Getting JSON from URL
            json = jParser.getJSONFromUrl(url_press);

            return json;

        }

        @Override
        protected void onPostExecute(JSONObject jsonObject) {
            // The spinner stops first, so it also stops when the download returns null or parsing
            // fails.
            swipeLayout.setRefreshing(false);
            if(jsonObject != null){
                try {
                    if(!jsonObject.equals("")){
                        // A missing key throws here. It is caught below, and the list on screen
                        // stays as it was.
                        pressJSONArray = jsonObject.getJSONArray(TAG_ARRAY_PRESS);

                        // loadPress saves it once it parsed, so that the next creation of this
                        // fragment can show the same data from the session without a network call.
                        loadPress(helpF.htmlToStringFormat(pressJSONArray.toString()));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onRefresh() {
        // Both the swipe gesture and the menu item come here. After one second the spinner is set
        // and message 0 triggers the connectivity check.
        swipeLayout.postDelayed(new Runnable() {
            @Override
            public void run() {
                swipeLayout.setRefreshing(true);

                handler.sendEmptyMessage(0);
            }
        }, 1000);
    }

    /**
     * Created without a Looper, so it runs on the thread that builds the fragment, where views can
     * be touched. With no connection it only hides the spinner. Otherwise it starts GetPress and
     * drops any exception from execute.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(!cd.isConnectingToInternet()) {

                swipeLayout.setRefreshing(false);
            } else {

                try {
                    new GetPress().execute();
                } catch (Exception e) {

                }

            }
        }
    };

}
