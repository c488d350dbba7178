/*
 * Builds and submits a pack-creation form (title, subject, date range, hard mode, public flag and
 * lesson range) and shows a paged list of existing packs that can be copied into the form. The
 * presenter stored in lessonRepository fetches pages through loadPacks and answers through
 * showRegularPacks, showPackError and hidePackLoading. Choosing a pack, either directly or through
 * an EventBus copy event received while resumed, fills the form via onPackIdSelected. Form state
 * lives in fields shared with the base class, and updateSaveButton must run after each change
 * because it re-reads the title, re-checks the dates and enables or disables save.
 */
package app.garrara

import android.app.DatePickerDialog
import android.content.res.Resources
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.DatePicker
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RadioGroup
import android.widget.ScrollView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.adapter.PackListAdapter
import app.dialog.EndlessScrollListener
import app.dialog.ItemSpacingDecoration
import util.DialogHelper
import app.lessonlist.PackSelectListener
import app.prefs.ConfirmDialogListener
import app.prefs.DialogUtils
import app.prefs.LessonTitleViews
import app.prefs.SessionStore
import app.presenter.GarraRaPresenter
import app.common.AppFlags
import jp.calsazo.koremana.model.DateTimeDTO
import jp.calsazo.koremana.model.ListLessonInCategoryDTO
import jp.calsazo.koremana.model.ListGarraRaDTO
import jp.calsazo.koremana.model.RangeChoiceLessonDTO
import jp.calsazo.koremana.model.RangeLessonDTO
import jp.calsazo.koremana.model.GarraRaDTO
import jp.calsazo.koremana.model.GarraRaDetailDTO
import jp.calsazo.koremana.model.request.RequestCreatePack
import jp.calsazo.koremana.view.CenterLayoutManager
import jp.co.benesse.stlike.R
import pack.view.GarraRaView
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import java.util.Calendar
import kotlin.math.roundToInt

class CreateGarraRaFragment : RegularTestCreateFragment(R.layout.fragment__create_regular_pack), PackLessonsListener,
    GarraRaView, PackSelectListener, DatePickerDialog.OnDateSetListener {

    companion object {
        const val DEFAULT_FLAG = 0
    }

    /**
     * Adapter for the pack suggestions; it is separate from the inherited adapter that onDismiss
     * clears.
     */
    private var adapter2: PackListAdapter? = null
    /**
     * Range choices handed to ChoiceLessonFragment; filled from a copied pack or from the first
     * category in onLessonsLoaded.
     */
    private var rangeChoices: ArrayList<RangeChoiceLessonDTO>? = null
    /**
     * All pack pages fetched so far: a fresh load replaces the list, and a load-more appends to
     * it.
     */
    private var packs: ArrayList<GarraRaDTO>? = ArrayList()
    /**
     * Page number that loadPacks requests; each response overwrites it with pagination.nextPage.
     */
    private var currentPage = 1
    /**
     * Scroll listener that asks for the next page; showRegularPacks sets its hasMore flag after
     * each response.
     */
    private val loadMoreListener: EndlessScrollListener = object : EndlessScrollListener() {
        override fun onLoadMore() {
            loadPacks(true)
        }
    }

    fun setupToolbar(layoutToolbar: LinearLayout, title: String, isShowAva: Boolean, isShowBtnBack: Boolean) {
        AppFlags.applyToolbar(layoutToolbar, title, isShowAva, isShowBtnBack)
    }

    override fun navigateBack() {}

    override fun refreshPacks() {}

    /**
     * A null response hides the suggestions and leaves packs, currentPage and hasMore as they
     * were.
     */
    override fun showRegularPacks(listPack: ListGarraRaDTO?, isLoadMore: Boolean) {
        if (listPack == null) {
            setSuggestVisible(false)
            return
        }
        if (isLoadMore) {
            // When packs is null, nothing is appended here, and the adapter later receives null.
            packs?.addAll(listPack.data)
        } else {
            packs = listPack.data
        }
        val pagination = listPack.pagination
        // A missing pagination or nextPage resets to page 1. hasMore is then true only while
        // currentPage is above 1, e.g. nextPage 2 keeps further loading on.
        currentPage = pagination?.nextPage ?: 1
        if (currentPage > 1) {
            loadMoreListener.hasMore = true
        } else {
            loadMoreListener.hasMore = false
        }
        // Visibility follows the accumulated list, so an empty load-more page keeps the
        // suggestions shown when earlier pages filled the list.
        setSuggestVisible(packs?.isNotEmpty() == true)

        // The adapter gets the same list reference that later load-more pages append to.
        adapter2?.setItems(packs)

    }

    override fun showPackLoading() {}

    /**
     * Shows the pack-creation error dialog; confirming leaves the screen through onBackPressed,
     * and cancelling keeps the form.
     */
    override fun hidePackLoading() {
        DialogUtils.showDialog(activity, activity?.getString(R.string.message_error_create_regular_pack) ?: "", object :
            ConfirmDialogListener {
            override fun onConfirm() {
                activity?.onBackPressed()
            }

            override fun onCancel() {}
        }, 4)
    }

    override fun hideEmptyState() {}

    /**
     * Opens GarraRaDialog with the pack under "BUNDLE_DATA"; nothing opens when contentActivity
     * has no fragment manager.
     */
    override fun onPackSelected(data: GarraRaDTO) {
        contentActivity?.supportFragmentManager?.also {
            val b = Bundle()
            b.putParcelable("BUNDLE_DATA", data)
            val dialogFragment = GarraRaDialog()
            dialogFragment.arguments = b
            dialogFragment.show(it, GarraRaDialog::class.java.simpleName)
        }
    }

    /**
     * Copies the first adapter item with this id into the form. The subject radios follow
     * subjectType, not the pack.
     */
    override fun onPackIdSelected(packId: String) {
        // searchKeyword is set before matching, so it changes even when no pack has this id, and
        // it is later sent with the save request.
        searchKeyword = packId
        packs?.forEach { pack ->
            if (pack.id == packId) {
                requireView().findViewById<EditText>(R.id.edTitlePack).setText(pack.title)
                when (subjectType) {
                    1 -> requireView().findViewById<RadioButton>(R.id.radioSubjectMath).isChecked = true
                    2 -> requireView().findViewById<RadioButton>(R.id.radioSubjectEnglish).isChecked = true
                    3 -> requireView().findViewById<RadioButton>(R.id.radioSubjectJapanese).isChecked = true
                }
                // Dates are stored first, then both date fields are re-rendered from the stored
                // values.
                setFromDate(pack.startAt)
                setToDate(pack.endAt)
                val tvD1 = requireView().findViewById<TextView>(R.id.tvDateTime1)
                bindDateField(tvD1, fromDate)
                val tvD2 = requireView().findViewById<TextView>(R.id.tvDateTime2)
                bindDateField(tvD2, toDate)

                val tvN = requireView().findViewById<TextView>(R.id.tvHardDifficult)
                // Builds a fresh list from clone() of each of the pack's range items instead of
                // reusing the pack's list.
                rangeChoices = ArrayList()
                for (choice in pack.rangeLesson) {
                    rangeChoices?.add(choice.clone())
                }
                // The category list passed is empty, so onLessonsLoaded keeps rangeChoices as
                // built here, fills selectedLessons from it when it is non-empty, and re-checks
                // save.
                this.onLessonsLoaded(rangeChoices ?: ArrayList(), ArrayList(), ArrayList())

                // 1 shows tvHardDifficult selected, anything else shows it unselected.
                hardMode = pack.hardMode
                tvN.isSelected = hardMode == 1

                // isPublic and tvPublic's selection must agree, because the tvPublic click handler
                // derives isPublic from isSelected.
                isPublic = 0
                requireView().findViewById<TextView>(R.id.tvPublic).isSelected = false
                // Re-checks save after the title, dates and lessons have changed.
                updateSaveButton()
                // only the first pack with this id is applied
                return
            }
        }
    }

    /**
     * Stores subjectType so the next onViewCreated starts on this subject, clears the adapter's
     * selection with an empty id, then goes back.
     */
    override fun onDismiss() {
        val ses = SessionStore.getInstance()
        ses.store.putInt(subjectType, "CURRENT_SUBJECT_REGULAR_PACK")
        adapter?.onItemClicked("")
        contentActivity.onBackPressed()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    private var subjectRadioListener: RadioGroup.OnCheckedChangeListener? = null
    private var periodRadioListener: RadioGroup.OnCheckedChangeListener? = null
    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)
        // The presenter must exist before the delayed loadPacks runs, because loadPacks does
        // nothing when lessonRepository is null.
        lessonRepository = GarraRaPresenter(this)
        val ses = SessionStore.getInstance()
        // Restores the subject saved by onDismiss, defaulting to 1 when nothing is stored.
        subjectType = ses.store.getInt(1, "CURRENT_SUBJECT_REGULAR_PACK")
        // The first page (currentPage 1) is requested 500 ms later on the main thread.
        Handler(Looper.getMainLooper()).postDelayed({ loadPacks(false) }, 500)
        setupToolbar(requireView().findViewById(R.id.scToolbar), resources.getString(R.string.label_title_create_pack), false, true)

        LessonTitleViews.addRangePackHint(requireContext(), requireView().findViewById(R.id.layoutRoot))

        // The radios are checked before any listener is attached, so restoring the subject does
        // not clear the lesson lists.
        when (subjectType) {
            1 -> requireView().findViewById<RadioButton>(R.id.radioSubjectMath).isChecked = true
            2 -> requireView().findViewById<RadioButton>(R.id.radioSubjectEnglish).isChecked = true
            3 -> requireView().findViewById<RadioButton>(R.id.radioSubjectJapanese).isChecked = true
        }
        // subjectType changes even when inputValid is false. Only clearing the lesson lists and
        // hiding the keyboard are skipped.
        subjectRadioListener = RadioGroup.OnCheckedChangeListener { group2, checkedId ->
            when (checkedId) {
                R.id.radioSubjectMath -> subjectType = 1
                R.id.radioSubjectEnglish -> subjectType = 2
                R.id.radioSubjectJapanese -> subjectType = 3
            }
            if (!inputValid) return@OnCheckedChangeListener
            clearLists()
            hideKeyboard()
        }
        requireView().findViewById<RadioGroup>(R.id.radioGroup1)
            .setOnCheckedChangeListener(subjectRadioListener)

        // Changing the period only hides the keyboard and, when inputValid is true, clears the
        // lessons; no period value is stored here.
        periodRadioListener = RadioGroup.OnCheckedChangeListener { group2, checkedId ->
            hideKeyboard()
            if (!inputValid) return@OnCheckedChangeListener
            clearLists()
        }
        requireView().findViewById<RadioGroup>(R.id.radioGroup2)
            .setOnCheckedChangeListener(periodRadioListener)

        requireView().findViewById<EditText>(R.id.edTitlePack).addTextChangedListener(TitleTextWatcher(this))
        requireView().findViewById<ScrollView>(R.id.scroller).setOnTouchListener(TouchHideListener(this, 0))

        // Toggles the selection, then mirrors it into hardMode as 1 or 0.
        setOnClickAction(requireView().findViewById<TextView>(R.id.tvHardDifficult)) {
            hideKeyboard()
            requireView().findViewById<TextView>(R.id.tvHardDifficult)?.also {
                it.isSelected = !(requireView().findViewById<TextView>(R.id.tvHardDifficult)?.isSelected ?: false)
            }
            val tv = requireView().findViewById<TextView>(R.id.tvHardDifficult)
            hardMode = if (tv != null && tv.isSelected) 1 else 0
        }
        // tvPublic starts selected. isPublic is only set when tvPublic is tapped or a pack is
        // applied.
        requireView().findViewById<TextView>(R.id.tvPublic).isSelected = true
        setOnClickAction(requireView().findViewById<TextView>(R.id.tvPublic)) {
            hideKeyboard()
            requireView().findViewById<TextView>(R.id.tvPublic)?.also {
                it.isSelected = !(requireView().findViewById<TextView>(R.id.tvPublic)?.isSelected ?: false)
            }
            val tv = requireView().findViewById<TextView>(R.id.tvPublic)
            isPublic = if (tv != null && tv.isSelected) 1 else 0
        }

        adapter2 = PackListAdapter()
        adapter2?.setListener(this)
        requireView().findViewById<RecyclerView>(R.id.recycler)?.also {
            it.layoutManager = CenterLayoutManager()
            val dp = 24
            // Converts 24 dp to pixels using the system density, e.g. densityDpi 480 gives 480 /
            // 160 * 24 = 72 px.
            val decoration = ItemSpacingDecoration((Resources.getSystem().displayMetrics.densityDpi / 160f * dp).roundToInt())
            it.addItemDecoration(decoration)
            it.adapter = adapter2
            // Scrolling to the end triggers loadPacks(true) through loadMoreListener.
            it.addOnScrollListener(loadMoreListener)
            androidx.recyclerview.widget.LinearSnapHelper().attachToRecyclerView(it)
        }
        requireView().findViewById<EditText>(R.id.edTitlePack).setOnEditorActionListener(EditorActionHandler(this, 1))
        requireView().findViewById<EditText>(R.id.edTitlePack).setOnTouchListener(TouchHideListener(this, 1))

        setOnClickAction(requireView().findViewById<LinearLayout>(R.id.layoutChoiceRange)) {
            hideKeyboard()
            // The picker starts from the current range, categories, subject and range choices; its
            // results come back to this fragment through lessonTask.
            val frag = ChoiceLessonFragment.newInstance(
                rangeLessons, categoryLessons, subjectType, rangeChoices
            )
            frag.lessonTask = this@CreateGarraRaFragment
            contentActivity.addFragmentWithTransition(frag, 1)
        }

        // Calendar.MONTH counts from 0, so 1 is added; both ends of the range default to today in
        // year/month/day form.
        val c = Calendar.getInstance()
        val year = c.get(Calendar.YEAR).toString()
        val month = c.get(Calendar.MONTH) + 1
        val date = c.get(Calendar.DAY_OF_MONTH)
        defaultDate = "$year/${formatTwoDigits(month)}/${formatTwoDigits(date)}"
        setFromDate(defaultDate)
        setToDate(defaultDate)
        // Makes onDateSet below the receiver of picker results.
        dateSetListener = this
        val tvD1 = requireView().findViewById<TextView>(R.id.tvDateTime1)
        bindDateField(tvD1, fromDate)
        val tvD2 = requireView().findViewById<TextView>(R.id.tvDateTime2)
        bindDateField(tvD2, toDate)

        setOnClickAction(requireView().findViewById<TextView>(R.id.tvSave)) {
            // The request reads the current field values at tap time; tvSave is clickable only
            // while updateSaveButton has enabled it.
            val request = RequestCreatePack(
                categoryName, subjectType, fromDate, toDate,
                joinSelectedLessons(), hardMode,
                isPublic, searchKeyword
            )
            lessonRepository?.createPack(request)
        }
    }

    fun loadPacks(isLoadMore: Boolean) {
        // Sends the page that the last response set, or 1 before any response arrives.
        lessonRepository?.updatePackOrder(subjectType, currentPage, false, isLoadMore)
    }

    /** "Copy" in GarraRaDialog: fills the form from that pack. */
    @Subscribe
    fun onEvent(event: EventCopyGarraRa) = onPackIdSelected(event.garraRa.id)

    /**
     * Unregistering here and registering in onResume limits copy events to the resumed period.
     */
    override fun onPause() {
        EventBus.getDefault().unregister(this)
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        // The isRegistered check prevents EventBus from rejecting a second registration of the
        // same subscriber.
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this)

        DialogHelper.trackScreen(contentActivity, R.string.regular_test_create_id, R.string.regular_test_create_name)
    }

    /**
     * Receives the picked lessons: the range list is copied, the category items are copied one by
     * one, and selectedLessons is rebuilt from the choices.
     */
    override fun onLessonsLoaded(
        rangeChoiceLessons: ArrayList<RangeChoiceLessonDTO>,
        rangeLessonsL: ArrayList<RangeLessonDTO>,
        categoryLessonsL: ArrayList<ListLessonInCategoryDTO>
    ) {
        rangeLessons = ArrayList()
        categoryLessons = ArrayList()
        rangeLessons.addAll(rangeLessonsL)
        for (item in categoryLessonsL) {
            // An item whose copy throws CloneNotSupportedException is logged and left out of
            // categoryLessons.
            try {
                categoryLessons.add(item.copy())
            } catch (e: CloneNotSupportedException) {
                e.printStackTrace()
            }
        }
        // When categories exist, the first category's choices replace rangeChoices; when
        // rangeChoices is null, nothing is stored.
        if (!categoryLessons.isEmpty()) {
            rangeChoices?.clear()
            rangeChoices?.addAll(categoryLessons.first().listLessonChoice)
        }

        // An empty choice list keeps the previous selectedLessons and title views unchanged.
        if (rangeChoiceLessons != null && rangeChoiceLessons.size > 0) {

            updateSaveButton()
            // With several choices, the title shows the first and last, e.g. 3 choices show items
            // 0 and 2; a single choice shows just that one.
            if (rangeChoiceLessons.size > 1) {
                LessonTitleViews.addLessonTitlePair(
                    requireContext(),
                    requireView().findViewById(R.id.layoutRoot),
                    rangeChoiceLessons[0].categoryName,
                    rangeChoiceLessons[0].lessonName,
                    rangeChoiceLessons[rangeChoiceLessons.size - 1].categoryName,
                    rangeChoiceLessons[rangeChoiceLessons.size - 1].lessonName
                )
            } else {
                LessonTitleViews.setLessonTitle(
                    requireContext(),
                    requireView().findViewById(R.id.layoutRoot),
                    rangeChoiceLessons[0].categoryName,
                    rangeChoiceLessons[0].lessonName
                )
            }
            // Lesson ids are stored in choice order; save stays disabled until this list is
            // non-empty.
            selectedLessons = ArrayList()
            for (choice in rangeChoiceLessons) {
                selectedLessons.add(choice.idLesson)
            }
        }
        updateSaveButton()
    }

    fun updateSaveButton() {
        // The title is copied into categoryName here, and the save request sends that value as the
        // pack name.
        categoryName = requireView().findViewById<EditText>(R.id.edTitlePack).text.toString()
        // The from date must not be after the to date; when it is, the error text is shown and
        // both date fields are marked selected.
        val isDateValid = isNotAfter(DateTimeDTO().parseDate(fromDate), DateTimeDTO().parseDate(toDate))
    if (!isDateValid) {
        requireView().findViewById<TextView>(R.id.errorDate).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tvDateTime1).isSelected = true
        requireView().findViewById<TextView>(R.id.tvDateTime2).isSelected = true
    } else {
        requireView().findViewById<TextView>(R.id.errorDate).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tvDateTime1).isSelected = false
        requireView().findViewById<TextView>(R.id.tvDateTime2).isSelected = false
    }

        // Save needs all of: inputValid, a non-empty title, valid dates, a subject (subjectType not
        // -1) and at least one selected lesson.
        val availableToSave = inputValid && categoryName.length > 0 && isDateValid && subjectType != -1 && selectedLessons.isNotEmpty()

        requireView().findViewById<TextView>(R.id.tvSave).isEnabled = availableToSave
}

    /**
     * Drops all lesson state; the range hint is restored only when lessons had been selected. This
     * method does not re-run updateSaveButton.
     */
    fun clearLists() {
        rangeLessons = ArrayList()
        categoryLessons = ArrayList()
        rangeChoices = ArrayList()
        if (selectedLessons.isNotEmpty()) {
            selectedLessons = ArrayList()
            LessonTitleViews.addRangePackHint(requireContext(), requireView().findViewById(R.id.layoutRoot))
        }
    }

    override fun hideKeyboard() {
        // Clearing focus keeps the cursor from staying in the title after the keyboard is hidden.
        requireView().findViewById<EditText>(R.id.edTitlePack)?.clearFocus()
        contentActivity.hideKeyboard(requireView().findViewById(R.id.edTitlePack))
    }

    override fun onStop() {
        contentActivity.hideKeyboard(requireView().findViewById(R.id.edTitlePack))
        super.onStop()
    }

    fun setSuggestVisible(isVisible: Boolean) {
        // Does nothing once the view is gone, so late presenter callbacks are ignored.
        view?.findViewById<LinearLayout>(R.id.layoutSuggestPack)?.also {
            it.visibility = if (isVisible) View.VISIBLE else View.GONE
        }
    }

    /**
     * A failed pack fetch hides the suggestions but keeps the form usable.
     */
    override fun showPackError() {
        setSuggestVisible(false)
    }

    override fun showPackDetail(data: GarraRaDetailDTO) {
        // no-op
    }

    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        // The picker's month counts from 0, so 1 is added before formatting.
        val date =
            "${year}/${formatTwoDigits(month + 1)}/${formatTwoDigits(dayOfMonth)}"
        // The result goes to whichever date field opened the picker; if it is neither field, no
        // date is stored, and only that view's text is updated.
        if (activeDateView == requireView().findViewById<TextView>(R.id.tvDateTime1)) {
            setFromDate(date)
        }

        else if (activeDateView == requireView().findViewById<TextView>(R.id.tvDateTime2))
            setToDate(date)

        activeDateView?.text = formatDate(DateTimeDTO().parseDate(date))
        // Re-checks the date order and save state after each pick.
        updateSaveButton()
    }
}
