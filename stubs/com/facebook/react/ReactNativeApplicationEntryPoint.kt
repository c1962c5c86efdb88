/*
 * Stand-in for React Native's ReactNativeApplicationEntryPoint, which loads the native libraries
 * that the JVM cannot run. This one only marks the new architecture as loaded.
 */
package com.facebook.react

import android.content.Context
import com.facebook.react.defaults.DefaultNewArchitectureEntryPoint

object ReactNativeApplicationEntryPoint {
  @JvmStatic
  fun loadReactNative(context: Context) {
    DefaultNewArchitectureEntryPoint.fabricEnabled = true
  }
}
