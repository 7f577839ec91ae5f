/*
 * Groups text and number helpers: date reformatting between yyyy-MM-dd, dd-MM-yyyy and dd MMM yyyy
 * with English month abbreviations turned into Indonesian month names, joining '#'- or
 * comma-separated lists with dan or hingga, coordinates as degrees-minutes-seconds with hemisphere
 * letters, duration text, Roman labels to numbers, and bounding-box checks. Several date methods
 * write their intermediates into shared instance fields, and the pecah methods build on
 * ubahFormatDMY. existsFile does a blocking HEAD request on the calling thread.
 */
package com.ixberen.pvmbg.magmaindonesia.utility;

import android.content.Context;
import android.location.Location;
import android.os.StrictMode;
import android.text.Html;
import android.util.DisplayMetrics;

import com.ixberen.pvmbg.magmaindonesia.R;

import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.apache.commons.lang3.text.WordUtils;

public class HelpFunction {

    /**
     * Scratch fields shared by the date methods; every call overwrites them, so concurrent calls
     * on one instance would share them.
     */
    DateFormat ymdFormat, dmyFormat;
    String tanggalubah, waktu_ubah;
    Date tanggalawal;
    String[] pecah_waktu;

    /**
     * Turns "yyyy-MM-dd" into "dd MMM yyyy" with default-locale month abbreviations. On a parse
     * error it prints the trace and returns "".
     */
    public String ubahFormatDMY(String tanggal) {
        ymdFormat = new SimpleDateFormat("yyyy-MM-dd");
        dmyFormat = new SimpleDateFormat("dd MMM yyyy");

        try {
            tanggalawal = ymdFormat.parse(tanggal);
            tanggalubah = dmyFormat.format(tanggalawal);
        } catch (ParseException e) {
            e.printStackTrace();
            tanggalubah = "";
        }

        return tanggalubah;

    }

    /**
     * Reorders yyyy-MM-dd into dd-MM-yyyy; unlike its siblings it returns null, not "", when
     * parsing fails, and it uses locals instead of the shared fields.
     */
    public String ubahSetTanggalDMY(String tanggal) {
        String tanggalubah = null;

        SimpleDateFormat dateOld = new SimpleDateFormat("yyyy-MM-dd");
        SimpleDateFormat dateNew = new SimpleDateFormat("dd-MM-yyyy");

        try {
            Date d = dateOld.parse(tanggal);
            tanggalubah = dateNew.format(d);
        } catch (ParseException e) {
            e.printStackTrace();
        }

        return tanggalubah;
    }

    /**
     * Turns "dd-MM-yyyy" into "yyyy-MM-dd". SimpleDateFormat is lenient by default, so
     * out-of-range days or months roll over instead of failing. On a parse error it returns "".
     */
    public String ubahFormatDMYtoYMD(String tanggal) {
        dmyFormat = new SimpleDateFormat("dd-MM-yyyy");
        ymdFormat = new SimpleDateFormat("yyyy-MM-dd");

        try {
            tanggalawal = dmyFormat.parse(tanggal);
            tanggalubah = ymdFormat.format(tanggalawal);
        } catch (ParseException e) {
            e.printStackTrace();
            tanggalubah = "";
        }

        return tanggalubah;

    }

    /**
     * Expects "date time" split by a space: the date becomes dd MMM yyyy and the time keeps its
     * first five characters, so "14:30:00" shows as "14:30" on a second line; input without a
     * space or with a time shorter than five characters throws.
     */
    public String pecahUbahFormatDMYGertan(String waktu) {
        pecah_waktu = waktu.split(" ");
        waktu_ubah = ubahFormatDMY(pecah_waktu[0]) + "\n" + pecah_waktu[1].substring(0, 5);
        return waktu_ubah;
    }

    /**
     * Same split as above but keeps the whole time part on the second line.
     */
    public String pecahUbahFormatDMY(String waktu) {
        pecah_waktu = waktu.split(" ");
        waktu_ubah = ubahFormatDMY(pecah_waktu[0]) + "\n" + pecah_waktu[1];
        return waktu_ubah;
    }

    /**
     * Single-line variant: date and full time separated by two spaces.
     */
    public String pecahUbahFormatDMYOneLine(String waktu) {
        pecah_waktu = waktu.split(" ");
        waktu_ubah = ubahFormatDMY(pecah_waktu[0]) + "  " + pecah_waktu[1];
        return waktu_ubah;
    }

    /**
     * Drops the time part and returns the date with its month name translated; a date that fails
     * to parse yields "".
     */
    public String pecahUbahFormatDateOnly(String waktu) {
        pecah_waktu = waktu.split(" ");
        waktu_ubah = ubahFormatDMY(pecah_waktu[0]);
        waktu_ubah = ubahBulanIndo(waktu_ubah);
        return waktu_ubah;
    }

    /**
     * Html.fromHtml parses the markup and toString keeps only the rendered text, so tags are
     * dropped and entities decoded.
     */
    public String htmlToStringFormat(String html_string){
        String hasil = Html.fromHtml(html_string).toString();
        return hasil;
    }

    /**
     * Despite the field names, this parses dd-MM-yyyy input. A date that fails to parse, or null
     * (what ubahSetTanggalDMY returns for one), gives "".
     */
    public String ubahTanggalErupsi(String tanggal) {
        ymdFormat = new SimpleDateFormat("dd-MM-yyyy");
        dmyFormat = new SimpleDateFormat("dd MMM yyyy");

        try {
            tanggalawal = ymdFormat.parse(tanggal);
            tanggalubah = dmyFormat.format(tanggalawal);
        } catch (ParseException | NullPointerException e) {
            e.printStackTrace();
            tanggalubah = "";
        }

        // Runs on the "" fallback too, which stays "" because no month is found.
        tanggalubah = ubahBulanIndo(tanggalubah);

        return tanggalubah;

    }

    /**
     * Replaces only the first month abbreviation found, checking in the order listed, and returns
     * "" when none is present, so text without a month comes back empty. Mei is kept as is, and
     * the Agt, Okt and Des branches cover abbreviations outside the English set; "Mar" inside a
     * string becomes "Maret".
     */
    public String ubahBulanIndo(String tglInggris){
        String tglIndo = "";

        if(tglInggris.contains("Jan")) {
            tglIndo = tglInggris.replace("Jan","Januari");
        } else if (tglInggris.contains("Feb")) {
            tglIndo = tglInggris.replace("Feb","Februari");
        } else if(tglInggris.contains("Mar")) {
            tglIndo = tglInggris.replace("Mar", "Maret");
        } else if(tglInggris.contains("Apr")) {
            tglIndo = tglInggris.replace("Apr", "April");
        } else if(tglInggris.contains("May")) {
            tglIndo = tglInggris.replace("May", "Mei");
        } else if(tglInggris.contains("Mei")) {
            tglIndo = tglInggris.replace("Mei", "Mei");
        } else if(tglInggris.contains("Jun")) {
            tglIndo = tglInggris.replace("Jun", "Juni");
        } else if(tglInggris.contains("Jul")) {
            tglIndo = tglInggris.replace("Jul", "Juli");
        } else if(tglInggris.contains("Aug")) {
            tglIndo = tglInggris.replace("Aug", "Agustus");
        } else if(tglInggris.contains("Agt")) {
            tglIndo = tglInggris.replace("Agt", "Agustus");
        } else if(tglInggris.contains("Sep")) {
            tglIndo = tglInggris.replace("Sep", "September");
        } else if(tglInggris.contains("Oct")) {
            tglIndo = tglInggris.replace("Oct", "Oktober");
        } else if(tglInggris.contains("Okt")) {
            tglIndo = tglInggris.replace("Okt", "Oktober");
        } else if(tglInggris.contains("Nov")) {
            tglIndo = tglInggris.replace("Nov", "November");
        } else if(tglInggris.contains("Dec")) {
            tglIndo = tglInggris.replace("Dec", "Desember");
        } else if(tglInggris.contains("Des")) {
            tglIndo = tglInggris.replace("Des", "Desember");
        }

        return tglIndo;
    }

    /**
     * capitalizeFully lowercases every letter and then uppercases the first of each
     * whitespace-separated word, so "GUNUNG api" becomes "Gunung Api".
     */
    public String capitalFirstWord(String text) {
        String captString = WordUtils.capitalizeFully(text);
        return captString;
    }

    /**
     * Splits on '#' and numbers each part on its own line from (1); replaceFirst removes the
     * newline placed before the first item, so "a#b" gives "(1) a" then "(2) b" on the next line.
     */
    public String createRekom(String rekomendasi) {
        String[] rekom = rekomendasi.split("#");
        String tampil = "";

        for (int i = 0; i < rekom.length; i++) {
            tampil += "\n" + "(" + (i + 1) + ") " + rekom[i];
        }

        tampil = tampil.replaceFirst("\n", "");

        return tampil;
    }

    /**
     * Location.convert with FORMAT_SECONDS gives degrees:minutes:seconds text, which is split on
     * ':' and redecorated with °, ' and "; absolute values are used so the sign shows only as LS
     * or LU for latitude and BB or BT for longitude. For example -7.5 gives 7° 30' 0" LS. Any
     * exception ends formatting and returns whatever was built so far.
     */
    public String convertLatLonToDegree(double lat, double lon){
        StringBuilder builder = new StringBuilder();

        try {
            String latitude = Location.convert(Math.abs(lat), Location.FORMAT_SECONDS);
            String[] latitudeSplit = latitude.split(":");
            builder.append(latitudeSplit[0]);
            builder.append("\u00b0 ");
            builder.append(latitudeSplit[1]);
            builder.append("' ");
            builder.append(latitudeSplit[2]);
            builder.append("\"");

            if(lat < 0){
                builder.append(" LS ");
            } else {
                builder.append(" LU ");
            }

            builder.append(" - ");

            String longitude = Location.convert(Math.abs(lon), Location.FORMAT_SECONDS);
            String[] longitudeSplit = longitude.split(":");
            builder.append(longitudeSplit[0]);
            builder.append("\u00b0 ");
            builder.append(longitudeSplit[1]);
            builder.append("' ");
            builder.append(longitudeSplit[2]);
            builder.append("\"");

            if(lon < 0){
                builder.append(" BB");
            } else {
                builder.append(" BT");
            }
        }catch (Exception e) {

        }

        return builder.toString();
    }

    /**
     * Splits on '#': one part is returned unchanged, two parts "a#b" become "a dan b", and three
     * or more get "dan " before the last part and a comma for each '#', so "a#b#c" gives "a, b,
     * dan c".
     */
    public String firstAndLastDan(String textDetail) {
        String[] detail = textDetail.split("#");

        switch (detail.length) {
            case 1: {
                break;
            }
            case 2: {
                textDetail = textDetail.replace("#" + detail[detail.length - 1], " dan " + detail[detail.length - 1]);
                break;
            }
            default: {
                textDetail = textDetail.replace(detail[detail.length - 1], "dan " + detail[detail.length - 1])
                        .replaceAll("#", ", ");
                break;
            }
        }

        return textDetail;
    }

    /**
     * Same joining as firstAndLastDan with hingga instead of dan: "a#b" gives "a hingga b".
     */
    public String firstAndLastHingga(String textDetail) {
        String[] detail = textDetail.split("#");

        switch (detail.length) {
            case 1: {
                break;
            }
            case 2: {
                textDetail = textDetail.replace("#" + detail[detail.length - 1], " hingga " + detail[detail.length - 1]);
                break;
            }
            default: {
                textDetail = textDetail.replace(detail[detail.length - 1], "hingga " + detail[detail.length - 1])
                        .replaceAll("#", ", ");
                break;
            }
        }

        return textDetail;
    }

    /**
     * Works on text already separated by ", ": "a, b" becomes "a dan b", and "a, b, c" keeps its
     * commas and becomes "a, b, dan c".
     */
    public String firstAndLastDanErupsi(String textDetail) {
        String[] detail = textDetail.split(", ");

        switch (detail.length) {
            case 1: {
                break;
            }
            case 2: {
                textDetail = textDetail.replace(", " + detail[detail.length - 1], " dan " + detail[detail.length - 1]);
                break;
            }
            default: {
                textDetail = textDetail.replace(detail[detail.length - 1], "dan " + detail[detail.length - 1]);
                break;
            }
        }

        return textDetail;
    }

    /**
     * Comma-separated counterpart of firstAndLastHingga: "a, b, c" becomes "a, b, hingga c".
     */
    public String firstAndLastHinggaErupsi(String textDetail) {
        String[] detail = textDetail.split(", ");

        switch (detail.length) {
            case 1: {
                break;
            }
            case 2: {
                textDetail = textDetail.replace(", " + detail[detail.length - 1], " hingga " + detail[detail.length - 1]);
                break;
            }
            default: {
                textDetail = textDetail.replace(detail[detail.length - 1], "hingga " + detail[detail.length - 1]);
                break;
            }
        }

        return textDetail;
    }

    public static int calculateNoOfColumns(Context context) {
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // Screen width in dp divided by 180 and truncated, so 411 dp gives 2 columns and a width
        // under 180 dp gives 0.
        float dpWidth = displayMetrics.widthPixels / displayMetrics.density;
        int scalingFactor = 180; //You can vary the value held by the scalingFactor
        // variable. The smaller it is the more no. of columns you can display.
        int columnCount = (int) (dpWidth / scalingFactor);
        return columnCount;
    }

    public static boolean existsFile(String URLName) {
        // Loosening StrictMode lets this network call run on the calling thread, including the
        // main thread, and the looser policy stays in force for that thread afterwards.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);

        try {
            // setFollowRedirects is static, so redirects are off for every HttpURLConnection the
            // process creates afterwards, and a redirect response here counts as not found.
            HttpURLConnection.setFollowRedirects(false);

            HttpURLConnection con =
                    (HttpURLConnection) new URL(URLName).openConnection();
            // HEAD asks only for headers; the result is true only for status 200, and any
            // exception gives false.
            con.setRequestMethod("HEAD");

            return (con.getResponseCode() == HttpURLConnection.HTTP_OK);

        }
        catch (Exception e) {

            e.printStackTrace();

            return false;

        }
    }

    public String viewFloatMinMax(float nilai_min, float nilai_max){
        String min_max = "";

        // Either bound being 0 shows "-"; equal bounds show one number, otherwise "min - max".
        if(nilai_min == 0 || nilai_max == 0){
            min_max = "-";
        } else if (nilai_min == nilai_max) {
            min_max = viewFloatToString(nilai_max);
        } else {
            min_max = viewFloatToString(nilai_min) + " - " + viewFloatToString(nilai_max);
        }

        return min_max;
    }

    public String viewFloatToString(float value){
        // Whole values print without a decimal part: 3.0f gives "3", 2.5f gives "2.5".
        if(value==Math.round(value)){
            return String.valueOf((int) value);
        } else {
            return String.valueOf(value);
        }
    }

    public String viewSpinnerMinMax(int position_min, int position_max){
        String min_max = "";

        // Position 0 on either side shows "-"; other positions go through RomanNumber.toRoman,
        // giving one numeral when the check finds both the same and a range otherwise.
        if(position_min == 0 || position_max == 0){
            min_max = "-";
        } else {
            if (RomanNumber.toRoman(position_min) == RomanNumber.toRoman(position_max)) {
                min_max = RomanNumber.toRoman(position_min);
            } else {
                min_max = RomanNumber.toRoman(position_min) + " - " + RomanNumber.toRoman(position_max);
            }
        }

        return min_max;
    }

    public int getInt(String stringToConvert) {
        // Throws NumberFormatException for text that is not a plain integer; getFloat behaves the
        // same way for floats.
        return Integer.parseInt(stringToConvert);
    }

    public float getFloat(String stringToConvert) {
        return Float.parseFloat(stringToConvert);
    }

    public int getSkala(String selection){
        if(selection.equals("")){
            return 0;
        } else if(selection.equals("-")){
            return 0;
        } else if(selection.equals("I")){
            return 1;
        } else if(selection.equals("II")){
            return 2;
        } else if(selection.equals("III")){
            return 3;
        } else if(selection.equals("IV")){
            return 4;
        } else if(selection.equals("V")){
            return 5;
        } else if(selection.equals("VI")){
            return 6;
        } else if(selection.equals("VII")){
            return 7;
        } else if(selection.equals("VIII")){
            return 8;
        } else if(selection.equals("IX")){
            return 9;
        } else if(selection.equals("X")){
            return 10;
        } else if(selection.equals("XI")){
            return 11;
        } else if(selection.equals("XII")){
            return 12;
        } else {
            return 0;
        }
    }


    public String replaceDomain(Context context, String originalUrl) {
        String newUrl;
        // The searched text is chosen by scheme, and replaceAll treats that resource string as a
        // regular expression, so characters such as '.' match any character.
        if (originalUrl.contains("https://")) {
            newUrl = originalUrl.replaceAll(context.getString(R.string.MAGMADOMAIN), context.getString(R.string.MAGMAIP_S));
        } else {
            newUrl = originalUrl.replaceAll(context.getString(R.string.NOT_SECURE), context.getString(R.string.MAGMAIP_S));
        }
        return newUrl;
    }

    public String getDurationString(int seconds) {
        // Splits seconds into hours, minutes and remaining seconds and omits zero parts; 3725
        // gives "1 jam 2 menit 5 detik" and 0 gives "".
        int hours = seconds / 3600;
        int minutes = (seconds % 3600) / 60;
        seconds = seconds % 60;

        return (hours != 0 ? hours + " jam " : "") + (minutes != 0 ? minutes + " menit" : "") +
                (seconds != 0 ? " " + seconds + " detik" : "");
    }

    public boolean cekLatIndo(double lat){
        /* In Indonesia, Latitude is between 11.133333333333333S and 6N
           North values are positive, south values are negative
        */
        if (( lat >= -11.133333333333333  &&  lat <= 6 )){
            return true;
        } else {
            return false;
        }
    }

    public boolean cekLonIndo(double lon){
        /* In Indonesia, Longitude is between 95E and 141.75E
           East values are positive, west values are negative
        */
        if (( lon >= 95.00  &&  lon <= 141.75 )){
            return true;
        } else {
            return false;
        }
    }

    public boolean cekLatLonIndo(double lat, double lon){
        // Same inclusive bounds as cekLatIndo and cekLonIndo, checked together.
        if (( lat >= -11.133333333333333  &&  lat <= 6 ) && ( lon >= 95.00  &&  lon <= 141.75 )){
            return true;
        } else {
            return false;
        }
    }
}
