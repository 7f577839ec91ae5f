package com.ixberen.pvmbg.magmaindonesia.listener;

/**
 * Implemented by whoever handles a tap on the row at the given position.
 */
public interface OnRecyclerViewItemDetailErupsiClickListener {

    // Please define the method that will handle the click event

    public void onRecyclerViewItemClicked(int position);

}
