/*
 * Stand-in for React Native's DefaultNewArchitectureEntryPoint (React Native cannot run on the
 * JVM): the release level that the application sets, and whether Fabric was loaded.
 */
package com.facebook.react.defaults

import com.facebook.react.common.ReleaseLevel

object DefaultNewArchitectureEntryPoint {
  var releaseLevel: ReleaseLevel = ReleaseLevel.STABLE

  var fabricEnabled: Boolean = false
    internal set
}
