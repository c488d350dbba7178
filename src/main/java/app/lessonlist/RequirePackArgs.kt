package app.lessonlist

/** A pack action needs both the pack id and its title; a missing one is a caller error. */
fun requirePackArgs(packId: String?, packTitle: String?) {
    requireNotNull(packId) { "packId" }
    requireNotNull(packTitle) { "packTitle" }
}
