/*
 * Shows one subject's paged list of regular-test packs and a banner inviting the user to enter a
 * result. RegularPackPresenter loads the pages and calls back into showRegularPacks, while taps on
 * GarraRaAdapter rows and banner buttons go out as EventBus events. The fields packs and
 * pageNumber are shared by showRegularPacks, the scroll listener, pull-to-refresh and onEvent;
 * each full reload sets pageNumber to 1 first. onResume registers with EventBus and reloads, and
 * onPause unregisters, so onEvent only runs while the fragment is resumed.
 */
package app.garrara

import android.content.res.Resources
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout
import app.base.BaseExerciseFragment
import app.dialog.ScrollListener
import app.lessonlist.GarraRaAdapter
import app.lessonlist.GarraRaCallback
import app.lessonlist.requirePackArgs
import app.prefs.ConfirmDialogListener
import app.prefs.DialogUtils
import app.prefs.SessionStore
import presenter.RegularPackPresenter
import jp.co.benesse.stlike.R
import jp.calsazo.koremana.model.DateTimeDTO
import jp.calsazo.koremana.model.ExerciseRequest
import jp.calsazo.koremana.model.ListGarraRaDTO
import jp.calsazo.koremana.model.GarraRaDTO
import jp.calsazo.koremana.model.GarraRaDetailDTO
import jp.calsazo.koremana.model.eventbus.CustomEventActionPack
import jp.calsazo.koremana.model.eventbus.CustomEventApp
import jp.calsazo.koremana.model.eventbus.CustomEventDataRegularTest
import jp.calsazo.koremana.widget.MyRecyclerView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import pack.view.GarraRaView
import util.DialogHelper
import java.util.Calendar
import kotlin.math.roundToInt

class GarraRaFragment : BaseExerciseFragment(R.layout.fragment__tab_child_pack_skill),
    GarraRaCallback, GarraRaView {

    private var presenter: RegularPackPresenter? = null
    private var packAdapter: GarraRaAdapter? = null
    /**
     * Values 1, 2 and 3 choose the math, English and Japanese checked-date keys in
     * showRegularPacks; set from the "BUNDLE_DATA" argument, default 1.
     */
    private var subjectType = 1
    /**
     * Page the presenter is asked for next; after a load it holds pagination.nextPage, or 1 when
     * the response has no pagination.
     */
    private var pageNumber = 1
    /**
     * Replaced on a non-append load, extended on load-more, and handed to the adapter as the same
     * list.
     */
    private var packs: ArrayList<GarraRaDTO> = arrayListOf()
    /**
     * Both are set by showRegularPacks from the banner candidate; a non-empty selectedPackTitle is
     * what shows the banner, and the click handlers and onEvent read these values.
     */
    private var selectedPackTitle = ""
    private var selectedPackId = ""

    override fun onEditRequested() {
    }

    override fun onPackEdited(
        isEditUnit: Boolean?,
        packId: String,
        packTitle: String,
        index: Int,
        unitName: String,
        packPurchase: Int?,
        subjectName: String?,
        nextType: Int,
        questionNumber: Int,
        total: Int
    ) {
    }

    override fun onExerciseOpened(
        index: Int,
        isViewExplain: Boolean?,
        packId: String,
        packTitle: String,
        nextType: Int,
        packType: String?,
        packPurchase: Int?,
        subjectName: String?
    ) {
        requirePackArgs(packId, packTitle)
    }

    override fun onExerciseStarted(
        index: Int,
        isCorrect: Boolean?,
        packId: String,
        packTitle: String,
        questionNumberTitle: Int,
        type: Int?
    ) {
        requirePackArgs(packId, packTitle)
        // Only true gives "next"; both false and null give "incorrect".
        val nextQuestion = if (isCorrect == true) "next" else "incorrect"
        runThrottled {
            // A null isCorrect is passed on as isMyPack = true.
            val isViewResult = isCorrect == null
            EventBus.getDefault().post(
                CustomEventActionPack(
                    request = ExerciseRequest(
                        index,
                        nextQuestion,
                        packId,
                        packTitle,
                        questionNumberTitle
                    ),
                    isMyPack = isViewResult
                )
            )
        }
    }

    override fun onPackDeleted(index: Int) {
        // index must be a valid position in packs or this throws IndexOutOfBoundsException; only
        // the pack id is sent, as token.
        val packId = packs[index].id
        EventBus.getDefault().post(
            CustomEventActionPack(
                token = packId
            )
        )
    }

    override fun onPackClosed() {
        EventBus.getDefault().post(
            CustomEventActionPack(
                newPackType = true
            )
        )
    }

    override fun onAiRequested() {
    }

    override fun onRangeTapped(position: Int) {
    }

    override fun onRangeToggled(position: Int, isChecked: Boolean) {
    }

    override fun navigateBack() {
    }

    override fun refreshPacks() {
    }

    override fun showPackLoading() {
    }

    override fun hidePackLoading() {
        // The safe call does nothing once the view is gone.
        view?.findViewById<SwipeRefreshLayout>(R.id.refresh)?.isRefreshing = false
    }

    fun onExerciseFinished() {
    }

    fun onPackReloaded() {
    }

    override fun showRegularPacks(listPack: ListGarraRaDTO?, isAppend: Boolean) {
        // The recycler starts GONE in onViewCreated and becomes visible on the first result, null
        // included.
        requireView().findViewById<MyRecyclerView>(R.id.recycler).visibility = View.VISIBLE
        // A null list is how reloadPacks clears the screen: banner hidden and adapter emptied; the
        // packs field itself stays until the next non-append load replaces it.
        if (listPack == null) {
            requireView().findViewById<LinearLayout>(R.id.bannerInputResult).visibility = View.GONE
            packAdapter?.let { adapter ->
                adapter.packs = arrayListOf()
                // The list was just emptied, so this always picks DEFAULT_FLAG.
                adapter.viewType = if (adapter.packs.isNotEmpty()) CONTENT_FLAG else DEFAULT_FLAG
                adapter.notifyDataSetChanged()
            }
            return
        }
        if (isAppend) {
            packs.addAll(listPack.data)
        } else {
            packs = listPack.data
        }
        val pagination = listPack.pagination
        // For example, nextPage 3 makes the next load-more request page 3; without pagination it
        // falls back to 1.
        pageNumber = if (pagination != null) pagination.nextPage else 1
        // A next page of 1 or less marks the last page, which keeps the scroll listener from
        // loading more.
        if (pageNumber > 1) {
            scrollListener.isLastPage = false
        } else {
            scrollListener.isLastPage = true
        }
        packAdapter?.let { adapter ->
            adapter.packs = packs
            adapter.viewType = if (packs.isEmpty()) DEFAULT_FLAG else CONTENT_FLAG
            adapter.notifyDataSetChanged()
        }
        val preferences = SessionStore.instance.preferences
        // Stored end date for this subject; empty when nothing is stored or the subject is not 1
        // to 3.
        val checkedDateEnd = when (subjectType) {
            1 -> preferences.prefs.getString("CHECKED_DATE_END_MATH", "") ?: ""
            2 -> preferences.prefs.getString("CHECKED_DATE_END_ENG", "") ?: ""
            3 -> preferences.prefs.getString("CHECKED_DATE_END_JP", "") ?: ""
            else -> ""
        }
        // Builds today as year/MM/dd; Calendar.MONTH counts from 0, so January becomes 01.
        val today = Calendar.getInstance().run {
            "${get(Calendar.YEAR)}/${get(Calendar.MONTH).plus(1).formatTwoDigits()}/${get(
                Calendar.DAY_OF_MONTH
            ).formatTwoDigits()}"
        }
        // Latest pack whose end date is not after today
        var tmp: GarraRaDTO? = null
        // The first pack ending on or before today becomes tmp; a later one replaces it only if it
        // ends strictly later and still not after today, so ties keep the earlier pack in list
        // order.
        packs.forEach {
            if (tmp != null) {
                if (DateTimeDTO(0).parseDate(tmp?.endAt).isBefore(DateTimeDTO(0).parseDate(it.endAt))
                    &&
                    DateTimeDTO(0).parseDate(it.endAt).isNotAfter(DateTimeDTO(0).parseDate(today))
                ) {
                    tmp = it
                }
            } else {
                if (DateTimeDTO(0).parseDate(it.endAt).isNotAfter(DateTimeDTO(0).parseDate(today))) {
                    tmp = it
                }
            }
        }
        // Needs a candidate that ends by today and either no stored date or a stored date before
        // its end, plus examResultCount and examResultRank both present and at most 0; a null
        // count makes let return null, which is not true.
        if (tmp != null &&
            (
                    (
                            checkedDateEnd.isEmpty()
                                    && DateTimeDTO(0).parseDate(tmp?.endAt)
                                .isNotAfter(DateTimeDTO(0).parseDate(today))
                            ) ||
                            (DateTimeDTO(0).parseDate(checkedDateEnd)
                                .isBefore(DateTimeDTO(0).parseDate(tmp?.endAt))
                                    && DateTimeDTO(0).parseDate(tmp?.endAt)
                                .isNotAfter(DateTimeDTO(0).parseDate(today)))
                    ) && tmp?.examResultCount?.let { it <= 0 } == true && tmp?.examResultRank?.let { it <= 0 } == true
        ) {
            selectedPackId = tmp?.endAt ?: ""
            selectedPackTitle = tmp?.id ?: ""
        } else {
            // Only the title is cleared, so selectedPackId keeps its previous value.
            selectedPackTitle = ""
        }
        if (selectedPackTitle.isNotEmpty()) {
            requireView().findViewById<LinearLayout>(R.id.bannerInputResult).visibility = View.VISIBLE
        } else {
            requireView().findViewById<LinearLayout>(R.id.bannerInputResult).visibility = View.GONE
        }
    }

    /**
     * Load-more asks for pageNumber, which already holds the next page, with isRefresh true, and
     * the response is appended.
     */
    private val scrollListener = object : ScrollListener() {
        override fun onLoadMore() {
            reloadPacks(true)
        }

        override fun onScrollStarted() {}
        override fun onScrollStopped() {}
    }

    // Optionally clears the shown list before requesting the current page again
    private fun reloadPacks(isRefresh: Boolean = false, clearData: Boolean = false) {
        // Clearing first shows an empty list until the presenter answers.
        if (clearData) {
            showRegularPacks(null, false)
        }
        // Requests pageNumber, which after a load already holds the next page for load-more. A
        // refresh or an event first resets it to 1.
        presenter?.getRegularPacks(subjectType, pageNumber, true, isRefresh)
    }

    override fun showPackDetail(detail: GarraRaDetailDTO) {
        // nothing
    }

    /**
     * Each forwards to the two-argument function of the same name, which the extension's own
     * receiver form does not shadow.
     */
    private fun Int.formatTwoDigits() = formatTwoDigits(this)
    private fun DateTimeDTO?.isBefore(other: DateTimeDTO?) = isBefore(this, other)
    private fun DateTimeDTO?.isNotAfter(other: DateTimeDTO?) = isNotAfter(this, other)

    companion object {
        // View type set on the adapter when the list is empty.
        const val DEFAULT_FLAG = 0
        /** GarraRaAdapter's view type of pack rows. */
        const val CONTENT_FLAG = 1
    }

    override fun onSuccess(response: String?, code: Int?) {
        // A 503 shows a confirm dialog with error_ai_edit_pack; confirming posts a CustomEventApp
        // whose fifth argument is true, and cancelling does nothing.
        if (code == 503) {
            DialogUtils.showConfirmDialog(
                activity,
                activity?.getString(R.string.error_ai_edit_pack) ?: "",
                object : ConfirmDialogListener {
                    override fun onConfirm() {
                        EventBus.getDefault().post(
                            CustomEventApp(
                                null,
                                null,
                                null,
                                false,
                                true,
                                false,
                                false,
                                false,
                                false,
                                null,
                                false
                            )
                        )
                    }

                    override fun onCancel() {}
                })
        } else {
            // The qualifier selects BaseExerciseFragment's implementation for every other code.
            super<BaseExerciseFragment>.onSuccess(response, code)
        }
    }

    override fun showPackError() {
        // nothing
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    @Subscribe
    fun onEvent(event: CustomEventDataRegularTest) {
        // Events for other subjects are ignored.
        if (event.typeSubject == subjectType) {
            // A refresh or a non-empty packId restarts from page 1 and clears the list before
            // reloading.
            if (event.isRefresh || event.packId.isNotEmpty()) {
                pageNumber = 1
                reloadPacks(false, true)
            }
            if (event.isBannerClicked) {
                // Stores the banner pack's selectedPackId as this subject's checked date, as
                // tvInputLater does.
                SessionStore.instance.saveCheckedDateEnd(subjectType, selectedPackId)
            }
        }
    }

    override fun onPause() {
        try {
            // Any exception from unregistering is printed and swallowed.
            EventBus.getDefault().unregister(this)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // Screen tracking follows the stored current subject; any value other than 1 or 2 is
        // tracked as Japanese.
        when (SessionStore.instance.preferences.getInt(1, "CURRENT_SUBJECT_REGULAR_PACK")) {
            1 -> {
                DialogHelper.trackScreen(requireContext(), R.string.regular_test_math_id, R.string.regular_test_math_name)
            }
            2 -> {
                DialogHelper.trackScreen(requireContext(), R.string.regular_test_english_id, R.string.regular_test_english_name)
            }
            else -> {
                DialogHelper.trackScreen(requireContext(), R.string.regular_test_japanese_id, R.string.regular_test_japanese_name)
            }
        }
        try {
            // EventBus throws if this object is already registered; the exception is printed and
            // swallowed.
            EventBus.getDefault().register(this)
        } catch (e: java.lang.Exception) {
            e.printStackTrace()
        }
        // The page shown (first, or after a subject switch) loads its list from the first page.
        pageNumber = 1
        reloadPacks(false, true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Until this runs, presenter is null and reloadPacks does nothing through the safe call.
        presenter = RegularPackPresenter(this)
        subjectType = arguments?.getInt("BUNDLE_DATA", 1) ?: 1
        requireView().findViewById<SwipeRefreshLayout>(R.id.refresh)
            .setOnRefreshListener {
                // Pull-to-refresh restarts at page 1 without clearing, so the old rows stay until
                // the response replaces them.
                pageNumber = 1
                reloadPacks(isRefresh = true)
            }
        // Screen width minus 64 dp in pixels, from the system display metrics; for example 1080 px
        // at 480 dpi gives 1080 - 192 = 888.
        val progress = Resources.getSystem().displayMetrics.widthPixels -
                (Resources.getSystem().displayMetrics.densityDpi / 160f * 64f).roundToInt()
        packAdapter = GarraRaAdapter(this)
        packAdapter?.progress = progress
        requireView().findViewById<MyRecyclerView>(R.id.recycler)?.let {
            it.layoutManager = LinearLayoutManager(requireContext())
        }
        requireView().findViewById<MyRecyclerView>(R.id.recycler)?.let {
            it.adapter = packAdapter
        }
        requireView().findViewById<MyRecyclerView>(R.id.recycler)?.let {
            it.addOnScrollListener(scrollListener)
        }
        // Stays hidden until showRegularPacks runs.
        requireView().findViewById<MyRecyclerView>(R.id.recycler).visibility = View.GONE
        // Hides the banner and saves selectedPackId as the checked date, which the next load
        // compares candidates against.
        setOnClickAction(requireView().findViewById<TextView>(R.id.tvInputLater)) {
            requireView().findViewById<LinearLayout>(R.id.bannerInputResult).visibility = View.GONE
            SessionStore.instance.saveCheckedDateEnd(subjectType, selectedPackId)
        }
        // Posts selectedPackTitle as the token with totalPage set.
        setOnClickAction(requireView().findViewById<TextView>(R.id.tvInputNow)) {
            EventBus.getDefault().post(
                CustomEventActionPack(
                    token = selectedPackTitle,
                    totalPage = true
                )
            )
        }
    }

}
