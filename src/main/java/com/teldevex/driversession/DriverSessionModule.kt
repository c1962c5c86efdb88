/*
 * The Expo module that JavaScript calls as "DriverSession": it starts, updates and stops the
 * session service, posts the SOS and ride alerts, hands over the pending SOS replies and the
 * current location, and keeps the JavaScript runtime alive on request. While it lives it sends the
 * notification buttons' taps and the session's location fixes to JavaScript as events.
 */
package com.teldevex.driversession

import android.app.NotificationManager
import android.content.Intent
import android.location.Location
import androidx.core.content.ContextCompat
import com.facebook.react.bridge.ReactContext
import expo.modules.kotlin.Promise
import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition

class DriverSessionModule : Module() {
  private val context: ReactContext
    get() = requireNotNull(appContext.reactContext)

  private val keepAlive = JsKeepAlive()

  override fun definition() = ModuleDefinition {
    Name("DriverSession")

    Events("onTalkToggle", "onSosRespond", "onLocation")

    OnCreate {
      SessionEvents.onTalkToggle = { sendEvent("onTalkToggle") }
      SessionEvents.onSosRespond = { id -> sendEvent("onSosRespond", mapOf("id" to id)) }
      SessionEvents.onLocation = { location -> sendEvent("onLocation", location.toEvent()) }
    }

    OnDestroy {
      SessionEvents.onTalkToggle = null
      SessionEvents.onSosRespond = null
      SessionEvents.onLocation = null
    }

    Function("startForeground") { options: ForegroundOptions ->
      ContextCompat.startForegroundService(context, serviceIntent(options))
    }

    Function("updateForeground") { options: ForegroundOptions ->
      context.startService(serviceIntent(options).setAction(DriverForegroundService.ACTION_UPDATE))
      Unit
    }

    Function("stopForeground") {
      context.stopService(Intent(context, DriverForegroundService::class.java))
      Unit
    }

    Function("showAlert") { options: AlertOptions ->
      DriverNotification.ensureAlertChannel(context)
      notificationManager().notify(
        options.id,
        DriverNotification.ALERT_ID,
        DriverNotification.buildAlert(context, options.id, options.title, options.text),
      )
    }

    Function("showRideAlert") { options: AlertOptions ->
      DriverNotification.ensureRideChannel(context)
      notificationManager().notify(
        options.id,
        DriverNotification.ALERT_ID,
        DriverNotification.buildRideAlert(context, options.title, options.text),
      )
    }

    Function("takePendingSosResponses") {
      PendingSosResponses.take(context)
    }

    AsyncFunction("getCurrentLocation") { timeoutMs: Long, promise: Promise ->
      CurrentLocation.request(context, timeoutMs) { location -> promise.resolve(location?.toEvent()) }
    }

    Function("startKeepAlive") {
      keepAlive.start(context)
    }

    Function("stopKeepAlive") {
      keepAlive.stop(context)
    }
  }

  private fun notificationManager() = context.getSystemService(NotificationManager::class.java)

  private fun serviceIntent(options: ForegroundOptions) =
    SessionState(
      title = options.title,
      text = options.text,
      radio = options.radio,
      microphone = options.microphone,
      location = options.location,
      talking = options.talking,
    ).writeTo(Intent(context, DriverForegroundService::class.java))
}

/*
 * Turns a Location into the map sent to JavaScript. Missing readings become null, and speed is
 * converted from m/s to km/h; for example, 10 m/s gives 36.
 */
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
