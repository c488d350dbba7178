package app.prefs

import android.content.Context
import android.content.res.Resources
import android.graphics.drawable.Drawable

/** Screen measures: the status bar height and dp to px at the system density. */
object ScreenUtils {
    @JvmStatic fun getStatusBarHeight(context: Context): Int {
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }

    @JvmStatic fun dpToPx(dp: Float): Float = dp * Resources.getSystem().displayMetrics.density
}

/** Background of a subject label (see LessonTitleViews.getSubjectBackground). */
fun Context.getSubjectBackground(subjectId: Int?): Drawable? = LessonTitleViews.getSubjectBackground(this, subjectId)
