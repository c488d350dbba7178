package app.event

/** Sticky event naming the pack whose exercise just ended. */
data class PackSyncEvent(val packId: String, val isCurriculum: Boolean)
