/*
 * Drives the DriverSession Expo module from JavaScript's side and runs its DriverForegroundService
 * as Android would. A module call goes through the AppContext. When that call starts the service,
 * the test takes the intent Robolectric recorded and hands it to one lazily built service with a
 * rising start id. Notification actions are tapped by replaying the intent saved in their
 * PendingIntent. Locations are pushed through the shadow LocationManager and reach listeners once
 * the main looper is idled. Events the module sends are collected in order in events.
 */
package com.teldevex.driversession

import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.content.pm.ServiceInfo
import android.location.Location
import android.location.LocationManager.GPS_PROVIDER
import android.location.LocationManager.NETWORK_PROVIDER
import android.location.LocationManager
import android.os.Looper
import com.facebook.react.bridge.ReactContext
import com.facebook.react.jstasks.HeadlessJsTaskContext
import com.teldevex.driver.MainActivity
import expo.modules.kotlin.AppContext
import expo.modules.kotlin.Promise
import java.time.Duration
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DriverSessionModuleTest {
  /**
   * Robolectric gives each test a fresh application, so the notification and location shadows
   * start empty.
   */
  private val app = RuntimeEnvironment.getApplication()
  private val notifications = shadowOf(app.getSystemService(NotificationManager::class.java))
  private val locations = shadowOf(app.getSystemService(LocationManager::class.java))
  /**
   * Each test compares this whole list, so any extra or missing event fails the test.
   */
  private val events = mutableListOf<Pair<String, Map<String, Any?>?>>()
  private val reactContext = ReactContext(app)
  /**
   * The listener is set before install, and install runs OnCreate at once, so events sent from
   * OnCreate are recorded too.
   */
  private val js = AppContext(reactContext).apply {
    eventListener = { name, body -> events += name to body }
    install(DriverSessionModule())
  }
  /**
   * Lazy, so only tests that start the service create it, and every start command in one test
   * reaches the same instance.
   */
  private val service by lazy { Robolectric.buildService(DriverForegroundService::class.java).create() }
  /**
   * Pre-increment makes the first start id 1, then 2, and so on.
   */
  private var startId = 0
  /**
   * Both radio and microphone are on here, which the talk button needs.
   */
  private val talk = mapOf("title" to "Mesaide", "text" to "Telsiz açık", "radio" to true, "microphone" to true)

  @After
  fun destroyJavaScript() = js.destroy()

  private fun call(function: String, vararg args: Any?) = js.call("DriverSession", function, *args)

  /**
   * withIntent swaps the intent before each startCommand, so one service instance handles a series
   * of intents.
   */
  private fun run(intent: Intent) = service.withIntent(intent).startCommand(0, ++startId)

  /**
   * nextStartedService takes the oldest recorded start intent. Each module call that starts the
   * service therefore needs exactly one of these runs.
   */
  private fun runStartedService() = run(shadowOf(app).nextStartedService)

  /**
   * Replays the action as a start command on the service, so this works only for actions aimed at
   * DriverForegroundService.
   */
  private fun tap(action: Notification.Action) = run(shadowOf(action.actionIntent).savedIntent)

  /**
   * actions is null when a notification has none, and orEmpty turns that into an empty label list.
   */
  private fun labels(notification: Notification) = notification.actions.orEmpty().map { it.title.toString() }

  /**
   * The session notification has no tag, while alerts are tagged with their id under ALERT_ID.
   */
  private fun ongoing() = notifications.getNotification(DriverNotification.ID)

  /**
   * With speed at 10 m/s and no accuracy or bearing set, the expected event has speedKmh 36.0 (10
   * × 3.6) and null accuracyM and heading.
   */
  private fun fix(provider: String, time: Long) =
    Location(provider).apply {
      latitude = 41.0
      longitude = 29.0
      speed = 10f
      this.time = time
    }

  private fun give(fix: Location) {
    locations.simulateLocation(fix)
    // Idling runs whatever the simulated delivery posted to the main looper, so events and
    // promises arrive before the assertions.
    shadowOf(Looper.getMainLooper()).idle()
  }

  /**
   * Each resolve appends its value, so results shows both how many times the promise resolved and
   * with what.
   */
  private fun getCurrentLocation(results: MutableList<Any?>) =
    js.callAsync("DriverSession", "getCurrentLocation", 5000.0, promise = Promise { results += it })

  @Test
  fun startForegroundShowsTheSessionWithTheTypesItAsksFor() {
    call("startForeground", talk)
    runStartedService()

    val notification = shadowOf(service.get()).lastForegroundNotification
    assertEquals("Mesaide", notification.extras.getCharSequence(Notification.EXTRA_TITLE).toString())
    assertEquals("Telsiz açık", notification.extras.getCharSequence(Notification.EXTRA_TEXT).toString())
    assertEquals(listOf("Konuş"), labels(notification))
    // No location type is expected, because talk does not ask for location.
    assertEquals(
      ServiceInfo.FOREGROUND_SERVICE_TYPE_MEDIA_PLAYBACK or ServiceInfo.FOREGROUND_SERVICE_TYPE_MICROPHONE,
      service.get().foregroundServiceType,
    )
  }

  @Test
  fun updateForegroundRedrawsTheNotificationInPlace() {
    call("startForeground", talk)
    runStartedService()
    // Adding a pair to a map makes a new map, so talk stays unchanged for the later calls.
    call("updateForeground", talk + ("talking" to true))
    runStartedService()

    // The label is read from the notification under the same ID, so the update is expected to
    // replace the notification rather than add one.
    assertEquals(listOf("Konuşmayı bitir"), labels(ongoing()))
  }

  @Test
  fun talkButtonShowsOnlyWithRadioAndMicrophoneOn() {
    call("startForeground", mapOf("radio" to true))
    runStartedService()
    assertEquals(emptyList<String>(), labels(ongoing()))
    // The update map carries microphone alone, so no talk button is expected.
    call("updateForeground", mapOf("microphone" to true))
    runStartedService()
    assertEquals(emptyList<String>(), labels(ongoing()))
  }

  @Test
  fun updateToAServiceNotInTheForegroundStopsIt() {
    // No startForeground precedes this, so the service never entered the foreground.
    call("updateForeground", talk)
    runStartedService()

    assertTrue(shadowOf(service.get()).isStoppedBySelf)
    assertNull(ongoing())
  }

  @Test
  fun stopForegroundStopsTheServiceAndItsLocationUpdates() {
    call("startForeground", mapOf("location" to true))
    runStartedService()
    call("stopForeground")

    // Robolectric records the stopService intent but does not destroy the service, so the test
    // calls destroy itself before checking the GPS requests.
    assertEquals(DriverForegroundService::class.java.name, shadowOf(app).nextStoppedService.component?.className)
    service.destroy()
    assertEquals(emptyList<Any>(), locations.getLocationRequests(GPS_PROVIDER))
  }

  @Test
  fun talkButtonReachesJavaScript() {
    call("startForeground", talk)
    runStartedService()
    tap(ongoing().actions[0])

    // The talk toggle event carries no body.
    assertEquals(listOf("onTalkToggle" to null), events)
  }

  @Test
  fun sosReplyCancelsTheAlertAndReachesJavaScript() {
    call("showAlert", mapOf("id" to "sos-1", "title" to "Yardım çağrısı", "text" to "Durak 3"))
    // Alerts are addressed by tag and ALERT_ID, so alerts with different ids can be shown side by
    // side.
    val alert = notifications.getNotification("sos-1", DriverNotification.ALERT_ID)
    assertEquals("sos_alerts", alert.channelId)
    assertEquals(listOf("Geliyorum"), labels(alert))

    tap(alert.actions[0])

    assertNull(notifications.getNotification("sos-1", DriverNotification.ALERT_ID))
    assertEquals(listOf("onSosRespond" to mapOf("id" to "sos-1")), events)
  }

  @Test
  fun sosReplyWithNobodyListeningIsKeptAndTakenOnce() {
    call("showAlert", mapOf("id" to "sos-1"))
    val alert = notifications.getNotification("sos-1", DriverNotification.ALERT_ID)
    // destroy runs OnDestroy and empties the AppContext, so the tap finds no module listening.
    js.destroy()
    tap(alert.actions[0])
    // The reply is expected to outlive the destroyed module and be handed to this newly installed
    // one.
    js.install(DriverSessionModule())

    assertEquals(listOf("sos-1"), call("takePendingSosResponses"))
    // The first take returns and clears the stored replies, so the second take is empty.
    assertEquals(emptyList<String>(), call("takePendingSosResponses"))
    // No event is expected, either at the tap or at the reinstall.
    assertEquals(emptyList<Any>(), events)
  }

  @Test
  fun rideAlertOpensTheApp() {
    call("showRideAlert", mapOf("id" to "ride-1", "title" to "Müşteri çağrısı", "text" to "Taksim"))
    val alert = notifications.getNotification("ride-1", DriverNotification.ALERT_ID)

    assertEquals("ride_offers", alert.channelId)
    assertEquals(MainActivity::class.java.name, shadowOf(alert.contentIntent).savedIntent.component?.className)
  }

  @Test
  fun sessionLocationFixesReachJavaScript() {
    call("startForeground", mapOf("location" to true))
    runStartedService()
    give(fix(GPS_PROVIDER, 1000))

    // time is the Location's time in milliseconds, as a Long.
    val event = mapOf("lat" to 41.0, "lng" to 29.0, "accuracyM" to null, "heading" to null, "speedKmh" to 36.0, "time" to 1000L)
    assertEquals(listOf("onLocation" to event), events)
  }

  @Test
  fun locationUpdatesRunOnlyWhileTheSessionAsksForThem() {
    call("startForeground", talk)
    runStartedService()
    assertEquals(0, locations.getLocationRequests(GPS_PROVIDER).size)
    // startForeground on a running service changes the session in place, and adding location
    // registers exactly one GPS request.
    call("startForeground", talk + ("location" to true))
    runStartedService()
    assertEquals(1, locations.getLocationRequests(GPS_PROVIDER).size)
    call("updateForeground", talk)
    runStartedService()
    // An update without location is expected to remove the request again.
    assertEquals(0, locations.getLocationRequests(GPS_PROVIDER).size)
  }

  @Test
  fun getCurrentLocationResolvesTheNextFix() {
    val results = mutableListOf<Any?>()
    getCurrentLocation(results)
    give(fix(GPS_PROVIDER, 1000))

    // Only the first location after the call answers, so one time appears in results.
    assertEquals(listOf(1000L), results.map { (it as Map<*, *>)["time"] })
  }

  @Test
  fun currentLocationFallsBackToTheNewestLastKnownOnce() {
    val results = mutableListOf<Any?>()
    locations.setProviderEnabled(GPS_PROVIDER, false)
    locations.setProviderEnabled(NETWORK_PROVIDER, false)
    getCurrentLocation(results)
    // With both providers off, the request is expected to resolve with null at once rather than
    // wait.
    assertEquals(listOf(null), results)

    results.clear()
    locations.setProviderEnabled(GPS_PROVIDER, true)
    locations.setProviderEnabled(NETWORK_PROVIDER, true)
    locations.setLastKnownLocation(GPS_PROVIDER, fix(GPS_PROVIDER, 1000))
    // The network location at 5000 is newer than the GPS one at 1000, so the newer one is expected
    // to win whatever its provider.
    locations.setLastKnownLocation(NETWORK_PROVIDER, fix(NETWORK_PROVIDER, 5000))
    // The last-known fixes grow too old to answer a current-location request.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(1))
    getCurrentLocation(results)
    // This wait matches the 5000 passed to getCurrentLocation. The request therefore ends on the
    // last-known fallback, and the GPS location at 9000 given afterwards must not resolve the
    // promise a second time.
    shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000))
    give(fix(GPS_PROVIDER, 9000))

    assertEquals(listOf(5000L), results.map { (it as Map<*, *>)["time"] })
  }

  @Test
  fun keepAliveRunsOneHeadlessTaskAtATime() {
    // getInstance keys on the ReactContext that the AppContext holds, so the test sees the tasks
    // started through it.
    val tasks = HeadlessJsTaskContext.getInstance(reactContext)
    call("startKeepAlive")
    call("startKeepAlive")
    assertTrue(tasks.hasActiveTasks())
    // The second start started no task, so one stop leaves none running.
    call("stopKeepAlive")
    assertFalse(tasks.hasActiveTasks())
    // After the stop, a new start is expected to run a task again.
    call("startKeepAlive")
    assertTrue(tasks.hasActiveTasks())
  }
}
