package jobstate

/** A job state with no handlers, active or not. */
class EmptyState(@JvmField val isActive: Boolean)

/** Wraps an incomplete [state] so it can be stored as a completion result. */
class IncompleteStateBox(@JvmField val state: Any?)
