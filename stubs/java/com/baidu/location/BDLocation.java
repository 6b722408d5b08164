/*
 * Stand-in for the location SDK's result (outside code no registry serves): only the city name
 * that the home screen reads.
 */
package com.baidu.location;

public class BDLocation {
	private final String city;

	public BDLocation(String city) {
		this.city = city;
	}

	public String getCity() {
		return city;
	}
}
