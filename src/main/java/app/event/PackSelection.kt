package app.event

/** A pack to preselect in the all-packs list once it shows; [needAlert] asks to tell the user about it. */
data class PackSelection(val packId: String, val needAlert: Boolean)
