/*
 * Edit screen for one saved regular test pack. onViewCreated reads the pack id, the boolean flag
 * and the subject from the arguments, wires the field watchers, toggles and date pickers, and asks
 * GarraRaPresenter to load the pack. The presenter answers through the GarraRaView callbacks:
 * showPackDetail fills the form and passes the pack's lesson range to onLessonsLoaded, and the
 * other callbacks close the screen, some of them after a message dialog. Every path that edits a
 * field ends in updateSaveEnabled, which decides whether tvSave can be pressed. onStart sets the
 * soft input mode to ADJUST_NOTHING and onStop switches it back to ADJUST_RESIZE.
 */
package app.garrara

import android.animation.ValueAnimator
import android.app.DatePickerDialog
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.DatePicker
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import app.common.AppFlags
import util.DialogHelper
import app.meltavex.history.FadeAnimationListener
import app.lessonlist.PackSelectListener
import app.presenter.GarraRaPresenter
import app.prefs.ConfirmDialogListener
import app.prefs.DialogUtils
import app.prefs.LessonTitleViews
import jp.calsazo.koremana.model.DateTimeDTO
import jp.calsazo.koremana.model.ListLessonInCategoryDTO
import jp.calsazo.koremana.model.ListGarraRaDTO
import jp.calsazo.koremana.model.RangeChoiceLessonDTO
import jp.calsazo.koremana.model.RangeLessonDTO
import jp.calsazo.koremana.model.GarraRaDTO
import jp.calsazo.koremana.model.GarraRaDetailDTO
import jp.co.benesse.stlike.R
import pack.view.GarraRaView
import java.util.Calendar

class EditGarraRaFragment
    : RegularTestCreateFragment(R.layout.fragment__edit_regular_pack),
    GarraRaView,
    PackSelectListener,
    PackLessonsListener,
    DatePickerDialog.OnDateSetListener {

    companion object {
        /**
         * Passed as the mode value to FieldTouchListener for the scroller and to
         * EditorActionHandler for the title field.
         */
        const val DEFAULT_STATE = 0

        /** Edit screen for one regular test; isBannerClicked opens it from the "input result" banner. */
        fun getInstance(packId: String, isBannerClicked: Boolean, subject: Int) = EditGarraRaFragment().apply {
            // These keys must match the getString, getBoolean and getInt reads in onViewCreated,
            // or the screen falls back to an empty id, false and subject 1.
            arguments = Bundle().apply {
                putString("BUNDLE_DATA", packId)
                putBoolean("BUNDLE_DATA_1", isBannerClicked)
                putInt("BUNDLE_DATA_2", subject)
            }
        }
    }
    // The pack id from the arguments. It is used to load the detail and is reported to the adapter
    // in showPackLoading.
    var dataId: String = ""
    var isFromEdit = false
    // refreshPacks reports a change to the adapter only when this and isFromEdit are both true.
    var hasChanged = false
    // Holds the most recent detail delivered to showPackDetail. It stays null until the presenter
    // responds.
    var packDetail: GarraRaDetailDTO? = null
    var startValue: Int? = null
    var endValue: Int? = null
    // onLessonsLoaded replaces this with the first category's choices, but only when categories
    // exist. showPackDetail then appends the pack's own rangeLesson entries.
    var choiceRanges: ArrayList<RangeChoiceLessonDTO>? = null


    // Tells the adapter about dataId and then leaves the screen. Nothing here shows a loading
    // indicator.
    override fun showPackLoading() {
        adapter?.onNameChanged(dataId)
        val activity = contentActivity()
        activity?.onBackPressed()
    }

    override fun hidePackLoading() {
    }

    override fun showPackError() {
    }


    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val activity = contentActivity()
        activity.window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)

        val toolbar = requireView().findViewById<LinearLayout>(R.id.scToolbar)
        setupToolbar(toolbar, resources.getString(R.string.title_edit_regular_test), false, true)


        // The arguments must be read before the presenter call below, because loadPackDetail uses
        // dataId. Without them the load would run with an empty id.
        arguments?.let {
            dataId = it.getString("BUNDLE_DATA", "")
            isFromEdit = it.getBoolean("BUNDLE_DATA_1", false)
            subjectType = it.getInt("BUNDLE_DATA_2", 1)
        }

        // The presenter gets this fragment as its view, so its results come back through
        // showPackDetail, showEmptyState, navigateBack and refreshPacks.
        lessonRepository = GarraRaPresenter(this)
        lessonRepository.loadPackDetail(dataId)


        requireView().findViewById<EditText>(R.id.edTitlePack)
            .addTextChangedListener(TitleTextWatcher2(this))
        requireView().findViewById<EditText>(R.id.edtRank).addTextChangedListener(
            DifficultyTextWatcher(this)
        )
        requireView().findViewById<EditText>(R.id.edtCount).addTextChangedListener(
            KeywordTextWatcher(this)
        )

        requireView().findViewById<ScrollView>(R.id.scroller)
            .setOnTouchListener(FieldTouchListener(this, DEFAULT_STATE))


        setOnClickAction(
            requireView().findViewById<TextView>(R.id.tvHardDifficult),
            HardDifficultToggle(this)
        )

        // Public is selected by default. showPackDetail later overwrites this from data.isPublic.
        requireView().findViewById<TextView>(R.id.tvPublic).isSelected = true
        setOnClickAction(
            requireView().findViewById<TextView>(R.id.tvPublic),
            TogglePublicAction(this)
        )


        requireView().findViewById<EditText>(R.id.edTitlePack).setOnEditorActionListener(
            EditorActionHandler(this, DEFAULT_STATE)
        )
        requireView().findViewById<EditText>(R.id.edtRank).setOnEditorActionListener(
            EditorActionHandler(this, 3)
        )
        requireView().findViewById<EditText>(R.id.edtCount).setOnEditorActionListener(
            EditorActionHandler(
                this,
                1
            )
        )

        requireView().findViewById<EditText>(R.id.edTitlePack)
            .setOnTouchListener(FieldTouchListener(this, 1))
        requireView().findViewById<EditText>(R.id.edtRank)
            .setOnTouchListener(FieldTouchListener(this, 2))
        requireView().findViewById<EditText>(R.id.edtCount).setOnTouchListener(
            FieldTouchListener(
                this,
                2
            )
        )

        // Created before the range row becomes clickable and before any presenter callback can
        // append to it.
        choiceRanges = ArrayList()
        setOnClickAction(
            requireView().findViewById<LinearLayout>(R.id.layoutChoiceRange),
            OpenNextScreenLambda(this)
        )


        // Calendar.MONTH is zero-based, hence month + 1. Today's date fills both date fields until
        // showPackDetail replaces them with startAt and endAt.
        val c = Calendar.getInstance()
        val year = c.get(Calendar.YEAR)
        val month = c.get(Calendar.MONTH)
        val day = c.get(Calendar.DAY_OF_MONTH)
        defaultDate = "$year/${formatTwoDigits(month + 1)}/${formatTwoDigits(day)}"
        setFromDate(defaultDate)
        setToDate(defaultDate)
        // Makes date picker selections come back to onDateSet in this fragment.
        dateSetListener = this
        bindDateField(requireView().findViewById<TextView>(R.id.tvDateTime1), fromDate)
        bindDateField(requireView().findViewById<TextView>(R.id.tvDateTime2), toDate)


        setOnClickAction(
            requireView().findViewById<TextView>(R.id.tvSave),
            ValidateRankCountLambda(this)
        )

        setOnClickAction(
            requireView().findViewById<TextView>(R.id.tvRemove),
            ShowConfirmLambda(this)
        )

    }

    // Rebuilds rangeLessons and categoryLessons from scratch on every call, then shows the lesson
    // range label and refreshes selectedLessons from ls.
    override fun onLessonsLoaded(
        ls: ArrayList<RangeChoiceLessonDTO>,
        lessonSubjects: ArrayList<RangeLessonDTO>,
        lessons: ArrayList<ListLessonInCategoryDTO>
    ) {
        rangeLessons = ArrayList<RangeLessonDTO>()
        categoryLessons = ArrayList<ListLessonInCategoryDTO>()
        rangeLessons.addAll(lessonSubjects)

        // Deep copy the lessons to categoryLessons
        for (origin in lessons) {
            // An entry whose copy throws CloneNotSupportedException is logged and skipped, so
            // categoryLessons can end up shorter than lessons.
            try {
                val copy = origin.copy()
                categoryLessons.add(copy)
            } catch (e: CloneNotSupportedException) {
                e.printStackTrace()
            }
        }

        // When lessons is empty, as it is when showPackDetail calls this, choiceRanges is left
        // unchanged.
        if (categoryLessons.isNotEmpty()) {
            choiceRanges?.clear()
            choiceRanges?.addAll(categoryLessons.first().listLessonChoice)
        }


        if (ls != null) {
            if (ls.size > 0) {
                // This call still sees the previous selectedLessons, because the list is rebuilt
                // below. The call at the end of the method makes the final decision.
                updateSaveEnabled()
                // With several entries the label spans the first and last ones. For three entries
                // it shows ls[0] and ls[2].
                if (ls.size > 1) {
                    LessonTitleViews.showLessonRange(
                        requireContext(),
                        requireView().findViewById<LinearLayout>(R.id.layoutRoot),
                        ls[0].categoryName, ls[0].lessonName,
                        ls[ls.size - 1].categoryName, ls[ls.size - 1].lessonName
                    )
                } else {
                    LessonTitleViews.showSingleLesson(
                        requireContext(),
                        requireView().findViewById<LinearLayout>(R.id.layoutRoot),
                        ls[0].categoryName, ls[0].lessonName
                    )
                }

                // Replaced with the ids in ls order. When ls is empty, this branch is skipped and
                // the earlier selection stays.
                selectedLessons = ArrayList()

                for (item in ls) {
                    selectedLessons.add(item.idLesson)
                }

            } else {
                // The empty label is shown only while the fragment is attached to a context.
                val context = getContext()
                if (context != null) {
                    LessonTitleViews.showNoLesson(
                        context,
                        requireView().findViewById<LinearLayout>(R.id.layoutRoot)
                    )
                }
            }
        }
        updateSaveEnabled()
    }


    override fun onPackSelected(pack: GarraRaDTO) {
    }

    override fun onPackIdSelected(id: String) {
    }

    override fun showRegularPacks(data: ListGarraRaDTO?, hasMore: Boolean) {

    }

    // Shows the delete-error message. Confirming closes the screen and cancelling keeps it open.
    override fun showEmptyState() {
        DialogUtils.showMessageDialog(
            getActivity(),
            getActivity()?.getString(R.string.message_error_delete_regular_pack) ?: "",
            object : ConfirmDialogListener {
                override fun onConfirm() {
                    val activity = getActivity()
                    activity?.onBackPressed()
                }

                override fun onCancel() {
                }
            }, 4)
    }

    override fun hideEmptyState() {
    }


    // The title and both dates are set before onLessonsLoaded runs, because its updateSaveEnabled
    // call reads packTitle, fromDate and toDate.
    override fun showPackDetail(data: GarraRaDetailDTO) {
        this.packDetail = data
        requireView().findViewById<EditText>(R.id.edTitlePack)
            .setText(data.title)

        setFromDate(data.startAt)
        setToDate(data.endAt)
        bindDateField(requireView().findViewById<TextView>(R.id.tvDateTime1), fromDate)
        bindDateField(requireView().findViewById<TextView>(R.id.tvDateTime2), toDate)
        onLessonsLoaded(data.rangeLesson, ArrayList(), ArrayList())
        hardMode = data.hardMode
        // Only the value 1 selects a toggle. Any other hardMode or isPublic value leaves it
        // unselected.
        requireView().findViewById<TextView>(R.id.tvHardDifficult).isSelected = hardMode == 1
        isPublic = data.isPublic
        requireView().findViewById<TextView>(R.id.tvPublic).isSelected = isPublic == 1
        requireView().findViewById<EditText>(R.id.edtRank).setText(data.getExamResultRankText())
        requireView().findViewById<EditText>(R.id.edtCount).setText(data.getExamResultCountText())
        choiceRanges?.addAll(data.rangeLesson)
    }

    // Reports true to the adapter only for isFromEdit && hasChanged, then closes the screen.
    override fun refreshPacks() {
        adapter?.onVisibilityChanged(isFromEdit && hasChanged)
        val activity = contentActivity()
        activity?.onBackPressed()
    }

    // Shows the edit-error message. Only the confirm button closes the screen.
    override fun navigateBack() {
        DialogUtils.showMessageDialog(
            getActivity(),
            getActivity()?.getString(R.string.message_error_edit_regular_pack) ?: "",
            object : ConfirmDialogListener {
                override fun onConfirm() {
                    val activity = getActivity()
                    activity?.onBackPressed()
                }

                override fun onCancel() {

                }
            }, 4)
    }

    // Delegates to AppFlags.bindToolbar. onViewCreated calls it with showExit false and showNotify
    // true.
    fun setupToolbar(
        toolbar: LinearLayout,
        title: String,
        showExit: Boolean,
        showNotify: Boolean
    ) {
        AppFlags.bindToolbar(toolbar, title, showExit, showNotify)
    }

    // Enables saving only with a range chosen, a title, a valid date range and selected lessons
    fun updateSaveEnabled() {
        // packTitle is read from the field again on every check, so it always reflects the current
        // text.
        packTitle = requireView().findViewById<EditText>(R.id.edTitlePack).text.toString()
        val isDateValid: Boolean
        // The range is invalid only when fromDate falls after toDate. Equal dates pass. When it
        // fails, both date views are marked selected and errorDate is shown.
        if (!isNotAfter(DateTimeDTO(0).parseDate(fromDate), DateTimeDTO(0).parseDate(toDate))) {
            requireView().findViewById<TextView>(R.id.errorDate).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvDateTime1).isSelected = true
            requireView().findViewById<TextView>(R.id.tvDateTime2).isSelected = true
            isDateValid = false
        } else {
            requireView().findViewById<TextView>(R.id.errorDate).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tvDateTime1).isSelected = false
            requireView().findViewById<TextView>(R.id.tvDateTime2).isSelected = false
            isDateValid = true
        }
        // Save is enabled only when all four conditions hold. An empty title or an empty lesson
        // selection disables it.
        requireView().findViewById<TextView>(R.id.tvSave).isEnabled =
            isSubjectSelected && packTitle.isNotEmpty() && isDateValid && selectedLessons.isNotEmpty()
    }

    // Consumes the event and hides the keyboard on the Enter key or IME_ACTION_DONE. Otherwise it
    // returns false so default handling continues. With a null event, only actionId decides.
    fun handleEditorAction(actionId: Int, event: KeyEvent?): Boolean {
        if ((event?.keyCode != KeyEvent.KEYCODE_ENTER && actionId != EditorInfo.IME_ACTION_DONE)) return false
        hideKeyboard()
        return true
    }

    // Only the title field loses focus, but the keyboard is closed through it whichever field is
    // active.
    override fun hideKeyboard() {
        val editTextEmail = requireView().findViewById<EditText>(R.id.edTitlePack)
        editTextEmail.clearFocus()
        contentActivity().hideKeyboard(editTextEmail)
    }

    // Animates over 200 ms from the current scrollY to layoutContent2's y. FadeAnimationListener
    // applies each frame.
    fun animateScrollToLayout() {
        val scrollView = requireView().findViewById<ScrollView>(R.id.scroller)
        val targetScrollY = requireView().findViewById<LinearLayout>(R.id.layoutContent2).y.toInt()
        val fadeAnimator = ValueAnimator.ofInt(scrollView.scrollY, targetScrollY)
        fadeAnimator.duration = 200
        fadeAnimator.addUpdateListener(FadeAnimationListener(this, 3))
        fadeAnimator.start()
    }

    // The month from the picker is zero-based like Calendar's. Only a tvDateTime1 or tvDateTime2
    // target updates fromDate or toDate before the range is checked again.
    override fun onDateSet(view: DatePicker?, year: Int, month: Int, dayOfMonth: Int) {
        var date = "$year/${formatTwoDigits(month + 1)}/${formatTwoDigits(dayOfMonth)}"
        if (activeDateView == requireView().findViewById<TextView>(R.id.tvDateTime1)) {
            setFromDate(date)
        } else if (activeDateView == requireView().findViewById<TextView>(R.id.tvDateTime2)) {
            setToDate(date)
        }
        // The shown text is rebuilt from the parsed date, not from the raw string.
        activeDateView?.text = formatDate(
            DateTimeDTO(0)
                .parseDate(date)
        )
        updateSaveEnabled()
    }

    // Switches the activity's UI visibility off before the base class tears down.
    override fun onDestroy() {
        contentActivity().applyUiVisibility(false)
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }


    // Records the screen with its id and name strings each time it resumes.
    override fun onResume() {
        super.onResume()
        DialogHelper.trackScreen(contentActivity(), R.string.regular_test_edit_id, R.string.regular_test_edit_name)
    }

    // Reapplied here because onStop switches to ADJUST_RESIZE, so a screen that returns from the
    // stopped state needs ADJUST_NOTHING again.
    override fun onStart() {
        super.onStart()
        val activity = contentActivity()
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
    }

    // Closes the keyboard and restores ADJUST_RESIZE for the next screen before the base onStop
    // runs.
    override fun onStop() {
        hideKeyboard()
        val activity = contentActivity()
        activity?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
        super.onStop()

    }

}
