/*
 * Holds a code, a company string and a detail list of Kuaidi entries; all fields start null, and
 * setDetail keeps the list it is given without copying it.
 */
package com.zalrenex.publicFile.enity;

import java.io.Serializable;
import java.util.List;

public class resultInfoModel implements Serializable {

	private String code;

	private String company;

	private List<Kuaidi> detail;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getCompany() {
		return company;
	}

	public void setCompany(String company) {
		this.company = company;
	}

	public List<Kuaidi> getDetail() {
		return detail;
	}

	public void setDetail(List<Kuaidi> detail) {
		this.detail = detail;
	}
}
