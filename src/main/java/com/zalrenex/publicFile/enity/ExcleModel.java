/*
 * A plain serializable holder of three strings, province, city and netname, each null until its
 * setter runs, with no checks on any value.
 */
package com.zalrenex.publicFile.enity;

import java.io.Serializable;

public class ExcleModel implements Serializable {

	private String province;

	private String city;

	private String netname;

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getNetname() {
		return netname;
	}

	public void setNetname(String netname) {
		this.netname = netname;
	}
}
