package com.ixberen.pvmbg.magmaindonesia.listener;

/**
 * Tap callback that passes both the row position and a numeric post id.
 */
public interface OnRecyclerViewItemSetNotifGAClickListener {

    // Please define the method that will handle the click event

    public void onRecyclerViewItemClickedVAR(int position, int postId);

}
