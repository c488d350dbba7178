package app.contract

import jp.calsazo.koremana.model.PopupReviewDTO
import jp.calsazo.koremana.model.ReviewDTO
import jp.calsazo.koremana.model.ReviewModeDTO
import request.RequestView

/** The review screen as its requests report to it. */
interface ReviewView : RequestView {
    /** The posted review as the server stored it. */
    fun handleReviewResult(review: ReviewDTO)
    /** The store-visit state after a five-star review (status 0 = ask for a store review). */
    fun handleReviewMode(flag: ReviewModeDTO)
    fun showPopupReview(flag: PopupReviewDTO)
    fun onReviewHidden()
}
