/*
 * Stand-in for React Native's ReactHost, which runs the JavaScript bundle on an engine that the JVM
 * cannot load. This one keeps the names of the components that it was asked to run.
 */
package com.facebook.react

class ReactHost {
  val runningComponents = mutableListOf<String>()

  fun start(componentName: String) {
    runningComponents += componentName
  }
}
