package util

import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Parses a server date ("yyyy-MM-dd HH:mm:ss" or "yyyy-MM-dd"); null when it is neither. */
fun String.parseDate(): Date? {
    for (pattern in arrayOf("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd")) {
        try {
            return SimpleDateFormat(pattern, Locale.JAPAN).parse(this)
        } catch (e: ParseException) {
        }
    }
    return null
}

/** Formats a date as shown in the pack lists, e.g. 2024/04/01. */
fun Date.formatDate(): String = SimpleDateFormat("yyyy/MM/dd", Locale.JAPAN).format(this)
