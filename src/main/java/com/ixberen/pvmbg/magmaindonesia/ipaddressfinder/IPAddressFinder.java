package com.ixberen.pvmbg.magmaindonesia.ipaddressfinder;

import com.ixberen.pvmbg.magmaindonesia.utility.JSONParser;

import org.json.JSONObject;

/**
 * Looks up the geographic location of an IP address. The reply object carries country, loc
 * ("lat,lon"), latitude and longitude. Blocking; call it off the UI thread.
 */
public class IPAddressFinder {

    private static final long CACHE_MS = 60000;
    private static String cacheUrl, cacheJson;
    private static long cacheTime;

    /**
     * "" looks up this device's public address. Returns the reply's JSON object text, or null when
     * the lookup fails or ip is not a dotted address. Callers ask twice per lookup, so a successful
     * reply is kept for a minute.
     */
    public static synchronized String findIPLocation(String ip) {
        String url = System.getProperty("magma.iplookup.url", "http://127.0.0.1:8765/iplookup/json");
        if (!ip.equals("")) {
            if (!Util.isIPAddress(ip)) {
                return null;
            }
            url = url + "?ip=" + ip;
        }
        if (url.equals(cacheUrl) && System.currentTimeMillis() - cacheTime < CACHE_MS) {
            return cacheJson;
        }
        JSONObject json = new JSONParser().getJSONFromUrl(url);
        if (json == null) {
            return null;
        }
        cacheUrl = url;
        cacheJson = json.toString();
        cacheTime = System.currentTimeMillis();
        return cacheJson;
    }
}
