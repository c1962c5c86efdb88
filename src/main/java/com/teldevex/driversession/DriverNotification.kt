/*
 * Builds every notification of the session: a low-importance ongoing one for the foreground
 * service, plus high-importance SOS and ride alerts, each on its own channel. The ensure methods
 * create a channel only on Android 8+ and only if it is missing, so they are cheap to call before
 * posting. They must run before a notification on that channel can show on those versions. Tapping
 * any notification opens the app through launchIntent, and the SOS and talk buttons send intents
 * back to DriverForegroundService.
 */
package com.teldevex.driversession

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build
import androidx.core.app.NotificationCompat

object DriverNotification {
  /**
   * Channel id of the ongoing notification built by build().
   */
  private const val CHANNEL_ID = "session"

  /** Yardım çağrısı kanalı. */
  private const val ALERT_CHANNEL_ID = "sos_alerts"

  /** Müşteri çağrıları kanalı. */
  private const val RIDE_CHANNEL_ID = "ride_offers"

  /**
   * Notification id shared by startForeground and the in-place notify in DriverForegroundService,
   * so each update replaces the same notification.
   */
  const val ID = 7201

  /**
   * Yardım çağrısı bildiriminin kimliği. Bildirimler SOS kimliği etiketiyle ayrı tutulur.
   */
  const val ALERT_ID = 7202

  /**
   * Yardım çağrıları için yüksek önemli, titreşimli kanalı bir kez oluşturur.
   */
  fun ensureAlertChannel(context: Context) {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
    val manager = context.getSystemService(NotificationManager::class.java)
    // An existing channel is left untouched, so changes to its name, importance or vibration here
    // do not reach devices where it was already created.
    if (manager.getNotificationChannel(ALERT_CHANNEL_ID) != null) return

    val channel = NotificationChannel(
      ALERT_CHANNEL_ID,
      "Acil çağrılar",
      NotificationManager.IMPORTANCE_HIGH,
    ).apply {
      description = "Durağınızdan ya da ilçenizden bir taksici yardım istediğinde"
      enableVibration(true)
      // The pattern alternates wait and vibrate times in milliseconds: it starts at once, then
      // gives three 400 ms pulses with 200 ms gaps.
      vibrationPattern = longArrayOf(0, 400, 200, 400, 200, 400)
    }
    manager.createNotificationChannel(channel)
  }

  fun ensureRideChannel(context: Context) {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return
    val manager = context.getSystemService(NotificationManager::class.java)
    if (manager.getNotificationChannel(RIDE_CHANNEL_ID) != null) return

    val channel = NotificationChannel(
      RIDE_CHANNEL_ID,
      "Müşteri çağrıları",
      NotificationManager.IMPORTANCE_HIGH,
    ).apply {
      description = "Bir müşteri sizi aradığında; kabul ya da ret uygulamada"
      enableVibration(true)
      vibrationPattern = longArrayOf(0, 300, 150, 300)
    }
    manager.createNotificationChannel(channel)
  }

  /**
   * Müşteri çağrısı bildirimi; dokununca uygulama açılır.
   */
  fun buildRideAlert(context: Context, title: String, text: String): Notification =
    NotificationCompat
      .Builder(context, RIDE_CHANNEL_ID)
      .setSmallIcon(R.drawable.ic_session_notification)
      .setContentTitle(title)
      .setContentText(text)
      .setPriority(NotificationCompat.PRIORITY_HIGH)
      .setCategory(NotificationCompat.CATEGORY_MESSAGE)
      .setAutoCancel(true)
      .setContentIntent(launchIntent(context))
      .build()

  /**
   * Using sosId.hashCode() as the request code keeps one PendingIntent per SOS id, and
   * FLAG_UPDATE_CURRENT refreshes its extra when the same id is rebuilt. The service's reply
   * handler cancels tag sosId with ALERT_ID, so posting under that pair lets the button dismiss
   * the alert.
   */
  fun buildAlert(context: Context, sosId: String, title: String, text: String): Notification {
    // "Geliyorum" düğmesi uygulamayı açmadan servise gider.
    val respond =
      PendingIntent.getService(
        context,
        sosId.hashCode(),
        Intent(context, DriverForegroundService::class.java)
          .setAction(DriverForegroundService.ACTION_SOS_RESPOND)
          .putExtra(DriverForegroundService.EXTRA_SOS_ID, sosId),
        PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
      )

    return NotificationCompat
      .Builder(context, ALERT_CHANNEL_ID)
      .setSmallIcon(R.drawable.ic_session_notification)
      .setContentTitle(title)
      .setContentText(text)
      .setPriority(NotificationCompat.PRIORITY_HIGH)
      .setCategory(NotificationCompat.CATEGORY_ALARM)
      .setAutoCancel(true)
      .setContentIntent(launchIntent(context))
      .addAction(0, "Geliyorum", respond)
      .build()
  }

  // Uygulamayı açan PendingIntent; başlatma etkinliği yoksa null.
  private fun launchIntent(context: Context) =
    context.packageManager
      .getLaunchIntentForPackage(context.packageName)?.apply {
        // SINGLE_TOP with CLEAR_TOP brings an existing app activity forward instead of stacking a
        // new one.
        flags = Intent.FLAG_ACTIVITY_SINGLE_TOP or Intent.FLAG_ACTIVITY_CLEAR_TOP
      }
      ?.let { PendingIntent.getActivity(context, 0, it, PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT) }

  /**
   * Sürekli oturum bildirimi için düşük önemli kanalı bir kez oluşturur.
   */
  fun ensureChannel(context: Context) {
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) return

    val manager = context.getSystemService(NotificationManager::class.java)
    if (manager.getNotificationChannel(CHANNEL_ID) != null) return

    manager.createNotificationChannel(
      NotificationChannel(CHANNEL_ID, "Mesai ve telsiz", NotificationManager.IMPORTANCE_LOW).apply {
        description = "Mesaideyken ya da telsiz açıkken gösterilen sürekli bildirim"
        setShowBadge(false)
      },
    )
  }

  /**
   * Oturum durumundan sürekli bildirimi kurar.
   */
  fun build(context: Context, state: SessionState): Notification {
    // open is null when the package has no launch activity; the notification then has no tap
    // action.
    val open = launchIntent(context)

    val builder =
      NotificationCompat
        .Builder(context, CHANNEL_ID)
        .setSmallIcon(R.drawable.ic_session_notification)
        .setContentTitle(state.title)
        .setContentText(state.text)
        .setOngoing(true)
        // Güncellemelerde bildirim yeniden ses çıkarmasın.
        .setOnlyAlertOnce(true)
        .setCategory(NotificationCompat.CATEGORY_SERVICE)
        .setForegroundServiceBehavior(NotificationCompat.FOREGROUND_SERVICE_IMMEDIATE)
        .setContentIntent(open)

    // Konuşma düğmesi yalnızca telsiz ve mikrofon açıkken gösterilir.
    if (state.radio && state.microphone) {
      // The fixed request code 1 keeps a single talk PendingIntent, reused on every rebuild.
      val toggle =
        PendingIntent.getService(
          context,
          1,
          Intent(context, DriverForegroundService::class.java)
            .setAction(DriverForegroundService.ACTION_TOGGLE_TALK),
          PendingIntent.FLAG_IMMUTABLE or PendingIntent.FLAG_UPDATE_CURRENT,
        )
      // The label follows state.talking, so each UPDATE after a toggle redraws it.
      builder.addAction(0, if (state.talking) "Konuşmayı bitir" else "Konuş", toggle)
    }

    return builder.build()
  }
}
