package jp.calsazo.koremana.model

/** A row of a pack list: a header or an item over the same ListPacks. */
interface Section {
    val listPacks: ListPacks
}
