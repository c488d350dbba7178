package jp.calsazo.koremana.model

import kotlinx.parcelize.Parcelize

@Parcelize
data class DateTimeDTO(
    var year: Int = 2022,
    var month: Int = 1,
    var day: Int = 1
) : DTO() {
    /** Parses a "year/month/day" string into this object and returns a copy; null for an empty string. */
    fun parseDate(date: String?): DateTimeDTO? {
        // Empty input returns null. Malformed input, or input with fewer than three parts, falls
        // to the catch and returns the defaults.
        if (date.isNullOrEmpty()) return null
        return try {
            // Fields are assigned one at a time, so a failure at month or day leaves the earlier
            // fields already changed.
            year = date.split("/")[0].toInt()
            month = date.split("/")[1].toInt()
            day = date.split("/")[2].toInt()
            DateTimeDTO(year, month, day)
        }catch (e: Exception){
            e.printStackTrace()
            DateTimeDTO()
        }
    }
}
