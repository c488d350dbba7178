/*
 * Runs a pack-creation screen with a name field, a time spinner and subject labels, and enables
 * the create button only when the name is non-blank, at least one lesson id is held and a range id
 * is set. A subject tap sets idRangePack and asks PackEditController to open subject selection.
 * The chosen lessons come back through onLessonsLoaded, which fills choiceNames and the title
 * views. Spinner picks pass through onMessage into displayMinutes. The create tap hands the name,
 * minutes, range id and lesson ids to createPack, and a success result stores idRangePack in
 * SessionStore before leaving the screen.
 */
package app.garrara

import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.WindowManager
import android.widget.AdapterView
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.ListPopupWindow
import android.widget.ScrollView
import android.widget.Spinner
import android.widget.TextView
import app.base.BaseExerciseFragment
import app.common.AppFlags
import util.DialogHelper
import app.lessonlist.MessageListener
import app.lessonlist.RetryListener
import app.packedit.PackEditController
import app.prefs.DialogUtils
import app.prefs.LessonTitleViews
import app.prefs.SessionStore
import jp.calsazo.koremana.model.ListLessonInCategoryDTO
import jp.calsazo.koremana.model.RangeChoiceLessonDTO
import jp.calsazo.koremana.model.RangeLessonDTO
import jp.calsazo.koremana.view.CustomSpinner
import jp.co.benesse.stlike.R
import pack.view.RangeLessonView
import ui.spinner.SpecialitySpinnerAdapter

class CreatePackFragment : BaseExerciseFragment(R.layout.fragment__create_pack),
    MessageListener,
    RangeLessonView, PackLessonsListener {

    var presenter: RetryListener? = null
    var listHelper: PackEditController? = null
    /**
     * Set to true only by the time-label tap, so onMessage ignores any selection that arrives
     * before the user has opened the picker and leaves the label and displayMinutes alone.
     */
    @JvmField var timeEditable = false

    fun findCachedView(id: Int): View? = view?.findViewById(id)
    /**
     * Holds the idLesson values of the chosen lessons, not display names; it is rebuilt in
     * onLessonsLoaded and sent to createPack.
     */
    val choiceNames = ArrayList<String>()
    /**
     * onMessage keeps only the text before the suffix of the picked label, so "90分" becomes "90"
     * in displayMinutes.
     */
    val timeChoices = ArrayList<String>(listOf("15分", "30分", "60分", "90分", "120分"))
    /**
     * This value is sent to createPack if the user never picks a time through the label.
     */
    var displayMinutes = "60"
    /**
     * -1 means no subject is chosen yet, and updateCreateButton keeps create disabled while it
     * stays -1.
     */
    var idRangePack = -1
    val rangeLessonList = ArrayList<RangeLessonDTO>()
    val listCategoryInRange = ArrayList<ListLessonInCategoryDTO>()

    override fun showRangeSelected(title: String, packId: String, isSpecial: Boolean) {}

    override fun showRangeLessons(lessonList: ArrayList<RangeLessonDTO>) {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Stops the keyboard from resizing or panning the window; the scroll view is positioned by
        // hand in the picker callbacks instead.
        activity().window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING)
        listHelper = PackEditController(this)
        var title = resources.getString(R.string.title_create_pack)

        setupToolbar(requireView().findViewById(R.id.scToolbar), title, false, true)

        LessonTitleViews.addRangePackHint(requireContext(), requireView().findViewById(R.id.layoutRoot))

        // This bottom padding is added to every manual scroll target below so the picker area
        // clears the padding.
        val viewHeight = requireView().findViewById<LinearLayout>(R.id.layoutContain).paddingBottom

        requireView().findViewById<TextView>(R.id.tvCreate).setOnClickListener {
            clearNameFocus()
            listHelper?.createPack(
                requireView().findViewById<EditText>(R.id.edNamePack).text.toString(),
                displayMinutes,
                idRangePack,
                choiceNames
            )
        }

        requireView().findViewById<LinearLayout>(R.id.layoutChoiceRange).isEnabled = false
        requireView().findViewById<LinearLayout>(R.id.layoutChoiceRange).setOnClickListener { v ->
            clearNameFocus()
            listHelper?.gotoSelectSubject(idRangePack)
        }

        val timeChoices = timeChoices
        val pickerTime = requireView().findViewById<CustomSpinner>(R.id.pickerTime)
        val layoutContain = requireView().findViewById<LinearLayout>(R.id.layoutContain)
        val postPopup = requireView().findViewById<ScrollView>(R.id.scroller)
        val tvTimePack = requireView().findViewById<TextView>(R.id.tvTimePack)

        // Limit the drop-down height through the spinner's private popup
        try {
            // If the field is absent, is not a ListPopupWindow or cannot be accessed, a catch
            // below swallows the error and the spinner keeps its default drop-down height.
            val popup = Spinner::class.java.getDeclaredField("mPopup")
            popup.isAccessible = true

            val popupWindow = popup.get(pickerTime) as ListPopupWindow
            popupWindow.height = 500
        } catch (e: NoClassDefFoundError) {
        } catch (e: ClassCastException) {
        } catch (e: NoSuchFieldException) {
        } catch (e: IllegalAccessException) {
        }



        pickerTime.setUpListener(object : CustomSpinner.PopupListener {
            override fun onPopupOpened() {
                tvTimePack.setTextColor(tvTimePack.resources.getColor(R.color.white, null))
                tvTimePack.typeface = Typeface.create(Typeface.DEFAULT, Typeface.BOLD)
                // Places the label near the top of the scroller; with a container 1200 high and a
                // label 100 high, the target is 1100 plus viewHeight.
                val scrollY = layoutContain.height - tvTimePack.height
                // Posted so the scroll runs after the popup's layout pass, and resetting to 0
                // first makes the second scrollTo start from a known position.
                postPopup.post {
                    postPopup.scrollTo(0, 0)
                    postPopup.scrollTo(0, scrollY + viewHeight)
                }
            }

            override fun onPopupDismissed() {
                tvTimePack.setTextColor(tvTimePack.resources.getColor(R.color.item_exercise_grey_font_color, null))
                tvTimePack.typeface = Typeface.create(Typeface.DEFAULT, Typeface.NORMAL)
            }
        })

        val adapter = SpecialitySpinnerAdapter(activity(), timeChoices, 1)
        adapter.setDropDownViewResource(R.layout.view__spinner_drop_down)
        pickerTime.setAdapter(adapter)
        pickerTime.setOnItemSelectedListener(object : AdapterView.OnItemSelectedListener {

            override fun onItemSelected(
                parent: AdapterView<*>,
                view: View?,
                position: Int,
                id: Long
            ) {
                // Selections reach the same onMessage path as outside messages, so timeEditable
                // decides whether they change anything.
                onMessage(parent.getItemAtPosition(position).toString())
            }

            override fun onNothingSelected(parent: AdapterView<*>?) {
                // An empty string blanks the label but keeps the previous displayMinutes, because
                // onMessage only parses non-empty text.
                onMessage("")
            }

        })


        requireView().findViewById<TextView>(R.id.tvTimePack).setOnClickListener { v ->
            clearNameFocus()
            // This flag must be set before performClick so the selection that follows is applied
            // by onMessage.
            timeEditable = true
            postPopup.post { postPopup.scrollTo(0, layoutContain.height + viewHeight) }
            pickerTime.performClick()
        }

        requireView().findViewById<EditText>(R.id.edNamePack).setOnFocusChangeListener(FocusChangeListener(this, 2))
        requireView().findViewById<EditText>(R.id.edNamePack).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                // The create button is re-evaluated on every keystroke, since a blank name
                // disables it.
                updateCreateButton()
            }

            override fun afterTextChanged(s: Editable?) {}
        })

        requireView().findViewById<LinearLayout>(R.id.layoutContain).setOnClickListener { v ->
            clearNameFocus()
        }

        requireView().findViewById<ScrollView>(R.id.scroller).setOnTouchListener(ScrollTouchListener(this, 2))

        requireView().findViewById<TextView>(R.id.tvNamePack).setOnClickListener { v ->
            requireView().findViewById<EditText>(R.id.edNamePack).requestFocus()
        }

        // Each subject label assigns a fixed range id (1, 2 or 3 for these three views), which is
        // later sent to createPack and stored in SessionStore.
        requireView().findViewById<TextView>(R.id.tvMath).setOnClickListener { v ->
            idRangePack = 1
            listHelper?.gotoSelectSubject(idRangePack)
        }

        requireView().findViewById<TextView>(R.id.tvEnglish).setOnClickListener { v ->
            idRangePack = 2
            listHelper?.gotoSelectSubject(idRangePack)
        }

        requireView().findViewById<TextView>(R.id.tvJp).setOnClickListener { v ->
            idRangePack = 3
            listHelper?.gotoSelectSubject(idRangePack)
        }
    }

    /**
     * Replaces both cached lists on every call. A category whose deepCopy throws is skipped, so
     * listCategoryInRange can end up shorter than listCategory. When dataChoices is empty,
     * choiceNames and the title views keep their earlier contents.
     */
    override fun onLessonsLoaded(
        dataChoices: ArrayList<RangeChoiceLessonDTO>,
        listSubject: ArrayList<RangeLessonDTO>,
        listCategory: ArrayList<ListLessonInCategoryDTO>
    ) {
        rangeLessonList.clear()
        listCategoryInRange.clear()

        rangeLessonList.addAll(listSubject)
        for (info in listCategory) {
            try {
                listCategoryInRange.add(info.deepCopy())
            } catch (e: CloneNotSupportedException) {
                e.printStackTrace()
            }

        }

        val currentLessons = dataChoices
        if (currentLessons.isNotEmpty()) {
            updateCreateButton()
            // With several choices only the first and last are shown; for 3 choices that is index
            // 0 and index 2.
            if (currentLessons.size > 1) {
                LessonTitleViews.addLessonTitlePair(
                    requireContext(),
                    requireView().findViewById(R.id.layoutRoot),
                    currentLessons[0].categoryName,
                    currentLessons[0].lessonName,
                    currentLessons[currentLessons.size - 1].categoryName,
                    currentLessons[currentLessons.size - 1].lessonName
                )
            } else {

                LessonTitleViews.setLessonTitle(
                    requireContext(),
                    requireView().findViewById(R.id.layoutRoot),
                    currentLessons[0].categoryName,
                    currentLessons[0].lessonName
                )
            }
            // choiceNames is cleared only when new choices exist, then refilled in choice order.
            choiceNames.clear()

            for (lesson in currentLessons) {
                choiceNames.add(lesson.idLesson)
            }
        }
        updateCreateButton()
    }

    /**
     * Clears the lesson data and restores the hint, but leaves idRangePack, the name text and
     * displayMinutes as they were, and does not re-evaluate the create button.
     */
    fun resetForm() {
        rangeLessonList.clear()
        listCategoryInRange.clear()
        choiceNames.clear()
        LessonTitleViews.addRangePackHint(requireContext(), requireView().findViewById(R.id.layoutRoot))
    }

    override fun showRangePage(lessonList: ArrayList<*>, currentPageNum: Int, totalPageCount: Int) {}

    /**
     * Called before each tap action so the name field loses focus and the keyboard closes before
     * the view scrolls or navigates.
     */
    fun clearNameFocus() {
        requireView().findViewById<EditText>(R.id.edNamePack).clearFocus()
        activity().hideKeyboard(requireView().findViewById(R.id.edNamePack))
    }

    fun setupToolbar(toolbar: LinearLayout, title: String, hasBack: Boolean,
                     hasHome: Boolean
    ) {
        AppFlags.setToolbar(toolbar, title, hasBack, hasHome)
    }

    /**
     * For "30分" the label shows "30分" and displayMinutes becomes "30"; text without the suffix is
     * kept whole, because split then returns the entire string.
     */
    override fun onMessage(time: String) {
        if (timeEditable) {
            requireView().findViewById<TextView>(R.id.tvTimePack).text = time
            requireView().findViewById<TextView>(R.id.tvTimePack)
                .setTextColor(resources.getColor(R.color.white, null))
            if (time.isNotEmpty()) {
                displayMinutes = time.split("分")[0]
            }
        }
        updateCreateButton()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * With resultCode 406 and a message, it stores the range id, passes the message to the
     * presenter and goes back; 406 without a message does nothing. Code 204 shows the message in
     * an error dialog, and every other code goes to the base class.
     */
    override fun onSuccess(message: String?, resultCode: Int?) {
        if (resultCode != null && resultCode == 406) {
            if (message != null) {
                SessionStore.getInstance().store.putInt(
                    idRangePack, "CURRENT_SUBJECT_PACK")
                presenter?.showMessage(message)

                activity().onBackPressed()
            }
        } else if (resultCode != null && resultCode == 204) {
            if (message != null) {
                DialogUtils.showErrorDialog(requireContext(), message)
            }
        } else {
            super<BaseExerciseFragment>.onSuccess(message, resultCode)
        }
    }

    override fun hideProgress() {}

    /**
     * Follows the same store-and-return path as a 406 result, but hands the presenter an empty
     * message.
     */
    override fun showProgress() {
        SessionStore.getInstance().store.putInt(idRangePack, "CURRENT_SUBJECT_PACK")
        presenter?.showMessage("")

        activity().onBackPressed()
    }

    override fun onDestroy() {
        // The presenter is notified before the fragment's own teardown.
        presenter?.onCompleted()
        super.onDestroy()
    }

    override fun onStop() {
        activity().hideKeyboard(requireView().findViewById(R.id.edNamePack))
        super.onStop()
    }

    override fun onResume() {
        super.onResume()

        DialogHelper.trackScreen(this.activity(),
            R.string.pack_test_create_id, R.string.pack_test_create_name)
    }

    override fun onSelectionChanged(packId: String, isSpecial: Boolean) {}

    /**
     * The button is enabled only if all three hold: the name is non-blank, at least one lesson id
     * is held, and a subject is chosen. A name of only spaces keeps it disabled.
     */
    fun updateCreateButton() {
        requireView().findViewById<TextView>(R.id.tvCreate).isEnabled =
            (requireView().findViewById<EditText>(R.id.edNamePack).text != null && !requireView().findViewById<EditText>(R.id.edNamePack).text.isBlank()
                    && !choiceNames.isEmpty() && idRangePack != -1)
    }

    companion object {
        const val REQUEST_NONE = 0
    }
}
