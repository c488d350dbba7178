package app.lesson

/** Start index of the pack rows of a list. */
object MyPackConstants {
    const val INITIAL_INDEX = 0
}

/** Start index of the range rows of a list. */
object RangeConstants {
    const val INITIAL_INDEX = 0
}
