/*
 * Modal yes/no dialog that shows a caller-supplied message and button labels and reports the
 * choice through confirmOnClickListener. The constructor only stores the values; onCreate builds
 * the view from them, so they must be set before the dialog is shown. Each button calls its
 * listener method and then dismisses the dialog.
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

public class DialogConfirm extends Dialog {

    public String message, yes, no;
    public confirmOnClickListener confirmListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_confirm);
        // Not cancelable, so back or an outside touch does not close the dialog; only the two
        // buttons do.
        setCancelable(false);
        // A transparent window background lets the layout's own background show instead of the
        // default dialog frame.
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        FontChange fontChange = new FontChange(getContext().getAssets());
        ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
        // Fonts are replaced across the whole content tree before the texts are set.
        fontChange.replaceFonts(content);

        TextView stringMessage = findViewById(R.id.stringMessage);
        Button buttonYes = findViewById(R.id.btnYes);
        Button buttonNo = findViewById(R.id.btnNo);

        stringMessage.setText(message);
        buttonYes.setText(yes);
        buttonNo.setText(no);

        buttonYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Calls the listener before dismiss(). A null confirmListener would throw here on
                // click.
                confirmListener.onButtonClickYes();
                dismiss();
            }
        });

        buttonNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                confirmListener.onButtonClickNo();
                dismiss();
            }
        });
    }
    public DialogConfirm(Context c, confirmOnClickListener confirmListener, String message, String yes, String no) {
        super(c);
        this.confirmListener = confirmListener;
        this.message = message;
        this.yes = yes;
        this.no = no;
    }

    public interface confirmOnClickListener {
        void onButtonClickYes();
        void onButtonClickNo();
    }
}
