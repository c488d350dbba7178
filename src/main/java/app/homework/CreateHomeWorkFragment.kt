/*
 * Runs the screen for creating a homework pack: the user enters a title, start and end dates, a
 * time from a spinner and a lesson range, and the Save action goes to HomeworkPresenter. Each
 * input handler writes fragment state (startDate, endDate, selectedTimeMinutes, lessonTitles) and
 * then calls updateSaveButton, which enables Save only when every condition holds. Views are
 * looked up through findCachedView, whose cache must be cleared in onDestroyView. Server results
 * come back through onSuccess and onLessonsLoaded, and closing stores the pack id and posts a
 * sticky CreateHomeWordCallback before going back.
 */
package app.homework

import android.app.DatePickerDialog
import android.os.Bundle
import android.view.View
import android.widget.AdapterView
import android.widget.DatePicker
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListPopupWindow
import android.widget.RadioGroup
import android.widget.ScrollView
import android.widget.Spinner
import android.widget.TextView

import app.base.BaseExerciseFragment
import app.click.ClickDispatcher
import contract.HomeworkPresenter
import app.garrara.SpinnerScrollListener
import contract.HomeworkView
import app.lessonlist.MessageListener
import app.prefs.DialogUtils
import app.prefs.LessonTitleViews
import app.prefs.SessionStore
import app.garrara.PackLessonsListener
import org.greenrobot.eventbus.EventBus
import ui.spinner.SpecialitySpinnerAdapter

import java.net.HttpURLConnection
import java.util.Calendar

import jp.calsazo.koremana.model.DateTimeDTO
import jp.calsazo.koremana.model.ListLessonInCategoryDTO
import jp.calsazo.koremana.model.RangeChoiceLessonDTO
import jp.calsazo.koremana.model.RangeLessonDTO
import jp.calsazo.koremana.model.eventbus.CreateHomeWordCallback
import jp.calsazo.koremana.view.CustomSpinner
import jp.co.benesse.stlike.R

class CreateHomeWorkFragment : BaseExerciseFragment(R.layout.fragment__create_homework_pack), DatePickerDialog.OnDateSetListener, PackLessonsListener, MessageListener, HomeworkView {
    /**
     * Maps a view id to its view for the current view hierarchy; filled lazily by findCachedView
     * and emptied by clearCache.
     */
    val viewCache = LinkedHashMap<Int, View?>()
    var presenter: HomeworkPresenter? = null
    /**
     * Set to this in onViewCreated and handed to ChooseRangeDialog.
     */
    var homeworkFragment: CreateHomeWorkFragment? = null
    var subjectLessons: ArrayList<RangeLessonDTO> = ArrayList()
    var categoryLessons: ArrayList<ListLessonInCategoryDTO> = ArrayList()
    /**
     * Both dates are held as year/month/day strings with slashes, as built in onViewCreated and
     * onDateSet, and are parsed again by validateDates.
     */
    override var startDate = ""
    override var endDate = ""
    override val packTitle get() = (findCachedView(R.id.edTitlePack) as EditText).text.toString().trim()
    /**
     * The date label the picker is currently editing; onDateSet compares it with the two date
     * views to decide whether the start or end date changes.
     */
    var dateTextView: TextView? = null
    var choiceLessons: ArrayList<RangeChoiceLessonDTO>? = null
    override var lessonTitles = ArrayList<String>()
    var todayDate = ""
    /**
     * Guards onMessage so the time label and selectedTimeMinutes change only after a real spinner
     * pick; onNothingSelected sets it back to false.
     */
    private var isTimeSelecting = false
    /**
     * Minutes as a bare number string; it stays "60" until a time is picked and returns to "60"
     * when the selection is cleared.
     */
    override var selectedTimeMinutes: String = "60"
        private set
    private var lesson1Listener: com.brightcove.player.controller.d_2? = null
    private var lesson2Listener: com.brightcove.player.controller.c? = null
    val timeOptions = ArrayList(listOf("15分", "30分", "60分", "90分", "120分"))
    override var subjectPackId: Int? = null

    /**
     * Returns the cached view when present, otherwise looks it up in the fragment's root view. A
     * null result is not cached, so a lookup made before the view exists, when getView() is null,
     * is tried again next time.
     */
    fun findCachedView(resId: Int): View? {
        var view = viewCache[resId]
        if (view == null) {
            view = getView()?.findViewById(resId)
            if (view != null) {
                viewCache[resId] = view
            }
        }
        return view
    }

    override fun clearCache() {
        viewCache.clear()
    }

    /**
     * When a pack id exists, saves it under CURRENT_SUBJECT_PACK and posts a sticky callback with
     * an empty message so a later subscriber still receives it; the screen closes either way.
     */
    override fun onClose() {
        subjectPackId?.let {
            SessionStore.instance.storage.putInt(it, "CURRENT_SUBJECT_PACK")
            EventBus.getDefault().postSticky(
                CreateHomeWordCallback("", subjectPackId!!)
            )
        }
        activity?.onBackPressed()
    }

    /**
     * The picker month is zero-based, hence month + 1; month 0 becomes month 1. If dateTextView
     * matches neither date view, no date changes but the label is still rewritten.
     */
    override fun onDateSet(view: DatePicker?, year: Int, month: Int, day: Int) {
        val dateTextView: TextView? = this.findCachedView(R.id.tvDateTime1) as TextView?
        val dateTextView2: TextView? = this.findCachedView(R.id.tvDateTime2) as TextView?

        var date = "${year}/${formatTwoDigits(month + 1)}/${formatTwoDigits(day)}"
        if (this.dateTextView == dateTextView) {
            startDate = date
        } else if (this.dateTextView == dateTextView2) {
            endDate = date
        }

        // The label is rebuilt from the parsed date, not from the raw string, and becomes empty if
        // parsing returns null.
        this.dateTextView?.text = DateTimeDTO(0).parseDate(date)?.let { parsed ->
            "${parsed.year}/${formatTwoDigits(parsed.month)}/${formatTwoDigits(parsed.day)}"
        } ?: ""
        // Shows or hides the date error first, then updateSaveButton checks the dates again
        // without touching the error views.
        validateDates(true)
        updateSaveButton()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Drops views of the destroyed hierarchy so that a recreated view never reuses stale
        // references.
        clearCache()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.getBoolean("BUNDLE_DATA_1", false)
        presenter = HomeworkPresenter(this)

        (findCachedView(R.id.tvTitle) as TextView?)?.text = getString(R.string.create_homework_title)

        (findCachedView(R.id.btnActionRight) as ImageView?)?.visibility = View.VISIBLE
        (findCachedView(R.id.btnActionRight) as ImageView?)?.setImageResource(R.drawable.btn_close_white)

        (findCachedView(R.id.btnActionRight) as ImageView?)?.apply {
            setOnClickAction(this, object : ClickAction() {
                override fun click(v: View) {
                    onClose()
                }
            })
        }

        // Start and end both default to today, so the first range is equal and the date check
        // starts from that state.
        val currentDate = Calendar.getInstance()
        val currentData = "${currentDate[Calendar.YEAR]}/${formatTwoDigits(currentDate[Calendar.MONTH] + 1)}/${formatTwoDigits(currentDate[Calendar.DAY_OF_MONTH])}"

        todayDate = currentData
        startDate = currentData
        endDate = currentData
        homeworkFragment = this
        val time1 = findCachedView(R.id.tvDateTime1) as TextView
        time1.text = startDate
        setOnClickAction(time1, DatePickAction(time1, this))

        val time2 = findCachedView(R.id.tvDateTime2) as TextView
        time2.text = endDate
        setOnClickAction(time2, DatePickAction(time2, this))

        (findCachedView(R.id.edTitlePack) as EditText?)!!.addTextChangedListener(MemoDialogFragment(this))

        lesson1Listener = com.brightcove.player.controller.d_2(1, this)
        (findCachedView(R.id.radioGroupLesson1) as RadioGroup).setOnCheckedChangeListener(lesson1Listener)

        lesson2Listener = com.brightcove.player.controller.c(1, this)
        (findCachedView(R.id.radioGroupLesson2) as RadioGroup).setOnCheckedChangeListener(lesson2Listener)

        // lesson range picker
        LessonTitleViews.addRangePackHint(requireContext(), findCachedView(R.id.layoutRootHomeWork) as LinearLayout)
        (findCachedView(R.id.layoutChoiceRangeHomeWork) as LinearLayout).apply {
            setOnClickAction(this, object : ClickAction() {
                override fun click(v: View) {
                    hideKeyboard()
                    val chooseRangeDialog = ChooseRangeDialog(requireContext(), homeworkFragment)
                    chooseRangeDialog.show()
                }
            })
        }


        val popupItemAdapter = this.timeOptions
        val timePackUnitSpinner = findCachedView(R.id.pickerTimeHomeWork) as CustomSpinner
        val packContentLayout = findCachedView(R.id.layoutContentHomeWork) as LinearLayout
        val packRepeatScroller = findCachedView(R.id.scrollerHomeWork) as ScrollView
        val packSlideTime = findCachedView(R.id.tvTimePack) as TextView

        // limit the height of the spinner's drop-down popup
        try {
            // Reads Spinner's private mPopup field to cap the drop-down height at 500 pixels; if
            // the field is missing, inaccessible or not a ListPopupWindow, the exception is
            // swallowed and the default height stays.
            val popup = Spinner::class.java.getDeclaredField("mPopup")
            popup.isAccessible = true
            (popup[timePackUnitSpinner] as ListPopupWindow).height = 500
        } catch (e: NoClassDefFoundError) {
        } catch (e: ClassCastException) {
        } catch (e: NoSuchFieldException) {
        } catch (e: IllegalAccessException) {
        }

        timePackUnitSpinner.setUpListener(
            SpinnerScrollListener(packSlideTime, packContentLayout, packContentLayout.paddingBottom, packRepeatScroller)
        )

        timePackUnitSpinner.adapter = SpecialitySpinnerAdapter(
            contentActivity(),
            popupItemAdapter,
            1
        ).also { adapter ->
            adapter.setDropDownViewResource(R.layout.view__spinner_drop_down)
        }
        // Position NONE (0) counts as no choice, so the item at index 0 never sets a time. Other
        // positions pass their label to onMessage after isTimeSelecting is set, which lets the
        // label and minutes update.
        timePackUnitSpinner.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(adapterView: AdapterView<*>?, view: View?, i: Int, j: Long) {
                if (i == NONE) {
                    onNothingSelected(adapterView)
                    return
                }
                isTimeSelecting = true
                adapterView?.let { adapterv ->
                    (adapterv.getItemAtPosition(i) as? String)?.let {
                        onMessage(it)
                    }
                    updateSaveButton()
                }
            }

            override fun onNothingSelected(adapterView: AdapterView<*>?) {
                isTimeSelecting = false
                (findCachedView(R.id.tvTimePack) as TextView).text = getString(R.string.homework_time_pack_select)
                (findCachedView(R.id.tvTimePack) as TextView).setTextColor(
                    resources.getColor(
                        R.color.coral_pink,
                        null
                    )
                )
                // Clearing the choice restores the default minutes along with the prompt text and
                // its warning colour.
                selectedTimeMinutes = "60"
                updateSaveButton()
            }
        }

        (findCachedView(R.id.tvTimePack) as TextView).setOnClickListener(
            ClickDispatcher(
                14,
                this
            )
        )
        // Save only calls the presenter; whether the button can be pressed is decided entirely by
        // updateSaveButton.
        setOnClickAction(findCachedView(R.id.tvSave) as TextView, object : ClickAction() {
            override fun click(v: View) {
                presenter?.addHomeWork()
            }
        })
    }

    /**
     * Replaces the range and category lists with fresh ones instead of reusing the old instances.
     * Categories are deep-copied one by one, and a category whose copy fails is left out.
     */
    override fun onLessonsLoaded(currentLesson: ArrayList<RangeChoiceLessonDTO>, allRanges: ArrayList<RangeLessonDTO>, allCategories: ArrayList<ListLessonInCategoryDTO>) {
        subjectLessons = ArrayList()
        categoryLessons = ArrayList()
        subjectLessons!!.addAll(allRanges)
        for (category in allCategories) {
            try {
                categoryLessons!!.add(category.deepCopy())
            } catch (cloneEx: CloneNotSupportedException) {
                cloneEx.printStackTrace()
            }
        }

        // choiceLessons is refilled from the first category only when it is non-null; until
        // resetState assigns a list, these calls do nothing.
        if (!categoryLessons!!.isEmpty()) {
            choiceLessons?.clear()
            choiceLessons?.addAll(categoryLessons!!.first().listLessonChoice)
        }

        if (currentLesson.isNotEmpty()) {
            updateSaveButton()

            // With several lessons, the first and last are shown as a pair that marks the range;
            // with one lesson, a single title is shown.
            if (currentLesson.size > 1)
                LessonTitleViews.addLessonTitlePair(
                    requireContext(),
                    findCachedView(R.id.layoutRootHomeWork) as LinearLayout,
                    currentLesson[0].categoryName,
                    currentLesson[0].lessonName,
                    currentLesson[currentLesson.size - 1].categoryName,
                    currentLesson[currentLesson.size - 1].lessonName
                )
            else LessonTitleViews.setLessonTitle(
                requireContext(),
                findCachedView(R.id.layoutRootHomeWork) as LinearLayout,
                currentLesson[0].categoryName,
                currentLesson[0].lessonName
            )

            // lessonTitles actually holds the lessons' idLesson values; the final updateSaveButton
            // call sees the new list.
            lessonTitles = ArrayList()
            for (lesson in currentLesson) {
                lessonTitles.add(lesson.idLesson)
            }
        }

        updateSaveButton()
    }

    /**
     * Status 204 shows the message in a dialog when there is one; every other code goes to the
     * base class handling.
     */
    override fun onSuccess(message: String?, code: Int?) {
        // HTTP 406 is handled as the completion path: the id is stored and the callback posted
        // when an id is set, and the screen closed, and only when a message is present.
        if (code == HttpURLConnection.HTTP_NOT_ACCEPTABLE) {
            message?.let {
                subjectPackId?.also {
                    SessionStore.instance.storage.putInt(it, "CURRENT_SUBJECT_PACK")
                    EventBus.getDefault()
                        .postSticky(CreateHomeWordCallback(message, it))
                }
                contentActivity().onBackPressed()
            }
        } else if (code == 204) {
            message?.let { DialogUtils.showDialog(requireContext(), it, null, 12) }
        } else super<BaseExerciseFragment>.onSuccess(message, code)
    }

    /**
     * Returns whether isNotAfter holds for the parsed start and end. When showError is false, only
     * the result is computed and the error label and date highlights stay as they are;
     * updateSaveButton relies on that.
     */
    fun validateDates(showError: Boolean): Boolean {
        val valid: Boolean =
            isNotAfter(DateTimeDTO(0).parseDate(startDate), DateTimeDTO(0).parseDate(endDate))
        if (!valid) {
            if (showError) {
                (findCachedView(R.id.errorDateHomeWork) as TextView?)!!.visibility = View.VISIBLE
                (findCachedView(R.id.tvDateTime1) as TextView).isSelected = true
                (findCachedView(R.id.tvDateTime2) as TextView).isSelected = true
            }
        } else {
            if (showError) {
                (findCachedView(R.id.errorDateHomeWork) as TextView?)!!.visibility = View.INVISIBLE
                (findCachedView(R.id.tvDateTime1) as TextView).isSelected = false
                (findCachedView(R.id.tvDateTime2) as TextView).isSelected = false
            }
        }
        return valid
    }

    fun hideKeyboard() {
        (findCachedView(R.id.edTitlePack) as EditText).clearFocus()
        contentActivity().hideKeyboard(findCachedView(R.id.edTitlePack) as EditText)
    }

    /**
     * Save is enabled only when all of these hold: the trimmed title is non-empty, the dates are
     * valid, either lesson radio group has a checked button (id not -1), and lessonTitles is
     * non-empty. For example, a title of only spaces trims to "" and keeps Save disabled.
     */
    fun updateSaveButton() {
        val dateValid = validateDates(false)
        val r1 = (findCachedView(R.id.radioGroupLesson1) as RadioGroup)
        val r2 = (findCachedView(R.id.radioGroupLesson2) as RadioGroup)
        var lessonValid = r1.checkedRadioButtonId != -1 || r2.checkedRadioButtonId != -1

        val packTitle = (findCachedView(R.id.edTitlePack) as EditText).text.toString().trim()
        val packHasTitle = packTitle.isNotEmpty()
        val isEnabled = packHasTitle && dateValid && lessonValid && lessonTitles.isNotEmpty()
        (findCachedView(R.id.tvSave) as TextView).isEnabled = isEnabled
    }

    /**
     * Takes the text before the first "分" as minutes, so "90分" gives "90". An empty label leaves
     * the previous minutes unchanged, and the Save state is updated even when the label did not
     * change.
     */
    override fun onMessage(time: String) {
        if (isTimeSelecting) {
            (findCachedView(R.id.tvTimePack) as TextView).text = time
            (findCachedView(R.id.tvTimePack) as TextView).setTextColor(
                resources.getColor(
                    R.color.white,
                    null
                )
            )
            if (time.isNotEmpty()) {
                this.selectedTimeMinutes = time.split("分")[0]
            }
        }
        updateSaveButton()
    }

    /**
     * Empties the lesson lists and gives choiceLessons a list, so a later onLessonsLoaded can fill
     * it. The range hint comes back only if titles had been set and a context is still attached.
     */
    fun resetState() {
        subjectLessons = ArrayList()
        categoryLessons = ArrayList()
        choiceLessons = ArrayList()
        if (lessonTitles.isNotEmpty()) {
            lessonTitles = ArrayList()
            context?.let {
                LessonTitleViews.addRangePackHint(it, findCachedView(R.id.layoutRootHomeWork) as LinearLayout)
            }
        }
    }

    companion object {
        /** Homework creation screen; fromList is handed over as BUNDLE_DATA_1. */
        fun newInstance(fromList: Boolean) = CreateHomeWorkFragment().apply { arguments = Bundle().apply { putBoolean("BUNDLE_DATA_1", fromList) } }

        /**
         * The spinner position that onItemSelected treats as no selection.
         */
        const val NONE = 0
    }
}
