/*
 * Callback for reporting rows dismissed from a ListView, given their positions in reverse-sorted
 * order.
 */
package com.zalrenex.publicFile.impl;

import android.widget.ListView;

public interface OnDismissCallback {
	public void onDismiss(ListView listView, int[] reverseSortedPositions);
}
