/*
 * Mutable holder for a place's name, coordinates as a LatLngPoint, city and district, with a
 * getter and setter for each; every field is null until set.
 */
package com.elretor.module.location;

/**
 * 地址信息
 */
public class PoiInfo2 {

	private String name;
	/**
	 * Kept by reference: getLocation returns the same LatLngPoint that was set, so changing that
	 * point changes this object.
	 */
	private LatLngPoint location;
	private String city;
	private String district;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public LatLngPoint getLocation() {
		return location;
	}

	public void setLocation(LatLngPoint location) {
		this.location = location;
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getDistrict() {
		return district;
	}

	public void setDistrict(String district) {
		this.district = district;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		// Unset fields print as "null", and location prints through LatLngPoint.toString.
		builder.append("[");
		return builder.append("name:").append(name).append(",location:")
				.append(location).append(",city:").append(city).append(",district:")
				.append(district).append("]").toString();
	}
}
