package app.lesson

import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.RecyclerView
import app.lessonlist.GarraRaCallback
import app.prefs.LessonTitleViews
import jp.calsazo.koremana.model.GarraRaDTO
import jp.calsazo.koremana.model.RangeChoiceLessonDTO
import jp.co.benesse.stlike.R

/** Buttons of the regular-test rows, handed on to the list's GarraRaCallback. */
class RefreshAction(private val callBack: GarraRaCallback) : View.OnClickListener {
    /** "Create": a new regular test. */
    override fun onClick(v: View) = callBack.onPackClosed()
}

/** Edit the test of this row (its range and settings). */
class SetLessonAction(private val callBack: GarraRaCallback, private val holder: RecyclerView.ViewHolder) : View.OnClickListener {
    override fun onClick(v: View) {
        if (holder.bindingAdapterPosition != RecyclerView.NO_POSITION) callBack.onPackDeleted(holder.bindingAdapterPosition)
    }
}

/** Enter the test's result: the same edit screen. */
class SetPackAction(private val callBack: GarraRaCallback, private val holder: RecyclerView.ViewHolder) : View.OnClickListener {
    override fun onClick(v: View) {
        if (holder.bindingAdapterPosition != RecyclerView.NO_POSITION) callBack.onPackDeleted(holder.bindingAdapterPosition)
    }
}

/** Start the AI measuring of a test. */
class PackUpdateAction(private val callBack: GarraRaCallback, private val pack: GarraRaDTO) : View.OnClickListener {
    override fun onClick(v: View) = callBack.onExerciseStarted(0, null, pack.id, pack.title, pack.countAll)
}

/** Start the next exercises of a test. */
class PackEnableAction(private val callBack: GarraRaCallback, private val pack: GarraRaDTO, private val count: Int) : View.OnClickListener {
    override fun onClick(v: View) = callBack.onExerciseStarted(0, true, pack.id, pack.title, count)
}

/** Start the exercises answered wrong. */
class PackDisableAction(private val callBack: GarraRaCallback, private val pack: GarraRaDTO, private val count: Int) : View.OnClickListener {
    override fun onClick(v: View) = callBack.onExerciseStarted(0, false, pack.id, pack.title, count)
}

/** Shows every lesson of the test's range, or back only the first and last. */
class ShowRangeAction(private val holder: ViewRowHolder, private val lessons: ArrayList<RangeChoiceLessonDTO>) : View.OnClickListener {
    override fun onClick(v: View) {
        v.isSelected = !v.isSelected
        val layout = holder.view.findViewById<LinearLayout>(R.id.layoutRoot)
        layout.removeAllViews()
        if (v.isSelected) LessonTitleViews.setLessonList(v.context, layout, lessons)
        else if (lessons.size > 1) LessonTitleViews.addTitlePairWithSeparator(v.context, layout, lessons.first().categoryName,
            lessons.first().lessonName, lessons.last().categoryName, lessons.last().lessonName)
        else if (lessons.isNotEmpty()) LessonTitleViews.setCurriculumTitle(v.context, layout, lessons.first().categoryName, lessons.first().lessonName)
    }
}
