package com.ixberen.pvmbg.magmaindonesia.listener;

import android.app.Dialog;

/**
 * A tap passes text and post id as Strings; dialogs are built per position.
 */
public interface OnRecyclerViewItemUnduhPetaClickListener {

    // Please define the method that will handle the click event

    public void onRecyclerViewItemClicked(String keterangan, String post_id);

    public Dialog onCreateDialog(int position);

}
