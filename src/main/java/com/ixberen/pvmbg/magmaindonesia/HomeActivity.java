/*
 * Hosts the app's main screen: a toolbar, a navigation drawer and one fragment container whose
 * content is swapped by drawer taps, by the Back key and by the "view" intent extra at launch.
 * onCreate fixes the call order: views are looked up, the first fragment is placed (which also
 * assigns the fragment manager that later drawer taps reuse), then the drawer is wired and the
 * notification badge is filled from counts kept in NotifSession. On Android M and later a
 * runtime-permission flow runs, and its outcomes, like those of the location-settings check in
 * onResult and onActivityResult, enable or disable the Lapor Bencana drawer entry. When launched
 * into the notification or eruption view while connected, a chain of background tasks fetches five
 * JSON feeds in turn and stores each through SessionManager. The shared field item tracks the
 * current drawer entry and decides what Back does.
 */
package com.ixberen.pvmbg.magmaindonesia;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.IdRes;
import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.PendingResult;
import com.google.android.gms.common.api.ResultCallback;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.location.LocationRequest;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.location.LocationSettingsRequest;
import com.google.android.gms.location.LocationSettingsResult;
import com.google.android.gms.location.LocationSettingsStatusCodes;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.ixberen.pvmbg.magmaindonesia.fragment.AboutFragment;
import com.ixberen.pvmbg.magmaindonesia.fragment.ErupsiFragment;
import com.ixberen.pvmbg.magmaindonesia.fragment.InformationFragment;
import com.ixberen.pvmbg.magmaindonesia.fragment.LaporBencanaFragment;
import com.ixberen.pvmbg.magmaindonesia.fragment.NotifikasiFragment;
import com.ixberen.pvmbg.magmaindonesia.fragment.TAGunungapiFragment;
import com.ixberen.pvmbg.magmaindonesia.fragment.TabHomeFragment;
import com.ixberen.pvmbg.magmaindonesia.fragment.UnduhPetaFragment;
import com.ixberen.pvmbg.magmaindonesia.session.NotifSession;
import com.ixberen.pvmbg.magmaindonesia.utility.ConnectionDetector;
import com.ixberen.pvmbg.magmaindonesia.utility.DeviceLocation;
import com.ixberen.pvmbg.magmaindonesia.utility.DialogConfirm;
import com.ixberen.pvmbg.magmaindonesia.utility.FontChange;
import com.ixberen.pvmbg.magmaindonesia.utility.HelpFunction;
import com.ixberen.pvmbg.magmaindonesia.utility.JSONParser;
import com.ixberen.pvmbg.magmaindonesia.utility.MakeToast;
import com.ixberen.pvmbg.magmaindonesia.utility.SessionManager;
import com.ixberen.pvmbg.magmaindonesia.utility.ShowCloseKeyboard;
import com.ixberen.pvmbg.magmaindonesia.utility.UpdateAPK;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the Play services connection callbacks and the location-settings result callback
 * itself, so the client built in dialogLocationSetting and its pending settings result both report
 * back to this activity.
 */
public class HomeActivity extends AppCompatActivity implements
        GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener,
        ResultCallback<LocationSettingsResult> {

    /**
     * Null until dialogLocationSetting builds and connects it; onConnected then passes it to the
     * settings check.
     */
    protected GoogleApiClient mGoogleApiClient;
    /**
     * onConnected adds this request to the settings check, so it must be assigned before that
     * callback runs.
     */
    protected LocationRequest locationRequest;
    /**
     * Request code that ties the resolution dialog started in onResult to the matching branch in
     * onActivityResult; both sides must use this same value.
     */
    public static final int REQUEST_CHECK_SETTINGS = 100;

    /**
     * Assigned in every branch of setFragment, and the drawer listener reuses it without fetching
     * it again, so setFragment has to run before any drawer tap.
     */
    FragmentManager mFragmentManager;
    FragmentTransaction mFragmentTransaction;
    Toolbar toolbar;
    DrawerLayout mDrawerLayout;
    NavigationView mNavigationView;
    ActionBarDrawerToggle actionBarDrawerToggle;
    /**
     * Title TextView inside the toolbar; the toolbar's own title is cleared in setToolbar, so this
     * view carries the visible screen name.
     */
    TextView stringTitle;
    DeviceLocation deviceLocation;
    NotifSession notifSession;

    /**
     * The data_ strings are the raw '#'-separated lists that getCountNotifNotView reads from
     * NotifSession, one per notification kind.
     */
    String androidID, data_var, data_vona, data_gb, data_gt, data_pr;
    /**
     * Pieces of each list after splitting on '#'; they are refreshed only when the matching string
     * is non-empty.
     */
    String[] pecah_var, pecah_vona, pecah_gb, pecah_gt, pecah_pr;
    /**
     * Per-kind counts summed into the drawer badge; each is reset to 0 when its list is empty.
     */
    int jml_var, jml_vona, jml_gb, jml_gt, jml_pr;

    MenuItem item; // menu drawer yang sedang aktif
    ConnectionDetector cd;
    SessionManager sessionManager;
    HelpFunction helpFunction;
    ShowCloseKeyboard sck;
    MakeToast makeToast;
    public DialogConfirm.confirmOnClickListener confirmListener;

    /**
     * Request code that links requestPermissions in checkPession to the matching case in
     * onRequestPermissionsResult.
     */
    private final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;

    // data JSON
    JSONArray varJSONArray = null;
    /**
     * Each JSON array field keeps the last array parsed by its task, and each TAG constant is the
     * key that task looks up in its response; the "sigertan" key feeds the lidia field and
     * session.
     */
    private static final String TAG_ARRAY_VAR = "var";
    JSONArray vonaJSONArray = null;
    private static final String TAG_ARRAY_VONA = "vona";
    JSONArray roqJSONArray = null;
    private static final String TAG_ARRAY_ROQ = "roq";
    JSONArray lidiaJSONArray = null;
    private static final String TAG_ARRAY_LIDIA = "sigertan";
    JSONArray pressJSONArray = null;
    private static final String TAG_ARRAY_PRESS = "pressrelease";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        // merubah font default
        FontChange fontChanger = new FontChange(getAssets());
        // Swaps fonts across the whole content tree, so it has to come after setContentView has
        // inflated the views.
        fontChanger.replaceFonts((ViewGroup) this.findViewById(android.R.id.content));

        sessionManager = new SessionManager(getApplicationContext());
        notifSession = new NotifSession(getApplicationContext());
        cd = new ConnectionDetector(getApplicationContext());
        helpFunction = new HelpFunction();
        makeToast = new MakeToast(HomeActivity.this);
        sck = new ShowCloseKeyboard(HomeActivity.this);
        deviceLocation = new DeviceLocation(HomeActivity.this);
        androidID = Settings.System.getString(this.getContentResolver(), Settings.Secure.ANDROID_ID);

        // Subscribes this install to the push topic so that messages sent to the topic reach the
        // device.
        FirebaseMessaging.getInstance().subscribeToTopic("MAGMAIndonesia");
        FirebaseInstanceId.getInstance().getToken();
        getPackageName();

        // initUI must run first because every later setup step uses the toolbar, title, drawer or
        // navigation view it looks up.
        initUI();
        setToolbar();
        // setFragment runs before setNavigationView since it is the only place mFragmentManager is
        // assigned, and the drawer listener depends on it.
        setFragment();
        setNavigationView();
        setDrawerView();
        // The badge shows the total number of stored notification entries; onResume recomputes it
        // every time the activity returns.
        setMenuCounter(R.id.nav_notifikasi, getCountNotifNotView());

        // Runtime permissions start at M; on older versions they are granted at install, so the
        // code goes straight to enabling Lapor Bencana.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPession();
        } else {
            checkLocationSetting();
        }

        // The version check is handed to UpdateAPK with this activity passed as both arguments.
        cekUpdate();

    }

    private void initUI() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        // The title view is looked up inside the toolbar, not the whole layout.
        stringTitle = (TextView) toolbar.findViewById(R.id.stringTitle);
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawerLayout);
        mNavigationView = (NavigationView) findViewById(R.id.shitstuff);
    }

    private void setToolbar() {
        toolbar.setTitle("");
        setSupportActionBar(toolbar);
    }

    private void setFragment() {
        // getExtras is null when the activity was started with no extras at all; that case falls
        // to the else branch and shows home.
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            // getInt yields 0 when "view" is missing, so an extras bundle without that key opens
            // notifications just as view 0 does; any value other than 0 or 1, e.g. 2, shows home.
            int makeView = bundle.getInt("view");
            switch (makeView) {
                case 0: // view notifikasi
                    mFragmentManager = getSupportFragmentManager();
                    mFragmentTransaction = mFragmentManager.beginTransaction();
                    mFragmentTransaction.replace(R.id.containerView, new NotifikasiFragment()).commit();
                    stringTitle.setText("Notifikasi");
                    item = mNavigationView.getMenu().findItem(R.id.nav_notifikasi);
                    // Only the notification and eruption launch views start the GetVar chain, and
                    // only while a connection is reported; the home view starts no fetch.
                    if(cd.isConnectingToInternet()){
                        new GetVar().execute();
                    }
                    break;
                case 1: // view VEN
                    mFragmentManager = getSupportFragmentManager();
                    mFragmentTransaction = mFragmentManager.beginTransaction();
                    mFragmentTransaction.replace(R.id.containerView, new ErupsiFragment()).commit();
                    stringTitle.setText("Laporan Singkat Erupsi");
                    item = mNavigationView.getMenu().findItem(R.id.nav_ven);
                    if(cd.isConnectingToInternet()){
                        new GetVar().execute();
                    }
                    break;
                default: // view home
                    mFragmentManager = getSupportFragmentManager();
                    mFragmentTransaction = mFragmentManager.beginTransaction();
                    mFragmentTransaction.replace(R.id.containerView, new TabHomeFragment()).commit();
                    item = mNavigationView.getMenu().findItem(R.id.nav_home);
                    // Marking home checked highlights it in the drawer, and keeping it in item
                    // makes Back from this screen finish the activity.
                    item.setChecked(true);
                    stringTitle.setText("MAGMA Indonesia");
                    break;
            }
        } else {
            // Menjadikan menu Home action bar yg pertama akan tampil
            mFragmentManager = getSupportFragmentManager();
            mFragmentTransaction = mFragmentManager.beginTransaction();
            mFragmentTransaction.replace(R.id.containerView, new TabHomeFragment()).commit();
            item = mNavigationView.getMenu().findItem(R.id.nav_home);
            item.setChecked(true);
            stringTitle.setText("MAGMA Indonesia");
        }
    }

    private void setNavigationView() {
        mNavigationView.setNavigationItemSelectedListener(new NavigationView.OnNavigationItemSelectedListener() {

            @Override
            public boolean onNavigationItemSelected(final MenuItem menuItem) {
                // Drawer and keyboard close at once, but the fragment swap below is posted 250 ms
                // later, so it runs after the drawer has begun closing.
                mDrawerLayout.closeDrawers();
                sck.closeKeyboard();
                // item and the title change only when the runnable fires, so for those 250 ms item
                // still points at the previous entry and Back still acts on it.
                new Handler().postDelayed(
                        new Runnable() {
                            public void run() {
                                // Each case replaces the container fragment, sets the title and
                                // points item at the tapped entry; an id with no case leaves
                                // screen and item as they were.
                                switch (menuItem.getItemId()) {
                                    case R.id.nav_home:
                                        mFragmentTransaction = mFragmentManager.beginTransaction();
                                        mFragmentTransaction.replace(R.id.containerView, new TabHomeFragment());
                                        mFragmentTransaction.commit();
                                        stringTitle.setText("MAGMA Indonesia");
                                        item = mNavigationView.getMenu().findItem(R.id.nav_home);
                                        break;
                                    case R.id.nav_ven:
                                        mFragmentTransaction = mFragmentManager.beginTransaction();
                                        mFragmentTransaction.replace(R.id.containerView, new ErupsiFragment());
                                        mFragmentTransaction.commit();
                                        stringTitle.setText("Laporan Singkat Erupsi");
                                        item = mNavigationView.getMenu().findItem(R.id.nav_ven);
                                        break;
                                    case R.id.nav_information:
                                        mFragmentTransaction = mFragmentManager.beginTransaction();
                                        mFragmentTransaction.replace(R.id.containerView, new InformationFragment());
                                        mFragmentTransaction.commit();
                                        stringTitle.setText("Keterangan");
                                        item = mNavigationView.getMenu().findItem(R.id.nav_information);
                                        break;
                                    case R.id.nav_tingkat_aktivitas:
                                        mFragmentTransaction = mFragmentManager.beginTransaction();
                                        mFragmentTransaction.replace(R.id.containerView, new TAGunungapiFragment());
                                        mFragmentTransaction.commit();
                                        stringTitle.setText("Tingkat Aktivitas Gunungapi");
                                        item = mNavigationView.getMenu().findItem(R.id.nav_tingkat_aktivitas);
                                        break;
                                    case R.id.nav_notifikasi:
                                        mFragmentTransaction = mFragmentManager.beginTransaction();
                                        mFragmentTransaction.replace(R.id.containerView, new NotifikasiFragment());
                                        mFragmentTransaction.commit();
                                        stringTitle.setText("Notifikasi");
                                        item = mNavigationView.getMenu().findItem(R.id.nav_notifikasi);
                                        break;
                                    case R.id.nav_lapor_bencana:
                                        mFragmentTransaction = mFragmentManager.beginTransaction();
                                        mFragmentTransaction.replace(R.id.containerView, new LaporBencanaFragment());
                                        mFragmentTransaction.commit();
                                        stringTitle.setText("Lapor Bencana");
                                        item = mNavigationView.getMenu().findItem(R.id.nav_lapor_bencana);
                                        break;
                                    case R.id.nav_downlaod_map:
                                        mFragmentTransaction = mFragmentManager.beginTransaction();
                                        mFragmentTransaction.replace(R.id.containerView, new UnduhPetaFragment());
                                        mFragmentTransaction.commit();
                                        stringTitle.setText("Unduh Peta");
                                        item = mNavigationView.getMenu().findItem(R.id.nav_downlaod_map);
                                        break;
                                    case R.id.nav_about:
                                        mFragmentTransaction = mFragmentManager.beginTransaction();
                                        mFragmentTransaction.replace(R.id.containerView, new AboutFragment());
                                        mFragmentTransaction.commit();
                                        stringTitle.setText("Tentang MAGMA");
                                        item = mNavigationView.getMenu().findItem(R.id.nav_about);
                                        break;
                                }
                            }
                        }, 250);
                // Returning true tells NavigationView to show the tapped entry as selected.
                return true;
            }
        });
    }

    private void setMenuCounter(@IdRes int itemId, int count) {
        // Expects the menu item's action view to be a TextView; the badge text is written straight
        // into it.
        TextView view = (TextView) mNavigationView.getMenu().findItem(itemId).getActionView();
        // Counts map to text as 0 to an empty badge, 1 to 99 to the number itself, and anything
        // from 100 up, e.g. 150, to "+99".
        if (count == 0) {
            view.setText(null);
        } else if (count < 100) {
            view.setText(String.valueOf(count));
        } else {
            view.setText("+99");
        }
    }

    private void setDrawerView() {
        // hamburger icon
        actionBarDrawerToggle = new ActionBarDrawerToggle(HomeActivity.this, mDrawerLayout, toolbar,
                R.string.openDrawer, R.string.closeDrawer) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }
        };

        mDrawerLayout.setDrawerListener(actionBarDrawerToggle);
        // syncState aligns the icon with the drawer's current open or closed state after the
        // listener is attached.
        actionBarDrawerToggle.syncState();
    }

    /**
     * Sums the entries of five '#'-separated lists stored in NotifSession; each stored value must
     * be non-null because equals is called on it directly.
     */
    private int getCountNotifNotView() {

        HashMap<String, String> varSession = notifSession.getVARSession();
        HashMap<String, String> vonaSession = notifSession.getVONASession();
        HashMap<String, String> gbSession = notifSession.getGBSession();
        HashMap<String, String> gtSession = notifSession.getGTSession();
        HashMap<String, String> prSession = notifSession.getPRSession();

        data_var = varSession.get("array_gunungapi_notif");
        data_vona = vonaSession.get("array_vona_notif");
        data_gb = gbSession.get("array_gempabumi_notif");
        data_gt = gtSession.get("array_gerakantanah_notif");
        data_pr = prSession.get("array_pr_notif");


        // An empty string counts as 0; otherwise the count is the number of split pieces, e.g.
        // "a#b#c" gives 3 and "a#b#" gives 2 because split drops trailing empty pieces.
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

        if (!data_gt.equals("")) {
            pecah_gt = data_gt.split("#");
            jml_gt = pecah_gt.length;
        } else {
            jml_gt = 0;
        }

        if (!data_pr.equals("")) {
            pecah_pr = data_pr.split("#");
            jml_pr = pecah_pr.length;
        } else {
            jml_pr = 0;
        }

        // Example: 3 VAR, 0 VONA, 2 earthquake, 1 landslide and 0 press entries give a badge of 6.
        int jml_notif_all = jml_var + jml_vona + jml_gb + jml_gt + jml_pr;
        return jml_notif_all;
    }

    // Cek versi aplikasi
    private void cekUpdate() {
        UpdateAPK updateAPK = new UpdateAPK();
        updateAPK.cekUpdate(HomeActivity.this, HomeActivity.this);
    }

    @Override
    public void onBackPressed() {
        // The keyboard is closed before either branch so it never stays open over the next screen.
        sck.closeKeyboard(); // close keyboard
        // With the drawer open, Back only closes the drawer and leaves the current screen alone.
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START)) {
            mDrawerLayout.closeDrawer(Gravity.LEFT);
        } else {
            // Compared by identity with the home entry, so Back from any other screen returns to
            // home and only home finishes. item is also pointed at the Lapor Bencana entry by the
            // location-settings results and the permission dialog's Cancel, not only by navigation.
            if (item != mNavigationView.getMenu().findItem(R.id.nav_home)) {
                mFragmentManager = getSupportFragmentManager();
                mFragmentTransaction = mFragmentManager.beginTransaction();
                mFragmentTransaction.replace(R.id.containerView, new TabHomeFragment()).commit();
                stringTitle.setText("MAGMA Indonesia");
                item = mNavigationView.getMenu().findItem(R.id.nav_home);
                item.setChecked(true);
            } else {
                // Reached only when item is the home entry, so the activity ends only from the
                // home screen.
                finish();
            }
        }
    }

    /**
     * Common end of the granted path: pre-M devices, no permission missing, or all permissions
     * granted in the result. It enables Lapor Bencana and stops deviceLocation's GPS search.
     */
    private void checkLocationSetting() {
        mNavigationView.getMenu().findItem(R.id.nav_lapor_bencana).setEnabled(true);
        deviceLocation.stopSearchGPSLocation();
    }

    /**
     * Builds a Play services client for the location API with this activity as both listeners;
     * connect is asynchronous and the settings check starts in onConnected.
     */
    private void dialogLocationSetting() {
        //Set up google API Client
        mGoogleApiClient = new GoogleApiClient.Builder(this)
                .addApi(LocationServices.API)
                .addConnectionCallbacks(HomeActivity.this)
                .addOnConnectionFailedListener(HomeActivity.this)
                .build();
        mGoogleApiClient.connect();

        //Set Settings For Permintaan Lokasi
        locationRequest = LocationRequest.create();
        locationRequest.setPriority(LocationRequest.PRIORITY_HIGH_ACCURACY);
        // The preferred interval is 30 * 1000 = 30,000 ms (30 s) and the fastest accepted interval
        // is 5,000 ms (5 s).
        locationRequest.setInterval(30 * 1000);
        locationRequest.setFastestInterval(5 * 1000);
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * On a failed connection no settings check runs, so the Lapor Bencana entry keeps whatever
     * state it already had.
     */
    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {

    }

    @Override
    public void onConnected(Bundle bundle) {
        LocationSettingsRequest.Builder builder = new LocationSettingsRequest.Builder()
                .addLocationRequest(locationRequest);
        builder.setAlwaysShow(true);
        // Asks Play services whether the device settings satisfy locationRequest; the answer
        // arrives asynchronously.
        PendingResult<LocationSettingsResult> result = LocationServices.SettingsApi.checkLocationSettings(
                mGoogleApiClient, builder.build()
        );

        // The result is delivered to onResult on this activity.
        result.setResultCallback(HomeActivity.this);
    }

    @Override
    public void onResult(@NonNull LocationSettingsResult locationSettingsResult) {
        final Status status = locationSettingsResult.getStatus();
        // Only two status codes are handled; any other code leaves the Lapor Bencana entry
        // unchanged.
        switch (status.getStatusCode()) {
            case LocationSettingsStatusCodes.SUCCESS:
                // location is already on
                item = mNavigationView.getMenu().findItem(R.id.nav_lapor_bencana);
                item.setEnabled(true);
                break;
            case LocationSettingsStatusCodes.RESOLUTION_REQUIRED:
                // location off, show "turn on location" dialog
                try {
                    // Shows the system dialog asking to turn location on; the user's choice
                    // returns to onActivityResult under REQUEST_CHECK_SETTINGS.
                    status.startResolutionForResult(HomeActivity.this, REQUEST_CHECK_SETTINGS);
                } catch (IntentSender.SendIntentException e) {
                    // Ignore the error.
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the settings-resolution code is handled here; other request codes just go to super.
        switch (requestCode) {
            case REQUEST_CHECK_SETTINGS:
                // Accepting the dialog enables Lapor Bencana and stops the GPS search, the same
                // end state as checkLocationSetting.
                if (resultCode == RESULT_OK) {
                    item = mNavigationView.getMenu().findItem(R.id.nav_lapor_bencana);
                    item.setEnabled(true);
                    deviceLocation.stopSearchGPSLocation();
                } else {
                    // Declining disables the entry and tells the user the Lapor Bencana feature
                    // cannot be used.
                    item = mNavigationView.getMenu().findItem(R.id.nav_lapor_bencana);
                    item.setEnabled(false);
                    makeToast.toastCenterLong("Anda tidak dapat menggunakan fitur Lapor Bencana");
                }
                break;
        }
    }

    /*****
     *
     * suspending in background
     */

    @Override
    protected void onResume() {
        super.onResume();
        // Recomputed on every resume so counts changed in NotifSession while the activity was
        // hidden appear without a relaunch.
        setMenuCounter(R.id.nav_notifikasi, getCountNotifNotView());
        // The GPS search is stopped both when the activity comes back and when it leaves the
        // foreground.
        deviceLocation.stopSearchGPSLocation();
    }

    @Override
    protected void onPause() {
        super.onPause();
        deviceLocation.stopSearchGPSLocation();
    }

    /***
     *
     * user permission
     *
     */
    private void checkPession() {
        // permissionsList gathers every permission not yet granted; permissionsNeeded gathers
        // readable names only for those where addPermission returned false.
        List<String> permissionsList = new ArrayList<>();
        List<String> permissionsNeeded = new ArrayList<>();
        if (!addPermission(permissionsList, Manifest.permission.ACCESS_COARSE_LOCATION)) {
            permissionsNeeded.add("Access Coarse Location");
        }
        if (!addPermission(permissionsList, Manifest.permission.ACCESS_FINE_LOCATION)) {
            permissionsNeeded.add("Access Fine Location");
        }

        if (!addPermission(permissionsList, Manifest.permission.ACCESS_NETWORK_STATE)) {
            permissionsNeeded.add("Access Network State");
        }
        if (!addPermission(permissionsList, Manifest.permission.ACCESS_WIFI_STATE)) {
            permissionsNeeded.add("Access Wifi State");
        }
        if (!addPermission(permissionsList, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            permissionsNeeded.add("Write External Storage");
        }
        if (!addPermission(permissionsList, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            permissionsNeeded.add("Read External Storage");
        }
        // With nothing missing the flow skips every dialog and goes straight to
        // checkLocationSetting.
        if (permissionsList.size() > 0) {
            if (permissionsNeeded.size() > 0) {
                // Need Rationale
                String message = "You need to grant access to " + permissionsNeeded.get(0);
                // Builds one message from the names, e.g. two names give "You need to grant access
                // to Access Coarse Location, Access Fine Location".
                for (int i = 1; i < permissionsNeeded.size(); i++)
                    message = message + ", " + permissionsNeeded.get(i);
                showMessageOKCancel(message, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // OK requests every missing permission in one call, including
                                // those not named in the message.
                                requestPermissions(permissionsList.toArray(new String[permissionsList.size()]), REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // This listener is attached to the Cancel button; it points item
                                // at the Lapor Bencana entry and disables it.
                                if (which == DialogInterface.BUTTON_NEGATIVE) {
                                    item = mNavigationView.getMenu().findItem(R.id.nav_lapor_bencana);
                                    item.setEnabled(false);
                                } else {
                                    item = mNavigationView.getMenu().findItem(R.id.nav_lapor_bencana);
                                    item.setEnabled(true);
                                }
                            }
                        });
                // Returns so the system request is sent only from the dialog's OK button.
                return;
            }
            // Missing permissions with no names collected are requested directly, without the
            // explanatory dialog.
            requestPermissions(permissionsList.toArray(new String[permissionsList.size()]), REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
            return;
        }
        checkLocationSetting();
    }

    /**
     * Adds the permission to the list whenever it is not granted. Returns false only when it is
     * not granted and shouldShowRequestPermissionRationale is false, e.g. an ungranted location
     * permission on first run; a granted permission returns true.
     */
    private boolean addPermission(List<String> permissionsList, String permission) {
        if (checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
            // Check for Rationale Option
            if (!shouldShowRequestPermissionRationale(permission))
                return false;
        }
        return true;
    }

    /**
     * Two-button dialog; each listener runs only when its own button is pressed.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
        new AlertDialog.Builder(this)
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", cancelListener)
                .create()
                .show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS:
                // perms starts with all six permissions marked granted and is then overwritten
                // with the user's results, so permissions left out of the request because they
                // were already granted still pass the check; e.g. a request for only
                // READ_EXTERNAL_STORAGE that is denied stores a denied value and leads to
                // dialogCancelPermit.
                Map<String, Integer> perms = new HashMap<>();
                // Initialize the map with all permissions
                perms.put(Manifest.permission.ACCESS_COARSE_LOCATION, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.ACCESS_FINE_LOCATION, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.ACCESS_NETWORK_STATE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.ACCESS_WIFI_STATE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                // Fill with actual results from user
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);
                // Check all requested permissions
                if (perms.get(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.ACCESS_NETWORK_STATE) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.ACCESS_WIFI_STATE) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    // All Permissions Granted
                    checkLocationSetting();
                } else {
                    // Permission Denied
                    dialogCancelPermit();
                }
                break;
            default:
                // Any other request code is passed to the default handling.
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private void dialogCancelPermit() {
        // "Ya" does nothing here, while "Kembali" restarts the permission flow on M and later, so
        // the user returns to the prompt.
        confirmListener = new DialogConfirm.confirmOnClickListener() {
            @Override
            public void onButtonClickYes() {
            }

            @Override
            public void onButtonClickNo() {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    checkPession();
                } else {
                    checkLocationSetting();
                }
            }
        };
        // Dialog text comes from a string resource; the two button labels are passed literally.
        String text = getString(R.string.text_dialog_cancel_permit);
        DialogConfirm dialogConfirm = new DialogConfirm(HomeActivity.this, confirmListener, text,
                "Ya", "Kembali");
        dialogConfirm.show();
    }

    /**
     * Tasks that fetch VAR, VONA, ROQ, Lidia and Press Release data one after another
     */
    private class GetVar extends AsyncTask<String, String, JSONObject> {
        private JSONObject json;
        /**
         * The URL is built when the task object is created on the main thread, from the MAGMAIP_S
         * resource plus a fixed path.
         */
        private String url_var = getString(R.string.MAGMAIP_S) + "androidpub/var.php";
        JSONParser jParser = new JSONParser();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(String... args) {
            // Runs on a background thread; the parsed object is handed to onPostExecute on the
            // main thread.
            json = jParser.getJSONFromUrl(url_var);
            return json;
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            try {
                // A null result ends the chain here without any message to the user.
                if (json != null && !json.equals("")) {
                    // getJSONArray throws JSONException when the key is missing or not an array;
                    // the catch below logs it and the chain stops.
                    varJSONArray = json.getJSONArray(TAG_ARRAY_VAR);
                    // The array is turned back into JSON text, passed through htmlToStringFormat
                    // and stored for other screens to read.
                    sessionManager.createArrayVarSession(helpFunction.htmlToStringFormat(varJSONArray.toString()));
                    // The next fetch starts only after this feed has been stored, so the five
                    // requests never overlap.
                    new GetVona().execute();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Second step of the chain: fetches the VONA feed and, on success, starts GetRoq.
     */
    private class GetVona extends AsyncTask<String, String, JSONObject> {
        private JSONObject json;
        private String url_vona = getString(R.string.MAGMAIP_S) + "androidpub/vona.php";
        JSONParser jParser = new JSONParser();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(String... args) {
            json = jParser.getJSONFromUrl(url_vona);
            return json;
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            try {
                if (json != null && !json.equals("")) {
                    vonaJSONArray = json.getJSONArray(TAG_ARRAY_VONA);
                    sessionManager.createArrayVonaSession(helpFunction.htmlToStringFormat(vonaJSONArray.toString()));
                    // Started only after the VONA array has been stored.
                    new GetRoq().execute();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Third step of the chain: fetches the ROQ feed and, on success, starts GetLidia.
     */
    private class GetRoq extends AsyncTask<String, String, JSONObject> {
        private JSONObject json;
        private String url_roq = getString(R.string.MAGMAIP_S) + "androidpub/roq.php";
        JSONParser jParser = new JSONParser();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(String... args) {
            json = jParser.getJSONFromUrl(url_roq);
            return json;
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            try {
                if (json != null && !json.equals("")) {
                    roqJSONArray = json.getJSONArray(TAG_ARRAY_ROQ);
                    sessionManager.createArrayRoqSession(helpFunction.htmlToStringFormat(roqJSONArray.toString()));
                    // Started only after the ROQ array has been stored.
                    new GetLidia().execute();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Fourth step of the chain: fetches the feed under the "sigertan" key, stores it as the Lidia
     * session and, on success, starts GetPress.
     */
    private class GetLidia extends AsyncTask<String, String, JSONObject> {
        private JSONObject json;
        private String url_lidia = getString(R.string.MAGMAIP_S) + "androidpub/sigertan.php";
        JSONParser jParser = new JSONParser();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(String... args) {
            json = jParser.getJSONFromUrl(url_lidia);
            return json;
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            try {
                if (json != null && !json.equals("")) {
                    lidiaJSONArray = json.getJSONArray(TAG_ARRAY_LIDIA);
                    sessionManager.createArrayLidiaSession(helpFunction.htmlToStringFormat(lidiaJSONArray.toString()));
                    // Started only after this array has been stored.
                    new GetPress().execute();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Last step of the chain: fetches the press-release feed and starts nothing further.
     */
    private class GetPress extends AsyncTask<String, String, JSONObject> {
        private JSONObject json;
        private String url_press = getString(R.string.MAGMAIP_S) + "androidpub/pressrelease.php";
        JSONParser jParser = new JSONParser();

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(String... args) {
            json = jParser.getJSONFromUrl(url_press);
            return json;
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            try {
                if (json != null && !json.equals("")) {
                    pressJSONArray = json.getJSONArray(TAG_ARRAY_PRESS);
                    // Nothing runs after this store, so the chain ends here whether or not this
                    // step succeeds.
                    sessionManager.createArrayPressSession(helpFunction.htmlToStringFormat(pressJSONArray.toString()));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
