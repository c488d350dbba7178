package app.format

/** At least two digits: 7 gives "07". */
fun Int.toDateText(): String = String.format("%02d", this)
