/*
 * Builds a read-only detail screen from the text and lists that a CreateDataTextGertan instance
 * returns. onCreate binds the views in initUI, styles them, and colours the collapsing toolbar
 * from a status string kept in GerakantanahSession. Each following set* step then copies one piece
 * of text or one list into its view, and most of them hide their card when that piece is empty. A
 * floating button shares a report card image fetched by URL, but only if a connection is reported
 * and the file exists. Any options item and the back key just finish the activity.
 */
package com.ixberen.pvmbg.magmaindonesia;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.appbar.CollapsingToolbarLayout;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.ixberen.pvmbg.magmaindonesia.adapter.FotoViewAdapter;
import com.ixberen.pvmbg.magmaindonesia.adapter.ImagePagerSmallAdapter;
import com.ixberen.pvmbg.magmaindonesia.adapter.NoTextAdapter;
import com.ixberen.pvmbg.magmaindonesia.session.GerakantanahSession;
import com.ixberen.pvmbg.magmaindonesia.utility.AnalysticsEvent;
import com.ixberen.pvmbg.magmaindonesia.utility.ConnectionDetector;
import com.ixberen.pvmbg.magmaindonesia.utility.CreateDataTextGertan;
import com.ixberen.pvmbg.magmaindonesia.utility.FontChange;
import com.ixberen.pvmbg.magmaindonesia.utility.HelpFunction;
import com.ixberen.pvmbg.magmaindonesia.utility.MakeToast;
import com.ixberen.pvmbg.magmaindonesia.utility.ShareReport;

import me.relex.circleindicator.CircleIndicator;

public class DetailGerakantanahActivity extends AppCompatActivity {
    Toolbar toolbar;

    HelpFunction helpF;

    CollapsingToolbarLayout toolbarCollaps;
    ViewPager pagerPeta;
    CircleIndicator indicatorPager;
    ImageView imagePetaNull;
    FloatingActionButton fabShare;

    TextView judul1;
    TextView judul2;
    TextView judul3;
    TextView judul4;
    TextView judul5;
    TextView judul6;
    TextView judul7;
    TextView judul8;
    TextView judul9;
    TextView judul10;
    TextView judul11;
    TextView judul12;

    TextView stringJudul;
    TextView stringUpdated;
    TextView stringLokasiWaktu;
    TextView stringDampak;
    RecyclerView recycleKondisi;
    TextView stringKondisiGT;

    TextView stringLMB;
    TextView stringLBL;
    TextView stringPTL;
    TextView stringPMB;
    TextView stringPBL;
    TextView stringKMB;
    TextView stringKBL;

    TextView stringFaktor;
    RecyclerView recycleREC;

    LinearLayout linFotoFST;
    LinearLayout linFotoSOS;
    RecyclerView recycleFotoFST;
    RecyclerView recycleFotoSOS;

    TextView stringPelapor;
    TextView stringSumber;

    CardView cardDampak;
    CardView cardKondisiDB;
    CardView cardKondisiGT;
    CardView cardKenampakan;
    CardView cardFaktor;
    CardView cardRekomendasi;
    CardView cardFoto;

    ImagePagerSmallAdapter adapterPager;
    /**
     * Shared by the condition list and the recommendation list; the second assignment replaces the
     * first here, but each RecyclerView keeps the adapter it was given.
     */
    NoTextAdapter adapterNoText;
    FotoViewAdapter adapterFoto;

    /**
     * Source of every value shown below: titles, dates, text blocks, map and photo lists, and the
     * file name used for sharing.
     */
    CreateDataTextGertan cdt;

    ConnectionDetector cd;

    GerakantanahSession sessionManager;

    MakeToast makeToast;

    /**
     * The order matters: initUI must run before every later step because they all dereference the
     * fields it assigns, and the section setters only read cdt, which is built before them.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_detail_gerakantanah);

        // Runs right after setContentView, so the inflated view tree already exists for
        // replaceFonts to walk.
        new FontChange(getAssets()).replaceFonts((ViewGroup) this.findViewById(android.R.id.content));

        makeToast = new MakeToast(this);

        sessionManager = new GerakantanahSession(getApplicationContext());

        cd = new ConnectionDetector(getApplicationContext());

        cdt = new CreateDataTextGertan(getApplicationContext());

        helpF = new HelpFunction();

        // Logs one VIEW event each time the activity is created, including re-creation after a
        // configuration change.
        new AnalysticsEvent(this,"GT",getString(R.string.title_activity_keterangan_gerakantanah),"VIEW");

        initUI();
        setBoldAndItalic();

        setToolbarCollaps();
        setToolbar();
        setPagerPeta();

        setJudul();
        setUpdated();
        setLokasiKejadianWaktu();
        setDampak();

        setKondisiDB();
        setKondisiGT();
        setKenampakan();

        setFaktor();
        setRekomendasi();

        setFoto();

        setPelapor();
        setSumber();

        clickFabShare();
    }

    private void initUI(){
        //Collaps
        toolbarCollaps = (CollapsingToolbarLayout)findViewById(R.id.toolbarCollaps);
        pagerPeta = (ViewPager) findViewById(R.id.pagerPeta);
        indicatorPager = (CircleIndicator)findViewById(R.id.indicatorPager);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        imagePetaNull = (ImageView)findViewById(R.id.imagePetaNull);
        fabShare = (FloatingActionButton)findViewById(R.id.fabShare);
        //Judul
        judul1 = (TextView)findViewById(R.id.judul1);
        judul2 = (TextView)findViewById(R.id.judul2);
        judul3 = (TextView)findViewById(R.id.judul3);
        judul4 = (TextView)findViewById(R.id.judul4);
        judul5 = (TextView)findViewById(R.id.judul5);
        judul6 = (TextView)findViewById(R.id.judul6);
        judul7 = (TextView)findViewById(R.id.judul7);
        judul8 = (TextView)findViewById(R.id.judul8);
        judul9 = (TextView)findViewById(R.id.judul9);
        judul10 = (TextView)findViewById(R.id.judul10);
        judul11 = (TextView)findViewById(R.id.judul11);
        judul12 = (TextView)findViewById(R.id.judul12);
        //Data
        stringJudul = (TextView)findViewById(R.id.stringJudul);
        stringUpdated = (TextView)findViewById(R.id.stringUpdated);
        stringLokasiWaktu = (TextView)findViewById(R.id.stringLokasiWaktu);
        stringDampak = (TextView)findViewById(R.id.stringDampak);
        recycleKondisi = (RecyclerView)findViewById(R.id.recycleKondisi);
        stringKondisiGT = (TextView)findViewById(R.id.stringKondisiGT);
        stringLMB = (TextView)findViewById(R.id.stringLMB);
        stringLBL = (TextView)findViewById(R.id.stringLBL);
        stringPTL = (TextView)findViewById(R.id.stringPTL);
        stringPMB = (TextView)findViewById(R.id.stringPMB);
        stringPBL = (TextView)findViewById(R.id.stringPBL);
        stringKMB = (TextView)findViewById(R.id.stringKMB);
        stringKBL = (TextView)findViewById(R.id.stringKBL);
        stringFaktor = (TextView)findViewById(R.id.stringFaktor);
        recycleREC = (RecyclerView)findViewById(R.id.recycleREC);
        linFotoFST = (LinearLayout) findViewById(R.id.linFotoFST);
        linFotoSOS = (LinearLayout) findViewById(R.id.linFotoSOS);
        recycleFotoFST = (RecyclerView)findViewById(R.id.recycleFotoFST);
        recycleFotoSOS = (RecyclerView)findViewById(R.id.recycleFotoSOS);
        stringPelapor = (TextView)findViewById(R.id.stringPelapor);
        stringSumber = (TextView)findViewById(R.id.stringSumber);
        //Card
        cardDampak = (CardView)findViewById(R.id.cardDampak);
        cardKondisiDB = (CardView)findViewById(R.id.cardKondisiDB);
        cardKondisiGT = (CardView)findViewById(R.id.cardKondisiGT);
        cardKenampakan = (CardView)findViewById(R.id.cardKenampakan);
        cardFaktor = (CardView)findViewById(R.id.cardFaktor);
        cardRekomendasi = (CardView)findViewById(R.id.cardRekomendasi);
        cardFoto = (CardView)findViewById(R.id.cardFoto);
    }

    /**
     * With a null typeface, TextView uses the platform default family in the given style, so these
     * headers and the updated line switch to that family regardless of the font set earlier.
     */
    private void setBoldAndItalic(){
        judul1.setTypeface(null, Typeface.BOLD);
        judul2.setTypeface(null, Typeface.BOLD);
        judul3.setTypeface(null, Typeface.BOLD);
        judul4.setTypeface(null, Typeface.BOLD);
        judul5.setTypeface(null, Typeface.BOLD);
        judul6.setTypeface(null, Typeface.BOLD);
        judul7.setTypeface(null, Typeface.BOLD);
        judul8.setTypeface(null, Typeface.BOLD);
        judul9.setTypeface(null, Typeface.BOLD);
        judul10.setTypeface(null, Typeface.BOLD);
        judul11.setTypeface(null, Typeface.BOLD);
        judul12.setTypeface(null, Typeface.BOLD);

        stringUpdated.setTypeface(null, Typeface.ITALIC);
    }

    /**
     * Reads the "qls_zkg" entry from the data14 session map. An empty value gives the grey/accent
     * look; any other value is matched by its last segment to one of three colour schemes.
     */
    private void setToolbarCollaps(){
        String qls_status = sessionManager.getData14Session().get("qls_zkg");
        toolbarCollaps.setTitle("");
        if (qls_status.equals("")) {
            toolbar.setBackground(getResources().getDrawable(R.drawable.toolbar_shadow_grey));
            toolbarCollaps.setContentScrimColor(getResources().getColor(R.color.colorAccent));
            pagerPeta.setBackground(getResources().getDrawable(R.drawable.image_back_shadow_grey));
            // setStatusBarColor exists only from API 21, and FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS
            // must be set for the window to paint the status bar in that colour.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorAccent));
            }
        }else{
            // The last '#'-separated part of the status selects the colour scheme
            String[] stringS = qls_status.split("#");
            // For example "A#B#TINGGI" splits into three parts and gives "TINGGI". A value with no
            // '#' is used whole, and String.split drops trailing empty parts, so "X#" gives "X".
            String status = stringS[stringS.length-1];
            final String bahaya = "TINGGI";
            final String waspada = "MENENGAH";
            final String normal = "RENDAH";
            // The case labels must be compile-time constants, which is why they are final locals
            // set from literals. A status matching none of them changes nothing, so the layout's
            // own colours stay.
            switch(status){
                case bahaya :
                    toolbar.setBackground(getResources().getDrawable(R.drawable.toolbar_shadow_red));
                    toolbarCollaps.setContentScrimColor(getResources().getColor(R.color.colorAwas));
                    pagerPeta.setBackground(getResources().getDrawable(R.drawable.image_back_shadow_red));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        Window window = getWindow();
                        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                        window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorAwas));
                    }
                    break;
                case waspada :
                    toolbar.setBackground(getResources().getDrawable(R.drawable.toolbar_shadow_yellow));
                    toolbarCollaps.setContentScrimColor(getResources().getColor(R.color.colorWaspada));
                    pagerPeta.setBackground(getResources().getDrawable(R.drawable.image_back_shadow_yellow));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        Window window = getWindow();
                        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                        window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorWaspada));
                    }
                    break;
                case normal :
                    toolbar.setBackground(getResources().getDrawable(R.drawable.toolbar_shadow_green));
                    toolbarCollaps.setContentScrimColor(getResources().getColor(R.color.colorNormal));
                    pagerPeta.setBackground(getResources().getDrawable(R.drawable.image_back_shadow_green));
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                        Window window = getWindow();
                        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                        window.setStatusBarColor(ContextCompat.getColor(this, R.color.colorNormal));
                    }
                    break;
            }
        }
    }

    /**
     * Installs the toolbar as the action bar with ic_back as the up arrow. Tapping that arrow
     * reaches onOptionsItemSelected, which finishes the activity. The title is cleared so no text
     * is drawn over the map pager.
     */
    private void setToolbar(){
        setSupportActionBar(toolbar);
        Drawable drawable = getResources().getDrawable(R.drawable.ic_back);
        getSupportActionBar().setHomeAsUpIndicator(drawable);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        toolbar.setTitle("");
    }

    /**
     * An empty map list shows only the placeholder image and sets no adapter, so the pager and
     * indicator stay empty.
     */
    private void setPagerPeta() {
        if(cdt.getPetaList().isEmpty()){
            imagePetaNull.setVisibility(View.VISIBLE);
        }else{
            imagePetaNull.setVisibility(View.GONE);
            adapterPager = new ImagePagerSmallAdapter(this, cdt.getPetaList());
            pagerPeta.setAdapter(adapterPager);

            indicatorPager.setViewPager(pagerPeta);
            // Lets the dot indicator follow later changes to the adapter's data set, not only the
            // page count at binding time.
            adapterPager.registerDataSetObserver(indicatorPager.getDataSetObserver());
        }
    }

    private void setJudul(){
        String jd = cdt.getJudulDetail();

        stringJudul.setText(jd);
    }

    private void setUpdated(){
        String ud = cdt.getUpdated();

        stringUpdated.setText(ud);
    }

    private void setLokasiKejadianWaktu(){
        String lokasi = cdt.getLokasiKejadian();
        String waktu = cdt.getWaktuKejadian();

        // The two strings are joined with no separator, so any spacing or line break between place
        // and time must already be in the returned text.
        stringLokasiWaktu.setText(lokasi+waktu);
    }

    private void setDampak(){
        String dp = cdt.getDampak();

        // An empty string hides the whole card; otherwise the text is set and the card is made
        // visible. setKondisiGT and setFaktor follow the same rule.
        if(dp.equals("")){
            cardDampak.setVisibility(View.GONE);
        }else{
            stringDampak.setText(dp);
            cardDampak.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The card is hidden when the list is empty; otherwise the list is shown in a single column
     * (span count 1). Nested scrolling is turned off so the list moves with the enclosing page
     * instead of scrolling on its own.
     */
    private void setKondisiDB(){
        if(cdt.getKondisiDBList().isEmpty()){
            cardKondisiDB.setVisibility(View.GONE);
        }else{
            recycleKondisi.setHasFixedSize(true);
            RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(this, 1);
            recycleKondisi.setLayoutManager(mLayoutManager);
            recycleKondisi.setFocusable(false);
            recycleKondisi.setNestedScrollingEnabled(false);

            adapterNoText = new NoTextAdapter(this, cdt.getKondisiDBList());
            recycleKondisi.setAdapter(adapterNoText);
            cardKondisiDB.setVisibility(View.VISIBLE);
        }
    }

    private void setKondisiGT(){
        String kts = cdt.getKondisiGT();

        if(kts.equals("")){
            cardKondisiGT.setVisibility(View.GONE);
        }else{
            stringKondisiGT.setText(kts);
            cardKondisiGT.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Reads seven measurement strings and appends " meter" to each.
     */
    private void setKenampakan(){
        String lmb = cdt.getKenampakan1();
        String lbl = cdt.getKenampakan2();
        String ptl = cdt.getKenampakan3();
        String pmb = cdt.getKenampakan4();
        String pbl = cdt.getKenampakan5();
        String kmb = cdt.getKenampakan6();
        String kbl = cdt.getKenampakan7();

        // Only when all seven are exactly "-" is the card hidden. If one value is "5" and the rest
        // are "-", the card shows "5 meter" beside six "- meter" lines. This branch does not set
        // the card visible, so it keeps the visibility the layout gives it.
        if(lmb.equals("-") && lbl.equals("-") && ptl.equals("-") && pmb.equals("-") && pbl.equals("-") && kmb.equals("-") && kbl.equals("-")){
            cardKenampakan.setVisibility(View.GONE);
        }else{
            stringLMB.setText(lmb+" meter");
            stringLBL.setText(lbl+" meter");
            stringPTL.setText(ptl+" meter");
            stringPMB.setText(pmb+" meter");
            stringPBL.setText(pbl+" meter");
            stringKMB.setText(kmb+" meter");
            stringKBL.setText(kbl+" meter");
        }
    }

    private void setFaktor(){
        String ft = cdt.getFaktor();

        if(ft.equals("")){
            cardFaktor.setVisibility(View.GONE);
        }else{
            stringFaktor.setText(ft);
            cardFaktor.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Same list setup as setKondisiDB, applied to the recommendation list and its card.
     */
    private void setRekomendasi(){
        if(cdt.getRekomendasiList().isEmpty()){
            cardRekomendasi.setVisibility(View.GONE);
        }else{
            recycleREC.setHasFixedSize(true);
            RecyclerView.LayoutManager mLayoutManager = new GridLayoutManager(this, 1);
            recycleREC.setLayoutManager(mLayoutManager);
            recycleREC.setFocusable(false);
            recycleREC.setNestedScrollingEnabled(false);

            adapterNoText = new NoTextAdapter(this, cdt.getRekomendasiList());
            recycleREC.setAdapter(adapterNoText);
            cardRekomendasi.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The photo card is hidden only when both lists are empty. Otherwise each row is shown or
     * hidden on its own. For example, a non-empty first list and an empty second list leave the
     * card visible with only the first row.
     */
    private void setFoto() {
        if(cdt.getFotoFSTList().isEmpty() && cdt.getFotoSOSList().isEmpty()){
            cardFoto.setVisibility(View.GONE);
        }else{

            if(cdt.getFotoFSTList().isEmpty()){
                linFotoFST.setVisibility(View.GONE);
            }else{
                setFotoFST();
                linFotoFST.setVisibility(View.VISIBLE);
            }
            if(cdt.getFotoSOSList().isEmpty()){
                linFotoSOS.setVisibility(View.GONE);
            }else{
                setFotoSOS();
                linFotoSOS.setVisibility(View.VISIBLE);
            }
            cardFoto.setVisibility(View.VISIBLE);
        }
    }

    /**
     * A horizontal LinearLayoutManager makes the photos scroll sideways within the vertically
     * scrolling page.
     */
    private void setFotoFST() {
        recycleFotoFST.setHasFixedSize(true);
        LinearLayoutManager layoutManager
                = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recycleFotoFST.setLayoutManager(layoutManager);
        recycleFotoFST.setFocusable(false);
        recycleFotoFST.setNestedScrollingEnabled(false);

        adapterFoto = new FotoViewAdapter(this, cdt.getFotoFSTList());
        recycleFotoFST.setAdapter(adapterFoto);
    }

    private void setFotoSOS() {
        recycleFotoSOS.setHasFixedSize(true);
        LinearLayoutManager layoutManager
                = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        recycleFotoSOS.setLayoutManager(layoutManager);
        recycleFotoSOS.setFocusable(false);
        recycleFotoSOS.setNestedScrollingEnabled(false);

        // This replaces the adapterFoto field set by setFotoFST; the first RecyclerView keeps its
        // own adapter.
        adapterFoto = new FotoViewAdapter(this, cdt.getFotoSOSList());
        recycleFotoSOS.setAdapter(adapterFoto);
    }

    private void setPelapor(){
        stringPelapor.setText(cdt.getPelapor());
    }

    private void setSumber(){
        stringSumber.setText(cdt.getSumber());
    }

    /**
     * Connectivity is checked at each tap, not once at creation, so the result reflects the
     * current network state.
     */
    private void clickFabShare(){
        fabShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!cd.isConnectingToInternet()){
                    makeToast.toastCenterShort(getString(R.string.toast_conection_null));
                }else{
                    String filename = cdt.getQlsIds();
                    // The image URL is the MAGMAIP_S resource plus "img/qls/card/", the id from
                    // getQlsIds, and ".jpg". For example, an id of "123" ends the URL with
                    // "img/qls/card/123.jpg".
                    String imgStorage = getString(R.string.MAGMAIP_S)+"img/qls/card/"+filename+".jpg";
                    // The share and the SHARE analytics event happen only when existsFile reports
                    // the image present; otherwise a "not yet available" toast is shown.
                    if(HelpFunction.existsFile(imgStorage)) {
                        new ShareReport(DetailGerakantanahActivity.this,DetailGerakantanahActivity.this,imgStorage,filename);
                        String tittle = getString(R.string.title_activity_keterangan_gerakantanah);
                        new AnalysticsEvent(DetailGerakantanahActivity.this,"GT",tittle,"SHARE");
                    }else{
                        makeToast.toastCenterShort("Maaf, Data belum tersedia. Cobalah beberapa saat lagi.");
                    }
                }
            }
        });
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.menu_verifikasi, menu);
        return true;
    }

    /**
     * Every selected item, including the up arrow, finishes the activity. The superclass result is
     * still returned after finish() is requested.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        finish();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Finishes directly without calling the superclass.
     */
    @Override
    public void onBackPressed(){
        finish();
    }
}
