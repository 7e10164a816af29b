/*
 * Requests one location fix from the network provider, or from GPS when network is disabled, then
 * reverse-geocodes it on a worker thread and reports on the main thread. startLocation and
 * stopLocation share one static listener, so starting again cancels the earlier request. The
 * listener unregisters itself after its first fix. The callback gets success=true whenever a fix
 * arrived, even if geocoding failed, and false only when registering for updates throws.
 */
package com.zenreren.libcommon.utils.location;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.zenreren.libcommon.model.JkAddress;

import java.util.List;
import java.util.Locale;

/** One fix from the platform's location service, turned into an address by Geocoder. */
public class XzLocationManager {
    /**
     * The active listener, kept so stopLocation can unregister it; null when no request is
     * pending.
     */
    private static LocationListener sListener;

    public interface IXzLocationCallback {
        void locationResult(boolean success, String msg, JkAddress bean);
    }

    @SuppressLint("MissingPermission")
    public static void startLocation(Activity activity, final IXzLocationCallback callback) {
        // Cancels any earlier request before the field is overwritten; otherwise the old listener
        // would stay registered with nothing left to remove it.
        stopLocation(activity);
        // The application context is captured instead of the activity, so the worker thread does
        // not hold on to the activity.
        final Context app = activity.getApplicationContext();
        final Handler main = new Handler(Looper.getMainLooper());
        final LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
        // Network is used when enabled; otherwise GPS is chosen without checking whether it is
        // enabled.
        String provider = lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER) ? LocationManager.NETWORK_PROVIDER : LocationManager.GPS_PROVIDER;
        sListener = new LocationListener() {
            @Override
            public void onLocationChanged(final Location location) {
                // Unregisters on the first fix, making this a one-shot request; sListener itself
                // is not cleared here.
                lm.removeUpdates(this);
                // Geocoder may go to the network: resolve off the main thread, answer on it
                new Thread(() -> {
                    JkAddress bean = new JkAddress();
                    bean.latitude = location.getLatitude();
                    bean.longitude = location.getLongitude();
                    String msg = "success";
                    try {
                        // Asks for at most one address. A null or empty list leaves the place
                        // fields of bean unset, while the coordinates are already filled.
                        List<Address> list = new Geocoder(app, Locale.getDefault()).getFromLocation(bean.latitude, bean.longitude, 1);
                        if (list != null && !list.isEmpty()) {
                            Address a = list.get(0);
                            bean.country = a.getCountryName();
                            bean.province = a.getAdminArea();
                            bean.city = a.getLocality();
                            bean.district = a.getSubLocality();
                            bean.street = a.getThoroughfare();
                            bean.address = a.getAddressLine(0);
                        }
                    } catch (Exception e) {
                        // A geocoder failure changes only the message: success stays true and bean
                        // still carries the coordinates.
                        msg = "geocoder: " + e.getMessage();
                    }
                    // A final copy is needed because msg is reassigned, and the lambda below can
                    // capture only effectively final variables.
                    final String result = msg;
                    main.post(() -> callback.locationResult(true, result, bean));
                }).start();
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
        try {
            // Zero minimum time and distance ask for the first fix as soon as possible; updates
            // arrive on the main looper.
            lm.requestLocationUpdates(provider, 0, 0, sListener, Looper.getMainLooper());
        } catch (Exception e) {
            // Cleared so a later stopLocation does not try to remove a listener that was never
            // registered; this failure callback runs at once on the caller's thread.
            sListener = null;
            callback.locationResult(false, "location: " + e.getMessage(), null);
        }
    }

    public static void stopLocation(Activity activity) {
        if (sListener != null) {
            ((LocationManager) activity.getApplicationContext().getSystemService(Context.LOCATION_SERVICE)).removeUpdates(sListener);
            sListener = null;
        }
    }
}
