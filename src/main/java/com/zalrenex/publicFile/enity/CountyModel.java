/*
 * One county name, the innermost level of XmlPullUtil's province, city and county lists.
 */
package com.zalrenex.publicFile.enity;

import java.io.Serializable;

public class CountyModel implements Serializable {

	private String county;

	public String getCounty() {
		return county;
	}

	public void setCounty(String county) {
		this.county = county;
	}
}
