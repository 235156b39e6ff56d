/*
 * A named province and its list of CityModel entries; XmlPullUtil.analysisXML gives each one a
 * fresh, empty list before adding cities in document order.
 */
package com.zalrenex.publicFile.enity;

import java.io.Serializable;
import java.util.List;

public class ProvinceModel implements Serializable {

	private String province;

	private List<CityModel> city_list;

	public String getProvince() {
		return province;
	}

	public void setProvince(String province) {
		this.province = province;
	}

	public List<CityModel> getCity_list() {
		return city_list;
	}

	public void setCity_list(List<CityModel> city_list) {
		this.city_list = city_list;
	}
}
