/*
 * Holds two integer counts, total and current, both zero by default.
 */
package jp.calsazo.koremana.model

class RankingDTO {
    val total: Int = 0
    val current: Int = 0
}
