package com.ixberen.pvmbg.magmaindonesia.listener;

/**
 * Implemented by whoever handles a tap on a row; it receives the eruption id of that row.
 */
public interface OnRecyclerViewItemDetailErupsiClickListener {

    // Please define the method that will handle the click event

    public void onRecyclerViewItemClicked(int eruptId);

}
