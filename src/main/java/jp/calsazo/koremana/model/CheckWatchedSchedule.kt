/*
 * Holds a mutable list of LiveStreamDTO entries in an ArrayList.
 */
package jp.calsazo.koremana.model

data class CheckWatchedSchedule(
    val listSchedule: ArrayList<LiveStreamDTO> = arrayListOf()
)
