package com.zalrenex.publicFile.utils.alertview;

/**
 * Told which AlertView button was pressed: destructive then other buttons from 0, cancel -1.
 */
public interface OnItemClickListener {
    public void onItemClick(Object o, int position);
}
