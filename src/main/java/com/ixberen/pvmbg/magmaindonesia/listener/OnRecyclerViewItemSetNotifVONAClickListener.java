package com.ixberen.pvmbg.magmaindonesia.listener;

/**
 * Toggle callback that passes the row position and the number of rows now checked.
 */
public interface OnRecyclerViewItemSetNotifVONAClickListener {

    // Please define the method that will handle the click event

    public void onRecyclerViewItemClickedVONA(int position, int checkTotal);

}
