/*
 * Hosts the React Native app as its single activity. It registers the Expo splash screen before
 * the base setup, then renders the JavaScript component registered as "main" through a default
 * delegate wrapped by Expo. On Android 11 and below, Back sends a root activity to the background
 * instead of finishing it.
 */
package com.teldevex.driver

import android.os.Build
import android.os.Bundle
import com.facebook.react.ReactActivity
import com.facebook.react.ReactActivityDelegate
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint
import com.facebook.react.defaults.DefaultReactActivityDelegate
import expo.modules.ReactActivityDelegateWrapper
import expo.modules.splashscreen.SplashScreenManager

class MainActivity : ReactActivity() {
  override fun onCreate(savedInstanceState: Bundle?) {
    // Set up the splash screen
    SplashScreenManager.registerOnActivity(this)
    // Saved instance state is deliberately not restored.
    super.onCreate(null)
  }

  /**
   * Returns the name of the main component registered from JavaScript. This is used to schedule
   * rendering of the component.
   */
  override fun getMainComponentName(): String = "main"

  /**
   * Returns the instance of the [ReactActivityDelegate]: a [DefaultReactActivityDelegate]
   * wrapped in Expo's [ReactActivityDelegateWrapper].
   */
  override fun createReactActivityDelegate(): ReactActivityDelegate =
      ReactActivityDelegateWrapper(
          this, true,
          object : DefaultReactActivityDelegate(
              this,
              mainComponentName,
              DefaultNewArchitectureEntryPoint.fabricEnabled
          ){})

  /**
   * On Android 11 and below, root activities are moved to the background instead of being
   * finished.
   */
  override fun invokeDefaultOnBackPressed() {
      if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.R) {
          // moveTaskToBack(false) succeeds only for the task's root activity and returns false for
          // any other activity, so only non-root activities reach the default finish.
          if (!moveTaskToBack(false)) {
              // For non-root activities, use the default implementation to finish them.
              super.invokeDefaultOnBackPressed()
          }
          // Returning here stops a backgrounded root activity from also running the default
          // handler and being finished.
          return
      }

      // Use the default back button implementation on Android 12 and above.
      super.invokeDefaultOnBackPressed()
  }
}
