/*
 * Stand-in for React Native's HeadlessJsTaskContext (React Native cannot run on the JVM): one per
 * ReactContext, it keeps the ids of the tasks that run. startTask gives a new id, finishTask ends
 * that task, isTaskRunning and hasActiveTasks tell what still runs. No JavaScript is run.
 */
package com.facebook.react.jstasks

import com.facebook.react.bridge.ReactContext
import java.util.WeakHashMap

class HeadlessJsTaskContext private constructor() {
  private val activeTasks = mutableSetOf<Int>()
  private var lastTaskId = 0

  @Synchronized
  fun startTask(taskConfig: HeadlessJsTaskConfig): Int {
    val taskId = ++lastTaskId
    activeTasks += taskId
    return taskId
  }

  @Synchronized
  fun finishTask(taskId: Int) {
    activeTasks -= taskId
  }

  @Synchronized
  fun isTaskRunning(taskId: Int): Boolean = taskId in activeTasks

  @Synchronized
  fun hasActiveTasks(): Boolean = activeTasks.isNotEmpty()

  companion object {
    private val instances = WeakHashMap<ReactContext, HeadlessJsTaskContext>()

    @JvmStatic
    fun getInstance(context: ReactContext): HeadlessJsTaskContext =
      synchronized(instances) { instances.getOrPut(context) { HeadlessJsTaskContext() } }
  }
}
