/*
 * Builds the title rows of a LinearLayout from category and lesson strings. Each layout method
 * clears the layout, then adds plain TextView rows made by row() from text joined by title(). The
 * alias methods further down only forward to setCurriculumTitle, addTitlePairWithSeparator or
 * addRangePackHint, so every name gives the same rows. getSubjectBackground is separate and
 * returns a drawable, or null, for a subject id.
 */
package app.prefs

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable
import android.widget.LinearLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import jp.calsazo.koremana.model.RangeChoiceLessonDTO
import jp.co.benesse.stlike.R

/** Fills a pack's title area with its lesson range ("category lesson" rows) and gives subject backgrounds. */
object LessonTitleViews {
    /**
     * Uses the system density, not the density of any passed context, so 8 dp at density 2.0 gives
     * 16f px; ScreenUtils.dpToPx computes the same value.
     */
    @JvmStatic fun dpToPx(dp: Float): Float = dp * Resources.getSystem().displayMetrics.density

    private fun row(context: Context, text: String) = TextView(context).apply { this.text = text }

    /**
     * listOfNotNull drops null parts, so the text never shows "null": category "Math" with lesson
     * null gives "Math", and both null gives a row with empty text.
     */
    private fun title(category: String?, lesson: String?) = listOfNotNull(category, lesson).joinToString(" ")

    /** One lesson: "category lesson". */
    @JvmStatic fun setCurriculumTitle(context: Context, layout: LinearLayout, category: String?, lesson: String?) {
        // Clearing first makes repeated calls replace the rows instead of stacking them.
        layout.removeAllViews()
        layout.addView(row(context, title(category, lesson)))
    }

    /** A range: first lesson, separator, last lesson. */
    @JvmStatic fun addTitlePairWithSeparator(context: Context, layout: LinearLayout, category1: String?, lesson1: String?,
                                             category2: String?, lesson2: String?) {
        layout.removeAllViews()
        layout.addView(row(context, title(category1, lesson1)))
        layout.addView(row(context, context.getString(R.string.label_range_separator)))
        layout.addView(row(context, title(category2, lesson2)))
    }

    /** Every lesson of the range, one row each. */
    @JvmStatic fun setLessonList(context: Context, layout: LinearLayout, lessons: List<RangeChoiceLessonDTO>?) {
        layout.removeAllViews()
        // A null list still clears the layout and leaves it empty.
        lessons?.forEach { layout.addView(row(context, title(it.categoryName, it.lessonName))) }
    }

    /** No lesson chosen yet: the hint to choose a range. */
    @JvmStatic fun addRangePackHint(context: Context?, layout: LinearLayout) {
        // A null context returns before removeAllViews, so the previous rows stay visible.
        context ?: return
        layout.removeAllViews()
        layout.addView(row(context, context.getString(R.string.label_select_range_hint)))
    }

    /**
     * Alias names that forward unchanged to the three layout builders.
     */
    @JvmStatic fun setLessonTitle(context: Context, layout: LinearLayout, category: String?, lesson: String?) =
        setCurriculumTitle(context, layout, category, lesson)
    @JvmStatic fun showSingleLesson(context: Context, layout: LinearLayout, category: String?, lesson: String?) =
        setCurriculumTitle(context, layout, category, lesson)
    @JvmStatic fun addLessonTitlePair(context: Context, layout: LinearLayout, c1: String?, l1: String?, c2: String?, l2: String?) =
        addTitlePairWithSeparator(context, layout, c1, l1, c2, l2)
    @JvmStatic fun addCurriculumTitlePair(context: Context, layout: LinearLayout, c1: String?, l1: String?, c2: String?, l2: String?) =
        addTitlePairWithSeparator(context, layout, c1, l1, c2, l2)
    @JvmStatic fun showLessonRange(context: Context, layout: LinearLayout, c1: String?, l1: String?, c2: String?, l2: String?) =
        addTitlePairWithSeparator(context, layout, c1, l1, c2, l2)
    @JvmStatic fun showNoLesson(context: Context?, layout: LinearLayout) = addRangePackHint(context, layout)

    /** Background of a subject label: 1 math, 2 English, 3 Japanese, else none. */
    @JvmStatic fun getSubjectBackground(context: Context?, subjectId: Int?): Drawable? {
        context ?: return null
        // The else branch returns null from the whole function, so no drawable lookup happens for
        // an unknown or null id.
        val res = when (subjectId) {
            1 -> R.drawable.bg__background_juku_large_subject_math
            2 -> R.drawable.bg__background_juku_large_subject_english
            3 -> R.drawable.bg__background_juku_large_subject_japanese
            else -> return null
        }
        return ContextCompat.getDrawable(context, res)
    }
}
