/*
 * Plain mutable holder for one lesson list item; unlike the other models here, it extends no DTO
 * and has no parcel code. equals and hashCode cover all seven properties.
 */
package jp.calsazo.koremana.model

class LessonItemDTO(

    var idLesson: String = "",

    var nameLesson: String = "",

    var isLesson: Boolean = false,

    var sumExercise: Int = 0,

    nameCategory: String = ""
) {
    /**
     * The constructor takes a non-null String, but the property is nullable, so it can later be
     * set to null; hashCode then uses 0 for it.
     */
    var nameCategory: String? =nameCategory

    /**
     * idCategory and isFromJuku are not constructor parameters, so they start as 0 and false and
     * are set only by assignment, yet both still count in equals and hashCode.
     */
    var idCategory: Int = 0

    var isFromJuku = false

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is LessonItemDTO) return false

        if (idLesson != other.idLesson) return false
        if (nameLesson != other.nameLesson) return false
        if (isLesson != other.isLesson) return false
        if (sumExercise != other.sumExercise) return false
        if (nameCategory != other.nameCategory) return false
        if (idCategory != other.idCategory) return false
        return isFromJuku == other.isFromJuku
    }

    override fun hashCode(): Int {
        var result = idLesson.hashCode()
        result = 31 * result + nameLesson.hashCode()
        result = 31 * result + (if (isLesson) 1 else 0)
        result = 31 * result + sumExercise
        result = 31 * result + (nameCategory?.hashCode() ?: 0)
        result = 31 * result + idCategory
        result = 31 * result + (if (isFromJuku) 1 else 0)
        return result
    }

    override fun toString(): String {
        return "LessonItemDTO(idLesson=$idLesson, nameLesson=$nameLesson, isLesson=$isLesson, sumExercise=$sumExercise, nameCategory=$nameCategory, idCategory=$idCategory, isFromJuku=$isFromJuku)"
    }


}
