package com.ixberen.pvmbg.magmaindonesia.listener;

import android.app.Dialog;

/**
 * A tap passes the map id and its title as Strings; dialogs are built per position.
 */
public interface OnRecyclerViewItemUnduhPetaClickListener {

    // Please define the method that will handle the click event

    public void onRecyclerViewItemClicked(String idJenisPeta, String titlePeta);

    public Dialog onCreateDialog(int position);

}
