/*
 * A time and a context string, both stored as given; resultInfoModel keeps a list of these as its
 * detail.
 */
package com.zalrenex.publicFile.enity;

import java.io.Serializable;

public class Kuaidi implements Serializable {

	private String time;

	private String context;

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getContext() {
		return context;
	}

	public void setContext(String context) {
		this.context = context;
	}
}
