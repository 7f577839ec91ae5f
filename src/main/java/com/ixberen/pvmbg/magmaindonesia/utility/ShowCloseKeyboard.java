package com.ixberen.pvmbg.magmaindonesia.utility;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Hides the soft keyboard of the given activity.
 */
public class ShowCloseKeyboard {

    Activity activity;

    public ShowCloseKeyboard(Activity activity) {
        this.activity = activity;
    }

    /**
     * Does nothing when no view has focus, which is the usual case.
     */
    public void closeKeyboard() {
        View view = activity.getCurrentFocus();
        if (view != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
