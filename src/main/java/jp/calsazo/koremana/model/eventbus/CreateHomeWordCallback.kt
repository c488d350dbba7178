package jp.calsazo.koremana.model.eventbus

/** Sticky event after a homework pack was created: the server message and the subject to show. */
data class CreateHomeWordCallback(val word: String?, val categoryId: Int)
