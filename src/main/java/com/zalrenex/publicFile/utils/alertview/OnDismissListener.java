/*
 * AlertView.dismiss calls onDismiss with itself, only after removing its view.
 */
package com.zalrenex.publicFile.utils.alertview;

public interface OnDismissListener {
    public void onDismiss(Object o);
}
