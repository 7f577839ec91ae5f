/*
 * Shows a five-tab grid of map entries and downloads the chosen map image into a folder under the
 * public Pictures directory. Tab 1 lists rows from DbSetNotifGunungapiHandler, and tabs 2 to 5
 * share one province list. That list is read from the SessionManager cache, or fetched once with
 * GetProvAsyncTask when the cache is empty. Tapping an item stores its id and title, asks for
 * storage permissions if needed, then runs downloadPeta. downloadPeta checks connectivity, storage
 * and the folder, builds a URL for the current tab, and starts GetFileSizeFromURL. That task opens
 * a confirm dialog, whose Yes button starts DownloadFileFromURL. The tab number in positionSelect
 * and the stored id and title are shared state that every step reads when it runs, not when it was
 * queued.
 */
package com.ixberen.pvmbg.magmaindonesia.fragment;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.SearchView;
import androidx.core.content.ContextCompat;
import androidx.core.view.MenuItemCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixberen.pvmbg.magmaindonesia.R;
import com.ixberen.pvmbg.magmaindonesia.adapter.UnduhPetaAdapter;
import com.ixberen.pvmbg.magmaindonesia.dbsetnotifga.DbSetNotifGunungapiHandler;
import com.ixberen.pvmbg.magmaindonesia.dbsetnotifga.ModelSetNotifGunungapi;
import com.ixberen.pvmbg.magmaindonesia.listener.OnRecyclerViewItemUnduhPetaClickListener;
import com.ixberen.pvmbg.magmaindonesia.model.UnduhPeta;
import com.ixberen.pvmbg.magmaindonesia.utility.AnalysticsEvent;
import com.ixberen.pvmbg.magmaindonesia.utility.ConnectionDetector;
import com.ixberen.pvmbg.magmaindonesia.utility.DialogConfirmDownloadMap;
import com.ixberen.pvmbg.magmaindonesia.utility.DialogSukses;
import com.ixberen.pvmbg.magmaindonesia.utility.FontChange;
import com.ixberen.pvmbg.magmaindonesia.utility.HelpFunction;
import com.ixberen.pvmbg.magmaindonesia.utility.JSONParser;
import com.ixberen.pvmbg.magmaindonesia.utility.MakeToast;
import com.ixberen.pvmbg.magmaindonesia.utility.SessionManager;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the item-click listener for every adapter it creates and as the SearchView query
 * listener, so list clicks and search typing both land here.
 */
public class UnduhPetaFragment extends Fragment implements OnRecyclerViewItemUnduhPetaClickListener, SearchView.OnQueryTextListener {
    /**
     * Each lin container is a tab; the setLin method for that tab greys its stringN/stringNN label
     * pair and turns the labels of the other four tabs white.
     */
    LinearLayout lin1, lin2, lin3, lin4, lin5;
    TextView string1, string2, string3, string4, string5;
    TextView string11, string22, string33, string44, string55;
    ConnectionDetector cd;
    /**
     * Selected tab, 1 to 5. downloadPeta, GetFileSizeFromURL.onPostExecute and
     * DownloadFileFromURL.onPostExecute each read it when they run, to pick the URL folder, the
     * message and the analytics event.
     */
    int positionSelect;
    RecyclerView recycleView;
    /**
     * Full, unfiltered list behind the current adapter; search filters always start from it, and
     * collapsing search restores it.
     */
    List<UnduhPeta> unduhPetaList;
    List<ModelSetNotifGunungapi> modelSetNotifGunungapis;
    DbSetNotifGunungapiHandler db;
    /**
     * Replaced by a new adapter each time a list is loaded; search calls setFilter on whichever
     * adapter is current.
     */
    private UnduhPetaAdapter adapter;
    JSONArray provJSONArray = null;
    /**
     * Key of the array inside the JSON object returned by the province endpoint.
     */
    private static final String TAG_ARRAY_PROV = "provinsi";
    SessionManager sessionManager;
    /**
     * Cached province JSON text from the session; an empty string means it has not been fetched
     * yet.
     */
    String array_prov;
    /**
     * Spinner shown while the province list is fetched and while a file size is checked.
     */
    com.ixberen.pvmbg.magmaindonesia.utility.Progress progress;
    /**
     * relUtama holds the list and relError holds the retry panel; the load methods switch which of
     * the two is visible.
     */
    RelativeLayout relError, relUtama;
    Button btnCobaLagi;
    HelpFunction hp;
    /**
     * Rebuilt for each confirm dialog, so Yes always captures that dialog's link and file name.
     */
    public DialogConfirmDownloadMap.confirmOnClickListener confirmListener;
    public DialogSukses.SuksesOnClickListener suksesListener;
    /**
     * Set from the tapped item before any permission prompt. downloadPeta reads them later,
     * possibly from onRequestPermissionsResult. Provinces use the id in the URL and the title in
     * the file name, and tab 1 uses the title for both.
     */
    String id_jenis_peta, title;
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult.
     */
    private final int REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS = 124;
    MakeToast makeToast;
    /**
     * Horizontal percent dialog created in DownloadFileFromURL.onPreExecute, updated in
     * onProgressUpdate and dismissed in onPostExecute.
     */
    private ProgressDialog pDialog;

    public UnduhPetaFragment() {
        // Without this flag onCreateOptionsMenu is not called, and the search action never
        // appears.
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.fragment_unduh_peta, container, false);
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Every step below uses getView(), so it depends on onCreateView having already returned
        // the inflated layout.
        super.onActivityCreated(savedInstanceState);
        FontChange fontChange = new FontChange(getActivity().getAssets());
        // Replaces fonts across the whole inflated tree before any text is coloured or filled.
        fontChange.replaceFonts((ViewGroup) this.getView());
        setHasOptionsMenu(true);
        sessionManager = new SessionManager(getActivity());
        hp = new HelpFunction();
        progress = new com.ixberen.pvmbg.magmaindonesia.utility.Progress(getActivity());
        cd = new ConnectionDetector(getActivity());
        makeToast = new MakeToast(getActivity());

        // initUI must come first, because setRecycle, setLin1 and the click setup all use the
        // views it looks up; setLin1 then loads tab 1 as the starting tab.
        initUI();
        setRecycle();
        setLin1();
        clickLin1();
        clickLin2();
        clickLin3();
        clickLin4();
        clickLin5();
        clickBtnCobaLagi();
    }

    /**
     * Caches every view this fragment touches; none of them is looked up again later.
     */
    private void initUI(){
        relError = (RelativeLayout)getView().findViewById(R.id.relError);
        btnCobaLagi = (Button)getView().findViewById(R.id.btnCobaLagi);
        relUtama = (RelativeLayout)getView().findViewById(R.id.relUtama);

        lin1 = (LinearLayout) getView().findViewById(R.id.lin1);
        lin2 = (LinearLayout) getView().findViewById(R.id.lin2);
        lin3 = (LinearLayout) getView().findViewById(R.id.lin3);
        lin4 = (LinearLayout) getView().findViewById(R.id.lin4);
        lin5 = (LinearLayout) getView().findViewById(R.id.lin5);

        string1 = (TextView) getView().findViewById(R.id.string1);
        string11 = (TextView) getView().findViewById(R.id.string11);
        string2 = (TextView) getView().findViewById(R.id.string2);
        string22 = (TextView) getView().findViewById(R.id.string22);
        string3 = (TextView) getView().findViewById(R.id.string3);
        string33 = (TextView) getView().findViewById(R.id.string33);
        string4 = (TextView) getView().findViewById(R.id.string4);
        string44 = (TextView) getView().findViewById(R.id.string44);
        string5 = (TextView) getView().findViewById(R.id.string5);
        string55 = (TextView) getView().findViewById(R.id.string55);

        recycleView = (RecyclerView) getView().findViewById(R.id.recycleView);
    }

    /**
     * Highlights tab 1 and loads its list from the local database. Unlike tabs 2 to 5, this needs
     * no network.
     */
    private void setLin1() {
        string1.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorGrey2));
        string11.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorGrey2));

        string2.setTextColor(ContextCompat.getColor(getActivity(), R.color.textColorWhite));
        string22.setTextColor(ContextCompat.getColor(getActivity(), R.color.textColorWhite));
        string3.setTextColor(ContextCompat.getColor(getActivity(), R.color.textColorWhite));
        string33.setTextColor(ContextCompat.getColor(getActivity(), R.color.textColorWhite));
        string4.setTextColor(ContextCompat.getColor(getActivity(), R.color.textColorWhite));
        string44.setTextColor(ContextCompat.getColor(getActivity(), R.color.textColorWhite));
        string5.setTextColor(ContextCompat.getColor(getActivity(), R.color.textColorWhite));
        string55.setTextColor(ContextCompat.getColor(getActivity(), R.color.textColorWhite));

        // Must be set before the list loads, so later taps on this list build tab 1 URLs and
        // messages.
        positionSelect = 1;
        loadListKRBGunungapi();
    }

    /**
     * Highlights tab 2 and shows the shared province list; only positionSelect tells tabs 2 to 5
     * apart, and it later picks the URL folder and the file-name prefix.
     */
    private void setLin2() {
        string1.setTextColor(ContextCompat.getColor(getActivity(), R.color.textColorWhite));
        string11.setTextColor(ContextCompat.getColor(getActivity(), R.color.textColorWhite));

        string2.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorGrey2));
        string22.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorGrey2));

        string3.setTextColor(ContextCompat.getColor(getActivity(), R.color.textColorWhite));
        string33.setTextColor(ContextCompat.getColor(getActivity(), R.color.textColorWhite));
        string4.setTextColor(ContextCompat.getColor(getActivity(), R.color.textColorWhite));
        string44.setTextColor(ContextCompat.getColor(getActivity(), R.color.textColorWhite));
        string5.setTextColor(ContextCompat.getColor(getActivity(), R.color.textColorWhite));
        string55.setTextColor(ContextCompat.getColor(getActivity(), R.color.textColorWhite));

        positionSelect = 2;
        loadListProvinsi();
    }

    /**
     * Same as setLin2, for tab 3.
     */
    private void setLin3() {
        string1.setTextColor(ContextCompat.getColor(getActivity(), R.color.textColorWhite));
        string11.setTextColor(ContextCompat.getColor(getActivity(), R.color.textColorWhite));

        string2.setTextColor(ContextCompat.getColor(getActivity(), R.color.textColorWhite));
        string22.setTextColor(ContextCompat.getColor(getActivity(), R.color.textColorWhite));

        string3.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorGrey2));
        string33.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorGrey2));
        string4.setTextColor(ContextCompat.getColor(getActivity(), R.color.textColorWhite));
        string44.setTextColor(ContextCompat.getColor(getActivity(), R.color.textColorWhite));
        string5.setTextColor(ContextCompat.getColor(getActivity(), R.color.textColorWhite));
        string55.setTextColor(ContextCompat.getColor(getActivity(), R.color.textColorWhite));

        positionSelect = 3;
        loadListProvinsi();
    }

    /**
     * Same as setLin2, for tab 4.
     */
    private void setLin4() {
        string1.setTextColor(ContextCompat.getColor(getActivity(), R.color.textColorWhite));
        string11.setTextColor(ContextCompat.getColor(getActivity(), R.color.textColorWhite));

        string2.setTextColor(ContextCompat.getColor(getActivity(), R.color.textColorWhite));
        string22.setTextColor(ContextCompat.getColor(getActivity(), R.color.textColorWhite));
        string3.setTextColor(ContextCompat.getColor(getActivity(), R.color.textColorWhite));
        string33.setTextColor(ContextCompat.getColor(getActivity(), R.color.textColorWhite));

        string4.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorGrey2));
        string44.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorGrey2));
        string5.setTextColor(ContextCompat.getColor(getActivity(), R.color.textColorWhite));
        string55.setTextColor(ContextCompat.getColor(getActivity(), R.color.textColorWhite));

        positionSelect = 4;
        loadListProvinsi();
    }

    /**
     * Same as setLin2, for tab 5.
     */
    private void setLin5() {
        string1.setTextColor(ContextCompat.getColor(getActivity(), R.color.textColorWhite));
        string11.setTextColor(ContextCompat.getColor(getActivity(), R.color.textColorWhite));

        string2.setTextColor(ContextCompat.getColor(getActivity(), R.color.textColorWhite));
        string22.setTextColor(ContextCompat.getColor(getActivity(), R.color.textColorWhite));
        string3.setTextColor(ContextCompat.getColor(getActivity(), R.color.textColorWhite));
        string33.setTextColor(ContextCompat.getColor(getActivity(), R.color.textColorWhite));
        string4.setTextColor(ContextCompat.getColor(getActivity(), R.color.textColorWhite));
        string44.setTextColor(ContextCompat.getColor(getActivity(), R.color.textColorWhite));

        string5.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorGrey2));
        string55.setTextColor(ContextCompat.getColor(getActivity(), R.color.colorGrey2));

        positionSelect = 5;
        loadListProvinsi();
    }

    /**
     * Tapping a tab always reruns its setter, so tapping the tab that is already selected reloads
     * its list and resets the colours.
     */
    private void clickLin1() {
        lin1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setLin1();
            }
        });
    }

    private void clickLin2() {
        lin2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setLin2();
            }
        });
    }

    private void clickLin3() {
        lin3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setLin3();
            }
        });
    }

    private void clickLin4() {
        lin4.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setLin4();
            }
        });
    }

    private void clickLin5() {
        lin5.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setLin5();
            }
        });
    }

    /**
     * Installs a new grid layout manager whose column count comes from
     * HelpFunction.calculateNoOfColumns for the current screen.
     */
    private void setRecycle() {
        recycleView.setHasFixedSize(true);
        int noOfColumns = HelpFunction.calculateNoOfColumns(getActivity());
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), noOfColumns);
        recycleView.setLayoutManager(layoutManager);
        // The grid takes no focus and does not pass nested scroll events to a scrolling parent.
        recycleView.setFocusable(false);
        recycleView.setNestedScrollingEnabled(false);
    }

    /**
     * Rebuilding the layout manager lets the column count follow the new width, for example after
     * rotation.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setRecycle();
    }

    /**
     * Shows a Yes/No dialog with the map name and size; Yes starts DownloadFileFromURL with the
     * link and the local file name, and No does nothing.
     */
    private void dialogDownload(String namaPeta, double ukuranFile, final String link, final String namaFile){
        confirmListener = new DialogConfirmDownloadMap.confirmOnClickListener() {
            @Override
            public void onButtonClickYes() {
                new DownloadFileFromURL().execute(link, namaFile);
            }

            @Override
            public void onButtonClickNo() {
            }
        };

        String title = "Unduh Peta "+namaPeta+"?";
        // Keeps at most two decimals; 12.3456 MB is shown as 12.35 MB.
        DecimalFormat format = new DecimalFormat("##.##");
        String message = "Ukuran File : " +format.format(ukuranFile)+" MB";
        DialogConfirmDownloadMap dialogConfirmDownloadMap = new DialogConfirmDownloadMap(getActivity(), confirmListener,
                title, message, "Ya", "Tidak");
        dialogConfirmDownloadMap.show();
    }

    /**
     * Shows the saved path; the close button needs no action beyond closing the dialog.
     */
    private void dialogSuksesDownload(String message){
        suksesListener = new DialogSukses.SuksesOnClickListener() {
            @Override
            public void onButtonClickYes() {
            }
        };

        DialogSukses dialogSukses = new DialogSukses(getActivity(), suksesListener,
                message, "Tutup");
        dialogSukses.show();
    }

    /**
     * Passes only when at least 100 MB is free where the Pictures directory lives. Integer
     * division floors the value: 150,000,000 free bytes is 143 MB and passes, while 104,000,000
     * bytes is 99 MB and fails.
     */
    private boolean cekSDCardSpace(){
        boolean sukses = false;

        File dir = new File(Environment.getExternalStoragePublicDirectory(
                Environment.DIRECTORY_PICTURES).toString());
        long avMB = dir.getFreeSpace() / 1024 / 1024;
        if (avMB >= 100) {
            sukses =true;
        } else {
            sukses = false;
        }

        return sukses;
    }

    /**
     * Succeeds if the map folder already exists or was just created. mkdir creates only the last
     * level, so the Pictures directory must already exist. Success is judged by isDirectory rather
     * than by mkdir's return value.
     */
    private boolean makeDirectory(){
        String root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString();
        File myDir = new File(root + "/MAGMA Indonesia");
        boolean sukses = false;

        if (!myDir.exists()) {
            myDir.mkdir();
            if (myDir.isDirectory()) {
                sukses = true;
            } else {
                sukses = false;
            }
        } else {
            sukses = true;
        }

        return sukses;
    }

    /**
     * Runs the checks in order: internet, mounted external storage, free space, folder. The first
     * one that fails shows its own toast and stops. Each tab then has a URL and a file name with a
     * distinct prefix. HelpFunction.existsFile is asked first, and only when it passes does
     * GetFileSizeFromURL start.
     */
    private void downloadPeta(){
        //cek koneksi internet
        if(cd.isConnectingToInternet()){
            // cek apakah terdapat External Storage pada device ini
            Boolean isSDPresent = Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
            if (isSDPresent) {
                // cek apakah kapasitas External Storage memadai
                if(cekSDCardSpace()){
                    // membuat folder untuk menyimpan file Peta
                    if(makeDirectory()){
                        // Pembuatan Folder sukses,
                        // Menjalankan proses download file Peta
                        switch (positionSelect){
                            // Tab 1 builds both the URL and the file name from the title, not from
                            // the item id.
                            case 1:
                                // Download Kawasan Rawan Bencana (KRB) Gunungapi
                                String namaPetaKRBGa = title.substring(3); // ini namaPeta
                                // replaceAll treats " " as a regex matching a single space, so
                                // every space is removed.
                                String linkKRBGa = getString(R.string.MAGMAIP_S) + "img/krb/ga/jpg/KRB_"+namaPetaKRBGa.replaceAll(" ", "")+".jpg";
                                String namaFileKRBGa = "KRB-"+namaPetaKRBGa.replaceAll(" ", "")+".jpg";
                                if(HelpFunction.existsFile(linkKRBGa)){
                                    new GetFileSizeFromURL().execute(linkKRBGa, namaFileKRBGa);
                                }else {
                                    // The message uses the full title, with its prefix still on.
                                    makeToast.toastCenterLong("Maaf, Peta Kawasan Rawan Bencana "+title+" BELUM TERSEDIA");
                                }
                                break;

                            // Province tabs name the remote image by item id and the local file by
                            // title; id "31" with title "Abc Def" gives the URL ending
                            // "gb/jpg/31.jpg" and the file "KRB-GB-AbcDef.jpg".
                            case 2:
                                // Download Kawasan Rawan Bencana (KRB) Gempabumi
                                String namaPetaKRBGb = title;
                                String linkKRBGb = getString(R.string.MAGMAIP_S) + "img/krb/gb/jpg/"+id_jenis_peta+".jpg";
                                String namaFileKRBGb = "KRB-GB-"+namaPetaKRBGb.replaceAll(" ", "")+".jpg";
                                if(HelpFunction.existsFile(linkKRBGb)){
                                    new GetFileSizeFromURL().execute(linkKRBGb, namaFileKRBGb);
                                }else {
                                    makeToast.toastCenterLong("Maaf, Peta Kawasan Rawan Bencana Gempabumi Provinsi "+title+" BELUM TERSEDIA");
                                }
                                break;

                            case 3:
                                // Download Kawasan Rawan Bencana (KRB) Tsunami
                                String namaPetaKRBTs = title;
                                String linkKRBTs = getString(R.string.MAGMAIP_S) + "img/krb/ts/jpg/"+id_jenis_peta+".jpg";
                                String namaFileKRBTs = "KRB-TS-"+namaPetaKRBTs.replaceAll(" ", "")+".jpg";
                                // Logs the built link and then whether it was found, at error
                                // level.
                                Log.e("linkTS", linkKRBTs);
                                if(HelpFunction.existsFile(linkKRBTs)){
                                    new GetFileSizeFromURL().execute(linkKRBTs, namaFileKRBTs);
                                    Log.e("linkTS", "ada");
                                }else {
                                    makeToast.toastCenterLong("Maaf, Peta Kawasan Rawan Bencana Tsunami Provinsi "+title+" BELUM TERSEDIA");
                                    Log.e("linkTS", "tidak ada");
                                }
                                break;

                            case 4:
                                // Download Zona Kerentanan Gerakan Tanah (ZK) Gerakan Tanah
                                String namaPetaZKZGT = title;
                                // Tabs 4 and 5 share the gt folder and differ by subfolder, zkgt
                                // or pgtb.
                                String linkZKZGT = getString(R.string.MAGMAIP_S) + "img/krb/gt/jpg/zkgt/"+id_jenis_peta+".jpg";
                                String namaFileZKZGT = "KRB-GT-"+namaPetaZKZGT.replaceAll(" ", "")+".jpg";
                                if(HelpFunction.existsFile(linkZKZGT)){
                                    new GetFileSizeFromURL().execute(linkZKZGT, namaFileZKZGT);
                                }else {
                                    makeToast.toastCenterLong("Maaf, Peta Zona Kerentanan Gerakan Tanah Provinsi "+title+" BELUM TERSEDIA");
                                }
                                break;

                            case 5:
                                // Download Potensi Gerakan Tanah Bulanan
                                String namaPetaKRBGTB = title;
                                String linkKRBGTB = getString(R.string.MAGMAIP_S) + "img/krb/gt/jpg/pgtb/"+id_jenis_peta+".jpg";
                                // The KRB-GTb- prefix keeps tab 5 files apart from the KRB-GT-
                                // files of tab 4.
                                String namaFileKRBGTB = "KRB-GTb-"+namaPetaKRBGTB.replaceAll(" ", "")+".jpg";
                                if(HelpFunction.existsFile(linkKRBGTB)){
                                    new GetFileSizeFromURL().execute(linkKRBGTB, namaFileKRBGTB);
                                }else {
                                    makeToast.toastCenterLong("Maaf, Peta Potensi Gerakan Tanah Bulanan Provinsi "+title+" BELUM TERSEDIA");
                                }
                                break;
                        }
                    }else {
                        makeToast.toastCenterLong("Tidak dapat mengunduh Peta. Gagal membuat Folder");
                    }
                }else {
                    // kapasitas sd card tidak memadai
                    makeToast.toastCenterLong("Tidak dapat mengunduh Peta. Kapasitas Penyimpanan Anda tidak mencukupi. Minimal kapasitas Penyimpanan 100 MB");
                }
            }else {
                // tidak ada external storage
                makeToast.toastCenterLong("Tidak dapat mengunduh Peta. Pastikan perangkat Anda memiliki Penyimpanan");
            }
        }else {
            // tidak ada koneksi
            makeToast.toastCenterLong(getActivity().getString(R.string.toast_conection_null));
        }
    }

    /**
     * Part of OnRecyclerViewItemUnduhPetaClickListener. Both fields are stored before branching,
     * because the permission path may call downloadPeta later from onRequestPermissionsResult.
     * Below API 23 permissions are granted at install, so the download starts at once.
     */
    @Override
    public void onRecyclerViewItemClicked(String idJenisPeta, String titlePeta) {
        id_jenis_peta = idJenisPeta;
        title = titlePeta;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPession();
        }else {
            downloadPeta();
        }
    }

    /**
     * Builds tab 1 from every database row, using the row id and the name prefixed with "G. ", the
     * prefix that downloadPeta case 1 removes with substring(3).
     */
    private void loadListKRBGunungapi(){
        db = new DbSetNotifGunungapiHandler(getActivity());
        modelSetNotifGunungapis = db.getAllDataNotifSetGunungapi();
        unduhPetaList = new ArrayList<>();
        for (ModelSetNotifGunungapi cn : modelSetNotifGunungapis) {
            UnduhPeta unduhPeta = new UnduhPeta();
            unduhPeta.id = String.valueOf(cn.getId());
            unduhPeta.title = "G. "+(cn.getNama());

            unduhPetaList.add(unduhPeta);
        }

        // A new adapter is created on each load and this fragment is registered again as its click
        // listener.
        adapter = new UnduhPetaAdapter(getActivity(), getActivity(), unduhPetaList);
        recycleView.setAdapter(adapter);
        adapter.setOnItemClickListener(UnduhPetaFragment.this);
        // A province tab may have left the list hidden behind its error panel.
        relUtama.setVisibility(View.VISIBLE);
        relError.setVisibility(View.GONE);
    }

    /**
     * Turns a JSON array of objects with "id" and "name" into list items and installs a new
     * adapter. On a JSONException the stack trace is printed and the adapter is not replaced,
     * while unduhPetaList already holds the items parsed before the error.
     */
    private void setProvinsi(String content) {
        try {
            unduhPetaList = new ArrayList<>();
            // Parsing json
            JSONArray jsonArray = new JSONArray(content);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject json = jsonArray.getJSONObject(i);
                UnduhPeta unduhPeta = new UnduhPeta();
                unduhPeta.id = json.getString("id");
                unduhPeta.title = json.getString("name");

                unduhPetaList.add(unduhPeta);
            }

            adapter = new UnduhPetaAdapter(getActivity(), getActivity(), unduhPetaList);
            recycleView.setAdapter(adapter);
            adapter.setOnItemClickListener(UnduhPetaFragment.this);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * An empty cache shows neither panel and fetches the list; a filled cache shows the list
     * straight from the session.
     */
    private void loadListProvinsi() {
        array_prov = sessionManager.getArrayProvSession().get("array_prov");
        if (array_prov.equals("")) {
            // aksi jika array prov stil kosong
            setLayout0();
        } else {
            // isi array prov
            setLayout1();
        }
    }

    /**
     * Retry reruns the cache check, so it fetches only while the cache is still empty.
     */
    private void clickBtnCobaLagi(){
        btnCobaLagi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadListProvinsi();
            }
        });
    }

    /**
     * Both panels stay hidden while the fetch runs; setDataProv or GetProvAsyncTask later shows
     * one of them.
     */
    private void setLayout0(){
        relUtama.setVisibility(View.GONE);
        relError.setVisibility(View.GONE);
        setDataProv();
    }

    /**
     * Renders the cached text, which is the htmlToStringFormat form stored by GetProvAsyncTask.
     */
    private void setLayout1(){
        relUtama.setVisibility(View.VISIBLE);
        relError.setVisibility(View.GONE);
        setProvinsi(sessionManager.getArrayProvSession().get("array_prov"));
    }

    /**
     * Offline, the error panel shows at once with its retry button; online, the list is fetched.
     */
    private void setDataProv() {
        if (!cd.isConnectingToInternet()) {
            progress.dismiss();
            relError.setVisibility(View.VISIBLE);
        } else {
            new GetProvAsyncTask().execute();
        }
    }

    /**
     * Fetches the province object off the UI thread, takes its "provinsi" array, caches it in the
     * session, renders it, and shows the list. A null result or a missing key shows the retry
     * panel. The spinner is dismissed on every path.
     */
    private class GetProvAsyncTask extends AsyncTask<String, String, JSONObject> {
        JSONParser jParser = new JSONParser();
        private JSONObject json;
        /**
         * Built when the task object is created, on the thread that constructs it, which needs the
         * fragment attached for getString.
         */
        private String url_prov = getString(R.string.MAGMAIP_S) + "androidpub/provinsi.php";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress.show();
        }

        @Override
        protected JSONObject doInBackground(String... args) {
            // Getting JSON from URL
            json = jParser.getJSONFromUrl(url_prov);
            return json;
        }

        @Override
        protected void onPostExecute(JSONObject json) {
            try {
                if (json != null && !json.equals("")) {
                    provJSONArray = json.getJSONArray(TAG_ARRAY_PROV);
                    // The cache holds the htmlToStringFormat form, while this first render below
                    // uses the raw array text; later loads read the cached form.
                    sessionManager.createArrayProvSession(hp.htmlToStringFormat(provJSONArray.toString()));

                    setProvinsi(provJSONArray.toString());
                    progress.dismiss();

                    relUtama.setVisibility(View.VISIBLE);
                } else {
                    progress.dismiss();
                    relError.setVisibility(View.VISIBLE);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                progress.dismiss();
                relError.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Background AsyncTask to download file
     * */
    class DownloadFileFromURL extends AsyncTask<String, String, String> {
        // Set once the whole file has been copied; a dropped connection or a failed write leaves
        // it false, and the partial file then counts as a failed download.
        boolean selesai;

        /**
         * Before starting background thread Show Progress Bar Dialog
         * */
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            // Cannot be cancelled, so the user waits for the download to end; a maximum of 100
            // matches the percent values published below.
            pDialog = new ProgressDialog(getActivity());
            pDialog.setMessage("Sedang mengunduh Peta...");
            pDialog.setIndeterminate(false);
            pDialog.setMax(100);
            pDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pDialog.setCancelable(false);
            pDialog.show();
        }

        /**
         * Downloading file in background thread
         * */
        @Override
        protected String doInBackground(String... f_url) {
            // f_url[0] is the link and f_url[1] the file name, written into the same folder that
            // makeDirectory checked. Any exception, including a failed connection or write, is
            // swallowed and leaves selesai false.
            int count;
            InputStream input = null;
            OutputStream output = null;
            try {
                URL url = new URL(f_url[0]);
                // This connection is used only to read the length; the bytes come from a second
                // request made by url.openStream below.
                URLConnection conection = url.openConnection();
                conection.connect();
                // getting file length
                int lenghtOfFile = conection.getContentLength();

                // input stream to read file - with 8k buffer
                input = new BufferedInputStream(url.openStream(), 8192);

                String root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString();
                File myDir = new File(root + "/MAGMA Indonesia");
                // Output stream to write file

                output = new FileOutputStream(myDir+"/"+f_url[1]);

                // Copies in 1 KB chunks. The percent is computed in long before the int cast;
                // 512,000 of 2,048,000 bytes gives 25.
                byte data[] = new byte[1024];

                long total = 0;

                // Each chunk is written after its progress is published, so the dialog can run
                // slightly ahead of the file.
                while ((count = input.read(data)) != -1) {
                    total += count;
                    // publishing the progress....
                    // After this onProgressUpdate will be called
                    publishProgress(""+(int)((total*100)/lenghtOfFile));

                    // writing data to file
                    output.write(data, 0, count);
                }

                // flushing output
                output.flush();
                // A connection dropped early may also just end the stream short of its length.
                selesai = total >= lenghtOfFile;

            } catch (Exception e) {
            } finally {
                // closing streams
                try {
                    // Output closes before input; each is null-checked, since either may never
                    // have been opened.
                    if (output != null) {
                        output.close();
                    }
                    if (input != null) {
                        input.close();
                    }
                } catch (IOException e) {
                }
            }

            // The file name is returned whether or not the copy finished; onPostExecute decides
            // success from selesai and the size on disk.
            return f_url[1];
        }

        /**
         * Updating progress bar
         * */
        protected void onProgressUpdate(String... progress) {
            // setting progress percentage
            pDialog.setProgress(Integer.parseInt(progress[0]));
        }

        /**
         * After completing background task Dismiss the progress dialog
         * **/
        @Override
        protected void onPostExecute(String namaFile) {
            // dismiss the dialog after the file was downloaded
            pDialog.dismiss();

            // Rebuilds the same path doInBackground wrote to, from the file name it returned.
            String root = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).toString();
            File myDir = new File(root + "/MAGMA Indonesia");
            File file = new File(myDir+"/"+namaFile);
            // Integer KB: 51,199 bytes is 49 KB and fails the 50 KB check below, while 51,200
            // bytes is 50 KB and passes.
            long fileSizeInKB = file.length() / 1024;
            // An unfinished copy or a file under 50 KB counts as a failed download and is deleted.
            // A file that was never created has length 0, so it falls in this branch, but
            // exists() is false and no toast is shown.
            if (!selesai || fileSizeInKB < 50) {
                if(file.exists()){
                    file.delete();
                    makeToast.toastCenterLong("Maaf, terjadi kesalahan saat mengunduh peta");
                }
            }else {
                // Display File path after downloading
                String message = "Peta tersimpan di : "+myDir+"/"+namaFile;
                // After the success dialog, one analytics event is sent, chosen by the tab
                // selected when the download ends.
                dialogSuksesDownload(message);
                switch (positionSelect){
                    case 1:
                        // Download Kawasan Rawan Bencana (KRB) Gunungapi
                        new AnalysticsEvent(getActivity(), "KRBGA", "Peta KRB Gunungapi", "DOWNLOAD");
                        break;

                    case 2:
                        // Download Kawasan Rawan Bencana (KRB) Gempabumi
                        new AnalysticsEvent(getActivity(), "KRBGB", "Peta KRB Gempabumi", "DOWNLOAD");
                        break;

                    case 3:
                        // Download Kawasan Rawan Bencana (KRB) Tsunami
                        new AnalysticsEvent(getActivity(), "KRBTS", "Peta KRB Tsunami", "DOWNLOAD");
                        break;

                    case 4:
                        // Download Zona Kerentanan Gerakan Tanah (ZK) Gerakan Tanah
                        new AnalysticsEvent(getActivity(), "KRBGT", "Zona Kerentanan Gerakan Tanah", "DOWNLOAD");
                        break;

                    case 5:
                        // Download Potensi Gerakan Tanah Bulanan
                        new AnalysticsEvent(getActivity(), "KRBGTb", "Potensi Gerakan Tanah Bulanan", "DOWNLOAD");
                        break;
                }
            }
        }
    }

    /**
     * Reuses a menu resource with its refresh item hidden, and connects the search view to this
     * fragment.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.menu_pressrelease, menu);
        menu.findItem(R.id.action_refresh).setVisible(false);
        MenuItem searchItem = menu.findItem(R.id.action_search);
        // The search item's action view is expected to be the androidx SearchView, since it is
        // cast to it.
        SearchView searchView = (SearchView) MenuItemCompat.getActionView(searchItem);

        searchView.setOnQueryTextListener(this);
        searchView.setQueryHint("cari...");

        // Detect SearchView icon clicks
        MenuItemCompat.setOnActionExpandListener(searchItem, new MenuItemCompat.OnActionExpandListener() {
            @Override
            public boolean onMenuItemActionExpand(MenuItem item) {
                return true;
            }

            // Collapsing search resets the adapter to the full list, undoing any filter.
            @Override
            public boolean onMenuItemActionCollapse(MenuItem item) {
                // Search is closed, so show the whole list
                adapter.setFilter(unduhPetaList);
                return true;
            }
        });
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // Returning false leaves submit handling to the SearchView; filtering already happens as
        // the user types.
        return false;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Each change filters the full list, not the shown subset, so deleting characters widens
        // the results again.
        final List<UnduhPeta> filterModelList = filter(unduhPetaList, newText);
        adapter.setFilter(filterModelList);
        return true;
    }

    /**
     * Case-insensitive substring match on the title; "bar" matches "Abc Bar", and an empty query
     * matches every item because contains("") is true.
     */
    private List<UnduhPeta> filter(List<UnduhPeta> models, String query) {
        query = query.toLowerCase();

        final List<UnduhPeta> filteredModelList = new ArrayList<>();
        for (UnduhPeta model : models) {
            final String text = model.title.toLowerCase();
            if (text.contains(query)) {
                filteredModelList.add(model);
            }
        }
        return filteredModelList;
    }

    @Override
    public Dialog onCreateDialog(int id) {
        return null;
    }

    /**
     * Reads the Content-Length header to size the confirm dialog in MB. mb stays 0 when the
     * connection fails, and then no dialog opens. Items under 0.01 MB, about 10,486 bytes, get a
     * "not available" toast instead.
     */
    class GetFileSizeFromURL extends AsyncTask<String, String, String> {
        String contentLength;
        double mb = 0;
        URL uri = null;
        String linkImage = "";
        String namaFile = "";

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progress.show();
        }

        @Override
        protected String doInBackground(String... f_url) {
            // Sets a thread policy that permits all on this worker thread.
            StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
            StrictMode.setThreadPolicy(policy);
            try {
                uri = new URL(f_url[0]);
                linkImage = f_url[0];
                namaFile = f_url[1];
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
            try {
                URLConnection connection = uri.openConnection();
                connection.connect();
                // read the size of the resource from the content-length header
                try{
                    // When the header is missing, parseDouble gets null and throws, so the
                    // fallback uses 100 bytes. That is about 0.000095 MB, below 0.01, so the user
                    // is told the map is not available.
                    contentLength = connection.getHeaderField("content-length");
                    double startSize = Double.parseDouble(contentLength);
                    // A header of 2,621,440 bytes gives exactly 2.5 MB.
                    mb = startSize/1024.0/1024.0;
                } catch (Exception sNFEx) {
                    contentLength = "100";
                    double startSize = Double.parseDouble(contentLength);
                    mb = startSize/1024.0/1024.0;
                }
            } catch (IOException e) {
            }

            // Toasts must be posted from the UI thread, and this code runs on the worker thread.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (mb == 0) {
                        makeToast.toastCenterShort(getActivity().getString(R.string.toast_conection_timeout));
                    }
                }
            });

            return null;
        }

        @Override
        protected void onPostExecute(String content) {
            progress.dismiss();
            try {
                // Copied from the field set by doInBackground; every case skips 0 silently,
                // because the timeout toast was already shown.
                double ukuran = mb;

                switch (positionSelect){
                    case 1:
                        // Download Kawasan Rawan Bencana (KRB) Gunungapi
                        if (ukuran != 0) {
                            if(ukuran < 0.01){
                                makeToast.toastCenterLong("Maaf, Peta Kawasan Rawan Bencana " + title+" BELUM TERSEDIA");
                            }else {
                                dialogDownload("Kawasan Rawan Bencana "+title, ukuran, linkImage, namaFile);
                            }
                        }
                        break;

                    case 2:
                        // Download Kawasan Rawan Bencana (KRB) Gempabumi
                        if (ukuran != 0) {
                            if(ukuran < 0.01){
                                makeToast.toastCenterLong("Maaf, Peta Kawasan Rawan Bencana Gempabumi Provinsi " + title+" BELUM TERSEDIA");
                            }else {
                                dialogDownload("Kawasan Rawan Bencana Gempabumi Provinsi "+title, ukuran, linkImage, namaFile);
                            }
                        }
                        break;

                    case 3:
                        // Download Kawasan Rawan Bencana (KRB) Tsunami
                        if (ukuran != 0) {
                            if(ukuran < 0.01){
                                makeToast.toastCenterLong("Maaf, Peta Kawasan Rawan Bencana Tsunami Provinsi " + title+" BELUM TERSEDIA");
                            }else {
                                dialogDownload("Kawasan Rawan Bencana Tsunami Provinsi "+title, ukuran, linkImage, namaFile);
                            }
                        }
                        break;

                    case 4:
                        // Download Zona Kerentanan Gerakan Tanah (ZK) Gerakan Tanah
                        if (ukuran != 0) {
                            if(ukuran < 0.01){
                                makeToast.toastCenterLong("Maaf, Peta Zona Kerentanan Gerakan Tanah Provinsi " + title+" BELUM TERSEDIA");
                            }else {
                                dialogDownload("Zona Kerentanan Gerakan Tanah Provinsi "+title, ukuran, linkImage, namaFile);
                            }
                        }
                        break;

                    case 5:
                        // Download Potensi Gerakan Tanah Bulanan
                        if (ukuran != 0) {
                            if(ukuran < 0.01){
                                makeToast.toastCenterLong("Maaf, Peta Potensi Gerakan Tanah Bulanan Provinsi " + title+" BELUM TERSEDIA");
                            }else {
                                dialogDownload("Potensi Gerakan Tanah Bulanan Provinsi "+title, ukuran, linkImage, namaFile);
                            }
                        }
                        break;
                }
            } catch (Exception e) {
                makeToast.toastCenterLong(getActivity().getString(R.string.toast_conection_timeout));
            }
        }
    }

    /**
     * Collects every storage permission not yet granted. If any missing one should show no
     * rationale, its name goes into an explanation dialog, whose OK button asks for all missing
     * permissions. If every missing one should show a rationale, the request goes out directly.
     * With nothing missing, the download starts at once. On a first run both are missing with no
     * rationale, so the dialog reads "You need to grant access to Write External Storage, Read
     * External Storage".
     */
    private void checkPession(){
        List<String> permissionsNeeded = new ArrayList<String>();
        List<String> permissions = new ArrayList<String>();
        if (!addPermission(permissions, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            permissionsNeeded.add("Write External Storage");
        }
        if (!addPermission(permissions, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            permissionsNeeded.add("Read External Storage");
        }

        if (permissions.size() > 0) {
            if (permissionsNeeded.size() > 0) {
                // explain which permissions are missing before requesting them
                String message1 = "You need to grant access to " + permissionsNeeded.get(0);
                for (int i = 1; i < permissionsNeeded.size(); i++)
                    message1 = message1 + ", " + permissionsNeeded.get(i);
                final List<String> finalPermissions = permissions;
                showMessageOKCancel(message1,
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                // The fragment's own requestPermissions sends the result to
                                // onRequestPermissionsResult here, not only to the activity.
                                requestPermissions(finalPermissions.toArray(new String[finalPermissions.size()]), REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
                            }
                        },
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                makeToast.toastCenterLong("Izin akses ditolak. Anda tidak dapat mengunduh peta");
                            }
                        });
                return;
            }
            requestPermissions(permissions.toArray(new String[permissions.size()]),REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS);
            return;
        }else {
            downloadPeta();
        }
    }

    /**
     * Adds the permission to the list whenever it is not granted. Returns false only when it is
     * not granted and shouldShowRequestPermissionRationale is false, which is also the case before
     * it has ever been asked.
     */
    private boolean addPermission(List<String> permissionsList, String permission) {
        if (getActivity().checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
            permissionsList.add(permission);
            // Check for Rationale Option
            if (!shouldShowRequestPermissionRationale(permission))
                return false;
        }
        return true;
    }

    /**
     * Two-button dialog; OK and Cancel run the given listeners, and either button closes the
     * dialog.
     */
    private void showMessageOKCancel(String message, DialogInterface.OnClickListener okListener, DialogInterface.OnClickListener cancelListener) {
        new AlertDialog.Builder(getActivity())
                .setMessage(message)
                .setPositiveButton("OK", okListener)
                .setNegativeButton("Cancel", cancelListener)
                .create()
                .show();
    }

    /**
     * Both permissions default to granted and are then overwritten by the results, so one left out
     * of the request counts as granted. The download starts only when both end up granted.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case REQUEST_CODE_ASK_MULTIPLE_PERMISSIONS:
                // A result array of length 0, as when the request is interrupted, keeps both
                // defaults and so proceeds to downloadPeta.
                Map<String, Integer> perms = new HashMap<String, Integer>();
                // Initial
                perms.put(Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                perms.put(Manifest.permission.READ_EXTERNAL_STORAGE, PackageManager.PERMISSION_GRANTED);
                // Fill with results
                for (int i = 0; i < permissions.length; i++)
                    perms.put(permissions[i], grantResults[i]);
                // Check for storage permissions
                if (perms.get(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED
                        && perms.get(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    downloadPeta();
                } else {
                    makeToast.toastCenterLong("Beberapa izin akses ditolak. Anda tidak dapat mengunduh peta");
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
}
