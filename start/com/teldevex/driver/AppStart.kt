/*
 * The README's start: runs the app under Robolectric, the Android host here, as a device launches
 * it, and prints what started. Then it plays the JavaScript side: it creates the Expo modules that
 * expo-module.config.json names and calls the DriverSession module as JavaScript would, running
 * the session service with each intent as Android would, and Robolectric's location manager gives
 * the fixes that a device would. It prints the notifications, the events and the results. It is
 * no test: its name keeps it out of the test run, and `mvn test -Dtest=AppStart` runs it.
 */
package com.teldevex.driver

import android.app.Notification
import android.app.NotificationManager
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import com.facebook.react.bridge.ReactContext
import com.facebook.react.jstasks.HeadlessJsTaskContext
import com.teldevex.driversession.DriverForegroundService
import com.teldevex.driversession.DriverNotification
import expo.modules.kotlin.AppContext
import expo.modules.kotlin.Promise
import expo.modules.kotlin.modules.Module
import java.io.File
import org.json.JSONObject
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AppStart {
  /**
   * The cast requires the manifest's application class to be MainApplication.
   */
  private val app = RuntimeEnvironment.getApplication() as MainApplication
  private val notifications = app.getSystemService(NotificationManager::class.java)
  /**
   * Only the location manager is kept as a shadow; each notification lookup wraps the real manager
   * with shadowOf.
   */
  private val locations = shadowOf(app.getSystemService(LocationManager::class.java))

  @Test
  fun start() {
    println("application: ${app.javaClass.name}")
    val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)
    // setup() runs create, start and resume, so the React host has its component by the next
    // print.
    val activity = Robolectric.buildActivity(MainActivity::class.java, launch).setup().get()
    println("activity: ${activity.javaClass.name}, resumed: ${activity.isResumed}")
    println("React host runs: ${app.reactHost.runningComponents}")

    val reactContext = ReactContext(app)
    val js = AppContext(reactContext)
    // The listener is set before any install, so events from a module's OnCreate print as well. A
    // null body prints as an empty map.
    js.eventListener = { name, body -> println("event $name ${body.orEmpty()}") }
    // The relative path resolves against the working directory, so the run must start where
    // expo-module.config.json lives.
    val config = JSONObject(File("expo-module.config.json").readText())
    val modules = config.getJSONObject("android").getJSONArray("modules")
    for (i in 0 until modules.length()) {
      // Each name under android.modules is loaded and built with its no-argument constructor, then
      // installed in array order. A class that is not a Module fails the cast.
      js.install(Class.forName(modules.getString(i)).getDeclaredConstructor().newInstance() as Module)
    }

    val session =
      mapOf("title" to "Mesaide", "text" to "Telsiz açık", "radio" to true, "microphone" to true, "location" to true)
    js.call("DriverSession", "startForeground", session)
    // The module is expected to have started the service; its recorded start intent becomes the
    // service's first intent.
    val service = Robolectric.buildService(DriverForegroundService::class.java, shadowOf(app).nextStartedService)
    // Start ids 1 to 4 follow in order, as Android numbers the commands to one service.
    service.create().startCommand(0, 1)
    show("foreground", shadowOf(service.get()).lastForegroundNotification)
    println("foreground service types: ${service.get().foregroundServiceType}")
    // The location is delivered while location is on, so an onLocation event is expected to print.
    giveFix(41.0369, 28.9850)

    js.call("DriverSession", "updateForeground", session + ("talking" to true))
    // The talking flag changes the ongoing notification, which is then read again by its ID.
    service.withIntent(shadowOf(app).nextStartedService).startCommand(0, 2)
    val ongoing = shadowOf(notifications).getNotification(DriverNotification.ID)
    show("updated", ongoing)

    js.call("DriverSession", "showAlert", mapOf("id" to "sos-1", "title" to "Yardım çağrısı", "text" to "Durak 3"))
    val alert = shadowOf(notifications).getNotification("sos-1", DriverNotification.ALERT_ID)
    show("alert", alert)

    println("tap: ${ongoing.actions[0].title}")
    // Replaying the talk action's saved intent as a start command is how a tap reaches the
    // service.
    service.withIntent(shadowOf(ongoing.actions[0].actionIntent).savedIntent).startCommand(0, 3)
    println("tap: ${alert.actions[0].title}")
    // The AppContext is still live here, so the SOS reply is expected to come as an event rather
    // than be stored.
    service.withIntent(shadowOf(alert.actions[0].actionIntent).savedIntent).startCommand(0, 4)
    println("alert still shown: ${shadowOf(notifications).getNotification("sos-1", DriverNotification.ALERT_ID) != null}")
    // With the reply already delivered as an event, this shows whether anything was still kept.
    println("takePendingSosResponses: ${js.call("DriverSession", "takePendingSosResponses")}")

    js.call("DriverSession", "showRideAlert", mapOf("id" to "ride-1", "title" to "Müşteri çağrısı", "text" to "Taksim Meydanı"))
    show("ride", shadowOf(notifications).getNotification("ride-1", DriverNotification.ALERT_ID))

    // The promise prints only when it resolves, and idling the main looper lets pending work run.
    // If the request still waits, nothing prints.
    js.callAsync("DriverSession", "getCurrentLocation", 5000.0, promise = Promise { println("getCurrentLocation: $it") })
    shadowOf(Looper.getMainLooper()).idle()

    val tasks = HeadlessJsTaskContext.getInstance(reactContext)
    js.call("DriverSession", "startKeepAlive")
    println("startKeepAlive: keep-alive task runs: ${tasks.hasActiveTasks()}")
    js.call("DriverSession", "stopKeepAlive")
    println("stopKeepAlive: keep-alive task runs: ${tasks.hasActiveTasks()}")

    js.call("DriverSession", "stopForeground")
    // This shows which service the module stopped. Robolectric does not destroy it, so destroy is
    // called next.
    println("stopped: ${shadowOf(app).nextStoppedService.component?.className}")
    service.destroy()
    // This runs each module's OnDestroy and empties the AppContext.
    js.destroy()
  }

  /** A GPS fix at 10 m/s, as a device gives it. */
  private fun giveFix(lat: Double, lng: Double) {
    val fix = Location(LocationManager.GPS_PROVIDER)
    fix.latitude = lat
    fix.longitude = lng
    // Accuracy 8 m, unlike the test locations, so accuracyM appears in the printed event.
    fix.accuracy = 8f
    fix.speed = 10f
    // Wall-clock time makes the location current when it is delivered.
    fix.time = System.currentTimeMillis()
    println("device fix: $lat, $lng")
    locations.simulateLocation(fix)
    // Idling delivers the simulated location to listeners on the main looper.
    shadowOf(Looper.getMainLooper()).idle()
  }

  private fun show(what: String, notification: Notification) {
    // The method prints the channel, title, text and action labels. A notification without actions
    // prints an empty list.
    val extras = notification.extras
    println(
      "notification ($what) on ${notification.channelId}: " +
        "${extras.getCharSequence(Notification.EXTRA_TITLE)} / ${extras.getCharSequence(Notification.EXTRA_TEXT)}, " +
        "actions ${notification.actions.orEmpty().map { it.title }}",
    )
  }
}
