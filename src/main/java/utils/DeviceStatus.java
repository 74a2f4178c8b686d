/*
 * Reads device state through system services: whether a GPS provider exists at all, whether it is
 * enabled, and whether Wi-Fi is on.
 */
package utils;

import android.content.Context;
import android.location.LocationManager;
import android.net.wifi.WifiManager;

public class DeviceStatus {
    public static boolean isGpsSupported(Context context) {
        // Supported is not the same as open: a device can list the GPS provider while it is
        // disabled, which is what isGpsOpen tells apart.
        return locationManager(context).getAllProviders().contains(LocationManager.GPS_PROVIDER);
    }

    public static boolean isGpsOpen(Context context) {
        return locationManager(context).isProviderEnabled(LocationManager.GPS_PROVIDER);
    }

    public static boolean isWifiOpen(Context context) {
        // WifiManager is taken from the application context rather than the given context.
        return ((WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE)).isWifiEnabled();
    }

    private static LocationManager locationManager(Context context) {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }
}
