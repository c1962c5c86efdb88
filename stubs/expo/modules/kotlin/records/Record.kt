/*
 * Stand-in for Expo's Record (Expo cannot run on the JVM): a class that a JavaScript object fills.
 */
package expo.modules.kotlin.records

interface Record
