/*
 * Stand-in for Baidu's LocationClient, fed by Android's LocationManager: requestLocation delivers
 * the last known fix, and while started each update is delivered too; always later, on the main
 * thread.
 */
package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient implements LocationListener {
    private final LocationManager manager;
    private final Geocoder geocoder;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    public LocationClient(Context context) {
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        geocoder = new Geocoder(context);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public boolean isStarted() {
        return started;
    }

    public void start() {
        started = true;
        try {
            for (String provider : manager.getProviders(true)) {
                // A scanSpan under 1000 ms, 0 by default, means steady updates here, whereas Baidu
                // then locates only once.
                manager.requestLocationUpdates(provider, option.scanSpan, 0, this,
                        Looper.getMainLooper());
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    public void stop() {
        started = false;
        manager.removeUpdates(this);
    }

    /** Delivers the newest last known fix of any provider, if there is one. */
    public int requestLocation() {
        Location best = null;
        try {
            for (String provider : manager.getProviders(true)) {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (best == null || location.getTime() > best.getTime())) {
                    best = location;
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        // 1 here means no last known fix; Baidu answers 1 when the client is not started, which
        // this stub never checks.
        if (best == null) {
            return 1;
        }
        deliver(best);
        return 0;
    }

    @Override
    public void onLocationChanged(Location location) {
        deliver(location);
    }

    private void deliver(final Location location) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                // Latitude and longitude are Android's WGS-84 values as they come, whereas Baidu
                // converts them to the coordinate type set with setCoorType.
                BDLocation fix = new BDLocation(location.getLatitude(),
                        location.getLongitude(), option.needAddress ? address(location) : null);
                for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                    listener.onReceiveLocation(fix);
                }
            }
        });
    }

    private String address(Location location) {
        try {
            List<Address> addresses = geocoder.getFromLocation(
                    location.getLatitude(), location.getLongitude(), 1);
            if (addresses == null || addresses.isEmpty()) {
                return null;
            }
            Address address = addresses.get(0);
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i <= address.getMaxAddressLineIndex(); i++) {
                sb.append(address.getAddressLine(i));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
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
}
