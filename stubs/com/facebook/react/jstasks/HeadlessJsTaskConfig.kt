/*
 * Stand-in for React Native's HeadlessJsTaskConfig (React Native cannot run on the JVM).
 */
package com.facebook.react.jstasks

class HeadlessJsTaskConfig(
  val taskKey: String,
  val data: Map<String, Any?>,
  val timeout: Long,
  val isAllowedInForeground: Boolean,
)
