/*
 * Stand-in for the Baidu location SDK (com.baidu.location): instead of Baidu's location service it
 * takes a fix from Android's LocationManager (last known location of the gps, network or passive
 * provider, else the first update), looks the address up with android.location.Geocoder when the
 * option asks for one, and hands a BDLocation to each registered listener on the main thread.
 * With a scan span of 0 it gives one fix; with a span > 0 it gives a fix per span until stop().
 */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private static final String[] PROVIDERS = {
            LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER};

    private final LocationManager locationManager;
    private final Geocoder geocoder;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;
    /** The last fix handed on, to keep fixes one scan span apart. */
    private Location lastFix;

    private final LocationListener updateListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            onFix(location);
        }
    };

    public LocationClient(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        geocoder = new Geocoder(context);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void start() {
        if (started) {
            return;
        }
        started = true;
        lastFix = null;
        Location last = lastKnownLocation();
        if (last != null) {
            onFix(last);
        }
        if (!started) {
            return; // the single fix has been taken
        }
        for (String provider : PROVIDERS) {
            try {
                locationManager.requestLocationUpdates(provider, option.scanSpan, 0f, updateListener,
                        Looper.getMainLooper());
            } catch (SecurityException e) {
                // no permission: no fix from this provider
            } catch (IllegalArgumentException e) {
                // the device has no such provider
            }
        }
    }

    public void stop() {
        started = false;
        locationManager.removeUpdates(updateListener);
        mainHandler.removeCallbacksAndMessages(null);
    }

    private Location lastKnownLocation() {
        for (String provider : PROVIDERS) {
            try {
                Location location = locationManager.getLastKnownLocation(provider);
                if (location != null) {
                    return location;
                }
            } catch (SecurityException e) {
                // no permission: no fix from this provider
            } catch (IllegalArgumentException e) {
                // the device has no such provider
            }
        }
        return null;
    }

    private void onFix(Location location) {
        if (!started) {
            return;
        }
        if (option.scanSpan <= 0) {
            started = false;
            locationManager.removeUpdates(updateListener);
        } else if (lastFix != null && location.getElapsedRealtimeNanos() - lastFix.getElapsedRealtimeNanos()
                < option.scanSpan * 1000000L) {
            return; // the same fix from another provider, or sooner than the scan span
        }
        lastFix = location;
        final Location fix = location;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                deliver(fix);
            }
        });
    }

    private void deliver(Location fix) {
        String address = option.isNeedAddress ? lookUpAddress(fix) : null;
        BDLocation location = new BDLocation(fix.getLatitude(), fix.getLongitude(), address);
        for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
            listener.onReceiveLocation(location);
        }
    }

    private String lookUpAddress(Location fix) {
        List<Address> addresses;
        try {
            addresses = geocoder.getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
        } catch (IOException e) {
            return null;
        }
        if (addresses == null || addresses.isEmpty()) {
            return null;
        }
        Address address = addresses.get(0);
        if (address.getMaxAddressLineIndex() >= 0) {
            return address.getAddressLine(0);
        }
        if (address.getLocality() != null) {
            return address.getLocality();
        }
        return address.getFeatureName();
    }
}
