package app.dialog

import jp.calsazo.koremana.view.CustomNestedScrollView

/** A notice list fed by CustomNestedScrollView: the next page at the bottom, and every scroll change. */
interface NoticeListView {
    fun loadNextPage()
    fun onScrollChanged(scrollView: CustomNestedScrollView)

    fun onScrolledToBottom() = loadNextPage()

    fun onScrollViewChanged(view: CustomNestedScrollView) = onScrollChanged(view)
}
