package app.event

/** The subject whose packs are shown changed. */
class SubjectPackChangedEvent(val subjectId: Int)
