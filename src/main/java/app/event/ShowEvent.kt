package app.event

/** Asks the history lists to reload when show is true. */
data class ShowEvent(val show: Boolean)
