/*
 * Runs as a started, unbound service driven entirely by intent actions. A plain start intent with
 * session state promotes it to the foreground, and UPDATE refreshes the ongoing notification and
 * location in place. The talk and SOS actions turn notification buttons into SessionEvents calls.
 * isForeground and the accepted types mask are shared across these paths: types decides whether
 * location updates may run, and isForeground decides whether an update or SOS reply keeps the
 * service alive.
 */
package com.teldevex.driversession

import android.app.NotificationManager
import android.app.Service
import android.content.Intent
import android.content.pm.ServiceInfo
import android.os.Build
import android.os.IBinder
import android.util.Log
import androidx.core.app.ServiceCompat

/**
 * Mesaideyken ya da telsiz açıkken süreci ön planda tutan servis. Sürekli bildirimi
 * gösterir, bildirim düğmelerini karşılar ve istenirse konum güncellemelerini yürütür.
 */
class DriverForegroundService : Service() {
  override fun onBind(intent: Intent?): IBinder? = null

  private val location by lazy {
    // Created on first use and bound to this service; each fix is passed to
    // SessionEvents.emitLocation.
    LocationUpdates(this, SessionEvents::emitLocation)
  }

  // Ön plan servisinin en son kabul edilen türleri.
  private var types = 0

  override fun onStartCommand(
    intent: Intent?,
    flags: Int,
    startId: Int,
  ): Int =
    when (intent?.action) {
      ACTION_UPDATE -> {
        // Servisi yeniden başlatmadan bildirimi ve konumu yerinde yeniler.
        val state = intent?.let { SessionState.readFrom(it) }
        // With no readable state, the service stops only if it never reached the foreground; a
        // running session is left as it is.
        if (state != null) update(state) else if (!isForeground) stopAndForget()
        START_NOT_STICKY
      }

      ACTION_TOGGLE_TALK -> {
        SessionEvents.emitTalkToggle()
        START_NOT_STICKY
      }

      ACTION_SOS_RESPOND -> {
        val id = intent?.getStringExtra(EXTRA_SOS_ID)
        if (id != null) {
          getSystemService(NotificationManager::class.java).cancel(id, DriverNotification.ALERT_ID)
          // Dinleyen yoksa yanıt sonra iletilmek üzere saklanır.
          if (!SessionEvents.emitSosRespond(id)) PendingSosResponses.add(this, id)
          // A reply that arrives while the service is not in the foreground stops it right after
          // handling the tap.
          if (!isForeground) stopSelf()
        }
        START_NOT_STICKY
      }

      else -> {
        val state = intent?.let { SessionState.readFrom(it) }
        if (state != null) {
          start(state)
          START_NOT_STICKY
        } else {
          // stopAndForget returns START_NOT_STICKY, so the system does not recreate the service
          // after it is killed.
          stopAndForget()
        }
      }
    }

  /**
   * Ön plandayken bildirimi ve konumu yerinde günceller; değilse servisi durdurur.
   */
  private fun update(state: SessionState) {
    if (!isForeground) {
      stopAndForget()
      return
    }
    getSystemService(NotificationManager::class.java)
      .notify(DriverNotification.ID, DriverNotification.build(this, state))
    syncLocation(state)
  }

  override fun onDestroy() {
    location.stop()
    super.onDestroy()
  }

  private fun start(state: SessionState) {
    DriverNotification.ensureChannel(this)
    val notification = DriverNotification.build(this, state)

    // Türler tercih sırasıyla denenir: istenenler, sonra yalnızca oynatma türü.
    val preferred = serviceType(state)
    // Example on Android 11 with radio, microphone and location and no earlier types: the first
    // attempt is playback|microphone|location, then playback, then playback again, which distinct
    // drops. Previously accepted types are kept in the first two attempts.
    val attempts =
      listOf(
        types or preferred,
        types or playbackType(),
        playbackType(),
      ).distinct()

    for (attempt in attempts) {
      try {
        ServiceCompat.startForeground(this, DriverNotification.ID, notification, attempt)
        // Only a successful call records the mask, so hasLocationType reflects what the system
        // actually accepted.
        types = attempt
        break
      } catch (error: SecurityException) {
        // Reddedilen tür atlanır, sıradaki denenir.
        Log.w(TAG, "Servis türleri reddedildi: $attempt", error)
      }
    }
    isForeground = true
    syncLocation(state)
  }

  private var isForeground = false

  // Android 10 öncesinde tür yok; sonrasında konum türünün kabul edilmiş olması gerekir.
  private fun hasLocationType() = Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || (types and ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION) != 0

  /**
   * Konum yalnızca istendiğinde ve konum türü alınmışken çalışır; aksi halde durdurulur.
   */
  private fun syncLocation(state: SessionState) {
    // Runs on every start and update, so a change in state.location starts or stops updates
    // without restarting the service.
    if (state.location && hasLocationType()) location.start() else location.stop()
  }

  private fun stopAndForget(): Int {
    stopSelf()
    return START_NOT_STICKY
  }

  /**
   * Oturum durumuna göre istenen ön plan servis türlerini döner.
   */
  private fun serviceType(state: SessionState): Int {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) return 0
    var mask = 0
    if (state.radio) mask = mask or ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK
    // Mikrofon türü Android 11 ve üstünde var.
    if (state.radio && state.microphone && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
      mask = mask or ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE
    }
    if (state.location) mask = mask or ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION
    // With nothing requested, such as only a title and text, the service still asks for the
    // playback type on Android 10+.
    return if (mask != 0) mask else playbackType()
  }

  private fun playbackType() =
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK
    } else {
      0
    }

  companion object {
    /** Ön plandaysa bildirimi ve konumu yeniler; değilse servisi durdurur. */
    const val ACTION_UPDATE = "com.teldevex.driversession.UPDATE"

    /** "Konuş" / "Konuşmayı bitir" düğmesi. */
    const val ACTION_TOGGLE_TALK = "com.teldevex.driversession.TOGGLE_TALK"

    /**
     * Yardım çağrısı bildirimindeki "Geliyorum" düğmesi.
     */
    const val ACTION_SOS_RESPOND = "com.teldevex.driversession.SOS_RESPOND"
    const val EXTRA_SOS_ID = "sosId"

    private const val TAG = "DriverForegroundService"
  }
}
