package io.vov.vitamio.utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;

import com.amap.api.location.AMapLocation;

import java.util.List;

/**
 * The app's location helper: reads the device location through LocationManager (the last known
 * fix when asked, updates after init()) and hands it out as an AMapLocation (with the city when an
 * address is wanted); null while there is no fix.
 */
public class AMapUtils {

	public interface OnGetLocationListening {
		void GetLocationListening(AMapLocation location);
	}

	private final Context mContext;
	private final boolean needAddress;
	private final boolean onceLocation;
	private final boolean gpsFirst;
	private LocationManager manager;
	private AMapLocation location;
	private OnGetLocationListening listening;

	private final LocationListener listener = new LocationListener() {
		@Override
		public void onLocationChanged(Location l) {
			setLocation(l);
			if (onceLocation) {
				destroyLocation();
			}
		}

		@Override
		public void onStatusChanged(String provider, int status, Bundle extras) {
		}

		@Override
		public void onProviderEnabled(String provider) {
		}

		@Override
		public void onProviderDisabled(String provider) {
		}
	};

	public AMapUtils(Context context, boolean needAddress, boolean onceLocation, boolean gpsFirst) {
		this.mContext = context;
		this.needAddress = needAddress;
		this.onceLocation = onceLocation;
		this.gpsFirst = gpsFirst;
	}

	/** Takes the last known fix and listens for new ones (needs a location permission). */
	public void init() {
		try {
			readLastKnown();
			manager.requestLocationUpdates(provider(), 2000, 10, listener, Looper.getMainLooper());
		} catch (SecurityException e) {
		} catch (IllegalArgumentException e) {
		}
	}

	/** The latest fix; without one yet, the device's last known location, or null. */
	public AMapLocation getAMapLocation() {
		if (location == null) {
			try {
				readLastKnown();
			} catch (SecurityException e) {
			} catch (IllegalArgumentException e) {
			}
		}
		return location;
	}

	/** Reports the present result (null: no fix) at once, then every new fix. */
	public void setOnGetLocationListen(OnGetLocationListening l) {
		AMapLocation now = getAMapLocation();
		listening = l;
		l.GetLocationListening(now);
	}

	public void destroyLocation() {
		if (manager != null) {
			manager.removeUpdates(listener);
		}
	}

	private String provider() {
		manager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
		return gpsFirst && manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
				? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
	}

	private void readLastKnown() {
		String provider = provider();
		Location last = manager.getLastKnownLocation(provider);
		if (last != null) {
			setLocation(last);
		}
	}

	private void setLocation(Location l) {
		AMapLocation a = new AMapLocation(l.getProvider());
		a.set(l);
		if (needAddress) {
			try {
				List<Address> list = new Geocoder(mContext).getFromLocation(l.getLatitude(), l.getLongitude(), 1);
				if (list != null && !list.isEmpty()) {
					a.setCity(list.get(0).getLocality());
				}
			} catch (Exception e) {
			}
		}
		location = a;
		if (listening != null) {
			listening.GetLocationListening(a);
		}
	}
}
