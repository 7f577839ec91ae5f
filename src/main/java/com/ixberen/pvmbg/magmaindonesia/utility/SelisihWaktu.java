package com.ixberen.pvmbg.magmaindonesia.utility;

import java.text.SimpleDateFormat;
import java.util.Calendar;

/**
 * Turns a "yyyy-MM-dd HH:mm" timestamp into an Indonesian relative-age label.
 */
public class SelisihWaktu {

    String hasil_final, waktu_sekarang;
    String[] pecah_awal, pecah_sekarang;

    /**
     * The input must be a date and time separated by a space, with a numeric date separated by
     * dashes. Otherwise indexing or parsing throws. If the day is the same, the time part is
     * returned as given.
     */
    public String hitungSelisih(String waktu_awal) {
        waktu_sekarang = new SimpleDateFormat("yyyy-MM-dd HH:mm").format(Calendar.getInstance().getTime());

        pecah_awal = waktu_awal.split(" ");
        pecah_sekarang = waktu_sekarang.split(" ");

        hasil_final = getBetweenDays(pecah_awal[0],pecah_sekarang[0]);

        // Same day: show the time part instead of a relative day count
        if (hasil_final.equals("0")){
            hasil_final = pecah_awal[1];
        }

        return hasil_final;
    }

    private String getBetweenDays(String outServer, String dateToday) {
        String managedDays = "";
        // Both calendars keep the current time of day and only the date is overwritten, so the
        // difference is close to whole days.
        Calendar calendar1 = Calendar.getInstance();
        Calendar calendar2 = Calendar.getInstance();

        String[] outFields = outServer.split("-");
        String[] todayFields = dateToday.split("-");

        int out_year = Integer.parseInt(outFields[0]);
        int out_month = Integer.parseInt(outFields[1]);
        int out_day = Integer.parseInt(outFields[2]);

        int today_year = Integer.parseInt(todayFields[0]);
        int today_month = Integer.parseInt(todayFields[1]);
        int today_day = Integer.parseInt(todayFields[2]);

        // Calendar months are zero-based
        calendar1.set(out_year, out_month - 1, out_day);
        calendar2.set(today_year, today_month - 1, today_day);

        long milis1 = calendar1.getTimeInMillis();
        long milis2 = calendar2.getTimeInMillis();

        long diff = milis2 - milis1;
        // Integer division by 86,400,000 ms. For example, 10 days gives "1 minggu lalu", 45 gives
        // "1 bulan lalu", 400 gives "1 tahun lalu" and 730 gives "2 tahun lalu". A future date
        // gives a negative count, which matches no branch and returns "".
        long diffDays = diff / (24 * 60 * 60 * 1000);

        if (diffDays == 0) {
            managedDays = "0";
        } else if (diffDays == 1) {
            managedDays = "kemarin";
        } else if (diffDays > 1 && diffDays <= 6) {
            managedDays = String.valueOf((int)diffDays)+" hari lalu";
        } else if (diffDays > 6 && diffDays < 30) {
            managedDays = String.valueOf((int)(diffDays/7))+" minggu lalu";
        }else if (diffDays >= 30 && diffDays < 366) {
            managedDays = String.valueOf((int)(diffDays/30))+" bulan lalu";
        }else if (diffDays >= 366) {
            managedDays = String.valueOf((int)(diffDays/365))+" tahun lalu";
        }

        return managedDays;
    }
}
