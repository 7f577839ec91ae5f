/*
 * Shows a titleless message dialog with one button whose text the caller supplies; pressing it
 * calls the caller's SuksesOnClickListener and then closes the dialog.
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

public class DialogSukses extends Dialog {

    public SuksesOnClickListener suksesListener;
    public String message, yes, no;

    public DialogSukses(Context context, SuksesOnClickListener suksesListener, String message, String yes){
        super(context);

        this.suksesListener = suksesListener;
        this.message = message;
        this.yes = yes;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature precedes setContentView, as Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialog_sukses);
        // Back and outside taps cannot close it, so from the user's side the button is the only
        // way to close it.
        setCancelable(false);
        // The transparent background lets the layout's own shape show instead of the default
        // dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        FontChange fontChange = new FontChange(getContext().getAssets());
        fontChange.replaceFonts((ViewGroup) this.findViewById(android.R.id.content));

        TextView stringMessage = (TextView) findViewById(R.id.stringMessage);
        Button btnYes = (Button) findViewById(R.id.btnYes);

        stringMessage.setText(message);
        btnYes.setText(yes);

        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener runs before dismiss, so it sees the dialog still showing.
                suksesListener.onButtonClickYes();
                dismiss();
            }
        });

    }

    public interface SuksesOnClickListener {
        void onButtonClickYes();
    }

}
