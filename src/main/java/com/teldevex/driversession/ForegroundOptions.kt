/*
 * Record filled from JavaScript; omitted fields keep these defaults, so every feature flag starts
 * false and only the title has text.
 */
package com.teldevex.driversession

import expo.modules.kotlin.records.Field
import expo.modules.kotlin.records.Record

/**
 * Ön plan servisinin bildirim metni ve açık olan özellikleri.
 */
class ForegroundOptions : Record {
  @Field val title: String = "Sürücü Asistanı"

  @Field val text: String = ""

  @Field val location: Boolean = false

  @Field val microphone: Boolean = false

  @Field val radio: Boolean = false

  @Field val talking: Boolean = false
}
