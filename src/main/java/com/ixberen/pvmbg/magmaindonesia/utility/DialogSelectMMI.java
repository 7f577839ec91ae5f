/*
 * Asks the user to pick an MMI scale level from a radio group and submits it through
 * InsertSkalaMMI, together with an event id, a time and the device position. The Yes button stays
 * disabled until a level is chosen. When online, Yes tells the caller's listener, maps the chosen
 * button's label to a number from 1 to 12, builds the insert and closes the dialog. When offline,
 * it shows a toast and the dialog stays open. No tells the listener and closes without sending
 * anything.
 */
package com.ixberen.pvmbg.magmaindonesia.utility;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.ixberen.pvmbg.magmaindonesia.R;
import com.ixberen.pvmbg.magmaindonesia.insertserver.InsertSkalaMMI;

public class DialogSelectMMI extends Dialog {
    /**
     * onButtonClickYes fires only on the online path and before the insert is built.
     * onButtonClickNo fires just before the dismiss.
     */
    public interface selectOnClickListener {
        void onButtonClickYes();
         void onButtonClickNo();
    }

    Activity activity;
    public selectOnClickListener selectListener;
    ConnectionDetector cd;
    MakeToast makeToast;

    /**
     * These values are passed on to InsertSkalaMMI. The coordinates are turned into text with
     * String.valueOf, so -6.2 becomes "-6.2".
     */
    public String
            id,
            datetime_wib,
            android_id;

    public double
            latDev,
            lonDev;

    public DialogSelectMMI(Context context,
                           Activity activity,
                           selectOnClickListener selectListener,
                           String id,
                           String datetime_wib,
                           String android_id,
                           double latDev,
                           double lonDev) {
        super(context);

        this.activity = activity;
        this.selectListener = selectListener;
        this.id = id;
        this.datetime_wib = datetime_wib;
        this.android_id = android_id;
        this.latDev = latDev;
        this.lonDev = lonDev;

        cd = new ConnectionDetector(context);
        // MakeToast is bound to the activity rather than the dialog context; it is used only for
        // the offline toast.
        makeToast = new MakeToast(activity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_select_mmi);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Matching the parent in both directions with a transparent background lets the dialog
        // layout fill the screen.
        getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        ViewGroup root;
        root = (ViewGroup) findViewById(android.R.id.content);

        // Fonts are replaced across the whole content tree, which works only after setContentView,
        // once the views have been inflated.
        FontChange fontChanger = new FontChange(getContext().getAssets());
        fontChanger.replaceFonts(root);

        final RadioGroup radioMMI = (RadioGroup) findViewById(R.id.radioMMI);
        final Button btnYes = (Button) findViewById(R.id.btnYes);
        Button btnNo = (Button) findViewById(R.id.btnNo);

        //tombol ya aktif setelah skala dipilih
        btnYes.setEnabled(false);

        //string scala MMI
        final String mmi1 = getContext().getString(R.string.mmi1_);
        // The twelve labels are loaded once and later compared with the chosen radio button's
        // text.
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


        // Any change to the check enables Yes, and nothing here clears the group or disables Yes
        // again.
        radioMMI.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                btnYes.setEnabled(true);
            }
        });

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (cd.isConnectingToInternet()) {
                    selectListener.onButtonClickYes();

                    // The chosen button is looked up by its checked id, but the scale itself comes
                    // from the button's label text.
                    int radioId = radioMMI.getCheckedRadioButtonId();
                    RadioButton radioBtn = (RadioButton) findViewById(radioId);
                    String textScala = radioBtn.getText().toString();

                    // A label that equals none of the twelve resources leaves the value at 0,
                    // which is still sent. A label equal to mmi5_ sends "5".
                    int skala = 0;

                    if (radioBtn != null) {
                        if (textScala.equals(mmi1)) {
                            skala = 1;
                        } else if (textScala.equals(mmi2)) {
                            skala = 2;
                        } else if (textScala.equals(mmi3)) {
                            skala = 3;
                        } else if (textScala.equals(mmi4)) {
                            skala = 4;
                        } else if (textScala.equals(mmi5)) {
                            skala = 5;
                        } else if (textScala.equals(mmi6)) {
                            skala = 6;
                        } else if (textScala.equals(mmi7)) {
                            skala = 7;
                        } else if (textScala.equals(mmi8)) {
                            skala = 8;
                        } else if (textScala.equals(mmi9)) {
                            skala = 9;
                        } else if (textScala.equals(mmi10)) {
                            skala = 10;
                        } else if (textScala.equals(mmi11)) {
                            skala = 11;
                        } else if (textScala.equals(mmi12)) {
                            skala = 12;
                        }

                        // The InsertSkalaMMI instance is not kept. Every value is passed as a
                        // string, including the scale, the literal "1" and "WIB".
                        new InsertSkalaMMI(getContext(), activity,
                                android_id,
                                "1",
                                id,
                                datetime_wib, "WIB",
                                String.valueOf(skala),
                                String.valueOf(latDev),
                                String.valueOf(lonDev));
                    }

                    // The dialog closes on the online path whatever the scale turned out to be.
                    // Offline, it stays open so the user can try again.
                    dismiss();

                } else {
                    //toast no connection
                    makeToast.toastCenterShort(getContext().getString(R.string.toast_conection_null));
                }
            }
        });

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectListener.onButtonClickNo();
                dismiss();
            }
        });
    }
}
