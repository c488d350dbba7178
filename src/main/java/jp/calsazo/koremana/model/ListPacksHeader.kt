package jp.calsazo.koremana.model

/**
 * Wraps a ListPacks so that it can be used wherever a Section is expected.
 */
data class ListPacksHeader(override val listPacks: ListPacks) : Section
