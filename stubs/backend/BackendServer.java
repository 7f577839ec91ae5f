/*
 * Stand-in for the app's backend web server (androidpub/*.php, insertdataga/get_erupt.php, the img/... files
 * and krb/kml/<ga_code>.kml) and for the IP-location service (iplookup/json), on http://127.0.0.1:8765/.
 * Answers are looked up in stubs/backend/data.json (system property "backend.data") by the request's
 * parameters; what the POSTs send (users, tokens, notification flags, MMI reports) is kept in memory.
 * Images are drawn on the fly. Run: java -cp <classes>:<android-all jar> backend.BackendServer
 */
package backend;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.BindException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import static java.nio.charset.StandardCharsets.UTF_8;

public class BackendServer {
    public static final String BASE = "http://127.0.0.1:8765/";

    // Keys each reply carries, in the callers' names; "key=x" gives x when the record has no such key.
    private static final String VAR_L = "no ga_nama_gapi area cu_status var_data_date var_rekom ga_code ga_lat_gapi ga_lon_gapi";
    private static final String VAR_D = "var_image periode var_data_date ga_nama_gapi cu_status var_source var_visibility var_cuaca"
            + " var_curah_hujan=0 var_suhumin=- var_suhumax=- var_kelembabanmin=- var_kelembabanmax=- var_tekananmin=-"
            + " var_tekananmax=- var_kecangin var_arangin var_asap var_tasap_min=0 var_tasap=0 var_wasap var_intasap var_tekasap"
            + " kesimpulan_id var_rekom var_nama_pelapor var_nama_pemeriksa_pj var_nama_pemeriksa ga_lon_gapi ga_lat_gapi"
            + " ga_code ga_zonearea ga_kab_gapi ga_prov_gapi ga_elev_gapi";
    private static final String VONA_L = "no ga_nama_gapi cu_avcode notice_number area volcanic_act_summ vc_height_text other_vc_info log";
    private static final String VONA_M = "no cu_avcode ga_lat_gapi ga_lon_gapi ga_nama_gapi area log notice_number";
    private static final String VONA_D = "issued ga_nama_gapi ga_id_smithsonian ga_code cu_avcode pre_avcode source notice_number"
            + " volcano_location area summit_elevation volcanic_act_summ vc_height_text other_vc_info remarks nama ga_lat_gapi ga_lon_gapi";
    private static final String ROQ_L = "no magnitude depth area datetime_wib mmi nearest_volcano roq_tanggapan roq_rekom roq_maplink lat_lima lon_lima";
    private static final String ROQ_D = "id_lap datetime_wib magnitude depth lon_lima lat_lima latlon_text area mmi nearest_volcano"
            + " roq_tanggapan roq_intro roq_konwil roq_mekanisme roq_efek roq_rekom roq_nama_pelapor roq_nama_pemeriksa roq_maplink";
    private static final String GT_L = "qls_idx qls_ids crs_prv crs_cty crs_rgn crs_vil crs_bwd crs_dtm crs_zon qls_zkg qls_rec crs_lat=0 crs_lon=0";
    private static final String GT_D = "qls_ids crs_prv crs_cty crs_rgn crs_vil crs_bwd crs_lat=0 crs_lon=0 crs_dtm crs_zon qls_led qls_sba"
            + " qls_mrl qls_elv=0 qls_jbt qls_frm qls_str qls_jtp qls_ktp=0 qls_air qls_dep=0 qls_tgl qls_zkg qls_tgt qls_mgt"
            + " qls_dir=0 qls_lmb=0 qls_lbl=0 qls_ptl=0 qls_pmb=0 qls_pbl=0 qls_kmb=0 qls_kbl=0 qls_cau qls_kmd=0 qls_kll=0"
            + " qls_rrk=0 qls_rhc=0 qls_rtr=0 qls_blr=0 qls_blh=0 qls_bla=0 qls_llp=0 qls_pjr=0 qls_lok qls_geo qls_pst";
    private static final String PR_L = "id judul category log fotolink";
    private static final String ERUPT_L = "erupt_id ga_nama_gapi ga_zonearea ga_elev_gapi erupt_tka=0 erupt_tgl erupt_jam";
    private static final String ERUPT_D = "ga_code erupt_pht=- ga_nama_gapi ga_kab_gapi ga_prov_gapi ga_elev_gapi erupt_tgl erupt_jam"
            + " ga_zonearea erupt_vis=0 erupt_tka=0 erupt_wrn erupt_int erupt_arh erupt_amp=0 erupt_drs=0 erupt_sta erupt_rek erupt_ket=- erupt_usr";
    // Seismic types of get_vargempa.php with the suffixes of their keys
    private static final String[] GEMPA = {"tej tel dev vta hyb|_amin _amax _spmin _spmax _dmin _dmax",
            "vlp dpt vtb lof tor hrm tre hbs gtb|_amin _amax _dmin _dmax", "mtr|_amin _amax _adom",
            "gug apg apl|_amin _amax _dmin _dmax _rmin _rmax _alun", "lts|_amin _amax _dmin _dmax _tmin _tmax _wasap",
            "trs|_amin _amax _spmin _spmax _dmin _dmax _skalamin _skalamax"};

    /** When 0 or more, image answers break off after that many bytes, as when the connection drops. */
    public static volatile int dropImagesAfter = -1;

    private static HttpServer server;
    private static JSONObject data;
    private static File dir;
    private static final Set<String> images = new HashSet<>();
    private static final Map<String, byte[]> drawn = new ConcurrentHashMap<>();
    private static final Map<String, Map<String, String>> users = new LinkedHashMap<>();
    private static final Map<String, Map<String, String>> tokens = new LinkedHashMap<>();
    private static final List<Map<String, String>> mmi = new ArrayList<>();

    public static void main(String[] args) throws InterruptedException {
        start();
        System.out.println("backend stand-in on " + BASE);
        Thread.currentThread().join();
    }

    /** Starts the server in this process once; a port already bound counts as running. */
    public static synchronized void start() {
        if (server != null) return;
        try {
            System.setProperty("java.awt.headless", "true");
            File f = new File(System.getProperty("backend.data", "stubs/backend/data.json")).getAbsoluteFile();
            String text = new String(Files.readAllBytes(f.toPath()), UTF_8);
            dir = f.getParentFile();
            data = new JSONObject(text);
            load(text);
            HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 8765), 0);
            s.createContext("/", BackendServer::handle);
            s.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "backend");
                t.setDaemon(true);
                return t;
            }));
            s.start();
            server = s;
        } catch (BindException e) {
            // another instance already serves the port
        } catch (IOException | JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    /** What the POSTs stored: kind "user" (insertuser + update_notif_*), "token" (inserttoken) or "mmi" (insert_mmi). */
    public static synchronized List<Map<String, String>> stored(String kind) {
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> m : "user".equals(kind) ? users.values() : "token".equals(kind) ? tokens.values() : mmi) {
            out.add(new LinkedHashMap<>(m));
        }
        return out;
    }

    private static void load(String text) throws JSONException {
        Matcher m = Pattern.compile("img/[\\w./-]+\\.(jpg|png)").matcher(text);
        while (m.find()) images.add(m.group());
        for (JSONObject r : all("var")) {
            images.add("img/varshare/" + r.getString("ga_code") + ".jpg");
            images.add("img/eqhist/" + r.getString("ga_code") + ".png");
        }
        for (JSONObject r : all("vona")) images.add("img/vona/card/" + r.getString("notice_number") + ".jpg");
        for (JSONObject r : all("sigertan")) images.add("img/qls/card/" + r.getString("qls_ids") + ".jpg");
        for (JSONObject r : all("gunungapi")) {
            if (r.has("peta")) images.add("img/krb/ga/jpg/KRB_" + r.getString("ga_nama_gapi").replace(" ", "") + ".jpg");
        }
        for (JSONObject r : all("provinsi")) {
            for (String k : r.optString("peta").split(" ")) {
                if (!k.isEmpty()) images.add("img/krb/" + (k.length() > 2 ? "gt/jpg/" + k : k + "/jpg") + "/" + r.getString("id") + ".jpg");
            }
        }
        for (JSONObject r : all("users")) users.put(r.getString("android_id"), flat(r));
    }

    private static void handle(HttpExchange ex) throws IOException {
        int code = 200;
        String type = "application/json; charset=utf-8";
        byte[] body = null;
        try {
            String p = ex.getRequestURI().getPath().substring(1);
            Map<String, String> q = params(ex.getRequestURI().getRawQuery());
            q.putAll(params(new String(ex.getRequestBody().readAllBytes(), UTF_8)));
            if (p.startsWith("androidpub/") || p.startsWith("insertdataga/")) {
                JSONObject o = answer(p, q);
                if (o != null) body = o.toString().getBytes(UTF_8);
            } else if (p.equals("iplookup/json")) {
                String ip = ex.getRemoteAddress().getAddress().getHostAddress();
                JSONObject r = find("iplookup", "ip", ip);
                if (r == null) {
                    code = 404;
                    r = new JSONObject().put("ip", ip);
                } else {
                    r = new JSONObject(r.toString());
                    String[] loc = r.getString("loc").split(",");
                    r.put("latitude", loc[0]).put("longitude", loc[1]);
                }
                body = r.toString().getBytes(UTF_8);
            } else if (images.contains(p)) {
                body = image(p);
                type = p.endsWith(".png") ? "image/png" : "image/jpeg";
            } else if (p.matches("krb/kml/[\\w-]+\\.kml") && new File(dir, "krb/" + p.substring(8)).isFile()) {
                body = Files.readAllBytes(new File(dir, "krb/" + p.substring(8)).toPath());
                type = "application/vnd.google-earth.kml+xml";
            }
        } catch (Exception e) {
            code = 500;
        }
        if (body == null) {
            if (code == 200) code = 404;
            body = new byte[0];
            type = "text/plain";
        }
        boolean head = "HEAD".equals(ex.getRequestMethod());
        ex.getResponseHeaders().set("Content-Type", type);
        if (head) ex.getResponseHeaders().set("Content-Length", String.valueOf(body.length));
        ex.sendResponseHeaders(code, head || body.length == 0 ? -1 : body.length);
        int drop = type.startsWith("image/") ? dropImagesAfter : -1;
        if (!head) ex.getResponseBody().write(body, 0, drop < 0 ? body.length : Math.min(drop, body.length));
        ex.close();
    }

    private static synchronized JSONObject answer(String p, Map<String, String> q) throws JSONException {
        String id = q.get("android_id");
        Map<String, String> u = id == null ? null : users.get(id);
        switch (p) {
            case "androidpub/var.php": return list("var", "var", VAR_L);
            case "androidpub/vona.php": return list("vona", "vona", VONA_L);
            case "androidpub/roq.php": return list("roq", "roq", ROQ_L);
            case "androidpub/sigertan.php": return list("sigertan", "sigertan", GT_L);
            case "androidpub/pressrelease.php": return list("pressrelease", "pressrelease", PR_L);
            case "androidpub/provinsi.php": return list("provinsi", "provinsi", "id name");
            case "androidpub/gunungapi.php": return list("gunungapi", "gunungapi", "ga_nama_gapi cu_status");
            case "androidpub/ven.php": return list("erupt", "erupt", ERUPT_L);
            case "androidpub/apk_update.php": return list("update", "update", "apk_name").put("success", all("update").isEmpty() ? "0" : "1");
            case "androidpub/vonamap.php": {
                // the newest notice of each volcano
                JSONArray a = new JSONArray();
                Set<String> seen = new HashSet<>();
                for (JSONObject r : all("vona")) {
                    if (seen.add(r.getString("ga_code"))) a.put(pick(r, VONA_M));
                }
                return new JSONObject().put("vonamap", a);
            }
            case "androidpub/cekkrb.php": {
                String[] names = new File(dir, "krb").list((d, n) -> n.endsWith(".kml"));
                if (names == null) names = new String[0];
                Arrays.sort(names);
                return new JSONObject().put("files", new JSONArray(Arrays.asList(names)));
            }
            case "androidpub/get_var.php": return one("var", "no", q.get("no"), "laporan", VAR_D);
            case "androidpub/get_vona.php": return one("vona", "no", q.get("no"), "laporan", VONA_D);
            case "androidpub/get_roq.php": return one("roq", "no", q.get("no"), "laporan", ROQ_D);
            case "androidpub/get_pressrelease.php": return one("pressrelease", "id", q.get("id"), "laporan", PR_L + " deskripsi press_pelapor");
            case "insertdataga/get_erupt.php": return one("erupt", "erupt_id", q.get("erupt_id"), "detail_erupt", ERUPT_D);
            case "androidpub/get_varkesimpulan.php": return one("kesimpulan", "id", q.get("id"), "data_kes", "kes");
            case "androidpub/get_vargempa.php": {
                JSONObject r = find("var", "no", q.get("no"));
                JSONObject g = r == null ? null : r.optJSONObject("gempa");
                if (g == null) return fail();
                JSONObject o = new JSONObject();
                for (String t : GEMPA) {
                    String[] part = t.split("\\|");
                    for (String type : part[0].split(" ")) {
                        o.put("var_" + type, g.optString("var_" + type, "0"));
                        for (String s : part[1].split(" ")) {
                            String def = s.matches("_alun|_wasap|_skalamin|_skalamax") ? "" : "0";
                            o.put("var_" + type + s, g.optString("var_" + type + s, def));
                        }
                    }
                }
                return ok("gempa", o);
            }
            case "androidpub/get_sigertan.php": {
                JSONObject r = find("sigertan", "qls_idx", q.get("no"));
                if (r == null) return fail();
                return ok("data0", pick(r, GT_D)).put("data1", wrap(r, "qls_rec", "qls_rec")).put("data2", wrap(r, "qls_fst", "qls_fst"))
                        .put("data3", wrap(r, "qls_sos", "qls_sos")).put("data4", wrap(r, "tim", "vg_nama")).put("data5", wrap(r, "ver", "vg_nama"));
            }
            case "androidpub/cekuser.php": {
                if (u == null) return fail();
                JSONObject o = new JSONObject();
                for (String k : "android_id var vona gb gt pr".split(" ")) o.put(k, u.get(k));
                return ok("user", o);
            }
            case "androidpub/insertuser.php": {
                if (id == null || id.isEmpty()) return fail();
                u = new LinkedHashMap<>();
                for (String k : "android_id country lat_regist lon_regist".split(" ")) u.put(k, q.getOrDefault(k, ""));
                for (String k : "var vona gb gt pr".split(" ")) u.put(k, "1");
                users.put(id, u);
                return new JSONObject().put("success", "1");
            }
            case "androidpub/inserttoken.php": {
                if (id == null || id.isEmpty() || q.get("token") == null) return fail();
                tokens.put(id, new LinkedHashMap<>(q));
                return new JSONObject().put("success", "1");
            }
            case "androidpub/update_notif_var.php":
            case "androidpub/update_notif_vona.php":
            case "androidpub/update_notif_gb.php":
            case "androidpub/update_notif_gt.php":
            case "androidpub/update_notif_pr.php": {
                String check = q.get("check");
                if (u == null || !("0".equals(check) || "1".equals(check))) return fail();
                u.put(p.substring(p.lastIndexOf('_') + 1, p.length() - 4), check);
                return new JSONObject().put("success", "1");
            }
            case "androidpub/insert_mmi.php": {
                if (id == null || id.isEmpty() || q.get("skala_mmi") == null) return fail();
                mmi.add(new LinkedHashMap<>(q));
                return new JSONObject().put("success", "1");
            }
        }
        return null;
    }

    private static JSONObject list(String name, String key, String keys) throws JSONException {
        JSONArray a = new JSONArray();
        for (JSONObject r : all(name)) a.put(pick(r, keys));
        return new JSONObject().put(key, a);
    }

    private static JSONObject one(String name, String key, String value, String arr, String keys) throws JSONException {
        JSONObject r = find(name, key, value);
        return r == null ? fail() : ok(arr, pick(r, keys));
    }

    private static JSONObject ok(String arr, JSONObject item) throws JSONException {
        return new JSONObject().put("success", "1").put(arr, new JSONArray().put(item));
    }

    private static JSONObject fail() throws JSONException {
        return new JSONObject().put("success", "0");
    }

    /** The record's keys as strings, with the fields of its volcano (by ga_code) underneath. */
    private static JSONObject pick(JSONObject r, String keys) throws JSONException {
        JSONObject g = r.has("ga_code") ? find("gunungapi", "ga_code", r.getString("ga_code")) : null;
        JSONObject o = new JSONObject();
        for (String spec : keys.split(" ")) {
            String[] kd = spec.split("=", 2);
            String k = kd[0];
            if (r.has(k) && r.isNull(k)) continue; // a field held as null is left out, as a record lacking it
            Object v = r.has(k) ? r.get(k) : g != null && g.has(k) ? g.get(k) : null;
            if (v == null && k.equals("area") && g != null) v = g.getString("ga_kab_gapi") + ", " + g.getString("ga_prov_gapi");
            if (v instanceof JSONArray) v = join((JSONArray) v);
            o.put(k, v == null ? (kd.length > 1 ? kd[1] : "") : url(v.toString()));
        }
        return o;
    }

    private static JSONArray wrap(JSONObject r, String from, String key) throws JSONException {
        JSONArray in = r.optJSONArray(from), a = new JSONArray();
        for (int i = 0; in != null && i < in.length(); i++) a.put(new JSONObject().put(key, url(in.getString(i))));
        return a;
    }

    private static String join(JSONArray a) throws JSONException {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < a.length(); i++) b.append(i > 0 ? "#" : "").append(a.getString(i));
        return b.toString();
    }

    /** File paths kept in the data ("img/...", also '#'-joined) become absolute URLs on this server. */
    private static String url(String s) {
        return s.replaceAll("(^|#)img/", "$1" + BASE + "img/");
    }

    private static List<JSONObject> all(String name) {
        List<JSONObject> out = new ArrayList<>();
        JSONArray a = data.optJSONArray(name);
        for (int i = 0; a != null && i < a.length(); i++) out.add(a.optJSONObject(i));
        return out;
    }

    private static JSONObject find(String name, String key, String value) {
        for (JSONObject r : all(name)) {
            if (r.optString(key).equals(value)) return r;
        }
        return null;
    }

    private static Map<String, String> flat(JSONObject r) throws JSONException {
        Map<String, String> m = new LinkedHashMap<>();
        for (Iterator<String> i = r.keys(); i.hasNext(); ) {
            String k = i.next();
            m.put(k, r.getString(k));
        }
        return m;
    }

    private static Map<String, String> params(String s) {
        Map<String, String> m = new HashMap<>();
        if (s == null) return m;
        for (String kv : s.split("&")) {
            if (kv.isEmpty()) continue;
            int e = kv.indexOf('=');
            m.put(URLDecoder.decode(e < 0 ? kv : kv.substring(0, e), UTF_8), e < 0 ? "" : URLDecoder.decode(kv.substring(e + 1), UTF_8));
        }
        return m;
    }

    /** Noise seeded from the path, so the same path always gives the same bytes (well above 50 KB). */
    private static byte[] image(String p) throws IOException {
        byte[] b = drawn.get(p);
        if (b == null) {
            Random rnd = new Random(p.hashCode());
            BufferedImage im = new BufferedImage(480, 360, BufferedImage.TYPE_INT_RGB);
            int base = rnd.nextInt(0x1000000) & 0x808080;
            for (int y = 0; y < 360; y++) {
                for (int x = 0; x < 480; x++) im.setRGB(x, y, base | rnd.nextInt(0x1000000) & 0x7f7f7f);
            }
            ByteArrayOutputStream o = new ByteArrayOutputStream();
            ImageIO.write(im, p.endsWith(".png") ? "png" : "jpg", o);
            b = o.toByteArray();
            drawn.put(p, b);
        }
        return b;
    }
}
