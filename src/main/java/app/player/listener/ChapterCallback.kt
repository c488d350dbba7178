package app.player.listener

import app.lesson.LessonCallback
import jp.calsazo.koremana.model.ChapterDTO

/** The lesson player's chapter list: a tapped chapter row. */
interface ChapterCallback : LessonCallback {
    fun onChapterSelected(chapter: ChapterDTO)
}
