/*
 * Shows an untitled progress dialog that holds only the dialog_progress layout, on a transparent
 * window with no dimming, and starts a stepped animation on its imgProgress view each time it is
 * shown. Neither the back key nor an outside touch closes it, so callers must dismiss it
 * themselves.
 */
package com.ixberen.pvmbg.magmaindonesia.utility;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.ImageView;

import com.ixberen.pvmbg.magmaindonesia.R;

public class Progress extends ProgressDialog {

    public Progress(Context context) {
        super(context);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_progress);
        getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        WindowManager.LayoutParams wlp = getWindow().getAttributes();
        // FLAG_DIM_BEHIND is added below, but with a dim amount of 0 the content behind stays
        // undarkened.
        wlp.dimAmount = 0f;
        getWindow().setAttributes(wlp);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    @Override
    public void show() {
        super.show();
        final Animation anim = AnimationUtils.loadAnimation(getContext().getApplicationContext(), R.anim.progress);
        anim.setDuration(500 * 2);
        // imgProgress exists only after super.show() has run onCreate and set the layout, so this
        // lookup must come after that call.
        final ImageView imgProgress = (ImageView) findViewById(R.id.imgProgress);
        imgProgress.startAnimation(anim);
        // Step the rotation through a fixed number of discrete frames
        anim.setInterpolator(new Interpolator() {
            private final int frameCount = 8;

            @Override
            public float getInterpolation(float input) {
                // For example, input 0.3 gives floor(2.4)/8 = 0.25, so the animation advances in
                // eighths across its 1000 ms cycle.
                return (float) Math.floor(input * frameCount) / frameCount;
            }
        });
    }
}
