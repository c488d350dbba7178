package app.prefs

/** Told the rank the rank dialog's Register chose (0 unknown, 1..5) for its subject type (2 English, else Japanese). */
interface RankListener {
    fun onSetRank(rank: Int, type: Int)
}
