/*
 * Obtains one location and reverse-geocodes its city for a single activity. setResultLocListener
 * stores the listener and starts the lookup, and each fix goes to onLocation. onLocation reports
 * the coordinates at once, then finds the city on a background thread and posts it back to the
 * main looper. When no cached fix exists, a one-shot update is requested, and an application
 * lifecycle callback removes it when the owning activity is destroyed.
 */
package com.utils;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.ContextCompat;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Gets one location fix and the city it lies in. Setting the listener starts the fix; nothing
 * happens without the location permission.
 */
public class GPSInfo {

	private static final String TAG = "GPSInfo";
	private Activity mActivity;
	private LocationManager mLocationManager;
	private ResultLocListener mResultLocListener;

	public interface ResultLocListener {
		void onResultLoc(double longitude, double latitude);

		void onResultCity(String city);
	}

	public GPSInfo(Activity activity) {
		this.mActivity = activity;
		this.mLocationManager = (LocationManager) activity.getSystemService(Context.LOCATION_SERVICE);
	}

	public void setResultLocListener(ResultLocListener listener) {
		this.mResultLocListener = listener;
		// Each call starts a new lookup, so setting the listener twice requests a location twice.
		startLocation();
	}

	@SuppressWarnings("MissingPermission")
	private void startLocation() {
		// Either fine or coarse permission is enough. With neither, or with no location service,
		// no callback ever fires.
		if (mLocationManager == null
				|| (ContextCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
				&& ContextCompat.checkSelfPermission(mActivity, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED)) {
			LogUtil.d(TAG, "startLocation==no location permission");
			return;
		}
		// Network is tried before GPS, and only the first enabled provider is used. Its last known
		// fix is returned immediately; otherwise a single update is requested from it and the loop
		// stops.
		for (String provider : new String[] { LocationManager.NETWORK_PROVIDER, LocationManager.GPS_PROVIDER }) {
			if (!mLocationManager.isProviderEnabled(provider)) {
				continue;
			}
			Location last = mLocationManager.getLastKnownLocation(provider);
			if (last != null) {
				onLocation(last);
				return;
			}
			final LocationListener locationListener = new LocationListener() {
				@Override
				public void onLocationChanged(Location location) {
					onLocation(location);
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
			// Ties the pending request to the activity's life. When this activity is destroyed,
			// the update is removed and the callback unregisters itself, so the listener does not
			// outlive the activity.
			mActivity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
				@Override
				public void onActivityDestroyed(Activity activity) {
					if (activity == mActivity) {
						mLocationManager.removeUpdates(locationListener);
						activity.getApplication().unregisterActivityLifecycleCallbacks(this);
					}
				}

				@Override
				public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
				}

				@Override
				public void onActivityStarted(Activity activity) {
				}

				@Override
				public void onActivityResumed(Activity activity) {
				}

				@Override
				public void onActivityPaused(Activity activity) {
				}

				@Override
				public void onActivityStopped(Activity activity) {
				}

				@Override
				public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
				}
			});
			// Updates are delivered on the main looper, so onLocation runs on the main thread, as
			// it does for the cached fix.
			mLocationManager.requestSingleUpdate(provider, locationListener, Looper.getMainLooper());
			return;
		}
	}

	private void onLocation(final Location location) {
		if (mResultLocListener == null) {
			return;
		}
		mResultLocListener.onResultLoc(location.getLongitude(), location.getLatitude());
		// Reverse geocoding may go to the network, so it runs off the main thread and the city is
		// handed back on it.
		new Thread() {
			@Override
			public void run() {
				String city = null;
				try {
					List<Address> list = new Geocoder(mActivity, Locale.CHINA).getFromLocation(location.getLatitude(),
							location.getLongitude(), 1);
					if (list != null && !list.isEmpty()) {
						// Only one result is requested. city stays null when geocoding throws or
						// finds nothing, and onResultCity is still called, with null.
						city = list.get(0).getLocality();
					}
				} catch (IOException e) {
					LogUtil.d(TAG, "onLocation==" + e.getMessage());
				}
				final String result = city;
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						if (mResultLocListener != null) {
							mResultLocListener.onResultCity(result);
						}
					}
				});
			}
		}.start();
	}
}
