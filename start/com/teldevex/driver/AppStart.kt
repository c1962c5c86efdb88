/*
 * The README's start: runs the app under Robolectric, the Android host here, as a device launches
 * it, and prints what started. It is no test: its name keeps it out of the test run, and
 * `mvn test -Dtest=AppStart` runs it.
 */
package com.teldevex.driver

import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class AppStart {
  @Test
  fun start() {
    val app = RuntimeEnvironment.getApplication() as MainApplication
    println("application: ${app.javaClass.name}")
    val launch = app.packageManager.getLaunchIntentForPackage(app.packageName)
    val activity = Robolectric.buildActivity(MainActivity::class.java, launch).setup().get()
    println("activity: ${activity.javaClass.name}, resumed: ${activity.isResumed}")
    println("React host runs: ${app.reactHost.runningComponents}")
  }
}
