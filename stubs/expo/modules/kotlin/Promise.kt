/*
 * Stand-in for Expo's Promise (Expo cannot run on the JVM): how an async function answers
 * JavaScript.
 */
package expo.modules.kotlin

fun interface Promise {
  fun resolve(value: Any?)
}
