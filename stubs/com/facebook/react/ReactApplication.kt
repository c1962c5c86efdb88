/*
 * Stand-in for React Native's ReactApplication (React Native cannot run on the JVM): the
 * application that owns the React host.
 */
package com.facebook.react

interface ReactApplication {
  val reactHost: ReactHost
}
