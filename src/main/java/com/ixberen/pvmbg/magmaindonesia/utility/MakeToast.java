/*
 * Shows SuperActivityToast messages over one activity, always with the same style, colour, frame
 * and animation. The two methods build identical toasts and differ only in how long they stay up:
 * 3500 ms or 2000 ms.
 */
package com.ixberen.pvmbg.magmaindonesia.utility;

import android.app.Activity;

import com.github.johnpersano.supertoasts.library.Style;
import com.github.johnpersano.supertoasts.library.SuperActivityToast;
import com.github.johnpersano.supertoasts.library.utils.PaletteUtils;

public class MakeToast {

    /**
     * Every toast attaches to this activity, which is set once in the constructor.
     */
    Activity activity;

    public MakeToast(Activity activity) {
        this.activity = activity;
    }

    public void toastCenterLong(String message) {
        SuperActivityToast.create(activity,
                new Style(),
                1)
                .setText(message)
                .setDuration(3500)
                .setFrame(3)
                .setColor(PaletteUtils.getSolidColor("424242"))
                .setAnimations(4).show();
    }

    public void toastCenterShort(String message) {
        SuperActivityToast.create(activity,
                new Style(),
                1)
                .setText(message)
                .setDuration(2000)
                .setFrame(3)
                .setColor(PaletteUtils.getSolidColor("424242"))
                .setAnimations(4).show();
    }
}
