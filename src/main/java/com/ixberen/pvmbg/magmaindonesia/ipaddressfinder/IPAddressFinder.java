package com.ixberen.pvmbg.magmaindonesia.ipaddressfinder;

import com.ixberen.pvmbg.magmaindonesia.utility.JSONParser;

import org.json.JSONObject;

/**
 * Looks up the geographic location of an IP address. The reply object carries country, loc
 * ("lat,lon"), latitude and longitude. Blocking; call it off the UI thread.
 */
public class IPAddressFinder {

    /**
     * "" looks up this device's public address. Returns the reply's JSON object text, or null when
     * the lookup fails or ip is not a dotted address.
     */
    public static String findIPLocation(String ip) {
        String url = "http://127.0.0.1:8765/iplookup/json";
        if (!ip.equals("")) {
            if (!Util.isIPAddress(ip)) {
                return null;
            }
            url = url + "?ip=" + ip;
        }
        JSONObject json = new JSONParser().getJSONFromUrl(url);
        return json == null ? null : json.toString();
    }
}
