/*
 * Stand-in for Expo's AppContext (Expo cannot run on the JVM). It hands modules the React context,
 * creates them, and is the way that JavaScript reaches them: a caller plays JavaScript's side with
 * call and callAsync, and hears the events that modules send through eventListener.
 */
package expo.modules.kotlin

import com.facebook.react.bridge.ReactContext
import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinitionBuilder

class AppContext(val reactContext: ReactContext?) {
  /** JavaScript's listener: the event's name and body. */
  var eventListener: ((String, Map<String, Any?>?) -> Unit)? = null

  private val modules = mutableMapOf<String, ModuleDefinitionBuilder>()

  fun install(module: Module) {
    module.appContext = this
    val definition = module.definition()
    modules[definition.name] = definition
    definition.onCreate?.invoke()
  }

  fun call(module: String, function: String, vararg args: Any?): Any? =
    modules.getValue(module).functions.getValue(function)(args.toList())

  fun callAsync(module: String, function: String, vararg args: Any?, promise: Promise) {
    modules.getValue(module).asyncFunctions.getValue(function)(args.toList(), promise)
  }

  /** The JavaScript runtime goes away: each module's OnDestroy runs. */
  fun destroy() {
    modules.values.forEach { it.onDestroy?.invoke() }
    modules.clear()
  }
}
