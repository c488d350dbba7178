package app.util

import app.presenter.ReviewPresenter

/** Helpers of the settings pages called from the click dispatchers. */
object PackageUtils {
    /**
     * Posts the review typed on the review screen: [rating] stars, [comment]; [type] 0 = from settings.
     * [os] and [model] are added to the comment when given; [mask] marks the arguments the caller left at default.
     */
    @JvmStatic
    fun submitReview(presenter: ReviewPresenter, rating: Int, comment: String, type: Int, os: String?, model: String?, mask: Int) {
        val extra = listOfNotNull(os?.takeIf { mask and 8 == 0 }, model?.takeIf { mask and 16 == 0 })
        presenter.postReview(rating, (listOf(comment) + extra).joinToString("\n"), if (mask and 4 != 0) 1 else type)
    }
}
