/*
 * Shows a titleless confirmation dialog with a caller-supplied message and two caller-labelled
 * buttons, reusing the dialog_confirm layout, and forwards each button press to a
 * confirmOnClickListener.
 */
package com.ixberen.pvmbg.magmaindonesia.utility;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.ixberen.pvmbg.magmaindonesia.R;

public class DialogUpdateAPK extends Dialog {

    public confirmOnClickListener confirmListener;
    public String message, yes, no;

    /**
     * All three strings are stored and only applied to the views in onCreate, so they must be set
     * before the dialog is first shown.
     */
    public DialogUpdateAPK(Context context, confirmOnClickListener confirmListener, String message, String yes, String no){
        super(context);

        this.confirmListener = confirmListener;
        this.message = message;
        this.yes = yes;
        this.no = no;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialog_confirm);
        // It cannot be cancelled by back or outside taps, and neither button dismisses it, so it
        // stays up until the listener or other code closes it.
        setCancelable(false);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        FontChange fontChange = new FontChange(getContext().getAssets());
        fontChange.replaceFonts((ViewGroup) this.findViewById(android.R.id.content));

        TextView stringMessage = (TextView) findViewById(R.id.stringMessage);
        Button btnYes = (Button) findViewById(R.id.btnYes);
        Button btnNo = (Button) findViewById(R.id.btnNo);

        stringMessage.setText(message);
        btnYes.setText(yes);
        btnNo.setText(no);

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only the callback runs here; the listener decides whether to dismiss.
                confirmListener.onButtonClickYes();
            }
        });

        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmListener.onButtonClickNo();
            }
        });

    }

    /**
     * Each method is invoked once per tap, with the dialog still showing.
     */
    public interface confirmOnClickListener {
        void onButtonClickYes();
        void onButtonClickNo();
    }

}
