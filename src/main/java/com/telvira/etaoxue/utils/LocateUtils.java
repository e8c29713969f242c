package com.telvira.etaoxue.utils;

import android.content.Context;

import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;

/** 定位，以及两点"纬度,经度"间的距离 */
public class LocateUtils {

	private static final double EARTH_RADIUS = 6378137.0;

	private LocationClient client;

	public LocateUtils(Context context) {
		// Application context, so the client doesn't keep the caller's activity.
		client = new LocationClient(context.getApplicationContext());
	}

	public void setListener(BDLocationListener listener) {
		client.registerLocationListener(listener);
	}

	public void startLocate() {
		client.start();
	}

	public void stopLocate() {
		client.stop();
	}

	public boolean isLocationClientRun() {
		return client.isStarted();
	}

	/** 两点间的距离，单位米 */
	public static double getDistance(String from, String to) {
		// Both points are "lat,lng" in degrees. This is the haversine formula on a sphere with the
		// equatorial radius of 6378137 m.
		String[] a = from.split(",");
		String[] b = to.split(",");
		double lat1 = Math.toRadians(Double.parseDouble(a[0].trim()));
		double lat2 = Math.toRadians(Double.parseDouble(b[0].trim()));
		double dLat = lat2 - lat1;
		double dLng = Math.toRadians(Double.parseDouble(b[1].trim()) - Double.parseDouble(a[1].trim()));
		double h = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(lat1) * Math.cos(lat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * EARTH_RADIUS * Math.asin(Math.sqrt(h));
	}

	/** 距离文字：不到1公里为"850m"，否则"1.2km" */
	public static String getDistanceString(String from, String to) {
		double distance = getDistance(from, to);
		// Below 1000 m the value is cut to whole metres, e.g. 999.9 -> "999m". Otherwise 1234 ->
		// "1.2km".
		if (distance < 1000) {
			return (int) distance + "m";
		}
		// Locale.US keeps the decimal point a dot whatever the device language.
		return String.format(java.util.Locale.US, "%.1fkm", distance / 1000);
	}
}
