package app.meltavex

import android.view.View
import app.lesson.LessonCallback
import jp.calsazo.koremana.model.CurriculumPacks
import jp.calsazo.koremana.model.ShukudaiPacksDTO

// Taps on today's pack rows, handed to the list's LessonCallback (JukuTodayFragment): openLessonDetail(type 1 = next
// questions, 2 = incorrect ones; unlocked + subSubId = watch the lesson) and showPackInfoDialog.

/** Lesson row or "review" of a curriculum pack: opens the lesson video. */
class PackClickListener(private val dto: CurriculumPacks, private val listener: LessonCallback) : View.OnClickListener {
    constructor(listener: LessonCallback, dto: CurriculumPacks) : this(dto, listener)

    override fun onClick(v: View?) {
        val lesson = dto.lesson
        listener.openLessonDetail(1, dto.id, lesson?.largeSubjectID ?: 0, dto.title, 0, true, lesson?.id,
            true, dto.inProcess, dto.targetProgress, dto.packID)
    }
}

/** Curriculum pack: kind 0 shows the pack's detail, kind 1 retries its incorrect questions. */
class PackActionListener(private val listener: LessonCallback, private val dto: CurriculumPacks, private val kind: Int) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        if (kind == 0) listener.showPackInfoDialog(dto.packID)
        else listener.openLessonDetail(2, dto.id, dto.lesson?.largeSubjectID ?: 0, dto.title, 0, false, dto.lesson?.id,
            false, dto.inProcess, dto.targetProgress, dto.packID)
    }
}

/** Homework pack: kind 0 does the incorrect questions, kind 1 retries them after the pack is done. */
class ShukudaiActionListener(private val listener: LessonCallback, private val dto: ShukudaiPacksDTO, private val kind: Int) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        val count = if (kind == 0) minOf(dto.nextIncorrect, 5) else dto.incorrectInPack
        listener.openLessonDetail(2, dto.id, dto.largeSubjectID, dto.title, count, false, null, false,
            dto.inProcess, dto.targetProgress, dto.id.toString())
    }
}
