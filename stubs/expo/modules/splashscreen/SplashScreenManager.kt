/*
 * Stand-in for Expo's SplashScreenManager (Expo cannot run on the JVM). The splash screen is drawn
 * by the device until JavaScript hides it; this one shows none.
 */
package expo.modules.splashscreen

import android.app.Activity

object SplashScreenManager {
  fun registerOnActivity(activity: Activity) {}
}
