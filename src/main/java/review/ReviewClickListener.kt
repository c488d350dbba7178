package review

import android.view.View

/** A tap on a star or on "later" of the rating popup; the popup tells which by the view. */
class ReviewClickListener(private val dialog: ReviewAppDialog, private val code: Int) : View.OnClickListener {
    override fun onClick(v: View) = ReviewAppDialog.handleStarClick(dialog, v)
}
