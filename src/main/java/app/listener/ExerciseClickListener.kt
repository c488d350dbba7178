package app.listener

import android.view.View
import app.lesson.LessonCallback
import app.meltavex.ShukudaiViewHolder
import jp.calsazo.koremana.model.ShukudaiPacksDTO

/** "Next questions" of a homework pack row: starts the next (at most 5) undone questions. */
class ExerciseClickListener(
    private val dto: ShukudaiPacksDTO,
    private val holder: ShukudaiViewHolder,
    private val listener: LessonCallback
) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (holder.bindingAdapterPosition == -1) return
        listener.openLessonDetail(1, dto.id, dto.largeSubjectID, dto.title, minOf(dto.nextUndone, 5), false, null, false,
            dto.inProcess, dto.targetProgress, dto.id.toString())
    }
}
