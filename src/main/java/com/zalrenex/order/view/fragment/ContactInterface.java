/*
 * Callback contract through which a caller hands over a phone number.
 */
package com.zalrenex.order.view.fragment;

public interface ContactInterface {
	public void callBackByTel(String phone);
}
