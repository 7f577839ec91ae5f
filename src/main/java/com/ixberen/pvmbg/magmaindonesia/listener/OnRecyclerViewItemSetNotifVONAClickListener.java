package com.ixberen.pvmbg.magmaindonesia.listener;

/**
 * Tap callback that passes both the row position and a numeric post id.
 */
public interface OnRecyclerViewItemSetNotifVONAClickListener {

    // Please define the method that will handle the click event

    public void onRecyclerViewItemClickedVONA(int position, int postId);

}
