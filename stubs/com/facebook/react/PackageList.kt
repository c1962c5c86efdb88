/*
 * Stand-in for the PackageList that React Native's autolinking generates at build time. No React
 * Native package is linked here; Expo's modules are named in expo-module.config.json.
 */
package com.facebook.react

import android.app.Application

class PackageList(application: Application) {
  val packages = arrayListOf<ReactPackage>()
}
