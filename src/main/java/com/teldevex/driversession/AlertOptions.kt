/*
 * Record filled from JavaScript; any field left out keeps its empty-string default.
 */
package com.teldevex.driversession

import expo.modules.kotlin.records.Field
import expo.modules.kotlin.records.Record

/**
 * Bir uyarı bildiriminin kimliği, başlığı ve metni.
 */
class AlertOptions : Record {
  @Field val id: String = ""
  @Field val title: String = ""
  @Field val text: String = ""
}
