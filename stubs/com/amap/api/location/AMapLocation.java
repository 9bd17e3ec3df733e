// Stand-in for the AMap location SDK's fix: an android.location.Location with a city name.
package com.amap.api.location;

import android.location.Location;

public class AMapLocation extends Location {

	private String city;

	public AMapLocation(String provider) {
		super(provider);
	}

	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}
}
