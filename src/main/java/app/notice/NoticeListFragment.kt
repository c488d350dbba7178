/*
 * Shows the paged notice list with pull-to-refresh and an empty-state text. The presenter delivers
 * the first page through refreshItems, which replaces the list, and later pages through
 * appendItems, which adds to it. Both methods store the next page's query value in pageParam, and
 * loadNextPage requests that page once, guarded by isLoading. A tapped item opens
 * NoticeDetailFragment. When that detail screen closes, its listener reloads the notices. onResume
 * clears the list and reloads it after a short delay.
 */
package app.notice

import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.adapter.PackListAdapter
import app.api.RestClient
import app.base.BaseExerciseFragment
import app.dialog.NoticeListView
import jp.calsazo.koremana.model.NoticeItemDTO
import jp.calsazo.koremana.model.eventbus.CustomEventApp
import jp.calsazo.koremana.view.CustomNestedScrollView
import jp.co.benesse.stlike.R
import app.common.AppFlags
import org.greenrobot.eventbus.EventBus
import sf.ScrollListener
import sg.ReloadEvent
import uf.ItemClickListener
import util.DialogHelper
import vf.ListCallback
import vf.NoticeListPresenter

class NoticeListFragment : BaseExerciseFragment(R.layout.fragment__list_notice), ScrollListener, NoticeListView{

    /** A presenter property.  */
    @JvmField var presenter: NoticeListPresenter? = null

    /**
     * This is true while a next-page request is in flight. loadNextPage sets it and appendItems
     * clears it.
     */
    var isLoading: Boolean = false

    /** Fragment param property.  */
    private var showHeader = false

    /** Item adapter.  */
    private var adapter: PackListAdapter? = null

    /** Page param.  */
    private var pageParam: String = ""

    /** Item list.  */
    var notices: ArrayList<NoticeItemDTO>? = ArrayList()

    /**
     * Next Page to load
     *
     * @param nextUrl
     */
    override fun appendItems(nextUrl: String?, noticeItems: ArrayList<NoticeItemDTO>) {
        // Keeps everything after the first "page=". For example, "…/notices?page=3" splits into
        // "…/notices?" and "3", so pageParam becomes "3". A null URL, or one without "page=", sets
        // pageParam to "", which stops further paging.
        if (nextUrl != null && nextUrl.contains("page=")) {
            val temp = nextUrl.split(*arrayOf("page="))
            pageParam = temp[1]
        } else {
            pageParam = ""
        }
        isLoading = false
        notices?.let {
            // Adds the new page to the current list and gives the whole list back to the adapter.
            it.addAll(noticeItems)
            adapter?.setItems(it)
        }
    }

    /**
     * Show recycle view
     *
     * @param nextUrl
     * @param noticeItems
     */
    override fun refreshItems(nextUrl: String?, noticeItems: ArrayList<NoticeItemDTO>) {
        // Ignores results that arrive after the fragment has been detached.
        if(!isAdded) return
        var needScrollTop = true
        try{
            val last = notices?.lastOrNull()
            // If the old and new lists end with the same id, the list is treated as unchanged and
            // the scroll position is kept. An empty response makes the cast of null throw, which
            // is caught below and also keeps the position.
            if(last != null && (noticeItems.lastOrNull() as  NoticeItemDTO).id == (last as NoticeItemDTO).id) {
                needScrollTop = false
            }
        }catch (e : Exception){
            e.printStackTrace()
            needScrollTop = false
        }
        if (nextUrl != null && nextUrl.contains("page=")) {
            val temp = nextUrl.split(*arrayOf("page="))
            pageParam = temp[1]
        } else {
            pageParam = ""
        }

        // No items hides the recycler and shows the empty text.
        if (noticeItems.size != 0) {
            showEmptyState(false)
        } else {
            showEmptyState(true)
        }

        // The list is replaced, not extended.
        notices?.let {
            it.clear()
            it.addAll(noticeItems)
            adapter?.setItems(it)
        }

        if(needScrollTop) {
            view?.findViewById<CustomNestedScrollView>(R.id.scroller)?.scrollTo(0,0)
        }
        // Stops the pull-to-refresh spinner, whichever way the refresh was started.
        view?.findViewById<SwipeRefreshLayout>(R.id.swipe_container)?.isRefreshing = false
    }

    override fun onDestroy() {
        // Passes the showHeader value from the arguments back to subscribers and asks them to
        // reload.
        EventBus.getDefault().post(CustomEventApp(isHideHeader = true, showHeader = showHeader))
        EventBus.getDefault().post(ReloadEvent())
        mainActivity().applyUiVisibility(false)
        super.onDestroy()
    }

    override fun onScrollChanged(scrollView: CustomNestedScrollView) {
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onResume() {
        super.onResume()
        DialogHelper.trackScreen(v  = mainActivity(), id = R.string.notice_list_id, name = R.string.notice_list_name)
        // Clearing the list first leaves no last item, so the next refreshItems always scrolls to
        // the top.
        notices?.clear()
        // The reload waits 500 ms after resuming.
        Handler(Looper.getMainLooper()).postDelayed({
            presenter?.loadNotices()
        },500)
        mainActivity().applyUiVisibility(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.apply {
            // The header flag written by newInstance is read back here and sent out again in
            // onDestroy.
            showHeader = getBoolean("BUNDLE_DATA")
        }

        requireView().findViewById<LinearLayout>(R.id.scToolbar)
            .setupToolbar(toolTitle = resources.getString(R.string.text_notice), showBack = true)

        // presenter
        presenter = NoticeListPresenter(this)

        // scroll listener
        requireView().findViewById<CustomNestedScrollView>(R.id.scroller)?.setScrollViewListener(this)

        // pull to refresh
        requireView().findViewById<SwipeRefreshLayout>(R.id.swipe_container)?.setOnRefreshListener {
            // A pull-to-refresh reloads the first page, which arrives through refreshItems.
            presenter?.loadNotices()
        }

        // item adapter
        notices = ArrayList()
        val listener = object : ItemClickListener{
            override fun onItemClick(noticeId: Int) {
                val now = System.currentTimeMillis()
                // Any tap within 1000 ms of the last accepted tap is ignored, so a double tap
                // opens only one detail screen.
                if (now - lastClickTime > 1000L) {
                    lastClickTime = System.currentTimeMillis()
                    val bundle = Bundle()
                    bundle.putInt("BUNDLE_DATA", noticeId)
                    val fragment = NoticeDetailFragment()
                    fragment.arguments = bundle
                    // When the detail screen is destroyed, this listener reloads this list.
                    fragment.onDetailClosedListener = DetailCloseListener(this@NoticeListFragment)
                    mainActivity().addFragmentWithTransition(fragment, 1)
                }
            }
        }
        adapter = PackListAdapter(listener)
        requireView().findViewById<RecyclerView>(R.id.recycler)?.adapter = adapter

        // content load
        requireView().findViewById<RecyclerView>(R.id.recycler)?.setHasFixedSize(false)
        requireView().findViewById<RecyclerView>(R.id.recycler)?.layoutManager = LinearLayoutManager(mainActivity())

        // The list starts in the empty state until the first refreshItems result arrives.
        showEmptyState(true)
    }

    override fun loadNextPage() {
        // Requests a page only when a next page is known and no request is in flight. isLoading
        // stays true until appendItems runs.
        if (pageParam != "" && !isLoading) {
            isLoading = true
            presenter?.let {
                it.execute(RestClient.getService().getNoticeList(pageParam), ListCallback(it))
            }
        }
    }

    /**
     * Hide list data
     *
     * @param isShowEmptyText If TRUE show empty string.
     */
    private fun showEmptyState(isShowEmptyText: Boolean) {
        // The recycler and the empty text are always shown one at a time, never together.
        if (isShowEmptyText) {
            view?.findViewById<RecyclerView>(R.id.recycler)?.visibility = View.GONE
            view?.findViewById<TextView>(R.id.textViewEmpty)?.visibility = View.VISIBLE
        } else {
            view?.findViewById<RecyclerView>(R.id.recycler)?.visibility = View.VISIBLE
            view?.findViewById<TextView>(R.id.textViewEmpty)?.visibility = View.GONE
        }
    }

    private fun ViewGroup.setupToolbar(
        toolTitle: String = "",
        showBack: Boolean = false
    ) {
        AppFlags.initToolbar(this, toolTitle, showBack)
        setBackgroundColor(Color.WHITE)
        // Unlike the detail screen, this toolbar shows a title, drawn in a dark text colour.
        findViewById<TextView>(R.id.tvTitle).setTextColor(resources.getColor(R.color.rgb_25_25_31, null))
    }
    /**
     * OnDetailClosedListener interface
     */
    interface OnDetailClosedListener {
        fun onClosed()
    }

    /** The factory under the name the tab screens use. */
    object ListFragmentFactory {
        /**
         * Same as newInstance, exposed as a static method for Java callers.
         */
        @JvmStatic fun create(showHeader: Boolean) = newInstance(showHeader)
    }

    companion object {

        const val DEFAULT_ID = 0

        /**
         * Returns the newInstance for this class.
         * @return NoticeListFragment
         */
        fun newInstance(showHeader: Boolean): NoticeListFragment {
            val args = Bundle()
            // Stored under the same "BUNDLE_DATA" key that onViewCreated reads.
            args.putBoolean("BUNDLE_DATA", showHeader)
            val fragment = NoticeListFragment()
            fragment.arguments = args
            return fragment
        }
    }

}
