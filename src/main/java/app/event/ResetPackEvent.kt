package app.event

/** Clears the pack rows kept for one subject. */
data class ResetPackEvent(val subjectType: Int)
