/*
 * Shows a full-screen dialog where the user sets a date, a time, a zone from a spinner and one
 * radio option, then submits them together with the id and coordinates given to the constructor.
 * Date and time start at the current moment and are rewritten by picker dialogs as dd-MM-yyyy and
 * HH:mm text. On Yes, if the connection check passes, the checked option's label is matched
 * against the mmi1_ to mmi12_ strings to get a number from 1 to 12, the date is reordered to
 * yyyy-MM-dd, and an InsertSkalaMMI is built from these values; otherwise a toast appears and the
 * dialog stays open. The caller's selectOnClickListener hears about Yes or No.
 */
package com.ixberen.pvmbg.magmaindonesia.utility;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.ixberen.pvmbg.magmaindonesia.R;
import com.ixberen.pvmbg.magmaindonesia.insertserver.InsertSkalaMMI;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class DialogSelectMMI1 extends Dialog{

    Activity activity;
    public selectOnClickListener selectListener;
    /**
     * datetime_wib is filled only when Yes submits, as "yyyy-MM-dd HH:mm:00" built from the two
     * text fields.
     */
    public String datetime_wib, android_id;
    public double latDev, lonDev;
    MakeToast makeToast;
    ConnectionDetector cd;
    /**
     * Picker start values; each picker click reloads them from the current clock, so they never
     * hold the date or time the user last chose.
     */
    private int mYear, mMonth, mDay;
    private int mHour, mMinute;
    HelpFunction hp;

    /**
     * Stores the caller's listener, id and coordinates for the Yes handler and creates the helpers
     * it uses: the connection check, the toast maker and the date reformatter.
     */
    public DialogSelectMMI1(Context context, Activity activity, selectOnClickListener selectListener, String android_id, double latDev, double lonDev) {
        super(context);

        this.activity = activity;
        this.selectListener = selectListener;
        this.android_id = android_id;
        this.latDev = latDev;
        this.lonDev = lonDev;

        cd = new ConnectionDetector(context);
        makeToast = new MakeToast(activity);
        hp = new HelpFunction();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Must run before setContentView, since Android rejects window features requested after
        // content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialog_select_mmi1);

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The window background is transparent and the window fills the screen, so the layout
        // alone decides what is visible.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        FontChange fontChange = new FontChange(getContext().getAssets());

        fontChange.replaceFonts((ViewGroup) this.findViewById(android.R.id.content));

        final TextView stringTanggal = (TextView) findViewById(R.id.stringTanggal);
        ImageView imgTanggal = (ImageView) findViewById(R.id.imgTanggal);
        final TextView stringJam = (TextView) findViewById(R.id.stringJam);
        ImageView imgJam = (ImageView) findViewById(R.id.imgJam);
        final Spinner spinZone = (Spinner) findViewById(R.id.spinZone);
        final RadioGroup radioGroup = (RadioGroup) findViewById(R.id.radioMMI);
        Button btnYes = (Button) findViewById(R.id.btnYes);
        Button btnNo = (Button) findViewById(R.id.btnNo);

        // The defaults use the same patterns the picker callbacks write, so the Yes handler reads
        // either source the same way.
        SimpleDateFormat dfTgl = new SimpleDateFormat("dd-MM-yyyy");
        String defaultTgl = dfTgl.format(new Date());
        stringTanggal.setText(defaultTgl);

        SimpleDateFormat dfJam = new SimpleDateFormat("HH:mm");
        String defaultJam = dfJam.format(new Date());
        stringJam.setText(defaultJam);

        // Yes stays disabled until a radio option is checked; the checked-change listener below
        // enables it on any change.
        btnYes.setEnabled(false);

        // Labels of the twelve choices; the Yes handler compares the checked button's text against
        // these to derive the number.
        final String mmi1 = getContext().getString(R.string.mmi1_);
        final String mmi2 = getContext().getString(R.string.mmi2_);
        final String mmi3 = getContext().getString(R.string.mmi3_);
        final String mmi4 = getContext().getString(R.string.mmi4_);
        final String mmi5 = getContext().getString(R.string.mmi5_);
        final String mmi6 = getContext().getString(R.string.mmi6_);
        final String mmi7 = getContext().getString(R.string.mmi7_);
        final String mmi8 = getContext().getString(R.string.mmi8_);
        final String mmi9 = getContext().getString(R.string.mmi9_);
        final String mmi10 = getContext().getString(R.string.mmi10_);
        final String mmi11 = getContext().getString(R.string.mmi11_);
        final String mmi12 = getContext().getString(R.string.mmi12_);

        imgTanggal.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Process to get Current Date
                final Calendar c = Calendar.getInstance();
                mYear = c.get(Calendar.YEAR);
                mMonth = c.get(Calendar.MONTH);
                mDay = c.get(Calendar.DAY_OF_MONTH);

                // Launch Date Picker Dialog
                DatePickerDialog dpd = new DatePickerDialog(activity,
                        new DatePickerDialog.OnDateSetListener() {

                            @Override
                            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                                // Display Selected date in textbox
                                String _date = LPad("" + dayOfMonth, "0", 2) + "-" + LPad("" + (monthOfYear + 1), "0", 2) + "-" + year;
                                stringTanggal.setText(_date);

                            }
                        }, mYear, mMonth, mDay);
                dpd.show();
            }
        });

        imgJam.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Process to get Current Time
                final Calendar c = Calendar.getInstance();
                mHour = c.get(Calendar.HOUR_OF_DAY);
                mMinute = c.get(Calendar.MINUTE);


                // Launch Time Picker Dialog
                TimePickerDialog tpd = new TimePickerDialog(activity,
                        new TimePickerDialog.OnTimeSetListener() {

                            @Override
                            public void onTimeSet(TimePicker view, int hourOfDay,
                                                  int minute) {
                                // Display Selected time in textbox
                                String _time = LPad("" + hourOfDay, "0", 2) + ":" + LPad("" + minute, "0", 2);
                                stringJam.setText(_time);
                            }
                        }, mHour, mMinute, false);
                tpd.show();
            }
        });

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                btnYes.setEnabled(true);
            }
        });

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a connection nothing is submitted and the dialog stays open so the user
                // can try again.
                boolean cekConect = cd.isConnectingToInternet();

                if (cekConect) {
                    // The caller hears about Yes before the submission is built.
                    selectListener.onButtonClickYes();

                    int selectId = radioGroup.getCheckedRadioButtonId();
                    RadioButton radioButton = (RadioButton) findViewById(selectId);

                    String selection = radioButton.getText().toString();
                    // Stays 0 when the label matches none of the twelve strings, and 0 is then
                    // what gets submitted.
                    int nilaiSkala=0;

                    if (radioButton != null) {
                        if (selection.equals(mmi1)) {
                            nilaiSkala=1;
                        } else if (selection.equals(mmi2)) {
                            nilaiSkala=2;
                        } else if (selection.equals(mmi3)) {
                            nilaiSkala=3;
                        } else if (selection.equals(mmi4)) {
                            nilaiSkala=4;
                        } else if (selection.equals(mmi5)) {
                            nilaiSkala=5;
                        } else if (selection.equals(mmi6)) {
                            nilaiSkala=6;
                        } else if(selection.equals(mmi7)){
                            nilaiSkala=7;
                        } else if(selection.equals(mmi8)){
                            nilaiSkala=8;
                        } else if(selection.equals(mmi9)){
                            nilaiSkala=9;
                        } else if(selection.equals(mmi10)){
                            nilaiSkala=10;
                        } else if(selection.equals(mmi11)){
                            nilaiSkala=11;
                        } else if(selection.equals(mmi12)){
                            nilaiSkala=12;
                        }

                        // Date text goes from dd-MM-yyyy to yyyy-MM-dd and seconds are fixed at
                        // :00; if the date text fails to parse, the reformatter returns "" and the
                        // value starts with a space.
                        datetime_wib = hp.ubahFormatDMYtoYMD(stringTanggal.getText().toString()) + " " + stringJam.getText().toString() + ":00";

                        // Every value is passed as a string; "0" and "" are fixed arguments, and
                        // the zone is the spinner's selected item text.
                        new InsertSkalaMMI(getContext(), activity, android_id, "0", "", datetime_wib, spinZone.getSelectedItem().toString(), String.valueOf(nilaiSkala), String.valueOf(latDev), String.valueOf(lonDev));
                    }

                    // Dismissal happens only on the connected path.
                    dismiss();
                } else {
                    makeToast.toastCenterShort(getContext().getString(R.string.toast_conection_null));
                }
            }
        });

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // No notifies the listener first, then closes the dialog.
                selectListener.onButtonClickNo();
                dismiss();
            }
        });

    }

    /**
     * Left-pads str with copies of space until it has length characters; longer input is returned
     * unchanged, so "7" becomes "07" and "12" stays "12".
     */
    private static String LPad(String str, String space, int length) {
        int strLen = str.length();
        for (int i = strLen; i < length; i++)
            str = space + str;
        return str;
    }

    /**
     * Callbacks fired by Yes (only when connected) and by No, each before the dialog is dismissed.
     */
    public interface selectOnClickListener {
        void onButtonClickYes();
        void onButtonClickNo();
    }
}
