/*
 * Requests periodic location fixes and hands each one to the callback given at construction.
 * locationProviders chooses which providers to use, start registers one shared listener with every
 * chosen provider on the main thread's executor, and stop removes that listener from all of them
 * at once. The isActive flag makes repeated start or stop calls do nothing; it becomes true only
 * when every registration succeeded, so a failed start can be retried.
 */
package com.teldevex.driversession

import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.os.Build
import android.util.Log
import androidx.core.content.ContextCompat
import androidx.core.location.LocationListenerCompat
import androidx.core.location.LocationManagerCompat
import androidx.core.location.LocationRequestCompat

/**
 * SDK 31+ üzerinde "fused" sağlayıcı varsa yalnızca o kullanılır.
 * Aksi halde açık olan GPS ve ağ sağlayıcılarına düşer.
 */
fun locationProviders(manager: LocationManager): List<String> =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
        manager.hasProvider(LocationManager.FUSED_PROVIDER)
    ) {
        // When fused exists on API 31+, enabled GPS and network providers are ignored, so only one
        // registration is made.
        listOf(LocationManager.FUSED_PROVIDER)
    } else {
        listOf(LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER)
            .filter(manager::isProviderEnabled)
    }

/**
 * Konumu ~15 sn aralıklarla alır ve her güncellemeyi [onLocation]'a iletir.
 */
class LocationUpdates(
    private val context: Context,
    private val onLocation: (Location) -> Unit,
) {
    private val manager = context.getSystemService(LocationManager::class.java)
    private val listener = LocationListenerCompat { location -> onLocation(location) }
    private var isActive = false

    fun start() {
        if (isActive) return

        // Kullanılabilir sağlayıcı yoksa güncelleme istenmez.
        val providers = locationProviders(manager).ifEmpty {
            Log.w(TAG, "Konum servisi kapalı; güncelleme alınamıyor")
            return
        }

        // Asks for a fix about every 15000 ms but lets updates arrive as close as 10000 ms apart.
        val request = LocationRequestCompat.Builder(INTERVAL_MS)
            .setMinUpdateIntervalMillis(MIN_INTERVAL_MS)
            .setQuality(LocationRequestCompat.QUALITY_HIGH_ACCURACY)
            .build()

        try {
            for (provider in providers) {
                LocationManagerCompat.requestLocationUpdates(
                    manager, provider, request, ContextCompat.getMainExecutor(context), listener
                )
            }
            isActive = true
        } catch (e: SecurityException) {
            // Konum izni verilmemiş; yarıda kalan kayıtlar geri alınır.
            Log.w(TAG, "Konum izni yok", e)
            // Removal is by listener, so providers registered earlier in the loop before the
            // exception are unregistered too.
            LocationManagerCompat.removeUpdates(manager, listener)
        }
    }

    fun stop() {
        if (!isActive) return
        LocationManagerCompat.removeUpdates(manager, listener)
        isActive = false
    }

    companion object {
        private const val TAG = "LocationUpdates"
        private const val INTERVAL_MS = 15_000L
        private const val MIN_INTERVAL_MS = 10_000L
    }
}
