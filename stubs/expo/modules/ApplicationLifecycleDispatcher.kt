/*
 * Stand-in for Expo's ApplicationLifecycleDispatcher (Expo cannot run on the JVM). Expo hands these
 * calls to the lifecycle listeners of its packages; no package here has one.
 */
package expo.modules

import android.app.Application
import android.content.res.Configuration

object ApplicationLifecycleDispatcher {
  @JvmStatic
  fun onApplicationCreate(application: Application) {}

  @JvmStatic
  fun onConfigurationChanged(application: Application, newConfig: Configuration) {}
}
