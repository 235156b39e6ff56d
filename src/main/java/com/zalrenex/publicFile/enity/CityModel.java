/*
 * A Serializable holder of a city name and its list of counties, filled through setters;
 * CityAdapter shows the name.
 */
package com.zalrenex.publicFile.enity;

import java.io.Serializable;
import java.util.List;

public class CityModel implements Serializable {

	private String city;

	private List<CountyModel> county_list;

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public List<CountyModel> getCounty_list() {
		return county_list;
	}

	public void setCounty_list(List<CountyModel> county_list) {
		this.county_list = county_list;
	}
}
