/*
 * Download-confirmation dialog built like DialogConfirm, with one more text view for the file
 * size. The constructor stores the message, size and labels, and onCreate puts them into
 * dialog_confirm_download_map and wires the buttons. Unlike DialogConfirm it never calls
 * setCancelable(false), so the dialog keeps Dialog's default cancel behaviour. Closing it with
 * back or an outside touch then calls neither listener method.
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

public class DialogConfirmDownloadMap extends Dialog {

    public String message, fileSize, yes, no;
    public confirmOnClickListener confirmListener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_confirm_download_map);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        FontChange fontChange = new FontChange(getContext().getAssets());
        ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
        fontChange.replaceFonts(content);

        TextView stringMessage = findViewById(R.id.stringMessage),
                 stringSize = findViewById(R.id.stringSize);
        Button buttonYes = findViewById(R.id.btnYes);
        Button buttonNo = findViewById(R.id.btnNo);

        stringMessage.setText(message);
        // fileSize is shown exactly as passed in; this class does no size formatting.
        stringSize.setText(fileSize);
        buttonYes.setText(yes);
        buttonNo.setText(no);

        buttonYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The yes callback runs before dismiss(), and a null listener would throw
                // NullPointerException on this click.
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
    public DialogConfirmDownloadMap(Context c, confirmOnClickListener confirmListener, String message, String fileSize, String yes, String no) {
        super(c);
        this.confirmListener = confirmListener;
        this.message = message;
        this.fileSize = fileSize;
        this.yes = yes;
        this.no = no;
    }

    public interface confirmOnClickListener {
        void onButtonClickYes();
        void onButtonClickNo();
    }
}
