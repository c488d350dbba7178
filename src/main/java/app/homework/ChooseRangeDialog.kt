package app.homework

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import app.garrara.ChoiceLessonFragment
import jp.co.benesse.stlike.R

/**
 * Range step of the homework form: "select" opens the lesson picker for the chosen subject (the
 * form gets the lessons), "clear" drops the chosen range. Without a subject it only says so.
 */
class ChooseRangeDialog(context: Context, private val fragment: CreateHomeWorkFragment?) : AlertDialog(context) {
    init {
        val subject = fragment?.subjectPackId
        setTitle(R.string.homework_range_title)
        if (fragment == null || subject == null) {
            setMessage(context.getString(R.string.homework_range_need_subject))
        } else {
            setMessage(context.getString(R.string.homework_range_count, fragment.lessonTitles.size))
            setButton(DialogInterface.BUTTON_POSITIVE, context.getString(R.string.homework_range_select)) { _, _ ->
                val picker = ChoiceLessonFragment.newInstance(fragment.subjectLessons, fragment.categoryLessons, subject, fragment.choiceLessons, false)
                picker.lessonTask = fragment
                fragment.contentActivity().addFragmentWithTransition(picker, 1)
            }
            setButton(DialogInterface.BUTTON_NEUTRAL, context.getString(R.string.homework_range_clear)) { _, _ ->
                fragment.resetState()
                fragment.updateSaveButton()
            }
        }
        setButton(DialogInterface.BUTTON_NEGATIVE, context.getString(R.string.homework_range_close)) { d, _ -> d.dismiss() }
    }
}
