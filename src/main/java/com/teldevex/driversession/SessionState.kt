/*
 * Holds the six values of the session notification and carries them through an Intent as extras.
 * writeTo puts every field under its own key and returns the same intent for chaining, and
 * readFrom rebuilds the state, so both sides must share these key constants.
 */
package com.teldevex.driversession

import android.content.Intent

/**
 * Oturum bildiriminin durumu; Intent extra’larına yazılır ve oradan okunur.
 */
data class SessionState(
    val title: String,
    val text: String,
    val radio: Boolean,
    val microphone: Boolean,
    val location: Boolean,
    val talking: Boolean,
) {
    fun writeTo(intent: Intent): Intent = intent
        .putExtra(EXTRA_TITLE, title)
        .putExtra(EXTRA_TEXT, text)
        .putExtra(EXTRA_RADIO, radio)
        .putExtra(EXTRA_MICROPHONE, microphone)
        .putExtra(EXTRA_LOCATION, location)
        .putExtra(EXTRA_TALKING, talking)

    companion object {
        private const val EXTRA_TITLE = "title"
        private const val EXTRA_TEXT = "text"
        private const val EXTRA_RADIO = "radio"
        private const val EXTRA_MICROPHONE = "microphone"
        private const val EXTRA_LOCATION = "location"
        private const val EXTRA_TALKING = "talking"

        // Missing extras fall back to a fixed title, an empty text and false for every flag, so an
        // intent without extras still yields a usable state.
        fun readFrom(intent: Intent): SessionState = SessionState(
            title = intent.getStringExtra(EXTRA_TITLE) ?: "Taksim Yanımda",
            text = intent.getStringExtra(EXTRA_TEXT).orEmpty(),
            radio = intent.getBooleanExtra(EXTRA_RADIO, false),
            microphone = intent.getBooleanExtra(EXTRA_MICROPHONE, false),
            location = intent.getBooleanExtra(EXTRA_LOCATION, false),
            talking = intent.getBooleanExtra(EXTRA_TALKING, false),
        )
    }
}
