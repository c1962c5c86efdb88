package com.teldevex.driversession

import android.location.Location

/**
 * Native bildirim etkileşimlerini ve konum güncellemelerini kayıtlı
 * dinleyicilere iletir. Dinleyici yoksa olay düşürülür.
 */
object SessionEvents {
    /**
     * Volatile lets emitters on another thread see listeners set or cleared elsewhere.
     */
    @Volatile
    var onTalkToggle: (() -> Unit)? = null

    @Volatile
    var onSosRespond: ((String) -> Unit)? = null

    @Volatile
    var onLocation: ((Location) -> Unit)? = null

    fun emitTalkToggle() {
        onTalkToggle?.invoke()
    }

    /** @return olay bir dinleyiciye ulaştıysa true. */
    fun emitSosRespond(sosId: String): Boolean {
        // The listener is read once, so clearing it concurrently cannot cause a null call.
        val listener = onSosRespond ?: return false
        listener(sosId)
        return true
    }

    fun emitLocation(location: Location) {
        onLocation?.invoke(location)
    }
}
