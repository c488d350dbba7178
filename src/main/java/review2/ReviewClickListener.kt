package review2

import android.view.View
import android.widget.ImageView
import jp.co.benesse.stlike.R

/** Taps of the review screen: kind 1 = a star (lights it and those before it), kind 0 = the close button. */
class ReviewClickListener(private val fragment: ReviewFragment, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        if (kind == 0) {
            fragment.finishReview()
            return
        }
        val stars = listOf(R.id.starOne, R.id.starTwo, R.id.starThree, R.id.starFour, R.id.starFive)
        val count = stars.indexOf(v.id) + 1
        if (count == 0) return
        fragment.targetId = count
        stars.forEachIndexed { i, id -> (fragment.findCachedView(id) as? ImageView)?.isSelected = i < count }
    }
}
