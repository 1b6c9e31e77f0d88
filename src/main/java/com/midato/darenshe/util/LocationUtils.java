/*
 * Finds a city name for a location by reverse geocoding with Geocoder in the Chinese locale. With
 * no location given, it falls back to the newest last-known fix from any enabled provider. It
 * returns the city together with the location used; a geocoder failure is logged and leaves the
 * city null instead of throwing.
 */
package com.midato.darenshe.util;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.util.Log;

import java.util.List;
import java.util.Locale;

/**
 * 由位置取城市名（在后台线程调用，Geocoder 会联网）
 */
public class LocationUtils {

    /**
     * @param location 要查的位置，null 时用最近一次已知位置
     * @return 城市和位置；没有位置（无权限或从未定位）时返回 null，城市查不到时 getCity() 为 null
     */
    public static LocationInfo getCNBylocation(Context context, Location location) {
        if (location == null) {
            location = getLastKnownLocation(context);
        }
        if (location == null) {
            return null;
        }
        String city = null;
        try {
            // Asks for one result only. Locale.CHINA makes the locality come back in Chinese where
            // the backend has it, and getLocality itself may be null.
            List<Address> addresses = new Geocoder(context, Locale.CHINA)
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            if (addresses != null && addresses.size() > 0) {
                city = addresses.get(0).getLocality();
            }
        } catch (Exception e) {
            // Catching every exception here keeps the location usable even when the geocoder
            // backend fails.
            Log.w("LocationUtils", "geocoder: " + e);
        }
        return new LocationInfo(city, location);
    }

    private static Location getLastKnownLocation(Context context) {
        // Either fine or coarse permission is enough. Without both, this returns null before
        // touching LocationManager, which would otherwise throw SecurityException.
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        // Only enabled providers are asked, and the fix with the largest getTime wins. For
        // example, a gps fix at time 1000 and a network fix at 5000 give the network fix.
        for (String provider : manager.getProviders(true)) {
            Location location = manager.getLastKnownLocation(provider);
            if (location != null && (best == null || location.getTime() > best.getTime())) {
                best = location;
            }
        }
        return best;
    }

    /**
     * An immutable pair of the resolved city (possibly null) and the location it came from.
     */
    public static class LocationInfo {
        private String city;
        private Location location;

        public LocationInfo(String city, Location location) {
            this.city = city;
            this.location = location;
        }

        public String getCity() {
            return city;
        }

        public Location getLocation() {
            return location;
        }
    }
}
