/*
 * Makes one best-effort location request and reports exactly once. It picks the first provider and
 * asks for a single fix, using the platform API on Android 12+ and the compat helper below that.
 * The request races a main-thread timeout, and whichever ends first delivers the result. When
 * there is no fix, the newest last-known location across enabled providers is used instead.
 */
package com.teldevex.driversession

import android.content.Context
import android.location.Location
import android.location.LocationManager
import android.location.LocationRequest
import android.os.Build
import android.os.CancellationSignal
import android.os.Handler
import android.os.Looper
import androidx.core.content.ContextCompat
import androidx.core.location.LocationManagerCompat

/**
 * Tek seferlik konum ölçümü. Sürekli konum ayrı ([LocationUpdates]) sürer; bu yalnızca
 * tek bir fix ister ve işini bitirir.
 */
object CurrentLocation {
  /**
   * Sonuç ya taze bir fix, ya son bilinen konum ya da (o da yoksa) `null` olur.
   */
  fun request(
    context: Context,
    timeoutMs: Long,
    onResult: (Location?) -> Unit,
  ) {
    val manager = context.getSystemService(LocationManager::class.java)!!
    val provider = locationProviders(manager).firstOrNull()
    // Sağlayıcı yoksa istek açmanın anlamı yok; son bilinen konumla dön.
    if (provider == null) {
      onResult(lastKnown(manager))
      return
    }

    val signal = CancellationSignal()
    val handler = Handler(Looper.getMainLooper())
    // done is shared by the request callback and the timeout. Both run on the main thread, so this
    // flag alone keeps onResult to a single call.
    var done = false
    // İstek ile zamanaşımı yarışıyor; ikisinden hangisi önce bitirirse kazanır, öteki susar.
    fun finish(location: Location?) {
      if (done) return
      done = true
      // Clearing the handler drops the pending timeout once the request answers first.
      handler.removeCallbacksAndMessages(null)
      onResult(location ?: lastKnown(manager))
    }

    try {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
        val request =
          LocationRequest.Builder(0)
            .setQuality(LocationRequest.QUALITY_HIGH_ACCURACY)
            .setDurationMillis(timeoutMs)
            .build()
        manager.getCurrentLocation(
          provider,
          request,
          signal,
          ContextCompat.getMainExecutor(context),
        ) { finish(it) }
      } else {
        LocationManagerCompat.getCurrentLocation(
          manager,
          provider,
          signal,
          ContextCompat.getMainExecutor(context),
        ) { finish(it) }
      }
    } catch (error: SecurityException) {
      // İzin yoksa son bilinen konuma düşülür.
      finish(null)
      return
    }

    // Sağlayıcı bir fix üretemezse takılıp kalmasın.
    handler.postDelayed({
      // Cancelling the signal stops the outstanding request; any late callback is still ignored
      // through done.
      signal.cancel()
      finish(null)
    }, timeoutMs)
  }

  /** Sağlayıcılara sorup elimizdeki en yeni konumu döner. */
  private fun lastKnown(manager: LocationManager): Location? =
    manager.getProviders(true)
      .mapNotNull { provider ->
        try {
          // A provider that throws for lack of permission is dropped. maxByOrNull then picks the
          // fix with the largest time, or null when none remain; for example, fixes at 1000 and
          // 5000 ms yield the 5000 one.
          manager.getLastKnownLocation(provider)
        } catch (error: SecurityException) {
          null
        }
      }.maxByOrNull { it.time }
}
