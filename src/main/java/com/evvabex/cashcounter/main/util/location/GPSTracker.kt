package com.evvabex.cashcounter.main.util.location

import android.content.Context
import android.location.LocationManager

/**
 * The device's last known position, from GPS or else the network; 0.0 when there is none or the
 * location permission is not granted.
 */
class GPSTracker(context: Context) {
    var latitude: Double = 0.0
    var longitude: Double = 0.0

    init {
        val manager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
        try {
            val location = manager.getLastKnownLocation(LocationManager.GPS_PROVIDER)
                ?: manager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)
            if (location != null) {
                latitude = location.latitude
                longitude = location.longitude
            }
        } catch (e: SecurityException) {
            e.printStackTrace()
        }
    }
}
