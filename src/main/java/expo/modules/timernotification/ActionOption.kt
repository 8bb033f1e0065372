/*
 * Holds one notification action's options as an Expo record, with empty, false or null defaults.
 */
package expo.modules.timernotification

import expo.modules.kotlin.records.Field
import expo.modules.kotlin.records.Record

class ActionOption : Record {
  @Field var key: String = ""
  @Field var label: String = ""
  @Field var dismiss: Boolean = false
  @Field var feedback: String? = null
  @Field var nextBodies: List<String> = emptyList()
}
