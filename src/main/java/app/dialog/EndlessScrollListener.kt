package app.dialog

/** A ScrollListener for lists that only load more pages; hasMore is the opposite of isLastPage. */
abstract class EndlessScrollListener : ScrollListener() {
    var hasMore: Boolean
        get() = !isLastPage
        set(value) { isLastPage = !value }

    abstract override fun onLoadMore()
}
