package app.event

/** Sticky: open the study tab's "all packs" page with this pack selected (needAlert: say it is shown). */
data class SelectPackEvent(val packId: String, val needAlert: Boolean)
