/*
 * Builds the Indonesian text pieces of a land-movement (gerakan tanah) disaster report from values
 * held in GerakantanahSession. The constructor copies every needed session value into string
 * fields through setAllData, and the public getters then format subsets of those fields into
 * titles, sentences, bullet lists or string lists. setAllData runs only from the constructor, so
 * the fields are a snapshot and later session edits need a new instance. Most getters treat ""
 * (text fields) or "0" (numeric fields) as "not filled" and leave that part out. Some fields hold
 * JSON arrays, and those are parsed again on each call.
 */
package com.ixberen.pvmbg.magmaindonesia.utility;

import android.content.Context;

import com.ixberen.pvmbg.magmaindonesia.session.GerakantanahSession;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CreateDataTextGertan {
    Context context;
    HelpFunction helpF;
    GerakantanahSession sessionManager;

    /**
     * Snapshot of session values, all kept as strings. Getters call equals on them without a null
     * check, so a key missing from its session map leaves the field null and makes those getters
     * throw NullPointerException.
     */
    String qls_ids, crs_prv, crs_cty, crs_rgn, crs_vil, crs_bwd, crs_lat, crs_lon, crs_dtm, crs_zon,
            qls_sba, qls_mrl, qls_elv, qls_jbt, qls_frm, qls_str, qls_jtp, qls_ktp,
            qls_air, qls_dep, qls_tgl, qls_zkg, qls_tgt, qls_mgt, qls_dir,
            qls_lmb, qls_lbl, qls_ptl, qls_pmb, qls_pbl, qls_kmb, qls_kbl,
            qls_cau, qls_kmd, qls_kll, qls_rrk, qls_rhc, qls_rtr, qls_blr, qls_blh, qls_bla, qls_llp, qls_pjr,
            qls_rec, qls_lok, qls_geo, qls_pst, qls_led, qls_fst, qls_sos,qls_atm, qls_ver;

    /**
     * The session manager and helper must exist before setAllData runs, because setAllData reads
     * from the session and the getters later format through the helper.
     */
    public CreateDataTextGertan(Context context){
        this.context = context;

        sessionManager = new GerakantanahSession(context);
        helpF = new HelpFunction();

        setAllData();
    }

    /**
     * Reads each session map once and takes values by key; the keys equal the field names, except
     * qls_atm and qls_ver below.
     */
    private void setAllData(){
        // get ids from session ids
        HashMap<String, String> userIds = sessionManager.getQlsIdsSession();
        qls_ids = userIds.get("qls_ids");

        // get one data from session 1
        HashMap<String, String> oneSession = sessionManager.getOneSession();
        crs_prv = oneSession.get("crs_prv");
        crs_cty = oneSession.get("crs_cty");
        crs_rgn = oneSession.get("crs_rgn");
        crs_vil = oneSession.get("crs_vil");
        crs_bwd = oneSession.get("crs_bwd");

        // get two data from session 2
        HashMap<String, String> twoSession = sessionManager.getTwoSession();
        crs_lat = twoSession.get("crs_lat");
        crs_lon = twoSession.get("crs_lon");
        crs_dtm = twoSession.get("crs_dtm");
        crs_zon = twoSession.get("crs_zon");

        // get 11 data from session 1.1
        HashMap<String, String> data11Session = sessionManager.getData11Session();
        qls_sba = data11Session.get("qls_sba");
        qls_mrl = data11Session.get("qls_mrl");
        qls_elv = data11Session.get("qls_elv");

        // get 12 data from session 1.2
        HashMap<String, String> data12Session = sessionManager.getData12Session();
        qls_jbt = data12Session.get("qls_jbt");
        qls_frm = data12Session.get("qls_frm");
        qls_str = data12Session.get("qls_str");
        qls_jtp = data12Session.get("qls_jtp");
        qls_ktp = data12Session.get("qls_ktp");

        // get 13 data from session 1.3
        HashMap<String, String> data13Session = sessionManager.getData13Session();
        qls_air = data13Session.get("qls_air");
        qls_dep = data13Session.get("qls_dep");
        qls_tgl = data13Session.get("qls_tgl");

        // get 14 data from session 1.4
        HashMap<String, String> data14Session = sessionManager.getData14Session();
        qls_zkg = data14Session.get("qls_zkg");

        // get 2 data from session 2
        HashMap<String, String> data2Session = sessionManager.getData2Session();
        qls_tgt = data2Session.get("qls_tgt");
        qls_mgt = data2Session.get("qls_mgt");
        qls_dir = data2Session.get("qls_dir");

        // get 3 data from session 3
        HashMap<String, String> data3Session = sessionManager.getData3Session();
        qls_lmb = data3Session.get("qls_lmb");
        qls_lbl = data3Session.get("qls_lbl");
        qls_ptl = data3Session.get("qls_ptl");
        qls_pmb = data3Session.get("qls_pmb");
        qls_pbl = data3Session.get("qls_pbl");
        qls_kmb = data3Session.get("qls_kmb");
        qls_kbl = data3Session.get("qls_kbl");

        // get 4 data from session 4
        HashMap<String, String> data4Session = sessionManager.getData4Session();
        qls_cau = data4Session.get("qls_cau");

        // get 5 data from session 5
        HashMap<String, String> data5Session = sessionManager.getData5Session();
        qls_kmd = data5Session.get("qls_kmd");
        qls_kll = data5Session.get("qls_kll");
        qls_rrk = data5Session.get("qls_rrk");
        qls_rhc = data5Session.get("qls_rhc");
        qls_rtr = data5Session.get("qls_rtr");
        qls_blr = data5Session.get("qls_blr");
        qls_blh = data5Session.get("qls_blh");
        qls_bla = data5Session.get("qls_bla");
        qls_llp = data5Session.get("qls_llp");
        qls_pjr = data5Session.get("qls_pjr");

        // get 6 data from session 6
        HashMap<String, String> data6Session = sessionManager.getData6Session();
        qls_rec = data6Session.get("qls_rec");

        // get 7 data from session 7
        HashMap<String, String> data7Session = sessionManager.getData7Session();
        qls_lok = data7Session.get("qls_lok");
        qls_geo = data7Session.get("qls_geo");
        qls_pst = data7Session.get("qls_pst");

        // get last edited data from session updated
        HashMap<String, String> dataUpdatedSession = sessionManager.getDataUpdatedSession();
        qls_led = dataUpdatedSession.get("qls_led");

        // get additional data from session 8
        HashMap<String, String> data8Session = sessionManager.getData8Session();
        qls_fst = data8Session.get("qls_fst");
        qls_sos = data8Session.get("qls_sos");

        HashMap<String, String> arrayAnggotaSession = sessionManager.getArrayAnggotaSession();
        // The member and verifier JSON arrays are stored under their own keys, not under
        // qls_-prefixed names.
        qls_atm = arrayAnggotaSession.get("array_anggota");

        HashMap<String, String> arrayVerifikasiSession = sessionManager.getArrayVerifikasiSession();
        qls_ver = arrayVerifikasiSession.get("array_verifikasi");
    }

    /**
     * Collects the non-empty map values in the fixed order lok, geo, pst; for example lok "a", geo
     * "", pst "c" gives ["a", "c"], and three empty values give an empty list.
     */
    public ArrayList<String> getPetaList(){
        ArrayList<String> petaList = new ArrayList<>();
        String peta_lok = "", peta_geo = "", peta_pst = "";

        if(!qls_lok.equals("")){
            peta_lok = qls_lok;
            petaList.add(peta_lok);
        }

        if(!qls_geo.equals("")){
            peta_geo = qls_geo;
            petaList.add(peta_geo);
        }

        if(!qls_pst.equals("")){
            peta_pst = qls_pst;
            petaList.add(peta_pst);
        }

        return petaList;
    }

    public String getQlsIds(){
        return qls_ids;
    }

    /**
     * Same text as getJudul except for a line break after "Laporan Bencana", for a two-line
     * heading. Only the village-to-province part goes through capitalFirstWord; crs_bwd is
     * inserted as stored.
     */
    public String getJudulDetail(){
        String judul_detail = "Laporan Bencana\nGerakan Tanah di " + crs_bwd + ", ";
        String relative_lok = crs_vil + ", Kecamatan " + crs_rgn + ", " + crs_cty + ", Provinsi " + crs_prv;
        relative_lok = helpF.capitalFirstWord(relative_lok);
        judul_detail += relative_lok;

        return judul_detail;
    }

    /**
     * Single-line title: crs_bwd followed by the capitalised "village, Kecamatan region, city,
     * Provinsi province" string.
     */
    public String getJudul(){
        String judul = "Laporan Bencana Gerakan Tanah di " + crs_bwd + ", ";
        String relative_lok = crs_vil + ", Kecamatan " + crs_rgn + ", " + crs_cty + ", Provinsi " + crs_prv;
        relative_lok = helpF.capitalFirstWord(relative_lok);
        judul += relative_lok;

        return judul;
    }

    /**
     * qls_led must be "date time" split by a space, and the time must have at least five
     * characters. A value with no space throws ArrayIndexOutOfBoundsException, and a shorter time
     * throws StringIndexOutOfBoundsException. The date part goes through ubahFormatDMY and then
     * ubahBulanIndo.
     */
    public String getUpdated(){
        String[] tanggaljamArray = qls_led.split(" ");

        String tanggalIndo = helpF.ubahFormatDMY(tanggaljamArray[0]);
        tanggalIndo = helpF.ubahBulanIndo(tanggalIndo);
        // Keeps hours and minutes and swaps the colon for a dot, so "14:30:00" becomes "14.30".
        String jam = tanggaljamArray[1].substring(0, 5).replace(":", ".");

        // The zone label is fixed to WIB here, unlike getWaktuKejadian, which uses the stored
        // crs_zon.
        String updated = "Updated : " + tanggalIndo + "  " + jam + " WIB";

        return updated;
    }

    /**
     * Parses qls_led the same way as getUpdated and fails on the same malformed input. The result
     * is worded for running text ("<date> pukul 14.30 WIB") and has no "Updated :" prefix.
     */
    public String getUpdatedShareText(){
        String updated;
        String[] tanggaljamArray = qls_led.split(" ");

        String tanggalIndo = helpF.ubahFormatDMY(tanggaljamArray[0]);
        tanggalIndo = helpF.ubahBulanIndo(tanggalIndo);
        String jam = tanggaljamArray[1].substring(0, 5).replace(":", ".");

        updated = tanggalIndo + " pukul " + jam + " WIB";

        return updated;
    }

    /**
     * Always returns the place sentence. The coordinate sentence is added only when the condition
     * above holds.
     */
    public String getLokasiKejadian(){
        String lokasi_text = "";
        lokasi_text += "Gerakan tanah terjadi di " + crs_bwd + ", ";
        String relative_lok = crs_vil + ", Kecamatan " + crs_rgn + ", " + crs_cty + ", Provinsi " + crs_prv;
        relative_lok = helpF.capitalFirstWord(relative_lok);
        lokasi_text += relative_lok + ". ";

        // cek lat lon
        if((!crs_lat.equals("0") || !crs_lon.equals("0"))
                && helpF.cekLatLonIndo(Double.parseDouble(crs_lat), Double.parseDouble(crs_lon))
                && !helpF.convertLatLonToDegree(Double.parseDouble(crs_lat), Double.parseDouble(crs_lon)).isEmpty()){
            // Reached only if lat and lon are not both the literal "0", the helper accepts the
            // pair as inside Indonesia, and the degree conversion is non-empty. The short-circuit
            // means a "0"/"0" pair is never parsed. Any other non-numeric value throws
            // NumberFormatException. A value such as "0.0" passes the "0" test and is parsed.
            lokasi_text += "Secara geografis terletak pada koordinat " + helpF.convertLatLonToDegree(Double.parseDouble(crs_lat), Double.parseDouble(crs_lon)) + ". ";
        }

        return lokasi_text;
    }

    /**
     * Splits crs_dtm like qls_led and has the same failure cases. The zone comes from crs_zon, so
     * time "08:05:00" with zone Z gives "08.05 Z.".
     */
    public String getWaktuKejadian(){
        String[] tanggaljamArray = crs_dtm.split(" ");
        String tanggalIndo = helpF.ubahFormatDMY(tanggaljamArray[0]);
        tanggalIndo = helpF.ubahBulanIndo(tanggalIndo);
        String jamWIB = tanggaljamArray[1].substring(0, 5).replace(":", ".") + " " + crs_zon + ".";
        return "Gerakan tanah terjadi pada tanggal " + tanggalIndo + " pukul " + jamWIB;
    }

    /**
     * Each count that is not the string "0" becomes a line starting with "\n●". Dropping the first
     * newline afterwards means kmd "2" and rrk "5" with all others "0" gives "● 2 orang korban
     * meninggal\n● 5 unit rumah rusak". All zeros give "".
     */
    public String getDampak(){
        String dampak_text = "";
        if(!qls_kmd.equals("0")){
            dampak_text += "\n\u25CF " + qls_kmd + " orang korban meninggal";
        }
        if(!qls_kll.equals("0")){
            dampak_text += "\n\u25CF " + qls_kll + " orang korban luka-luka";
        }
        if(!qls_rrk.equals("0")){
            dampak_text += "\n\u25CF " + qls_rrk + " unit rumah rusak";
        }
        if(!qls_rhc.equals("0")){
            dampak_text += "\n\u25CF " + qls_rhc + " unit rumah hancur";
        }
        if(!qls_rtr.equals("0")){
            dampak_text += "\n\u25CF " + qls_rtr + " unit rumah terancam";
        }
        if(!qls_blr.equals("0")){
            dampak_text += "\n\u25CF " + qls_blr + " unit bangunan lain rusak";
        }
        if(!qls_blh.equals("0")){
            dampak_text += "\n\u25CF " + qls_blh + " unit bangunan lain hancur";
        }
        if(!qls_bla.equals("0")){
            dampak_text += "\n\u25CF " + qls_bla + " unit bangunan lain terancam";
        }
        if(!qls_llp.equals("0")){
            dampak_text += "\n\u25CF " + qls_llp + " hektar luas lahan pertanian rusak";
        }
        if(!qls_pjr.equals("0")){
            dampak_text += "\n\u25CF " + qls_pjr + " meter panjang jalan rusak";
        }

        // replace with empty for having first '\n'
        dampak_text = dampak_text.replaceFirst("\n","");

        return dampak_text;
    }

    /**
     * Three flags mark which parts are filled: sba and mrl when not "", elevation when not "0".
     * Each of the seven combinations with at least one flag set has its own sentence. If none is
     * set, no branch matches and "" is returned, which getKondisiDBList then skips. Text values
     * are lowercased before the helper joins them.
     */
    public String getMorfologi(){
        String morfologi_text = "";
        boolean bentengAlam = !qls_sba.equals(""),
                landform = !qls_mrl.equals(""),
                elevasi = !qls_elv.equals("0");

        if(bentengAlam && landform && elevasi){
            morfologi_text = "Secara umum lokasi gerakan tanah merupakan daerah " + helpF.firstAndLastDan(qls_sba.toLowerCase()) +
                    " yang memiliki kemiringan lereng " + helpF.firstAndLastHingga(qls_mrl.toLowerCase()) +
                    ". Lokasi bencana berada pada elevasi " + qls_elv + " meter dari permukaan laut.";
        }else if(!bentengAlam && landform && elevasi){
            morfologi_text = "Secara umum lokasi gerakan tanah memiliki kemiringan lereng " + helpF.firstAndLastHingga(qls_mrl.toLowerCase()) +
                    ". Lokasi bencana berada pada elevasi " + qls_elv + " meter dari permukaan laut.";
        }else if(bentengAlam && !landform && elevasi){
            morfologi_text = "Secara umum lokasi gerakan tanah merupakan daerah " + helpF.firstAndLastDan(qls_sba.toLowerCase()) +
                    ". Lokasi bencana berada pada elevasi " + qls_elv + " meter dari permukaan laut.";
        }else if(bentengAlam && landform && !elevasi){
            morfologi_text = "Secara umum lokasi gerakan tanah merupakan daerah " + helpF.firstAndLastDan(qls_sba.toLowerCase()) +
                    " yang memiliki kemiringan lereng " + helpF.firstAndLastHingga(qls_mrl.toLowerCase()) + ".";
        }else if(!bentengAlam && !landform && elevasi){
            morfologi_text = "Secara umum lokasi gerakan tanah berada pada elevasi " + qls_elv + " meter dari permukaan laut.";
        }else if(bentengAlam && !landform && !elevasi){
            morfologi_text = "Secara umum lokasi gerakan tanah merupakan daerah " + helpF.firstAndLastDan(qls_sba.toLowerCase()) + ".";
        }else if(!bentengAlam && landform && !elevasi){
            morfologi_text = "Secara umum lokasi gerakan tanah memiliki kemiringan lereng " + helpF.firstAndLastHingga(qls_mrl.toLowerCase()) + ".";
        }

        return morfologi_text;
    }

    /**
     * Appends each non-empty description (jbt, frm, str, jtp) followed by ". ", plus a thickness
     * sentence when ktp is not "0". It then lowercases the first character so the text can follow
     * the fixed prefix: jbt "Batuan X" alone gives "Berdasarkan hasil pengamatan di lokasi bencana
     * batuan X. ".
     */
    public String getGeologi(){
        String geologi_text = "";

        if(!qls_jbt.equals("")){
            geologi_text += qls_jbt  + ". ";
        }
        if(!qls_frm.equals("")){
            geologi_text += qls_frm  + ". ";
        }

        if(!qls_str.equals("")){
            geologi_text += qls_str  + ". ";
        }
        if(!qls_jtp.equals("")){
            geologi_text += qls_jtp  + ". ";
        }
        if(!qls_ktp.equals("0")){
            geologi_text += "Ketebalan tanah pelapukan " + qls_ktp + " meter. ";
        }

        if(!geologi_text.equals("")){
            // The non-empty check above matters, because substring(0, 1) on "" would throw.
            geologi_text = geologi_text.substring(0, 1).toLowerCase() + geologi_text.substring(1);
            geologi_text = "Berdasarkan hasil pengamatan di lokasi bencana " + geologi_text;
        }

        return geologi_text;
    }

    /**
     * Water-source sentence when qls_air is not "", depth sentence when qls_dep is not "0". Both
     * end in ". " so they can be joined, and the result is "" if neither applies.
     */
    public String getKeairan(){
        String keairan_text = "";

        if(!qls_air.equals("")){
            keairan_text += "Kondisi keairan di daerah bencana untuk keperluan sehari-hari berasal dari " + helpF.firstAndLastDan(qls_air.toLowerCase()) + ". ";
        }

        if(!qls_dep.equals("0")){
            keairan_text += "Kedalaman muka air tanah " + qls_dep + " meter. ";
        }

        return keairan_text;
    }

    /**
     * Returns "" when no land use is recorded; otherwise the lowercased value is joined by
     * firstAndLastDan.
     */
    public String getTataGunaLahan(){
        String tata_guna_lahan_text = "";
        if(!qls_tgl.equals("")){
            tata_guna_lahan_text = "Tata guna lahan pada daerah bencana berupa " + helpF.firstAndLastDan(qls_tgl.toLowerCase()) + ". ";
        }
        return tata_guna_lahan_text;
    }

    /**
     * Builds the five sections in a fixed order (morphology, geology, water, land use,
     * susceptibility). Each section heading sits on its own line above the text, and sections
     * whose builder returned "" are left out.
     */
    public ArrayList<String> getKondisiDBList(){
        ArrayList<String> kondisiList = new ArrayList<>();

        String morfologi_text = getMorfologi(),
                geologi_text = getGeologi(),
                keairan_text = getKeairan(),
                tata_guna_lahan_text = getTataGunaLahan(),
                kerentanan_text = getKerentanan();

        if(!morfologi_text.equals("")){
            kondisiList.add("Morfologi\n" + morfologi_text);
        }
        if(!geologi_text.equals("")){
            kondisiList.add("Geologi\n" + geologi_text);
        }
        if(!keairan_text.equals("")){
            kondisiList.add("Keairan\n" + keairan_text);
        }
        if(!tata_guna_lahan_text.equals("")){
            kondisiList.add("Tata Guna Lahan\n" + tata_guna_lahan_text);
        }
        if(!kerentanan_text.equals("")){
            kondisiList.add("Prakiraan Kerentanan\n" + kerentanan_text);
        }

        return kondisiList;
    }

    /**
     * qls_zkg keeps several levels separated by "#". For the zone name each "#" becomes " - "
     * before capitalising. The potential phrase instead lowercases the raw value and lets
     * firstAndLastHingga handle the separators. An empty value gives "".
     */
    public String getKerentanan(){
        String zkg_text = "";
        if(!qls_zkg.equals("")){
            String kerentanan = qls_zkg.replaceAll("#", " - ");
            kerentanan = helpF.capitalFirstWord(kerentanan);
            zkg_text = "Berdasarkan data Badan Geologi, Pusat Vulkanologi dan Mitigasi Bencana Geologi, daerah bencana termasuk dalam Zona Kerentanan Gerakan Tanah " + kerentanan + ". " +
                    "Artinya daerah ini mempunyai potensi " + helpF.firstAndLastHingga(qls_zkg.toLowerCase()) + " untuk terjadi gerakan tanah.";
        }

        return zkg_text;
    }

    /**
     * Same pattern as getMorfologi: type and material count as given when not "", and direction
     * when not "0". Direction is written as "N <qls_dir>° E". If nothing is set, no branch matches
     * and "" is returned.
     */
    public String getKondisiGT(){
        String kondisi_gt_text = "";
        boolean tegt = !qls_tgt.equals(""),
                mgLongsor = !qls_mgt.equals(""),
                arahLongsor = !qls_dir.equals("0");

        if(tegt && mgLongsor && arahLongsor){
            kondisi_gt_text = "Jenis gerakan tanah berupa " + qls_tgt.toLowerCase() + " dengan material " + qls_mgt.toLowerCase() + ". Gerakan tanah ini memiliki arah longsoran N " + qls_dir + "\u00B0 E.";
        }else if(!tegt && mgLongsor && arahLongsor){
            kondisi_gt_text = "Material gerakan tanah berupa " + qls_mgt.toLowerCase() + " dengan arah longsoran N " + qls_dir + "\u00B0 E.";
        }else if(tegt && !mgLongsor && arahLongsor){
            kondisi_gt_text = "Jenis gerakan tanah berupa " + qls_tgt.toLowerCase() + " dengan arah longsoran N " + qls_dir + "\u00B0 E.";
        }else if(tegt && mgLongsor && !arahLongsor){
            kondisi_gt_text = "Jenis gerakan tanah berupa " + qls_tgt.toLowerCase() + " dengan material " + qls_mgt.toLowerCase() + ".";
        }else if(!tegt && !mgLongsor && arahLongsor){
            kondisi_gt_text ="Gerakan tanah ini memiliki arah longsoran N " + qls_dir + "\u00B0 E.";
        }else if(tegt && !mgLongsor && !arahLongsor){
            kondisi_gt_text = "Jenis gerakan tanah berupa " + qls_tgt.toLowerCase() + ".";
        }else if(!tegt && mgLongsor && !arahLongsor){
            kondisi_gt_text = "Material gerakan tanah berupa " + qls_mgt.toLowerCase() + ".";
        }

        return kondisi_gt_text;
    }

    /**
     * A stored "0" shows as "-" and any other value is returned as is. getKenampakan1 to
     * getKenampakan7 do this for lmb, lbl, ptl, pmb, pbl, kmb and kbl in that order.
     */
    public String getKenampakan1(){
        String kenampakan1_text;
        if(qls_lmb.equals("0")){
            kenampakan1_text = "-";
        }else{
            kenampakan1_text = qls_lmb;
        }

        return kenampakan1_text;
    }

    public String getKenampakan2(){
        String kenampakan2_text;
        if(qls_lbl.equals("0")){
            kenampakan2_text = "-";
        }else{
            kenampakan2_text = qls_lbl;
        }

        return kenampakan2_text;
    }

    public String getKenampakan3(){
        String kenampakan3_text;
        if(qls_ptl.equals("0")){
            kenampakan3_text = "-";
        }else{
            kenampakan3_text = qls_ptl;
        }

        return kenampakan3_text;
    }

    public String getKenampakan4(){
        String kenampakan4_text;
        if(qls_pmb.equals("0")){
            kenampakan4_text = "-";
        }else{
            kenampakan4_text = qls_pmb;
        }

        return kenampakan4_text;
    }

    public String getKenampakan5(){
        String kenampakan5_text;
        if(qls_pbl.equals("0")){
            kenampakan5_text = "-";
        }else{
            kenampakan5_text = qls_pbl;
        }

        return kenampakan5_text;
    }

    public String getKenampakan6(){
        String kenampakan6_text;
        if(qls_kmb.equals("0")){
            kenampakan6_text = "-";
        }else{
            kenampakan6_text = qls_kmb;
        }

        return kenampakan6_text;
    }

    public String getKenampakan7(){
        String kenampakan7_text;
        if(qls_kbl.equals("0")){
            kenampakan7_text = "-";
        }else{
            kenampakan7_text = qls_kbl;
        }

        return kenampakan7_text;
    }

    /**
     * Splits qls_cau on "#" into "○" bullet lines and removes the first newline, so "a#b" gives "○
     * a\n○ b". String.split drops trailing empty pieces, so "a#" gives only "○ a".
     */
    public String getFaktor(){
        String faktor_text = "";
        if(!qls_cau.equals("")){
            String[] faktorArray = qls_cau.split("#");
            for(int i = 0; i < faktorArray.length; i++){
                faktor_text += "\n\u25CB " + faktorArray[i];
            }
            // replace with empty for having first '\n'
            faktor_text = faktor_text.replaceFirst("\n","");
        }

        return faktor_text;
    }

    /**
     * qls_rec must be a JSON array of objects, each with a "qls_rec" string. If parsing fails
     * partway, the stack trace is printed and the items read before the failure are still
     * returned.
     */
    public ArrayList<String> getRekomendasiList(){
        ArrayList<String> rekomendasiList = new ArrayList<>();
        String rekomendasiJson = qls_rec;

        try {
            JSONArray json = new JSONArray(rekomendasiJson);
            for (int i = 0; i < json.length(); i++) {
                JSONObject   jsonInner = json.getJSONObject(i);
                String    rekomendasi = jsonInner.getString("qls_rec");
                rekomendasiList.add(rekomendasi);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return rekomendasiList;
    }

    /**
     * Same parsing as getRekomendasiList, over qls_fst, taking the "qls_fst" string from each
     * object.
     */
    public ArrayList<String> getFotoFSTList(){
        ArrayList<String> fotoLokasiList = new ArrayList<>();
        String fotoJson = qls_fst;

        try {
            JSONArray json = new JSONArray(fotoJson);
            for (int i = 0; i < json.length(); i++) {
                JSONObject   jsonInner = json.getJSONObject(i);
                String    urlFoto = jsonInner.getString("qls_fst");
                fotoLokasiList.add(urlFoto);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return fotoLokasiList;
    }

    /**
     * Same parsing over qls_sos, taking the "qls_sos" string from each object.
     */
    public ArrayList<String> getFotoSOSList(){
        ArrayList<String> fotoSituasiList = new ArrayList<>();
        String fotoJson = qls_sos;

        try {
            JSONArray json = new JSONArray(fotoJson);
            for (int i = 0; i < json.length(); i++) {
                JSONObject   jsonInner = json.getJSONObject(i);
                String    urlFoto = jsonInner.getString("qls_sos");
                fotoSituasiList.add(urlFoto);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return fotoSituasiList;
    }

    /**
     * Lists the member names and then the verifier names, one per line, each from a "vg_nama"
     * field. The two arrays are parsed in separate try blocks, so bad member JSON still lets the
     * verifier names through. Only the first newline is stripped at the end.
     */
    public String getPelapor(){
        String pelaporNama = "";

        try {
            JSONArray jsonAnggota = new JSONArray(qls_atm);
            for (int i = 0; i < jsonAnggota.length(); i++) {
                JSONObject   jsonInner = jsonAnggota.getJSONObject(i);
                pelaporNama += "\n" + jsonInner.getString("vg_nama");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            JSONArray jsonVerifikator = new JSONArray(qls_ver);
            for (int i = 0; i < jsonVerifikator.length(); i++) {
                JSONObject   jsonInner = jsonVerifikator.getJSONObject(i);
                pelaporNama += "\n" + jsonInner.getString("vg_nama");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        pelaporNama = pelaporNama.replaceFirst("\n","");

        return pelaporNama;
    }

    /**
     * Fixed source credit; it reads nothing from the session.
     */
    public String getSumber(){
        return "KESDM, Badan Geologi, PVMBG";
    }
}
