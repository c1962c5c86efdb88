/*
 * Stand-in for Expo's Field (Expo cannot run on the JVM): marks a Record property that the
 * JavaScript object's key of the same name sets.
 */
package expo.modules.kotlin.records

@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class Field
