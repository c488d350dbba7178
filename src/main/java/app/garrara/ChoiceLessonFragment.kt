/*
 * Screen for choosing lesson ranges across a subject's categories before saving them. Arguments
 * supply the subjects, the previously opened categories and the chosen ranges. When no subjects
 * arrive, a subject list is requested from PackEditController, and showRangeLessons then queues
 * one page load per chosen category and subject in requestRanges. requestNextRange takes one entry
 * at a time through onChoiceSelected, and each page handled by showRangePage calls it again, so
 * the loads run one after another. When arguments are present, all categories share one choice
 * list, so its size is the lesson total on the save button.
 */
package app.garrara

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.base.BaseExerciseFragment
import app.base.LoadCallbacks
import util.DialogHelper
import app.packedit.PackEditController
import app.common.AppFlags
import jp.calsazo.koremana.model.LessonListDTO
import jp.calsazo.koremana.model.ListLessonInCategoryDTO
import jp.calsazo.koremana.model.RangeChoiceLessonDTO
import jp.calsazo.koremana.model.RangeLessonDTO
import jp.calsazo.koremana.model.RequestRangeDTO
import jp.co.benesse.stlike.R
import app.lessonlist.RangeChoiceListener
import app.lessonlist.SubjectAdapter
import pack.view.RangeLessonView

class ChoiceLessonFragment : BaseExerciseFragment(R.layout.fragment__choice_lesson), RangeLessonView,
    RangeChoiceListener {
    private var selectedLessons: ArrayList<RangeLessonDTO>? = null
    private var categoryLessons: ArrayList<ListLessonInCategoryDTO>? = null
    @JvmField var lessonTask: PackLessonsListener? = null
    private var adapter: SubjectAdapter? = null
    private var presenter: PackEditController? = null
    private var regularMode = false
    /**
     * Queue of (subject, category) pages still to load; only showRangeLessons fills it, and
     * requestNextRange consumes it from the front.
     */
    private var requestRanges: ArrayList<RequestRangeDTO>? = null
    private var categoryType = 1
    @JvmField val lessonItems = ArrayList<RangeLessonDTO>()
    @JvmField val categoryItems = ArrayList<ListLessonInCategoryDTO>()
    private var choiceLessons: ArrayList<RangeChoiceLessonDTO>? = null
    /**
     * Distinct category ids of the chosen ranges, in first-seen order.
     */
    private var selectedIds: ArrayList<Int>? = null
    /**
     * Id for each page's "select all" row: -1, then -2, and so on, so every page gets its own
     * negative id.
     */
    private var tempIdCounter = -1
    private val viewCache = LinkedHashMap<Int, View>()
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Initialize toolbar
        val toolbar = findCachedViewById(R.id.scToolbar) as LinearLayout
        AppFlags.setupToolbar(toolbar, resources.getString(R.string.title_choice_lesson), true)

        // Bundle arguments
        arguments?.also {
            selectedLessons = it.getParcelableArrayList("BUNDLE_DATA") ?: arrayListOf()
            categoryLessons = it.getParcelableArrayList("BUNDLE_DATA_1") ?: arrayListOf()
            categoryType = it.getInt("BUNDLE_DATA_2")
            regularMode = it.getBoolean("BUNDLE_DATA_3")
            // Set to an empty list even when BUNDLE_DATA_4 is absent, so it is non-null whenever
            // arguments exist.
            choiceLessons = arrayListOf()
            it.getParcelableArrayList<RangeChoiceLessonDTO>("BUNDLE_DATA_4")?.forEach { rangeChoice ->
                choiceLessons?.add(rangeChoice.clone())
            }
        }

        selectedLessons.takeUnless { it.isNullOrEmpty() }?.also {
            lessonItems.addAll(it)
        }

        presenter = PackEditController(this)
        // Opened without the subject's lesson groups (first time): load them.
        if (lessonItems.isEmpty()) presenter?.getListSubject(categoryType)

        val rv = findCachedViewById(R.id.recycler) as RecyclerView
        rv.layoutManager = LinearLayoutManager(context)
        adapter = SubjectAdapter(lessonItems, this)
        rv.adapter = adapter
        var count = 0

        // Restore selection status
        categoryLessons?.takeUnless { it.isEmpty() }?.also {
            for (category in it) {
                try {
                    val copy = category.copy()
                    // Only an empty choiceLessons is replaced, so the first restored category's
                    // choices are adopted and every later copy then points at that same list
                    // object.
                    if (choiceLessons != null && choiceLessons!!.isEmpty()) {
                        choiceLessons = copy.listLessonChoice
                    }
                    copy.listLessonChoice = choiceLessons ?: arrayListOf()
                    categoryItems.add(copy)
                } catch (e: CloneNotSupportedException) {
                    e.printStackTrace()
                }
            }

            if (categoryItems.isNotEmpty()) {
                // All copies share one list, so the first category's size is the total: three
                // categories sharing a list of 5 choices give 5, not 15.
                count += categoryItems.first().listLessonChoice.size
            }
            adapter?.setLessons(categoryItems)
        }
        // Used when no categories were restored: the argument choices count directly, so 4 choices
        // give a 4-lesson label.
        if (count == 0 && choiceLessons != null && (choiceLessons?.size ?: 0) > 0) {
            count = choiceLessons?.size ?: 0
        }
        val btnSaveText: String
        // Saving is enabled only when at least one lesson is counted.
        if (count > 0) {
            (findCachedViewById(R.id.tvChoice) as TextView).isEnabled = true
            btnSaveText = "保存(合計${count}レッスン)"
        } else {
            (findCachedViewById(R.id.tvChoice) as TextView).isEnabled = false
            btnSaveText = "保存"
        }
        with(btnSaveText) { (findCachedViewById(R.id.tvChoice) as TextView).text = this }
        (findCachedViewById(R.id.tvChoice) as TextView).setOnClickListener { confirmSelection() }
        // Posted to the main looper so it runs after onViewCreated returns; unless
        // showRangeLessons has filled the queue by then, it only re-enables the recycler.
        Handler(Looper.getMainLooper()).post { requestNextRange() }
    }

    /**
     * Sends a copy of the first subject, the categories from ChoiceSelectionHelper and a fresh
     * RangeChoiceLessonDTO per named choice to RangeChoiceConfirmFragment.
     */
    private fun confirmSelection() {
        // The subject list may still be loading; nothing can be saved until it arrives.
        if (lessonItems.isEmpty()) return
        val updatedCategories = ChoiceSelectionHelper(
            lessonItems as Collection<RangeLessonDTO?>,
            categoryItems as Collection<ListLessonInCategoryDTO?>
        ).computeCategoryItems()

        val bundle = Bundle()
        val lessons = ArrayList<RangeLessonDTO>()
        val fakeLesson: RangeLessonDTO?
        val choiceLesson: MutableList<RangeChoiceLessonDTO> = ArrayList()
        try {
            // Needs at least one selected lesson, which the check at the top ensures.
            fakeLesson = lessonItems[0].copy()
            // Only the first subject is passed on, as a copy.
            lessons.add(fakeLesson)
            updatedCategories.forEachIndexed { index, list ->
                list.listLessonChoice.forEach { range ->
                    if (range.categoryName == null) {
                        // Skips choices without a category name, the same as continue in a plain
                        // loop.
                        return@forEach
                    }
                    val rangeChoice = RangeChoiceLessonDTO().apply {
                        this.idCategory = range.idCategory
                        this.categoryName = range.categoryName
                        this.lessonId = range.lessonId
                        this.lessonName = range.lessonName
                        this.subjectOrder = range.subjectOrder
                        this.subjectName = range.subjectName
                        this.subjectLevel = range.subjectLevel
                        // Every choice is tagged with the first subject's id, whichever category
                        // it sits in.
                        this.subjectId = lessonItems[0].id
                        this.rangeId = range.rangeId
                        this.rangeName = range.rangeName
                        this.countKeepRange = range.countKeepRange
                        this.countRange = range.countRange
                        this.isCategory2 = range.isCategory2
                        this.courseId = range.courseId
                        this.categoryOrder = range.categoryOrder
                        // A missing second category order falls back to the category's 1-based
                        // position: the third entry of updatedCategories gives 3.
                        this.categoryOrder2 = range.categoryOrder2 ?: index + 1
                    }
                    choiceLesson.add(rangeChoice)
                }
            }
        } catch (e: CloneNotSupportedException) {
            // On a failed copy the error is logged and the bundle is still built from whatever was
            // collected so far.
            LoadCallbacks.ErrorLogger.log(e)
        }
        // This bundle's layout differs from this fragment's own arguments: here BUNDLE_DATA_2
        // holds the choice list, not the category type.
        bundle.putParcelableArrayList("BUNDLE_DATA", lessons)
        bundle.putParcelableArrayList("BUNDLE_DATA_1", updatedCategories)
        bundle.putParcelableArrayList("BUNDLE_DATA_2", ArrayList(choiceLesson))
        bundle.putBoolean("BUNDLE_DATA_3", regularMode)
        // The confirm fragment gets this fragment as its source before it is added.
        contentActivity().addFragmentWithTransition(RangeChoiceConfirmFragment.newInstance(bundle).also { it.source = this }, 1)
    }

    /**
     * Replaces the subject list and redraws. Only when no categories were restored from arguments
     * does it build the page queue from the chosen ranges and start loading.
     */
    override fun showRangeLessons(lessons: ArrayList<RangeLessonDTO>) {
        lessons.forEach {
            it.setSubjectIdOnCategories()
        }

        lessonItems.clear()
        lessonItems.addAll(lessons)

        adapter?.notifyDataSetChanged()
        // A null categoryLessons skips queue building as well.
        if (categoryLessons != null && categoryLessons!!.isEmpty()) {
            (findCachedViewById(R.id.recycler) as RecyclerView?)?.let { it.isEnabled = true }
            selectedIds = arrayListOf()
            if (choiceLessons != null) {
                choiceLessons!!.forEach {
                    if (selectedIds != null && !selectedIds!!.contains(it.idCategory)) {
                        selectedIds?.add(it.idCategory)
                    }
                }
            }
            requestRanges = arrayListOf()
            selectedIds?.forEach { categoryId ->
                lessonItems.forEach { lessonRange ->
                    var canAdd = true
                    // canAdd limits each subject to one request per category id. Example: choices
                    // in categories 7, 7 and 9 give ids [7, 9]; if subjects A and B both hold 7
                    // and only B holds 9, the queue is (A,7), (B,7), (B,9).
                    lessonRange.listCategory.forEach { categoryRange ->
                        if (canAdd && categoryId == categoryRange.id) {
                            if (requestRanges != null) {
                                requestRanges?.add(RequestRangeDTO(lessonRange.id, categoryId))
                            }
                            canAdd = false
                        }
                    }

                }
            }
            // Starts the chain; each later page continues it from showRangePage.
            requestNextRange()
        }
    }

    /**
     * Fills the matching category with a "select all" row followed by the delivered ranges, points
     * it at the shared choice list, redraws and moves on to the next queued page.
     */
    override fun showRangePage(ranges: ArrayList<*>, subjectId: Int, categoryId: Int) {
        for (category in categoryItems) {
            if (category.subjectId == subjectId && category.categoryId == categoryId) {
                // Clearing first stops a reloaded page from stacking on top of its old rows.
                category.listLesson.clear()
                // Add a default "select all" option.
                category.listLesson.add(
                    LessonListDTO(
                        tempIdCounter.toString(), "すべて選択"
                    )
                )

                // The cast is unchecked, so an element of another type fails only when it is read
                // as LessonListDTO.
                @Suppress("UNCHECKED_CAST") category.listLesson.addAll(ranges as ArrayList<LessonListDTO>)
                tempIdCounter--
                category.listLessonChoice = choiceLessons ?: arrayListOf()
                break
            }
        }
        adapter?.setLessons(categoryItems)
        // Continues the queue whether or not a matching category was found.
        requestNextRange()
    }

    /**
     * Opens the head of requestRanges through onChoiceSelected, then removes the first entry equal
     * to it. Only a category not yet in categoryItems issues a load. An already present head is
     * just shown, so it does not lead to another showRangePage call. When the queue is empty, the
     * recycler is re-enabled.
     */
    private fun requestNextRange() {
        if (!requestRanges.isNullOrEmpty()) {
            requestRanges?.let {
                onChoiceSelected(it[0].subjectId, it[0].categoryId, true)
                requestRanges?.remove(it[0])
            }
        } else {
            (findCachedViewById(R.id.recycler) as RecyclerView?)?.let {
                it.isEnabled = true
            }
        }

    }

    override fun onRangeSelected(idLesson: String, label: String, nameLesson: String) {
        // An empty idLesson changes nothing; otherwise the label is recounted from the first
        // category's shared choice list and the list is redrawn.
        if (idLesson.isNotEmpty()) {
            var countMaxSelected = 0
            if (categoryItems.isNotEmpty()) {
                countMaxSelected += categoryItems.first().listLessonChoice.size
            }
            val btnSaveText: String = if (countMaxSelected > 0) {
                "保存(合計${countMaxSelected}レッスン)"
            } else {
                "保存"
            }
            (findCachedViewById(R.id.tvChoice) as TextView).isEnabled = countMaxSelected > 0
            (findCachedViewById(R.id.tvChoice) as TextView).text = btnSaveText
            adapter?.setLessons(categoryItems)
        }
    }

    override fun showRangeSelected(title: String, packId: String, selected: Boolean) {
    }

    override fun onSelectionChanged(packId: String, selected: Boolean) {

    }

    /**
     * A known category is only shown or hidden and redrawn. An unknown one triggers a page load
     * and gets a placeholder with an empty list, which showRangePage later matches by subject and
     * category id.
     */
    override fun onChoiceSelected(subjectId: Int, categoryId: Int, isSelected: Boolean) {
        var isExisted = false
        for (category in categoryItems) {
            if (category.subjectId == subjectId && category.categoryId == categoryId) {
                category.isShow = isSelected
                adapter?.setLessons(categoryItems)
                isExisted = true
                break
            }
        }
        if (!isExisted) {
            presenter?.getListLesson(categoryType, subjectId, categoryId)
            categoryItems.add(ListLessonInCategoryDTO(subjectId, categoryId, isSelected, arrayListOf()))
        }
    }

    /**
     * Stores the expanded item on the adapter, then redraws the whole list.
     */
    override fun onItemToggled(selectedIndex: Int, expanded: Boolean) {
        adapter?.apply {
            this.expanded = expanded
            this.selectedIndex = selectedIndex
            this.notifyDataSetChanged()
        }
    }

    /**
     * Recounts from the first category's shared choice list as onRangeSelected does, but does not
     * redraw the list.
     */
    override fun onRangeChoicesUpdated(listChoice: ArrayList<RangeChoiceLessonDTO>) {
        var countMaxSelected = 0
        if (categoryItems.isNotEmpty()) {
            countMaxSelected += categoryItems.first().listLessonChoice.size
        }

        // Use 保存 as the base button label.
        val btnSaveText: String = if (countMaxSelected > 0) {
            "保存(合計${countMaxSelected}レッスン)"
        } else {
            "保存"
        }
        (findCachedViewById(R.id.tvChoice) as TextView).isEnabled = countMaxSelected > 0
        with(btnSaveText) { (findCachedViewById(R.id.tvChoice) as TextView).text = this }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Cached views belong to the destroyed hierarchy, so they are dropped before a new one is
        // built.
        clearViewCache()
    }

    fun clearViewCache() {
        viewCache.clear()
    }

    // Looks a view up once and keeps it until the view is destroyed.
    fun findCachedViewById(id: Int): View? {
        viewCache[id]?.let { return it }
        // Before the view exists, or for an unknown id, this returns null and caches nothing, so a
        // later call looks again.
        val found = view?.findViewById<View>(id) ?: return null
        viewCache[id] = found
        return found
    }

    override fun onResume() {
        super.onResume()
        // The screen-tracking ids depend on regularMode.
        if (regularMode) {
            DialogHelper.trackScreen(requireActivity(), R.string.regular_test_select_range_id, R.string.regular_test_select_range_name)
        } else {
            DialogHelper.trackScreen(requireActivity(), R.string.pack_test_select_range_id, R.string.pack_test_select_range_name)
        }
    }

    override fun showProgress() {}

    override fun hideProgress() {}
    /**
     * Drops pending loads. If a page still reaches showRangePage, its requestNextRange finds the
     * queue empty and only re-enables the recycler.
     */
    fun cancelRangeRequests() {
        requestRanges?.clear()
        (findCachedViewById(R.id.recycler) as RecyclerView?)?.let { it.isEnabled = true }
    }

    companion object {
        const val DEFAULT_TAB = 0

        /**
         * Keys match those read in onViewCreated. regularMode defaults to true, and a null
         * choiceList leaves the fragment with an empty choice list.
         */
        fun newInstance(
            listSubject: ArrayList<RangeLessonDTO>,
            listLessonInCategory: ArrayList<ListLessonInCategoryDTO>,
            categoryType: Int,
            choiceList: ArrayList<RangeChoiceLessonDTO>?,
            regularMode: Boolean = true
        ): ChoiceLessonFragment {
            val args = Bundle().apply {
                putParcelableArrayList("BUNDLE_DATA", listSubject)
                putParcelableArrayList("BUNDLE_DATA_1", listLessonInCategory)
                putInt("BUNDLE_DATA_2", categoryType)
                putBoolean("BUNDLE_DATA_3", regularMode)
                putParcelableArrayList("BUNDLE_DATA_4", choiceList)
            }
            return ChoiceLessonFragment().apply { arguments = args }
        }
    }
}
