/*
 * Stand-in for React Native's Arguments (React Native cannot run on the JVM): a JavaScript object
 * is a plain map here.
 */
package com.facebook.react.bridge

object Arguments {
  @JvmStatic
  fun createMap(): MutableMap<String, Any?> = mutableMapOf()
}
