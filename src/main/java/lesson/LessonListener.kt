package lesson

/** A lesson event payload. */
open class Lesson

fun interface LessonListener {
    fun onEvent(lesson: Lesson)
}
