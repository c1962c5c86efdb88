package com.teldevex.driversession

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReactContext
import com.facebook.react.jstasks.HeadlessJsTaskConfig
import com.facebook.react.jstasks.HeadlessJsTaskContext

/**
 * Bir Headless JS görevi çalıştırarak RN JS ortamını açık tutar.
 * Görev zaten çalışıyorsa yenisi başlatılmaz.
 */
class JsKeepAlive {
    private var taskId: Int? = null

    /**
     * Calling start again while the earlier task is still running does nothing, so tasks never
     * stack. An id whose task has finished gets replaced.
     */
    fun start(context: ReactContext) {
        val headlessContext = HeadlessJsTaskContext.getInstance(context)
        taskId?.let { if (headlessContext.isTaskRunning(it)) return }

        // A timeout of 0 means no time limit. allowedInForeground lets the task run while the app
        // is visible.
        val config = HeadlessJsTaskConfig(
            TASK_KEY,
            Arguments.createMap(),
            /* timeout */ 0,
            /* allowedInForeground */ true,
        )
        taskId = headlessContext.startTask(config)
    }

    fun stop(context: ReactContext) {
        taskId?.let { id ->
            HeadlessJsTaskContext.getInstance(context).finishTask(id)
            // Clearing the id turns a repeated stop into a no-op.
            taskId = null
        }
    }

    companion object {
        // JS tarafında `AppRegistry.registerHeadlessTask(TASK_KEY, ...)`
        // ile aynı isimde kaydedilmiş olmalı.
        const val TASK_KEY = "DriverSessionKeepAlive"
    }
}
