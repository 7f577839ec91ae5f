package com.ixberen.pvmbg.magmaindonesia.utility;

import android.content.res.AssetManager;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Sets the app font on every TextView (buttons, check boxes and edit texts included) under a view
 * tree, keeping each view's bold/italic style.
 */
public class FontChange {

    /**
     * Built once per process, because adapters make a new FontChange for every inflated row.
     */
    private static Typeface typeface;

    public FontChange(AssetManager assetManager) {
        if (typeface == null) {
            typeface = Typeface.createFromAsset(assetManager, "fonts/roboto.regular.ttf");
        }
    }

    public void replaceFonts(ViewGroup viewTree) {
        for (int i = 0; i < viewTree.getChildCount(); i++) {
            View child = viewTree.getChildAt(i);
            if (child instanceof ViewGroup) {
                replaceFonts((ViewGroup) child);
            } else if (child instanceof TextView) {
                TextView textView = (TextView) child;
                // A view that never had a typeface set reports null, which is the normal style.
                Typeface old = textView.getTypeface();
                textView.setTypeface(typeface, old != null ? old.getStyle() : Typeface.NORMAL);
            }
        }
    }
}
