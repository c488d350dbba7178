package progressview

/** Start index of the skill list's category rows. */
object ProgressConstants {
    const val INITIAL_INDEX = 0
}

/** Start index of the skill list's skill rows. */
object UiConstants {
    const val INITIAL_INDEX = 0
}
