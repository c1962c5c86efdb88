/*
 * Stand-in for React Native's ReactContext (React Native cannot run on the JVM): the context that
 * the JavaScript runtime and its native modules share.
 */
package com.facebook.react.bridge

import android.content.Context
import android.content.ContextWrapper

open class ReactContext(base: Context) : ContextWrapper(base)
