/*
 * Stores math, eng and jp values, turning 0 into 2, and differsFrom is true when any of them
 * differs from the given value.
 */
package jp.calsazo.koremana.model

class UserCourse(math: Int = 0, eng: Int = 0, jp: Int = 0) {
    var math = if (math == 0) 2 else math
    var eng = if (eng == 0) 2 else eng
    var jp = if (jp == 0) 2 else jp

    fun differsFrom(language: Int): Boolean = math != language || eng != language || jp != language
}
