/*
 * Finds the device position as a cached fix from the first enabled provider that has one, then
 * reverse-geocodes it into one Address whose fields the public getters return as text. Each getter
 * repeats the whole lookup: permission check, provider scan and, for address fields, a Geocoder
 * call. Reading the country and then the city therefore makes two Geocoder lookups, and the two
 * values may come from different fixes. No location updates are requested; only a fix already
 * cached on the device is used. The context comes from XgUtils.getApp, so XgUtils.init must have
 * run first.
 */
package com.talleno.sdk.utils;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;

import java.util.List;

/**
 * Where the device is, from the last known location and Geocoder. Every value is "" without
 * location permission or a known location.
 */
public class LocationUtil {

    private LocationUtil() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    public static String getCountry() {
        Address address = getAddress();
        return address == null ? "" : text(address.getCountryName());
    }

    public static String getProvince() {
        Address address = getAddress();
        return address == null ? "" : text(address.getAdminArea());
    }

    public static String getCity() {
        Address address = getAddress();
        return address == null ? "" : text(address.getLocality());
    }

    public static String getStreet() {
        Address address = getAddress();
        return address == null ? "" : text(address.getThoroughfare());
    }

    public static String getAddr() {
        Address address = getAddress();
        // Only the first formatted address line is used; text() turns a missing one into "".
        return address == null ? "" : text(address.getAddressLine(0));
    }

    public static String getLongitude() {
        Location location = getLocation();
        // Coordinates go through String.valueOf(double), so a value such as 116.397 stays
        // "116.397", but a magnitude below 0.001 comes out in E notation, for example "1.0E-4".
        return location == null ? "" : String.valueOf(location.getLongitude());
    }

    public static String getLatitude() {
        Location location = getLocation();
        return location == null ? "" : String.valueOf(location.getLatitude());
    }

    private static String text(String value) {
        return value == null ? "" : value;
    }

    private static Location getLocation() {
        Context context = XgUtils.getApp();
        // Only fine location is checked; an app granted coarse location alone gets null here and
        // "" from every getter.
        if (context.getPackageManager().checkPermission(Manifest.permission.ACCESS_FINE_LOCATION,
                context.getPackageName()) != PackageManager.PERMISSION_GRANTED) {
            return null;
        }
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return null;
        }
        // getProviders(true) lists enabled providers only; the first one holding a cached fix
        // wins, however old or coarse that fix is compared with the others.
        for (String provider : lm.getProviders(true)) {
            Location location = lm.getLastKnownLocation(provider);
            if (location != null) {
                return location;
            }
        }
        return null;
    }

    private static Address getAddress() {
        Location location = getLocation();
        if (location == null || !Geocoder.isPresent()) {
            return null;
        }
        try {
            // Asks for at most one address at the fix's coordinates; any exception, including an
            // I/O failure, is logged and becomes null, so callers see "".
            List<Address> list = new Geocoder(XgUtils.getApp()).getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            return list == null || list.isEmpty() ? null : list.get(0);
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }
}
