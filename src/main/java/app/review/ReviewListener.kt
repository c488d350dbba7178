package app.review

/** Where the store-review gate sends the splash: log out and back to the login (flag set), or go on. */
interface ReviewListener {
    fun onReviewChanged(flag: Boolean)
    fun restartLogin()
}
