package changecourse

import android.view.View

/** A tap on a course choice or on Save; the fragment tells which by the view. */
class ChangeCourseClickListener(private val fragment: ChangeCourseFragment, private val id: Int) : View.OnClickListener {
    override fun onClick(v: View) = ChangeCourseFragment.onCourseClicked(fragment, v)
}
