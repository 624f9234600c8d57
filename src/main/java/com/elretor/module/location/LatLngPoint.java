/*
 * Mutable latitude/longitude pair of doubles with getters, setters and a debug string; both values
 * are 0.0 until set.
 */
package com.elretor.module.location;

public class LatLngPoint {
	private double lng;
	private double lat;

	public double getLng() {
		return lng;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public double getLat() {
		return lat;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("[");
		// Prints latitude first, e.g. "[lat:39.9,lng:116.4]", although lng is declared first.
		return builder.append("lat:").append(lat).append(",lng:").append(lng).append("]")
				.toString();
	}

}
