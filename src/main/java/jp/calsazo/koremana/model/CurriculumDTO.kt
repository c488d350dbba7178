/*
 * Holds a fixed title and an empty lesson list, both private.
 */
package jp.calsazo.koremana.model

class CurriculumDTO {

    private val title: String = "因数分解"

    private val listLesson: ArrayList<LessonDTO> = arrayListOf()

}
