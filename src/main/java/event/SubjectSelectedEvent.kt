package event

/** The subject page the pack tab shows changed. */
class SubjectSelectedEvent(val subjectId: Int)
