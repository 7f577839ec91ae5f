// Stand-in for SuperToasts 2.x SuperActivityToast (not served by any registry): shows the text as
// an android.widget.Toast; frame, color and animations have no effect.
package com.github.johnpersano.supertoasts.library;

import android.content.Context;
import android.widget.Toast;

public class SuperActivityToast {
    private final Context context;
    private String text;
    private int duration;

    private SuperActivityToast(Context context) {
        this.context = context;
    }

    public static SuperActivityToast create(Context context, Style style, int type) {
        return new SuperActivityToast(context);
    }

    public SuperActivityToast setText(String text) {
        this.text = text;
        return this;
    }

    /** Duration in ms; 3500 and more shows a long toast. */
    public SuperActivityToast setDuration(int duration) {
        this.duration = duration;
        return this;
    }

    public SuperActivityToast setFrame(int frame) {
        return this;
    }

    public SuperActivityToast setColor(int color) {
        return this;
    }

    public SuperActivityToast setAnimations(int animations) {
        return this;
    }

    public void show() {
        Toast.makeText(context, text, duration >= 3500 ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT).show();
    }
}
