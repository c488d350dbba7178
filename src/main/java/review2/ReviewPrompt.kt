package review2

/** The Play in-app review flow (BaseExerciseFragment.requestInAppReview). */
interface ReviewPrompt {
    /** The review flow ended; Play does not tell whether a review was left. */
    interface ReviewCallback {
        fun onReviewFinished()
    }
}
