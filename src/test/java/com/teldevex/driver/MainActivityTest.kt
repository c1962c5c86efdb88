/*
 * Launches MainActivity under Robolectric from the app's own launch intent, then checks start-up
 * and Back. The Back tests change Build.VERSION.SDK_INT only around onBackPressed. They expect the
 * task to move to the background at Android 11 and the activity to finish above it.
 */
package com.teldevex.driver

import android.os.Build
import com.facebook.react.common.ReleaseLevel
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.util.ReflectionHelpers

@RunWith(RobolectricTestRunner::class)
class MainActivityTest {
  /**
   * The cast fails at once if the manifest names an application class other than MainApplication.
   */
  private val app = RuntimeEnvironment.getApplication() as MainApplication

  private fun launch(): MainActivity {
    val intent = app.packageManager.getLaunchIntentForPackage(app.packageName)
    return Robolectric.buildActivity(MainActivity::class.java, intent).setup().get()
  }

  @Test
  fun appStartsFromTheManifestAndRunsMain() {
    assertEquals(ReleaseLevel.STABLE, DefaultNewArchitectureEntryPoint.releaseLevel)
    // The shown code sets fabricEnabled only in loadReactNative, so true means that call already
    // ran while the application was created.
    assertTrue(DefaultNewArchitectureEntryPoint.fabricEnabled)

    val activity = launch()

    assertTrue(activity.isResumed)
    // The host keeps a list, so exactly one entry means onCreate started "main" once.
    assertEquals(listOf("main"), app.reactHost.runningComponents)
  }

  @Test
  fun backOnAndroid11AndBelowMovesTheRootTaskToTheBackground() {
    val activity = launch()
    // VERSION_CODES.R is Android 11. The finally block puts a fixed level back even if
    // onBackPressed throws.
    ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", Build.VERSION_CODES.R)
    try {
      activity.onBackPressed()
    } finally {
      ReflectionHelpers.setStaticField(Build.VERSION::class.java, "SDK_INT", 35)
    }
    assertTrue(shadowOf(activity).isTaskMovedToBack)
    assertFalse(activity.isFinishing)
  }

  @Test
  fun backOnAndroid12AndAboveFinishes() {
    val activity = launch()
    // This runs at the test's own SDK level, above Android 11.
    activity.onBackPressed()
    assertFalse(shadowOf(activity).isTaskMovedToBack)
    assertTrue(activity.isFinishing)
  }
}
