/*
 * Holds a mutable list of integer category ids in an ArrayList.
 */
package jp.calsazo.koremana.model

data class CheckWatchedCategory(
    val lisCategoryWatched: ArrayList<Int> = arrayListOf()
)
