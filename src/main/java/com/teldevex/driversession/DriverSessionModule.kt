/*
 * Turns a Location into the map sent to JavaScript. Missing readings become null, and speed is
 * converted from m/s to km/h; for example, 10 m/s gives 36.
 */
package com.teldevex.driversession

import android.location.Location

internal fun Location.toEvent() =
  mapOf(
    "lat" to latitude,
    "lng" to longitude,
    "accuracyM" to if (hasAccuracy()) accuracy.toDouble() else null,
    // 0..360 derece.
    "heading" to if (hasBearing()) bearing.toDouble() else null,
    "speedKmh" to if (hasSpeed()) speed * 3.6 else null,
    "time" to time,
  )
