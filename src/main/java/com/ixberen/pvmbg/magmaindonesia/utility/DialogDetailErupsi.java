/*
 * Shows one volcanic eruption report as a sheet anchored to the bottom of the screen. The
 * constructor only stores the report strings and creates helpers; onCreate, which runs when the
 * dialog is first shown, inflates the layout and fills it. The main paragraph joins the date and
 * time with the ash column sentence from getInfoKolomAbu, which uses tinggiDPL, and the seismic
 * sentence from getSeismik. The photo is loaded by setImageGunungapi, and the reload button calls
 * it again with the same URL; it switches the image, progress bar and retry button by connectivity
 * and load outcome. A "-" photo URL or a "-" extra note hides the matching views.
 */
package com.ixberen.pvmbg.magmaindonesia.utility;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.BitmapImageViewTarget;
import com.bumptech.glide.signature.StringSignature;
import com.ixberen.pvmbg.magmaindonesia.R;

import java.util.Locale;

public class DialogDetailErupsi extends Dialog {
    ConnectionDetector cd;
    HelpFunction helpFunction;

    SessionManager sessionManager;

    /**
     * Report values are kept as strings. "-" marks a missing photo URL or extra note, getKolomAbu
     * "1" means an ash column was seen, and the height, elevation, amplitude and duration are
     * parsed as numbers later.
     */
    String getFotoUrl;
    String getGaNamaGapi;
    String ga_kab_gapi;
    String ga_prov_gapi;
    String ga_elev_gapi;
    String getTanggal;
    String getJam;
    String ga_zonearea;
    String getKolomAbu;
    String getTinggiKolomAbu;
    String getWarnaKolomAbu;
    String getIntensitasKolomAbu;
    String getArahKolomAbu;
    String getAmplitudo;
    String getDurasi;
    String getKetLain;
    String getStatus;
    String getRekom;
    String erupt_usr;

    public DialogDetailErupsi(Context context,
                              String getFotoUrl,
                              String getGaNama,
                              String getGaKab,
                              String getGaProv,
                              String getGaElev,
                              String getTgl,
                              String getJam,
                              String getZonearea,
                              String getKolomAbu,
                              String getTinggiKolomAbu,
                              String getWarnaKolomAbu,
                              String getIntensitasKolomAbu,
                              String getArahKolomAbu,
                              String getAmplitudo,
                              String getDurasi,
                              String getKetLain,
                              String getStatus,
                              String getRekom,
                              String getErupsiUser){
        // The MaterialDialogSheet style goes to Dialog so that the width, transparent background
        // and bottom gravity set in onCreate apply to a sheet-styled window.
        super(context, R.style.MaterialDialogSheet);
        this.getFotoUrl = getFotoUrl;
        this.getGaNamaGapi = getGaNama;
        this.ga_kab_gapi = getGaKab;
        this.ga_prov_gapi = getGaProv;
        this.ga_elev_gapi = getGaElev;
        this.getTanggal = getTgl;
        this.getJam = getJam;
        this.ga_zonearea = getZonearea;
        //informasi kolom abu
        this.getKolomAbu = getKolomAbu;
        this.getTinggiKolomAbu = getTinggiKolomAbu;
        this.getWarnaKolomAbu = getWarnaKolomAbu;
        this.getIntensitasKolomAbu = getIntensitasKolomAbu;
        this.getArahKolomAbu = getArahKolomAbu;
        this.getAmplitudo = getAmplitudo;
        this.getDurasi = getDurasi;
        this.getKetLain = getKetLain;
        this.getStatus = getStatus;
        this.getRekom = getRekom;
        //informasi erupsi disusun oleh petugas
        this.erupt_usr = getErupsiUser;

        // The helpers are built here so that onCreate, setImageGunungapi and the text builders can
        // use them.
        cd = new ConnectionDetector(context);
        helpFunction = new HelpFunction();
        sessionManager = new SessionManager(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature has to come before setContentView, because Android throws if a
        // window feature is requested after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.menu_bottom_sheet_detail_erupsi);
        setCancelable(true);
        // Full width, content height, a transparent background and bottom gravity together make
        // the dialog sit as a sheet along the bottom edge.
        getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        getWindow().setGravity(Gravity.BOTTOM);

        final Button btnReloadImage = (Button) findViewById(R.id.btnReloadImage);
        final ImageView imageFoto = (ImageView) findViewById(R.id.imageFoto);
        final ProgressBar progressImage = (ProgressBar) findViewById(R.id.progressImage);
        ImageView imgClose = (ImageView) findViewById(R.id.imgClose);

        //informasi erupsi
        LinearLayout info_layout = (LinearLayout) findViewById(R.id.linIsi);
        TextView gunung_api = (TextView) findViewById(R.id.stringGunungapi);
        TextView info_kolomabu = (TextView) findViewById(R.id.stringInfoGunungapi);
        TextView info_keterangan_selain_kolomabu = (TextView) findViewById(R.id.stringInfoKetLain);
        TextView info_tingkat_aktivitas = (TextView) findViewById(R.id.stringInfoStatus);
        TextView info_status_rekomendasi = (TextView) findViewById(R.id.stringInfoRekom);
        TextView penyusun = (TextView) findViewById(R.id.stringInfoPenyusun);
        TextView info_sumber = (TextView) findViewById(R.id.stringInfoSumber);

        // The retry label is set only once, here; setImageGunungapi only changes the button's
        // visibility.
        btnReloadImage.setText("gagal menampilkan foto\ncoba lagi");

        //set gunung api image
        if (getFotoUrl.equals("-")) {
            //tanpa foto, margin atas diubah menjadi 80
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) info_layout.getLayoutParams();
            // setMargins takes pixels, and this call also resets the left, right and bottom
            // margins to 0. All three image views are hidden, so no load is started.
            params.setMargins(0, 80, 0, 0);
            info_layout.setLayoutParams(params);

            //removing layout progress dan reload image
            btnReloadImage.setVisibility(View.GONE);
            progressImage.setVisibility(View.GONE);
            imageFoto.setVisibility(View.GONE);
        } else{
            // A real URL starts the first load at once; a failure leaves the retry button visible.
            setImageGunungapi(imageFoto, progressImage, btnReloadImage, getFotoUrl);
        }

        //set string informasi erupsi
        gunung_api.setText("ERUPSI G. " + getGaNamaGapi.toUpperCase() + "\n");

        // The ash column text always ends with ". ", and the seismic text after it is empty when
        // getSeismik has nothing to report. The date goes through ubahTanggalErupsi, while the
        // time and zone are used as given.
        String info_erupsi_gunungapi = "Telah terjadi erupsi G. " + getGaNamaGapi + ", " + ga_prov_gapi + " pada tanggal "
                + helpFunction.ubahTanggalErupsi(getTanggal) + " pukul " + getJam + " " + ga_zonearea + " "
                + getInfoKolomAbu(getKolomAbu, getTinggiKolomAbu, getWarnaKolomAbu, getIntensitasKolomAbu, getArahKolomAbu)
                + getSeismik(getAmplitudo, getDurasi);
        info_kolomabu.setText(info_erupsi_gunungapi);

        //cek keterangan selain kolom abu
        if (getKetLain.equals("-")) {
            info_keterangan_selain_kolomabu.setVisibility(View.GONE);
        }else{
            info_keterangan_selain_kolomabu.setVisibility(View.VISIBLE);
            info_keterangan_selain_kolomabu.setText(getKetLain);
        }

        // The status sentence ends with "dengan Rekomendasi:" so that the recommendation text set
        // next reads as its continuation.
        info_tingkat_aktivitas.setText(getTingkatAktivitas(getGaNamaGapi, getStatus));
        info_status_rekomendasi.setText(getRekom);
        penyusun.setText(getInfoPenyusun(erupt_usr));
        info_sumber.setText(getInfoSumber(getGaNamaGapi));

        btnReloadImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A retry reuses the same URL and views, and each call builds a new Glide request.
                setImageGunungapi(imageFoto, progressImage, btnReloadImage, getFotoUrl);
            }
        });

        imgClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * Rewrites the URL, then either starts a bitmap load with Glide or, when there is no
     * connection, shows the retry button straight away. While a load runs, the retry button is
     * hidden and the progress bar is shown.
     */
    private void setImageGunungapi(final ImageView imgGA,
                                   final ProgressBar progressBar,
                                   final Button cobaLagi,
                                   String url_gunungapi){
        // replaceAll reads the MAGMADOMAIN resource as a regular expression and replaces every
        // match with the NOT_SECURE resource, so regex metacharacters such as '.' match more than
        // themselves.
        String link = url_gunungapi.replaceAll(getContext().getString(R.string.MAGMADOMAIN), getContext().getString(R.string.NOT_SECURE));
        Log.e("link_new", link);


        if (cd.isConnectingToInternet()) {
            cobaLagi.setVisibility(View.GONE);
            progressBar.setVisibility(View.VISIBLE);

            // The signature is the current time, so each request gets a new cache key. Every call,
            // retries included, fetches the photo again instead of reusing a copy cached by
            // DiskCacheStrategy.ALL. On failure, ic_erupsi is the error drawable.
            Glide.with(getContext()).load(link).asBitmap().diskCacheStrategy(DiskCacheStrategy.ALL).
                    signature(new StringSignature(String.valueOf(System.currentTimeMillis()))).
                    error(R.drawable.ic_erupsi).fitCenter().
                    into(new BitmapImageViewTarget(imgGA) {
                        @Override
                        public void onResourceReady(Bitmap bitmap, GlideAnimation anim) {
                            // The super call puts the bitmap into the ImageView before the status
                            // views are switched.
                            super.onResourceReady(bitmap, anim);
                            cobaLagi.setVisibility(View.GONE);
                            progressBar.setVisibility(View.GONE);
                            imgGA.setVisibility(View.VISIBLE);
                            Log.e("link_new", "ready");
                        }

                        @Override
                        public void onLoadFailed(Exception e, Drawable errorDrawable) {
                            // The super call shows the ic_erupsi error drawable, so the image view
                            // stays visible with that placeholder while the retry button appears.
                            super.onLoadFailed(e, errorDrawable);
                            cobaLagi.setVisibility(View.VISIBLE);
                            progressBar.setVisibility(View.GONE);
                            imgGA.setVisibility(View.VISIBLE);
                            Log.e("link_new", "failed");
                        }
                    });

        }else{
            // When offline, no request is made, and the retry button lets the user call this again
            // once connected.
            cobaLagi.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            imgGA.setVisibility(View.VISIBLE);
            Log.e("link_new", "connection error");
        }

    }


    /**
     * Only "1" counts as an observed column; any other value gives the "not observed" text. The
     * height is formatted with grouping: "1500" becomes "1,500" in Locale.US and then "1.500"
     * after the replace. The height and the stored elevation must both be integer strings, or
     * Integer.parseInt throws NumberFormatException out of onCreate.
     */
    private String getInfoKolomAbu(String getKolomAbu, String getTinggiKolomAbu, String getWarnaKolomAbu, String getIntensitasKolomAbu, String getArahKolomAbu){
        String info;

        //cek kolom abu teramati
        if (getKolomAbu.equals("1")){
            info = "dengan tinggi kolom abu teramati ± "
                    + String.format(Locale.US, "%,d", Integer.parseInt(getTinggiKolomAbu)).replace(',', '.')
                    + " m di atas puncak ("
                    + "± " + tinggiDPL(getTinggiKolomAbu, ga_elev_gapi) + " m di atas permukaan laut)."
                    + " Kolom abu teramati berwarna " + helpFunction.firstAndLastHinggaErupsi(getWarnaKolomAbu.toLowerCase())
                    + " dengan intensitas " + helpFunction.firstAndLastHinggaErupsi(getIntensitasKolomAbu.toLowerCase())
                    + " condong ke arah " + helpFunction.firstAndLastDanErupsi(getArahKolomAbu.toLowerCase())
                    + ". ";
        }else{
            info = "namun tinggi kolom abu tidak teramati. ";
        }

        return info;
    }


    /**
     * Returns the seismic sentence or "". Both values are first parsed as floats, so "0" or "0.0"
     * for either one gives "". Any exception is swallowed and also gives "". The duration is then
     * parsed again with Integer.parseInt, so "12.5" passes the float check but throws there and
     * yields "". For example, amplitudo "30" and durasi "120" give "...amplitudo maksimum 30 mm
     * dan durasi ± " + getDurationString(120) + "."; the amplitude is printed as the original
     * string.
     */
    private String getSeismik(String amplitudo, String durasi){
        String seismik = "";
        try {
            float amp = Float.parseFloat(amplitudo);
            float dur = Float.parseFloat(durasi);
            if (amp != 0 && dur != 0)  {
                seismik = "Erupsi ini terekam di seismogram dengan amplitudo maksimum " + amplitudo + " mm "
                        + "dan durasi ± " + helpFunction.getDurationString(Integer.parseInt(durasi)) + ".";
            }
        }catch (Exception ignore){}
        return seismik;
    }


    private String getTingkatAktivitas(String GA, String tingkatAktivitas){
        return "Saat ini G. " + GA +
                " berada pada Tingkat Aktivitas "
                + tingkatAktivitas + " dengan Rekomendasi:";
    }

    /**
     * The height above sea level is the column height above the summit plus the summit elevation.
     * For example, 1500 + 2968 = 4468, which is formatted as "4.468" the same way as in
     * getInfoKolomAbu.
     */
    private String tinggiDPL(String tinggiAwan, String elevasiGapi){
        int _tinggi = Integer.parseInt(tinggiAwan);
        int _elev = Integer.parseInt(elevasiGapi);
        int _dpl = _tinggi + _elev;

        String tinggi_dpl = String.format(Locale.US, "%,d", _dpl).replace(',', '.');
        return tinggi_dpl;
    }

    /**
     * The match is exact and case-sensitive. "Merapi" gets a fixed second line, and any other name
     * gets the observation post line with the name put in.
     */
    private String getInfoSumber(String getGA){
        String info = "";

        if (getGA.equals("Merapi")){
            info = "KESDM, Badan Geologi, PVMBG\nBalai Penyelidikan dan Pengembangan Teknologi Kebencanaan Geologi\n";

        }else {
            info = "KESDM, Badan Geologi, PVMBG\n" + "Pos Pengamatan Gunungapi " + getGA + ".\n";
        }

        return info;
    }

    /**
     * Returns the composer text unchanged.
     */
    private String getInfoPenyusun(String penyusun){
        return penyusun;
    }

}
