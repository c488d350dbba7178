package app.event

/** Sticky event sent when an exercise ends: type is the screen the pack was opened from (PackInfo.from). */
data class SyncEvent(val type: Int, val isCurriculum: Boolean)
