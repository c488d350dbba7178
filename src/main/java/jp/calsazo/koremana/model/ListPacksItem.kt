package jp.calsazo.koremana.model

/**
 * Wraps a ListPacks as a Section, so lists of Sections can carry it.
 */
data class ListPacksItem(override val listPacks: ListPacks) : Section
