package app.prefs

/** Told when the rank dialog has saved the chosen rank. */
interface RankListener {
    fun onSetRank()
}
