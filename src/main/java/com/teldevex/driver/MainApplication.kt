/*
 * Builds the process-wide React host lazily from the autolinked package list. On app creation it
 * sets the new-architecture release level, loads React Native, and then forwards creation and
 * configuration changes to Expo's lifecycle dispatcher.
 */
package com.teldevex.driver

import android.app.Application
import android.content.res.Configuration
import com.facebook.react.PackageList
import com.facebook.react.ReactApplication
import com.facebook.react.ReactHost
import com.facebook.react.ReactNativeApplicationEntryPoint.loadReactNative
import com.facebook.react.common.ReleaseLevel
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint
import expo.modules.ApplicationLifecycleDispatcher
import expo.modules.ExpoReactHostFactory

class MainApplication : Application(), ReactApplication {
  override val reactHost: ReactHost by lazy {
      ExpoReactHostFactory.getDefaultReactHost(
          context = applicationContext,
          packageList = PackageList(this).packages,
      )
  }

  override fun onCreate() {
    super.onCreate()
    // Uppercasing "stable" names the STABLE constant, and the catch also falls back to STABLE, so
    // the level ends up STABLE either way.
    DefaultNewArchitectureEntryPoint.releaseLevel = try {
      ReleaseLevel.valueOf("stable".uppercase())
    } catch (e: IllegalArgumentException) {
      ReleaseLevel.STABLE
    }
    loadReactNative(this)
    ApplicationLifecycleDispatcher.onApplicationCreate(this)
  }

  override fun onConfigurationChanged(newConfig: Configuration) {
      super.onConfigurationChanged(newConfig)
      ApplicationLifecycleDispatcher.onConfigurationChanged(this, newConfig)
  }
}
