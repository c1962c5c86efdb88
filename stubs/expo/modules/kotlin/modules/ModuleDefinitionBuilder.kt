/*
 * Stand-in for Expo's module definition DSL (Expo cannot run on the JVM), only the forms that the
 * modules here use. As in Expo, a JavaScript object handed to a Record parameter sets the Record's
 * @Field properties from its keys; missing keys keep their defaults. A JavaScript number handed to
 * a Long parameter becomes a Long.
 */
package expo.modules.kotlin.modules

import expo.modules.kotlin.Promise
import expo.modules.kotlin.records.Field
import expo.modules.kotlin.records.Record

fun Module.ModuleDefinition(block: ModuleDefinitionBuilder.() -> Unit) =
  ModuleDefinitionBuilder().apply(block)

class ModuleDefinitionBuilder {
  var name = ""
    private set
  var onCreate: (() -> Unit)? = null
    private set
  var onDestroy: (() -> Unit)? = null
    private set
  val functions = mutableMapOf<String, (List<Any?>) -> Any?>()
  val asyncFunctions = mutableMapOf<String, (List<Any?>, Promise) -> Unit>()

  fun Name(name: String) {
    this.name = name
  }

  /** The events that the module sends; here every event reaches JavaScript's listener. */
  fun Events(vararg events: String) {}

  fun OnCreate(body: () -> Unit) {
    onCreate = body
  }

  fun OnDestroy(body: () -> Unit) {
    onDestroy = body
  }

  fun Function(name: String, body: () -> Any?) {
    functions[name] = { body() }
  }

  inline fun <R, reified P0> Function(name: String, crossinline body: (P0) -> R) {
    functions[name] = { args -> body(fromJs(args[0], P0::class.java) as P0) }
  }

  inline fun <reified P0> AsyncFunction(name: String, crossinline body: (P0, Promise) -> Unit) {
    asyncFunctions[name] = { args, promise -> body(fromJs(args[0], P0::class.java) as P0, promise) }
  }

  @PublishedApi
  internal fun fromJs(value: Any?, type: Class<*>): Any? =
    when {
      Record::class.java.isAssignableFrom(type) -> {
        val fields = value as Map<*, *>
        type.getDeclaredConstructor().newInstance().also { record ->
          type.declaredFields
            .filter { it.isAnnotationPresent(Field::class.java) && fields.containsKey(it.name) }
            .forEach {
              it.isAccessible = true
              it.set(record, fields[it.name])
            }
        }
      }
      type == Long::class.javaObjectType -> (value as Number).toLong()
      else -> value
    }
}
