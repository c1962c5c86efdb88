package com.teldevex.driversession

import android.content.Context
import android.content.SharedPreferences

/**
 * Henüz iletilemeyen SOS yanıtlarının kimliklerini yerel olarak saklar.
 */
object PendingSosResponses {
    private const val PREFS = "driver_session"
    private const val KEY = "pending_sos_responses"

    fun add(context: Context, sosId: String) {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        // A missing key gives an empty set. The elvis operator covers a null result as well.
        val current = prefs.getStringSet(KEY, emptySet()) ?: emptySet()
        // getStringSet’ten dönen set’i doğrudan değiştirmek garanti dışıdır;
        // yeni bir küme üretip apply ediyoruz.
        prefs.edit().putStringSet(KEY, current + sosId).apply()
    }

    /** Bekleyen kimlikleri döndürür; liste boş değilse kayıt silinir. */
    fun take(context: Context): List<String> {
        val prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        val current = prefs.getStringSet(KEY, emptySet()) ?: emptySet()
        // The ids come out in no defined order.
        val toSend = current.toList()
        if (toSend.isNotEmpty()) {
            // The key is cleared as soon as it is read, so ids the caller fails to send are no
            // longer stored. Nothing is written when the set is empty.
            prefs.edit().remove(KEY).apply()
        }
        return toSend
    }
}
