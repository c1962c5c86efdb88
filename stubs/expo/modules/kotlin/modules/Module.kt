/*
 * Stand-in for Expo's Module (Expo cannot run on the JVM): a native module that JavaScript calls,
 * created by the AppContext, whose events reach JavaScript's listener.
 */
package expo.modules.kotlin.modules

import expo.modules.kotlin.AppContext

abstract class Module {
  lateinit var appContext: AppContext
    internal set

  abstract fun definition(): ModuleDefinitionBuilder

  fun sendEvent(name: String, body: Map<String, Any?>? = null) {
    appContext.eventListener?.invoke(name, body)
  }
}
