/*
 * Edits the profile of the user stored in SessionStore. It copies that user's info into the fields
 * below, prefills the form, and lets the user change year, subject ranks, prefectures, high
 * school, university, speciality and the notice setting. Prefecture, school and speciality lists
 * arrive later through the on…Loaded callbacks, which refill the adapters after
 * schoolPresenter.loadSchools() starts loading at the end of onViewCreated. The code fields are
 * the shared state: "" means nothing is chosen, text edits clear them, and updateRegisterButton
 * enables submission from them alone. After a profile update, onProfileUpdated saves the result
 * and then sends an email change or a notice-setting change before leaving, while onStop and
 * onResume use AppFlags.pendingLoginCheck to log in again when the screen returns.
 */
package app.profile.edit

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.Editable
import android.text.InputType
import android.text.TextWatcher
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.AutoCompleteTextView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListPopupWindow
import android.widget.RelativeLayout
import android.widget.Spinner
import android.widget.TextView

import app.base.BaseExerciseFragment
import callbacks.PrefecturesListener
import callbacks.SpecialityListener
import app.click.ClickListener
import app.prefs.DialogUtils
import app.prefs.SessionStore
import app.common.AppFlags
import editing.EditProfileView
import util.DialogHelper
import java.lang.reflect.Field
import jp.calsazo.koremana.model.EmailStatusResponse
import jp.calsazo.koremana.model.MemberDTO
import jp.calsazo.koremana.model.PrefecturesDTO
import jp.calsazo.koremana.model.SchoolDTO
import jp.calsazo.koremana.model.SpecialityDTO
import jp.calsazo.koremana.model.UserDTO
import jp.calsazo.koremana.view.CustomSpinner
import jp.co.benesse.stlike.R
import app.lesson.LessonCallback
import profile.ProfileListener
import login.flow.LoginPresenter
import notice.NoticeMarker
import presenter.SchoolSelectionCallback
import app.contract.SetupProfileView
import ui.spinner.MultiTypeSpinnerAdapter
import ui.spinner.SchoolSpinnerAdapter
import ui.spinner.SpecialitySpinnerAdapter
import updater.ProfileUpdater

/**
 * Both SchoolSelectionCallback and ProfileUpdater are built with this fragment in onViewCreated.
 * The overridden on… callbacks below are where loaded lists and update results are handled.
 */
class ChangeProfileFragment : BaseExerciseFragment(R.layout.fragment__change_profile),
    SetupProfileView, EditProfileView, ProfileListener, ProfileForm {

    /**
     * Initial selection passed to SpecialitySpinnerAdapter when the speciality list is built in
     * onSpecialitiesLoaded.
     */
    companion object {
        const val NO_SELECTION = 0
    }

    /**
     * Only read in onDestroy, which calls onSettingsRequested(0) on it when it is non-null.
     */
    var presenter: LessonCallback? = null
    /**
     * Created in onViewCreated and used to fetch email status and to send email and notice-setting
     * changes. Every call goes through ?., so nothing is sent while it is null.
     */
    @JvmField var profileUpdater: ProfileUpdater? = null
    @JvmField var yearIndex: Int = 0
    // Student related data
    @JvmField var mathRank: Int = 0
    /**
     * Rank ids run from 1 to 6. Values 1 to 5 select a subject's 20, 40, 60, 80 and 100 tiles, and
     * 6 selects its unknown tile; any other value leaves the tiles untouched.
     */
    @JvmField var englishRank: Int = 0
    @JvmField var japaneseRank: Int = 0
    // Edit profile related data
    @JvmField var highSchoolPrefectureCode: String? = ""
    /**
     * Display names paired with the codes. In this class they are set only in onViewCreated, where
     * they prefill the text views.
     */
    var highSchoolDistrictName: String? = ""
    /**
     * Codes start as "", and every check in this class treats exactly "" as not chosen. A null
     * copied from the session is not equal to "", so those checks treat it as set.
     */
    @JvmField var highSchoolCode: String? = ""
    var highSchoolName: String? = ""
    /**
     * Cleared by any edit of the university text and by resetUniversity. While
     * universityPrefectureCode is non-empty, the register button needs this to be non-empty.
     */
    @JvmField var universityCode: String? = ""
    var universityName: String? = ""
    /**
     * Set by the speciality spinner listener. It is cleared when the university text stops
     * matching a loaded university and by the disabling branch of setSpecialityEnabled.
     */
    @JvmField var specialityCode: String? = ""
    var specialityName: String? = ""
    /**
     * When this is "", the university is optional: updateRegisterButton ignores universityCode and
     * updateErrorVisibility hides the university error.
     */
    @JvmField var universityPrefectureCode: String? = ""
    var universityDistrictName: String? = ""
    /**
     * Full high-school list from the last onHighSchoolsLoaded; updateErrorVisibility matches the
     * typed name against it. The adapter is given highSchoolsSearch instead, which is filled with
     * the same rows on each load.
     */
    @JvmField val highSchools = arrayListOf<SchoolDTO>()
    val highSchoolsSearch = arrayListOf<SchoolDTO>()
    /**
     * Same pair for universities. The university dismiss listener and updateErrorVisibility match
     * typed names against universities.
     */
    @JvmField val universities = arrayListOf<SchoolDTO>()
    val universitiesSearch = arrayListOf<SchoolDTO>()
    /**
     * Both adapters are built in onViewCreated before schoolPresenter.loadSchools() is called.
     * onHighSchoolsLoaded and onUniversitiesLoaded use them without a check, so a load result
     * arriving before they exist would throw UninitializedPropertyAccessException.
     */
    lateinit var adapterHighSchool: SchoolSpinnerAdapter
    lateinit var adapterUniversity: SchoolSpinnerAdapter
    /**
     * Created in onViewCreated. It receives the prefecture codes from onPrefecturesLoaded and the
     * university code from onUniversitiesLoaded.
     */
    @JvmField var schoolPresenter: SchoolSelectionCallback? = null
    /**
     * Speciality spinner events change the code only while this is true. Each list load and each
     * applied pick reset it to false.
     */
    var specialityPickPending: Boolean = false
    /**
     * Set by onSpecialitiesLoaded. When true, updateRegisterButton also requires a non-empty
     * specialityCode.
     */
    @JvmField var hasSpecialities = false
    /**
     * Holds the masked address from the last status reply whose address counted as verified. While
     * it is null, onProfileUpdated never sends an email update.
     */
    var email: String? = null
    /**
     * Send status read from the status reply. Null means unknown, and in that case both
     * onProfileUpdated and onEmailUpdated skip the notice update.
     */
    var noticeSetting: Int? = null

    /**
     * Sets up the form in a fixed order: session values into fields, prefilled text and tiles,
     * click listeners, presenters, school fields with their watchers, then loading. The text
     * watchers are attached after the prefilled names are set, so the prefill does not clear
     * highSchoolCode or universityCode. Moving those setText calls after the watchers would leave
     * the register button disabled on entry.
     */
    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // ADJUST_PAN pans the window to keep the focused field above the keyboard instead of
        // resizing the layout.
        activity().window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN)
        // setupToolbar is defined near the end of the class; passing true shows the back control.
        setupToolbar(
            requireView().findViewById<LinearLayout>(R.id.scToolbar),
            resources.getString(R.string.text_edit_profile),
            true
        )

        // Get Data from session
        // Get pref
        val highSchoolDistrict = SessionStore.getInstance().getUserInfo().prefecture
        // Each session value is copied only when present. Missing parts keep their "" defaults,
        // and the form treats them as not chosen.
        if (highSchoolDistrict != null) {
            highSchoolPrefectureCode = highSchoolDistrict.id
            highSchoolDistrictName = highSchoolDistrict.name
        }
        val highSchool = SessionStore.getInstance().getUserInfo().highSchool
        if (highSchool != null) {
            highSchoolCode = highSchool.id
            highSchoolName = highSchool.name
        }
        val universityDTO = SessionStore.getInstance().getUserInfo().university
        if (universityDTO != null) {
            universityCode = universityDTO.id
            universityName = universityDTO.name
        }
        // Get speciality
        val specialityDTO = SessionStore.getInstance().getUserInfo().speciality
        if (specialityDTO != null) {
            specialityCode = specialityDTO.id
            specialityName = specialityDTO.name
        }
        val universityPrefecture = SessionStore.getInstance().getUserInfo().prefectureRequest
        if (universityPrefecture != null) {
            universityPrefectureCode = universityPrefecture.id
            universityDistrictName = universityPrefecture.name
        }

        // Get grade
        yearIndex = SessionStore.getInstance().getUserInfo().yearLevelId.toInt()
        mathRank = SessionStore.getInstance().getUserInfo().rankMathId.toInt()
        englishRank = SessionStore.getInstance().getUserInfo().rankEngId.toInt()
        japaneseRank = SessionStore.getInstance().getUserInfo().rankJpId.toInt()

        //Fill data
        requireView().findViewById<TextView>(R.id.tvHighSchoolDistrict)
            .setText(highSchoolDistrictName)
        // The high-school district and name are always coloured as filled text. The university and
        // speciality fields below are overwritten only when a name exists, so their layout hints
        // stay otherwise.
        requireView().findViewById<TextView>(R.id.tvHighSchoolDistrict)
            .setTextColor(resources.getColor(R.color.rgb_20_25_45, null))
        requireView().findViewById<AutoCompleteTextView>(R.id.edtHighSchoolName).setText(highSchoolName)
        requireView().findViewById<AutoCompleteTextView>(R.id.edtHighSchoolName)
            .setTextColor(resources.getColor(R.color.rgb_20_25_45, null))
        if (!universityDistrictName.isNullOrEmpty()) {
            requireView().findViewById<TextView>(R.id.tvUniversityDistrict)
                .setText(universityDistrictName)
            requireView().findViewById<TextView>(R.id.tvUniversityDistrict)
                .setTextColor(resources.getColor(R.color.rgb_20_25_45, null))
        }
        if (!universityName.isNullOrEmpty()) {
            requireView().findViewById<AutoCompleteTextView>(R.id.edtUniversityName).setText(universityName)
            requireView().findViewById<AutoCompleteTextView>(R.id.edtUniversityName)
                .setTextColor(resources.getColor(R.color.rgb_20_25_45, null))
        }
        if (!specialityName.isNullOrEmpty()) {
            requireView().findViewById<TextView>(R.id.tvSpeciality).setText(specialityName)
            requireView().findViewById<TextView>(R.id.tvSpeciality)
                .setTextColor(resources.getColor(R.color.rgb_20_25_45, null))
        }
        // Ids outside the ranges handled by these methods leave the tiles as laid out.
        setYearSelection(yearIndex)
        setMathRankSelection(mathRank)
        setEnglishRankSelection(englishRank)
        setJapaneseRankSelection(japaneseRank)

        // Action View
        requireView().findViewById<TextView>(R.id.tvMiddleYearOne)
            .setOnClickListener(SearchButtonClickListener(this, 6))
        // Each tile gets a listener built from this fragment and an integer tag. The view itself
        // is not passed in, so the tag together with the listener class is what tells one tile's
        // click from another's.
        requireView().findViewById<TextView>(R.id.tvMiddleYearTwo)
            .setOnClickListener(OptionClickListener(this, 4))
        requireView().findViewById<TextView>(R.id.tvMiddleYearThree)
            .setOnClickListener(SearchButtonClickListener(this, 7))
        requireView().findViewById<TextView>(R.id.tvYearOne)
            .setOnClickListener(OptionClickListener(this, 5))
        requireView().findViewById<TextView>(R.id.tvYearTwo)
            .setOnClickListener(SearchButtonClickListener(this, 8))
        requireView().findViewById<TextView>(R.id.tvYearThree)
            .setOnClickListener(OptionClickListener(this, 6))
        requireView().findViewById<TextView>(R.id.tvYearFour)
            .setOnClickListener(SearchButtonClickListener(this, 9))
        requireView().findViewById<TextView>(R.id.tvYearFive)
            .setOnClickListener(OptionClickListener(this, 7))
        requireView().findViewById<TextView>(R.id.tvYearSix)
            .setOnClickListener(SearchButtonClickListener(this, 10))

        // Math
        requireView().findViewById<TextView>(R.id.tvMathRank20)
            .setOnClickListener(OptionClickListener(this, 1))
        requireView().findViewById<TextView>(R.id.tvMathRank40)
            .setOnClickListener(SearchButtonClickListener(this, 3))
        requireView().findViewById<TextView>(R.id.tvMathRank60)
            .setOnClickListener(OptionClickListener(this, 2))
        requireView().findViewById<TextView>(R.id.tvMathRank80)
            .setOnClickListener(SearchButtonClickListener(this, 4))
        requireView().findViewById<TextView>(R.id.tvMathRank100)
            .setOnClickListener(OptionClickListener(this, 3))
        requireView().findViewById<TextView>(R.id.tvMathUnknownRank)
            .setOnClickListener(SearchButtonClickListener(this, 5))
        // English
        requireView().findViewById<TextView>(R.id.tvEnglishRank20)
            .setOnClickListener(OptionClickListener(this, 11))
        requireView().findViewById<TextView>(R.id.tvEnglishRank40)
            .setOnClickListener(SearchButtonClickListener(this, 14))
        requireView().findViewById<TextView>(R.id.tvEnglishRank60)
            .setOnClickListener(OptionClickListener(this, 12))
        requireView().findViewById<TextView>(R.id.tvEnglishRank80)
            .setOnClickListener(SearchButtonClickListener(this, 15))
        requireView().findViewById<TextView>(R.id.tvEnglishRank100)
            .setOnClickListener(OptionClickListener(this, 13))
        requireView().findViewById<TextView>(R.id.tvEnglishUnknownRank)
            .setOnClickListener(SearchButtonClickListener(this, 16))
        // Japanese
        requireView().findViewById<TextView>(R.id.tvJpRank20).setOnClickListener(OptionClickListener(this, 8))
        requireView().findViewById<TextView>(R.id.tvJpRank40).setOnClickListener(SearchButtonClickListener(this, 11))
        requireView().findViewById<TextView>(R.id.tvJpRank60).setOnClickListener(OptionClickListener(this, 9))
        requireView().findViewById<TextView>(R.id.tvJpRank80).setOnClickListener(SearchButtonClickListener(this, 12))
        requireView().findViewById<TextView>(R.id.tvJpRank100).setOnClickListener(OptionClickListener(this, 10))
        requireView().findViewById<TextView>(R.id.tvJpUnknownRank).setOnClickListener(SearchButtonClickListener(this, 13))

        //　Notice selection
        requireView().findViewById<TextView>(R.id.tvNoticeReceive).setOnClickListener(OptionClickListener(this, 14))
        requireView().findViewById<TextView>(R.id.tvNoticeUnreceived).setOnClickListener(SearchButtonClickListener(this, 17))

        // Both presenters take this fragment as their view. They must exist before the loading at
        // the end of this method and before refreshEmailStatus posts its delayed call.
        schoolPresenter = SchoolSelectionCallback(this)
        profileUpdater = ProfileUpdater(this)

        // Init select
        requireView().findViewById<TextView>(R.id.tvHighSchoolDistrict)
            .setOnClickListener(SearchButtonClickListener(this, 0))

        // The district text views only get click listeners here; the district spinners behind them
        // are wired once onPrefecturesLoaded delivers a non-empty list.
        requireView().findViewById<TextView>(R.id.tvUniversityDistrict)
            .setOnClickListener(OptionClickListener(this, 0))

        requireView().findViewById<TextView>(R.id.tvSpeciality)
            .setOnClickListener(SearchButtonClickListener(this, 2))

        // Without a university from the session, the university name and the speciality start
        // disabled, with the disabled dropdown icon. Only an exact "" triggers this; a null id
        // copied from the session leaves both enabled.
        if (universityCode == "") {
            requireView().findViewById<AutoCompleteTextView>(R.id.edtUniversityName).isEnabled = false
            requireView().findViewById<TextView>(R.id.tvSpeciality).isEnabled = false
            requireView().findViewById<TextView>(R.id.tvSpeciality).setCompoundDrawablesWithIntrinsicBounds(
                0,
                0,
                R.drawable.icon_input_dropdown_disable,
                0
            )

        }

        // HighSchoolDropdownListener receives this fragment. The list given here is replaced
        // through setData whenever onHighSchoolsLoaded runs.
        adapterHighSchool = SchoolSpinnerAdapter(
            activity(),
            highSchools,
            HighSchoolDropdownListener(this@ChangeProfileFragment)
        )
        adapterHighSchool.setDropDownViewResource(R.layout.view__spinner_drop_down)
        requireView().findViewById<AutoCompleteTextView>(R.id.edtHighSchoolName)
            .setRawInputType(InputType.TYPE_CLASS_TEXT)
        requireView().findViewById<AutoCompleteTextView>(R.id.edtHighSchoolName).setMaxLines(1)
        requireView().findViewById<AutoCompleteTextView>(R.id.edtHighSchoolName)
            .setImeOptions(EditorInfo.IME_ACTION_DONE)
        requireView().findViewById<AutoCompleteTextView>(R.id.edtHighSchoolName)
            .setDropDownBackgroundResource(R.drawable.layout__4_radius_stroke_selected)
        // Caps the suggestion popup at 500 pixels; the university field below uses the same cap.
        requireView().findViewById<AutoCompleteTextView>(R.id.edtHighSchoolName)
            .setDropDownHeight(500)
        requireView().findViewById<AutoCompleteTextView>(R.id.edtHighSchoolName)
            .setAdapter(adapterHighSchool)
        // A threshold of 1 makes suggestions appear after the first typed character.
        requireView().findViewById<AutoCompleteTextView>(R.id.edtHighSchoolName).setThreshold(1)
        // The IME done action goes to SearchEditorActionListener with tag 0 here and tag 1 for the
        // university field.
        requireView().findViewById<AutoCompleteTextView>(R.id.edtHighSchoolName)
            .setOnEditorActionListener(SearchEditorActionListener(this, 0))
        // On finger-up, the field is marked selected, and the selected border is applied only
        // while the district picker is enabled. Returning false lets the AutoCompleteTextView
        // still handle the touch for focus, cursor placement and its drop-down.
        requireView().findViewById<AutoCompleteTextView>(R.id.edtHighSchoolName)
            .setOnTouchListener { v: View, event: MotionEvent ->
                if (event.action == MotionEvent.ACTION_UP) {
                    if (requireView().findViewById<TextView>(R.id.tvHighSchoolDistrict).isEnabled) {
                        requireView().findViewById<AutoCompleteTextView>(R.id.edtHighSchoolName)
                            .setBackgroundResource(R.drawable.layout__4_radius_stroke_selected)
                    }
                    requireView().findViewById<AutoCompleteTextView>(R.id.edtHighSchoolName).isSelected =
                        true
                }
                false
            }

        // SchoolItemClickListener gets tag 0 here and tag 1 for the university field.
        requireView().findViewById<AutoCompleteTextView>(R.id.edtHighSchoolName)
            .setOnItemClickListener(SchoolItemClickListener(this, 0))

        // When the suggestion popup closes, the keyboard is hidden, the error line is recomputed
        // from the current text and the register button is re-evaluated. Any typed change has
        // already cleared highSchoolCode, so the button stays off unless something has set the
        // code again.
        requireView().findViewById<AutoCompleteTextView>(R.id.edtHighSchoolName)
            .setOnDismissListener {
                clearFieldFocus()
                updateErrorVisibility()
                updateRegisterButton()
            }

        requireView().findViewById<AutoCompleteTextView>(R.id.edtHighSchoolName).addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                // Every edit, including one that restores the original name exactly, shows the
                // error and clears highSchoolCode. updateErrorVisibility later hides the error if
                // the text matches a loaded school, but the code stays "" until it is reassigned.
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    requireView().findViewById<TextView>(R.id.tvErrorHighSchoolName).visibility =
                        View.VISIBLE
                    highSchoolCode = ""
                    updateRegisterButton()
                }

                override fun afterTextChanged(s: Editable?) {
                }
            }
        )

        adapterUniversity = SchoolSpinnerAdapter(
            activity(),
            universities,
            UniversityDropdownListener(this@ChangeProfileFragment)
        )
        adapterUniversity.setDropDownViewResource(R.layout.view__spinner_drop_down)
        requireView().findViewById<AutoCompleteTextView>(R.id.edtUniversityName)
            .setRawInputType(InputType.TYPE_CLASS_TEXT)
        requireView().findViewById<AutoCompleteTextView>(R.id.edtUniversityName).setMaxLines(1)
        requireView().findViewById<AutoCompleteTextView>(R.id.edtUniversityName)
            .setImeOptions(EditorInfo.IME_ACTION_DONE)
        requireView().findViewById<AutoCompleteTextView>(R.id.edtUniversityName)
            .setDropDownBackgroundResource(R.drawable.layout__4_radius_stroke_selected)
        requireView().findViewById<AutoCompleteTextView>(R.id.edtUniversityName)
            .setDropDownHeight(500)
        requireView().findViewById<AutoCompleteTextView>(R.id.edtUniversityName)
            .setAdapter(adapterUniversity)
        requireView().findViewById<AutoCompleteTextView>(R.id.edtUniversityName).setThreshold(1)
        requireView().findViewById<AutoCompleteTextView>(R.id.edtUniversityName)
            .setOnEditorActionListener(SearchEditorActionListener(this, 1))
        requireView().findViewById<AutoCompleteTextView>(R.id.edtUniversityName)
            .setOnTouchListener { v: View, event: MotionEvent ->
                if (event.action == MotionEvent.ACTION_UP) {
                    if (requireView().findViewById<TextView>(R.id.tvUniversityDistrict).isEnabled) {
                        requireView().findViewById<AutoCompleteTextView>(R.id.edtUniversityName)
                            .setBackgroundResource(R.drawable.layout__4_radius_stroke_selected)
                    }
                    requireView().findViewById<AutoCompleteTextView>(R.id.edtUniversityName).isSelected =
                        true
                }
                false
            }

        requireView().findViewById<AutoCompleteTextView>(R.id.edtUniversityName)
            .setOnItemClickListener(SchoolItemClickListener(this, 1))

        // Besides the high-school steps, a university name that matches no loaded university
        // exactly also drops the speciality choice.
        requireView().findViewById<AutoCompleteTextView>(R.id.edtUniversityName)
            .setOnDismissListener {
                clearFieldFocus()
                updateErrorVisibility()
                // For example, with universities holding "A Univ" and the field reading "A Uni",
                // find returns null. specialityCode then becomes "", so
                // setSpecialityEnabled(false) passes its blank-code check and disables the
                // speciality field.
                if (universities.find { row -> row.name == requireView().findViewById<AutoCompleteTextView>(R.id.edtUniversityName).text.toString() } == null) {
                    specialityCode = ""
                    setSpecialityEnabled(false)
                }
                updateRegisterButton()
            }

        requireView().findViewById<AutoCompleteTextView>(R.id.edtUniversityName).addTextChangedListener(
            object : TextWatcher {
                override fun beforeTextChanged(
                    s: CharSequence?,
                    start: Int,
                    count: Int,
                    after: Int
                ) {
                }

                // Same as the high-school watcher: any edit shows the university error and clears
                // universityCode. With a non-empty universityPrefectureCode, the register button
                // then goes off.
                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    requireView().findViewById<TextView>(R.id.tvErrorUniversityName).visibility =
                        View.VISIBLE
                    universityCode = ""
                    updateRegisterButton()
                }

                override fun afterTextChanged(s: Editable?) {
                }
            }
        )

        // The register button gets tag 1 of SearchButtonClickListener; updateRegisterButton
        // maintains its enabled state.
        requireView().findViewById<TextView>(R.id.tvRegister)
            .setOnClickListener(SearchButtonClickListener(this, 1))

        // Loading starts last, after the adapters, watchers and presenters are all in place.
        schoolPresenter?.loadSchools()
        // The email block is shown only when isType2AccountLinked() is true. The status request is
        // then sent after the delay in refreshEmailStatus.
        if (SessionStore.getInstance().isType2AccountLinked()) {
            refreshEmailStatus()
        } else {
            requireView().findViewById<LinearLayout>(R.id.viewEmailInfo).visibility = View.GONE
        }


    }

    /**
     * Handles the step after an email change and sends the notice setting only when it changed.
     * The tiles map to a status as receive 1, unreceived 0 and neither -1. For example,
     * noticeSetting 1 with tvNoticeUnreceived selected gives 0, which differs and is non-negative,
     * so updateNoticeSetting(0, …) is sent. With noticeSetting null or unchanged, the screen goes
     * back instead.
     */
    override fun onEmailUpdated() {
        val isTvNoticeReceiveSelected = requireView().findViewById<TextView>(R.id.tvNoticeReceive).isSelected
        val isTvNoticeUnreceivedSelected = requireView().findViewById<TextView>(R.id.tvNoticeUnreceived).isSelected
        val sendStatus = if (isTvNoticeReceiveSelected) 1 else if (isTvNoticeUnreceivedSelected) 0 else -1
        // Only update notice if user change notice settings
        if (noticeSetting != null && noticeSetting != sendStatus && sendStatus >= 0) {
            profileUpdater?.updateNoticeSetting(sendStatus, SessionStore.getInstance().getJukuSessionFirst())
        } else {
            activity().onBackPressed()
        }
    }

    /**
     * Selects exactly one of the six English tiles and deselects the rest. Ids 1 to 5 are the 20
     * to 100 tiles in order and 6 is the unknown tile; any other id changes nothing.
     */
    fun setEnglishRankSelection(rankId: Int) {
        when (rankId) {
            1 -> {
                requireView().findViewById<TextView>(R.id.tvEnglishRank20).isSelected = true
                requireView().findViewById<TextView>(R.id.tvEnglishRank40).isSelected = false
                requireView().findViewById<TextView>(R.id.tvEnglishRank60).isSelected = false
                requireView().findViewById<TextView>(R.id.tvEnglishRank80).isSelected = false
                requireView().findViewById<TextView>(R.id.tvEnglishRank100).isSelected = false
                requireView().findViewById<TextView>(R.id.tvEnglishUnknownRank).isSelected = false
            }
            2 -> {
                requireView().findViewById<TextView>(R.id.tvEnglishRank20).isSelected = false
                requireView().findViewById<TextView>(R.id.tvEnglishRank40).isSelected = true
                requireView().findViewById<TextView>(R.id.tvEnglishRank60).isSelected = false
                requireView().findViewById<TextView>(R.id.tvEnglishRank80).isSelected = false
                requireView().findViewById<TextView>(R.id.tvEnglishRank100).isSelected = false
                requireView().findViewById<TextView>(R.id.tvEnglishUnknownRank).isSelected = false
            }
            3 -> {
                requireView().findViewById<TextView>(R.id.tvEnglishRank20).isSelected = false
                requireView().findViewById<TextView>(R.id.tvEnglishRank40).isSelected = false
                requireView().findViewById<TextView>(R.id.tvEnglishRank60).isSelected = true
                requireView().findViewById<TextView>(R.id.tvEnglishRank80).isSelected = false
                requireView().findViewById<TextView>(R.id.tvEnglishRank100).isSelected = false
                requireView().findViewById<TextView>(R.id.tvEnglishUnknownRank).isSelected = false
            }
            4 -> {
                requireView().findViewById<TextView>(R.id.tvEnglishRank20).isSelected = false
                requireView().findViewById<TextView>(R.id.tvEnglishRank40).isSelected = false
                requireView().findViewById<TextView>(R.id.tvEnglishRank60).isSelected = false
                requireView().findViewById<TextView>(R.id.tvEnglishRank80).isSelected = true
                requireView().findViewById<TextView>(R.id.tvEnglishRank100).isSelected = false
                requireView().findViewById<TextView>(R.id.tvEnglishUnknownRank).isSelected = false
            }
            5 -> {
                requireView().findViewById<TextView>(R.id.tvEnglishRank20).isSelected = false
                requireView().findViewById<TextView>(R.id.tvEnglishRank40).isSelected = false
                requireView().findViewById<TextView>(R.id.tvEnglishRank60).isSelected = false
                requireView().findViewById<TextView>(R.id.tvEnglishRank80).isSelected = false
                requireView().findViewById<TextView>(R.id.tvEnglishRank100).isSelected = true
                requireView().findViewById<TextView>(R.id.tvEnglishUnknownRank).isSelected = false
            }
            6 -> {
                requireView().findViewById<TextView>(R.id.tvEnglishRank20).isSelected = false
                requireView().findViewById<TextView>(R.id.tvEnglishRank40).isSelected = false
                requireView().findViewById<TextView>(R.id.tvEnglishRank60).isSelected = false
                requireView().findViewById<TextView>(R.id.tvEnglishRank80).isSelected = false
                requireView().findViewById<TextView>(R.id.tvEnglishRank100).isSelected = false
                requireView().findViewById<TextView>(R.id.tvEnglishUnknownRank).isSelected = true
            }
        }
    }

    /**
     * Same mapping as setEnglishRankSelection, applied to the Japanese tiles.
     */
    fun setJapaneseRankSelection(rankId: Int) {
        when (rankId) {
            1 -> {
                requireView().findViewById<TextView>(R.id.tvJpRank20).isSelected = true
                requireView().findViewById<TextView>(R.id.tvJpRank40).isSelected = false
                requireView().findViewById<TextView>(R.id.tvJpRank60).isSelected = false
                requireView().findViewById<TextView>(R.id.tvJpRank80).isSelected = false
                requireView().findViewById<TextView>(R.id.tvJpRank100).isSelected = false
                requireView().findViewById<TextView>(R.id.tvJpUnknownRank).isSelected = false
            }
            2 -> {
                requireView().findViewById<TextView>(R.id.tvJpRank20).isSelected = false
                requireView().findViewById<TextView>(R.id.tvJpRank40).isSelected = true
                requireView().findViewById<TextView>(R.id.tvJpRank60).isSelected = false
                requireView().findViewById<TextView>(R.id.tvJpRank80).isSelected = false
                requireView().findViewById<TextView>(R.id.tvJpRank100).isSelected = false
                requireView().findViewById<TextView>(R.id.tvJpUnknownRank).isSelected = false
            }
            3 -> {
                requireView().findViewById<TextView>(R.id.tvJpRank20).isSelected = false
                requireView().findViewById<TextView>(R.id.tvJpRank40).isSelected = false
                requireView().findViewById<TextView>(R.id.tvJpRank60).isSelected = true
                requireView().findViewById<TextView>(R.id.tvJpRank80).isSelected = false
                requireView().findViewById<TextView>(R.id.tvJpRank100).isSelected = false
                requireView().findViewById<TextView>(R.id.tvJpUnknownRank).isSelected = false
            }
            4 -> {
                requireView().findViewById<TextView>(R.id.tvJpRank20).isSelected = false
                requireView().findViewById<TextView>(R.id.tvJpRank40).isSelected = false
                requireView().findViewById<TextView>(R.id.tvJpRank60).isSelected = false
                requireView().findViewById<TextView>(R.id.tvJpRank80).isSelected = true
                requireView().findViewById<TextView>(R.id.tvJpRank100).isSelected = false
                requireView().findViewById<TextView>(R.id.tvJpUnknownRank).isSelected = false
            }
            5 -> {
                requireView().findViewById<TextView>(R.id.tvJpRank20).isSelected = false
                requireView().findViewById<TextView>(R.id.tvJpRank40).isSelected = false
                requireView().findViewById<TextView>(R.id.tvJpRank60).isSelected = false
                requireView().findViewById<TextView>(R.id.tvJpRank80).isSelected = false
                requireView().findViewById<TextView>(R.id.tvJpRank100).isSelected = true
                requireView().findViewById<TextView>(R.id.tvJpUnknownRank).isSelected = false
            }
            6 -> {
                requireView().findViewById<TextView>(R.id.tvJpRank20).isSelected = false
                requireView().findViewById<TextView>(R.id.tvJpRank40).isSelected = false
                requireView().findViewById<TextView>(R.id.tvJpRank60).isSelected = false
                requireView().findViewById<TextView>(R.id.tvJpRank80).isSelected = false
                requireView().findViewById<TextView>(R.id.tvJpRank100).isSelected = false
                requireView().findViewById<TextView>(R.id.tvJpUnknownRank).isSelected = true
            }
        }
    }

    /**
     * Same mapping, applied to the math tiles; onViewCreated feeds it mathRank from the session.
     */
    fun setMathRankSelection(rankId: Int) {
        when (rankId) {
            1 -> {
                requireView().findViewById<TextView>(R.id.tvMathRank20).isSelected = true
                requireView().findViewById<TextView>(R.id.tvMathRank40).isSelected = false
                requireView().findViewById<TextView>(R.id.tvMathRank60).isSelected = false
                requireView().findViewById<TextView>(R.id.tvMathRank80).isSelected = false
                requireView().findViewById<TextView>(R.id.tvMathRank100).isSelected = false
                requireView().findViewById<TextView>(R.id.tvMathUnknownRank).isSelected = false
            }
            2 -> {
                requireView().findViewById<TextView>(R.id.tvMathRank20).isSelected = false
                requireView().findViewById<TextView>(R.id.tvMathRank40).isSelected = true
                requireView().findViewById<TextView>(R.id.tvMathRank60).isSelected = false
                requireView().findViewById<TextView>(R.id.tvMathRank80).isSelected = false
                requireView().findViewById<TextView>(R.id.tvMathRank100).isSelected = false
                requireView().findViewById<TextView>(R.id.tvMathUnknownRank).isSelected = false
            }
            3 -> {
                requireView().findViewById<TextView>(R.id.tvMathRank20).isSelected = false
                requireView().findViewById<TextView>(R.id.tvMathRank40).isSelected = false
                requireView().findViewById<TextView>(R.id.tvMathRank60).isSelected = true
                requireView().findViewById<TextView>(R.id.tvMathRank80).isSelected = false
                requireView().findViewById<TextView>(R.id.tvMathRank100).isSelected = false
                requireView().findViewById<TextView>(R.id.tvMathUnknownRank).isSelected = false
            }
            4 -> {
                requireView().findViewById<TextView>(R.id.tvMathRank20).isSelected = false
                requireView().findViewById<TextView>(R.id.tvMathRank40).isSelected = false
                requireView().findViewById<TextView>(R.id.tvMathRank60).isSelected = false
                requireView().findViewById<TextView>(R.id.tvMathRank80).isSelected = true
                requireView().findViewById<TextView>(R.id.tvMathRank100).isSelected = false
                requireView().findViewById<TextView>(R.id.tvMathUnknownRank).isSelected = false
            }
            5 -> {
                requireView().findViewById<TextView>(R.id.tvMathRank20).isSelected = false
                requireView().findViewById<TextView>(R.id.tvMathRank40).isSelected = false
                requireView().findViewById<TextView>(R.id.tvMathRank60).isSelected = false
                requireView().findViewById<TextView>(R.id.tvMathRank80).isSelected = false
                requireView().findViewById<TextView>(R.id.tvMathRank100).isSelected = true
                requireView().findViewById<TextView>(R.id.tvMathUnknownRank).isSelected = false
            }
            6 -> {
                requireView().findViewById<TextView>(R.id.tvMathRank20).isSelected = false
                requireView().findViewById<TextView>(R.id.tvMathRank40).isSelected = false
                requireView().findViewById<TextView>(R.id.tvMathRank60).isSelected = false
                requireView().findViewById<TextView>(R.id.tvMathRank80).isSelected = false
                requireView().findViewById<TextView>(R.id.tvMathRank100).isSelected = false
                requireView().findViewById<TextView>(R.id.tvMathUnknownRank).isSelected = true
            }
        }
    }

    /**
     * Selects one of nine year tiles. Ids 1 to 6 are tvYearOne to tvYearSix and 7 to 9 are
     * tvMiddleYearOne to tvMiddleYearThree, so yearIndex 8 selects tvMiddleYearTwo. Ids outside 1
     * to 9 change nothing.
     */
    fun setYearSelection(selectId: Int) {
        when (selectId) {
            1 -> {
                requireView().findViewById<TextView>(R.id.tvYearOne).isSelected = true
                requireView().findViewById<TextView>(R.id.tvYearTwo).isSelected = false
                requireView().findViewById<TextView>(R.id.tvYearThree).isSelected = false
                requireView().findViewById<TextView>(R.id.tvYearFour).isSelected = false
                requireView().findViewById<TextView>(R.id.tvYearFive).isSelected = false
                requireView().findViewById<TextView>(R.id.tvYearSix).isSelected = false
                requireView().findViewById<TextView>(R.id.tvMiddleYearOne).isSelected = false
                requireView().findViewById<TextView>(R.id.tvMiddleYearTwo).isSelected = false
                requireView().findViewById<TextView>(R.id.tvMiddleYearThree).isSelected = false
            }
            2 -> {
                requireView().findViewById<TextView>(R.id.tvYearOne).isSelected = false
                requireView().findViewById<TextView>(R.id.tvYearTwo).isSelected = true
                requireView().findViewById<TextView>(R.id.tvYearThree).isSelected = false
                requireView().findViewById<TextView>(R.id.tvYearFour).isSelected = false
                requireView().findViewById<TextView>(R.id.tvYearFive).isSelected = false
                requireView().findViewById<TextView>(R.id.tvYearSix).isSelected = false
                requireView().findViewById<TextView>(R.id.tvMiddleYearOne).isSelected = false
                requireView().findViewById<TextView>(R.id.tvMiddleYearTwo).isSelected = false
                requireView().findViewById<TextView>(R.id.tvMiddleYearThree).isSelected = false
            }
            3 -> {
                requireView().findViewById<TextView>(R.id.tvYearOne).isSelected = false
                requireView().findViewById<TextView>(R.id.tvYearTwo).isSelected = false
                requireView().findViewById<TextView>(R.id.tvYearThree).isSelected = true
                requireView().findViewById<TextView>(R.id.tvYearFour).isSelected = false
                requireView().findViewById<TextView>(R.id.tvYearFive).isSelected = false
                requireView().findViewById<TextView>(R.id.tvYearSix).isSelected = false
                requireView().findViewById<TextView>(R.id.tvMiddleYearOne).isSelected = false
                requireView().findViewById<TextView>(R.id.tvMiddleYearTwo).isSelected = false
                requireView().findViewById<TextView>(R.id.tvMiddleYearThree).isSelected = false
            }
            4 -> {
                requireView().findViewById<TextView>(R.id.tvYearOne).isSelected = false
                requireView().findViewById<TextView>(R.id.tvYearTwo).isSelected = false
                requireView().findViewById<TextView>(R.id.tvYearThree).isSelected = false
                requireView().findViewById<TextView>(R.id.tvYearFour).isSelected = true
                requireView().findViewById<TextView>(R.id.tvYearFive).isSelected = false
                requireView().findViewById<TextView>(R.id.tvYearSix).isSelected = false
                requireView().findViewById<TextView>(R.id.tvMiddleYearOne).isSelected = false
                requireView().findViewById<TextView>(R.id.tvMiddleYearTwo).isSelected = false
                requireView().findViewById<TextView>(R.id.tvMiddleYearThree).isSelected = false
            }
            5 -> {
                requireView().findViewById<TextView>(R.id.tvYearOne).isSelected = false
                requireView().findViewById<TextView>(R.id.tvYearTwo).isSelected = false
                requireView().findViewById<TextView>(R.id.tvYearThree).isSelected = false
                requireView().findViewById<TextView>(R.id.tvYearFour).isSelected = false
                requireView().findViewById<TextView>(R.id.tvYearFive).isSelected = true
                requireView().findViewById<TextView>(R.id.tvYearSix).isSelected = false
                requireView().findViewById<TextView>(R.id.tvMiddleYearOne).isSelected = false
                requireView().findViewById<TextView>(R.id.tvMiddleYearTwo).isSelected = false
                requireView().findViewById<TextView>(R.id.tvMiddleYearThree).isSelected = false
            }
            6 -> {
                requireView().findViewById<TextView>(R.id.tvYearOne).isSelected = false
                requireView().findViewById<TextView>(R.id.tvYearTwo).isSelected = false
                requireView().findViewById<TextView>(R.id.tvYearThree).isSelected = false
                requireView().findViewById<TextView>(R.id.tvYearFour).isSelected = false
                requireView().findViewById<TextView>(R.id.tvYearFive).isSelected = false
                requireView().findViewById<TextView>(R.id.tvYearSix).isSelected = true
                requireView().findViewById<TextView>(R.id.tvMiddleYearOne).isSelected = false
                requireView().findViewById<TextView>(R.id.tvMiddleYearTwo).isSelected = false
                requireView().findViewById<TextView>(R.id.tvMiddleYearThree).isSelected = false
            }
            7 -> {
                requireView().findViewById<TextView>(R.id.tvYearOne).isSelected = false
                requireView().findViewById<TextView>(R.id.tvYearTwo).isSelected = false
                requireView().findViewById<TextView>(R.id.tvYearThree).isSelected = false
                requireView().findViewById<TextView>(R.id.tvYearFour).isSelected = false
                requireView().findViewById<TextView>(R.id.tvYearFive).isSelected = false
                requireView().findViewById<TextView>(R.id.tvYearSix).isSelected = false
                requireView().findViewById<TextView>(R.id.tvMiddleYearOne).isSelected = true
                requireView().findViewById<TextView>(R.id.tvMiddleYearTwo).isSelected = false
                requireView().findViewById<TextView>(R.id.tvMiddleYearThree).isSelected = false
            }
            8 -> {
                requireView().findViewById<TextView>(R.id.tvYearOne).isSelected = false
                requireView().findViewById<TextView>(R.id.tvYearTwo).isSelected = false
                requireView().findViewById<TextView>(R.id.tvYearThree).isSelected = false
                requireView().findViewById<TextView>(R.id.tvYearFour).isSelected = false
                requireView().findViewById<TextView>(R.id.tvYearFive).isSelected = false
                requireView().findViewById<TextView>(R.id.tvYearSix).isSelected = false
                requireView().findViewById<TextView>(R.id.tvMiddleYearOne).isSelected = false
                requireView().findViewById<TextView>(R.id.tvMiddleYearTwo).isSelected = true
                requireView().findViewById<TextView>(R.id.tvMiddleYearThree).isSelected = false
            }
            9 -> {
                requireView().findViewById<TextView>(R.id.tvYearOne).isSelected = false
                requireView().findViewById<TextView>(R.id.tvYearTwo).isSelected = false
                requireView().findViewById<TextView>(R.id.tvYearThree).isSelected = false
                requireView().findViewById<TextView>(R.id.tvYearFour).isSelected = false
                requireView().findViewById<TextView>(R.id.tvYearFive).isSelected = false
                requireView().findViewById<TextView>(R.id.tvYearSix).isSelected = false
                requireView().findViewById<TextView>(R.id.tvMiddleYearOne).isSelected = false
                requireView().findViewById<TextView>(R.id.tvMiddleYearTwo).isSelected = false
                requireView().findViewById<TextView>(R.id.tvMiddleYearThree).isSelected = true
            }
        }
    }

    /**
     * Clears focus from both name fields, then decides each error line from the current text. The
     * high-school error hides when no high-school prefecture is chosen or the text equals a loaded
     * name exactly. The university error shows only when a university prefecture is chosen and the
     * text equals no loaded name, so an empty universities list after a failed load shows it for
     * any text.
     */
    fun updateErrorVisibility() {
        requireView().findViewById<AutoCompleteTextView>(R.id.edtHighSchoolName).clearFocus()
        requireView().findViewById<AutoCompleteTextView>(R.id.edtUniversityName).clearFocus()
        requireView().findViewById<TextView>(R.id.tvErrorHighSchoolName).visibility =
            if (highSchoolPrefectureCode == "" || highSchools.find { row -> row.name == requireView().findViewById<AutoCompleteTextView>(R.id.edtHighSchoolName).text.toString() } != null)
                View.GONE
            else
                View.VISIBLE

        requireView().findViewById<TextView>(R.id.tvErrorUniversityName).visibility =
            if (universityPrefectureCode != "" && universities.find { row -> row.name == requireView().findViewById<AutoCompleteTextView>(R.id.edtUniversityName).text.toString() } == null)
                View.VISIBLE
            else
                View.GONE
    }

    // Returns an empty string for a missing or "0" value
    fun sanitizeValue(value: String?): String =
        if (value == "0" || value.isNullOrEmpty()) "" else value

    // Looks up the code of the school with the given name
    fun findSchoolName(name: String?, list: ArrayList<SchoolDTO>): String? {
        // Scans the list in order and returns the id of the first row whose name equals name
        // exactly, so duplicate names resolve to the first. No match returns "" rather than null,
        // and a null name matches only a row whose name is null.
        for (row in list) {
            if (name == row.name) {
                return row.id
            }
        }
        return ""
    }

    /**
     * Shows both the email info and the email error panels and resets the title to email_title_1.
     * It then hands the error to showSystemError with false; onEmailResponseError passes true and
     * leaves the panels alone.
     */
    override fun onEmailSendFailed(errorCode: Int, message: String) {
        requireView().findViewById<LinearLayout>(R.id.viewEmailInfo).visibility = View.VISIBLE
        requireView().findViewById<LinearLayout>(R.id.viewEmailError).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tvEmailTitle).text = getString(R.string.email_title_1)
        showSystemError(false, message, errorCode)
    }

    override fun onEmailResponseError(errorCode: Int, message: String) {
        showSystemError(true, message, errorCode)
    }

    /**
     * Shows the dialog only while the fragment has a context, so a callback arriving after
     * detaching does nothing.
     */
    override fun onSystemError() {
        //Show system error
        context?.let {
            val message = getString(R.string.juku_system_error2)
            DialogUtils.showDialog(it, message, null, 12)
        }
    }

    override fun showEmail(email: String) {
        requireView().findViewById<TextView>(R.id.tvEmail).text = email
    }

    /**
     * Checks the inherited cache first; on a miss it searches the current view and stores the hit.
     * It returns null when the view is not created or the id is absent, and such misses are not
     * cached, so they are searched again each time. An entry that is not a View counts as a miss.
     */
    override fun findCachedViewById(id: Int): View? =
        cache[id] as? View ?: view?.findViewById<View>(id)?.also { cache[id] = it }

    fun findCachedView(id: Int): View? = findCachedViewById(id)

    /**
     * Clears only the code; the text field, error line and register button are not touched here.
     */
    override fun resetUniversity() {
        universityCode = ""
    }

    /**
     * The button is enabled when three conditions all hold: no university prefecture is chosen or
     * a university code is set, a high-school code is set, and a speciality code is set whenever
     * specialities exist. For example, universityPrefectureCode "", a set highSchoolCode and
     * hasSpecialities false give enabled. Choosing a university prefecture then also requires
     * universityCode.
     */
    fun updateRegisterButton() {
        requireView().findViewById<TextView>(R.id.tvRegister).isEnabled =
            (universityPrefectureCode == "" || (universityPrefectureCode != "" && universityCode != ""))
                    && highSchoolCode != ""
                    && ((hasSpecialities && specialityCode != "") || !hasSpecialities)

    }

    /**
     * Shared by both district spinners. It enlarges the popup, restores the field's arrow on
     * dismiss, installs an adapter over list and forwards each selection to prefecturesListener.
     * txt is cast to TextView outside the try, so passing another view type throws
     * ClassCastException.
     */
    fun setupPrefectureSpinner(
        list: ArrayList<PrefecturesDTO>,
        view: CustomSpinner,
        txt: View,
        prefecturesListener: PrefecturesListener
    ) {
        // Spinner keeps its drop-down popup in the non-public field mPopup, and reading it by
        // reflection lets this set a 500-pixel height. Each listed failure is swallowed and the
        // default height stays.
        try {
            val popupField: Field = Spinner::class.java.getDeclaredField("mPopup")
            popupField.isAccessible = true
            val popupWindow: ListPopupWindow = popupField.get(view) as ListPopupWindow
            popupWindow.height = 500
        } catch (e: NoClassDefFoundError) {
        } catch (e: ClassCastException) {
        } catch (e: NoSuchFieldException) {
        } catch (e: IllegalAccessException) {
        }

        // When the popup closes, PopupDismissListener deselects txt and resets its arrow icon.
        view.setUpListener(PopupDismissListener(txt as TextView))

        val prefectureAdapter = MultiTypeSpinnerAdapter(
            activity(),
            list,
            0
        )
        prefectureAdapter.setDropDownViewResource(R.layout.view__spinner_drop_down)
        view.adapter = prefectureAdapter

        // Spinner also reports its initial selection once laid out, so the prefecture listener can
        // fire without a tap.
        view.onItemSelectedListener = PrefectureSelectionListener(prefecturesListener)
    }

    /**
     * Hides the keyboard for both name fields and clears their selected state, undoing the
     * highlight set by the touch listeners.
     */
    fun clearFieldFocus() {
        activity().hideKeyboard(requireView().findViewById<AutoCompleteTextView>(R.id.edtHighSchoolName))
        activity().hideKeyboard(requireView().findViewById<AutoCompleteTextView>(R.id.edtUniversityName))
        requireView().findViewById<AutoCompleteTextView>(R.id.edtHighSchoolName).isSelected = false
        requireView().findViewById<AutoCompleteTextView>(R.id.edtUniversityName).isSelected = false
    }

    /**
     * Ignores results once the view is gone, since requireView would throw. A list counts as empty
     * when it has no rows, or a single row with an empty name: [{name ""}] disables the field,
     * while two rows with an empty first name enable it. In the empty case, specialityCode
     * survives only if setSpecialityEnabled finds it non-blank.
     */
    override fun onSpecialitiesLoaded(list: ArrayList<SpecialityDTO>) {
        if (view == null) {
            return
        }
        specialityPickPending = false

        // Validate speciality list is available
        if (list.size <= 0 || (list.size < 2 && list[0].name == "")) {
            setSpecialityEnabled(false)
            hasSpecialities = false
            updateRegisterButton()
            return
        }
        // hasSpecialities is set before any pick can happen, so from here on the register button
        // requires a speciality.
        hasSpecialities = true
        setSpecialityEnabled(true)
        // The spinner is looked up only after the empty check, so an empty list never touches it.
        val specialitySpinner = requireView().findViewById<CustomSpinner>(R.id.spinnerSpeciality)
        val txt = requireView().findViewById<TextView>(R.id.tvSpeciality)

        // On an accepted pick, the listener stores the id, shows the name in the filled colour and
        // re-evaluates the button. It then lowers the flag, so a later event is applied only after
        // the flag is set again.
        val specialityListener = object : SpecialityListener {
            override fun onSpecialitySelected(row: SpecialityDTO) {
                // Events arriving while specialityPickPending is false change neither the code nor
                // the label.
                if (!specialityPickPending) {
                    return
                }
                specialityCode = row.id
                requireView().findViewById<TextView>(R.id.tvSpeciality).text = row.name
                requireView().findViewById<TextView>(R.id.tvSpeciality)
                    .setTextColor(resources.getColor(R.color.rgb_20_25_45, null))
                updateRegisterButton()
                specialityPickPending = false
            }
        }

        // Same reflection as setupPrefectureSpinner, applied to the speciality spinner.
        try {
            val popupField: Field = Spinner::class.java.getDeclaredField("mPopup")
            popupField.isAccessible = true
            val popupWindow: ListPopupWindow = popupField.get(specialitySpinner) as ListPopupWindow
            popupWindow.height = 500
        } catch (e: NoClassDefFoundError) {
        } catch (e: ClassCastException) {
        } catch (e: NoSuchFieldException) {
        } catch (e: IllegalAccessException) {
        }

        // SpinnerDropdownListener receives the speciality text view.
        specialitySpinner.setUpListener(SpinnerDropdownListener(txt))

        val specialityAdapter =
            SpecialitySpinnerAdapter(activity(), list, NO_SELECTION)
        specialityAdapter.setDropDownViewResource(R.layout.view__spinner_drop_down)
        specialitySpinner.adapter = specialityAdapter

        // Selections reach specialityListener through SpecialityItemSelectedListener, including
        // the spinner's initial selection report, which the pending check then drops.
        specialitySpinner.onItemSelectedListener = SpecialityItemSelectedListener(specialityListener)
    }

    /**
     * Skips all work once the view is gone. Both district spinners share the same list, each with
     * its own listener, and an empty list only resets the high-school district field to unselected
     * and enabled. Either way, the current high-school prefecture code goes to schoolPresenter,
     * and the university one follows only when it is non-blank.
     */
    override fun onPrefecturesLoaded(list: ArrayList<PrefecturesDTO>) {
        if (view == null) {
            return
        }
        if (list.size > 0) {
            val highSchoolDistrictSpinner =
                requireView().findViewById<CustomSpinner>(R.id.spinnerHighSchoolDistrict)
            val highSchoolTxt = requireView().findViewById<TextView>(R.id.tvHighSchoolDistrict)
            setupPrefectureSpinner(
                list,
                highSchoolDistrictSpinner,
                highSchoolTxt,
                HighSchoolPrefectureListener(this@ChangeProfileFragment)
            )

            val universityDistrictSpinner =
                requireView().findViewById<CustomSpinner>(R.id.spinnerUniversityDistrict)
            val universityTxt = requireView().findViewById<TextView>(R.id.tvUniversityDistrict)
            setupPrefectureSpinner(
                list,
                universityDistrictSpinner,
                universityTxt,
                UniversityPrefectureListener(this@ChangeProfileFragment)
            )
        } else {
            requireView().findViewById<TextView>(R.id.tvHighSchoolDistrict).isSelected = false
            requireView().findViewById<TextView>(R.id.tvHighSchoolDistrict).isEnabled = true
        }
        schoolPresenter?.setHighSchoolPrefectureCode(
            highSchoolPrefectureCode
        )
        if (!universityPrefectureCode.isNullOrBlank()) {
            schoolPresenter?.setUniversityPrefectureCode(universityPrefectureCode ?: "")
        }
    }

    /**
     * Replaces both high-school lists with list, refreshes the adapter and resets the speciality
     * gate. An empty result also sets the error border and error line on the name field and
     * re-evaluates the button.
     */
    override fun onHighSchoolsLoaded(list: ArrayList<SchoolDTO>) {
        if (view == null) {
            return
        }
        specialityPickPending = false
        if (list.size > 0) {
            highSchools.clear()
            highSchoolsSearch.clear()
            highSchools.addAll(list)
            highSchoolsSearch.addAll(list)
            adapterHighSchool.setData(highSchoolsSearch)
            adapterHighSchool.notifyDataSetChanged()
        } else {
            highSchools.clear()
            highSchoolsSearch.clear()
            adapterHighSchool.setData(highSchoolsSearch)
            adapterHighSchool.notifyDataSetChanged()
            requireView().findViewById<AutoCompleteTextView>(R.id.edtHighSchoolName).isSelected = false
            requireView().findViewById<AutoCompleteTextView>(R.id.edtHighSchoolName)
                .setBackgroundResource(R.drawable.layout__4_radius_stroke_error)
            requireView().findViewById<TextView>(R.id.tvErrorHighSchoolName).visibility =
                View.VISIBLE
            updateRegisterButton()
        }
    }

    /**
     * Same as onHighSchoolsLoaded for universities; an empty result also re-enables the name
     * field. Afterwards, a non-blank universityCode is handed back to schoolPresenter.
     */
    override fun onUniversitiesLoaded(list: ArrayList<SchoolDTO>) {
        if (view == null) {
            return
        }
        specialityPickPending = false
        val arraySize = list.size
        if (arraySize > 0) {
            universities.clear()
            universitiesSearch.clear()
            universities.addAll(list)
            universitiesSearch.addAll(list)
            adapterUniversity.setData(universitiesSearch)
            adapterUniversity.notifyDataSetChanged()
        } else {
            universities.clear()
            universitiesSearch.clear()
            adapterUniversity.setData(universitiesSearch)
            adapterUniversity.notifyDataSetChanged()
            val universityEdit = requireView().findViewById<AutoCompleteTextView>(R.id.edtUniversityName)
            universityEdit.isEnabled = true
            universityEdit.isSelected = false
            requireView().findViewById<AutoCompleteTextView>(R.id.edtUniversityName).isSelected = false
            requireView().findViewById<AutoCompleteTextView>(R.id.edtUniversityName)
                .setBackgroundResource(R.drawable.layout__4_radius_stroke_error)
            requireView().findViewById<TextView>(R.id.tvErrorUniversityName).visibility =
                View.VISIBLE
            updateRegisterButton()
        }
        if (!universityCode.isNullOrBlank()) {
            schoolPresenter?.setUniversityCode(universityCode)
        }
    }

    /**
     * 1 selects receive and 0 selects unreceived. Any other value, including the -1 used for a
     * missing status, leaves both tiles as they were.
     */
    fun setNoticeSelection(rankId: Int) {
        when (rankId) {
            1 -> {
                requireView().findViewById<TextView>(R.id.tvNoticeReceive).isSelected = true
                requireView().findViewById<TextView>(R.id.tvNoticeUnreceived).isSelected = false
            }
            0 -> {
                requireView().findViewById<TextView>(R.id.tvNoticeReceive).isSelected = false
                requireView().findViewById<TextView>(R.id.tvNoticeUnreceived).isSelected = true
            }
        }
    }

    /**
     * Records the screen view, then logs in again only when pendingLoginCheck is set and
     * skipLoginCheck is not. skipLoginCheck is consumed on use but leaves pendingLoginCheck true,
     * so the next resume without a new skip logs in. For example, after onStop sets the pending
     * flag, a resume with skip false calls startLogin, marks notices and clears the pending flag.
     */
    override fun onResume() {
        super.onResume()
        DialogHelper.trackScreen(
            activity(),
            R.string.change_profile_id,
            R.string.change_profile_name
        )
        if (!AppFlags.pendingLoginCheck || AppFlags.skipLoginCheck) {
            if (AppFlags.skipLoginCheck)
                AppFlags.skipLoginCheck = false
            return
        }
        // Login again
        LoginPresenter().startLogin(
            SessionStore.getInstance().getUserId(),
            SessionStore.getInstance().getPassword(),
            activity(),
            context,
            null
        )
        val noticeMarker = NoticeMarker()
        noticeMarker.mark(activity(), context)
        AppFlags.pendingLoginCheck = false
    }

    /**
     * Raising the flag here is what makes the next onResume log in again.
     */
    override fun onStop() {
        // Mark for checking login again
        AppFlags.pendingLoginCheck = true
        super.onStop()
    }

    /**
     * Posts getEmailStatus on the main thread 500 ms later. The reply handler returns early if the
     * view is gone by then.
     */
    override fun refreshEmailStatus() {
        Handler(Looper.getMainLooper()).postDelayed({
            profileUpdater?.getEmailStatus()
        }, 500)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Notifies presenter before the fragment's own teardown in super.onDestroy.
     */
    override fun onDestroy() {
        presenter?.onSettingsRequested(0)
        super.onDestroy()
    }

    /**
     * Forwards each selected prefecture. The adapter item is cast to PrefecturesDTO, so the
     * spinner must hold that type; nothing happens when the selection is cleared.
     */
    class PrefectureSelectionListener(private val listener: PrefecturesListener) : AdapterView.OnItemSelectedListener {
        override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
            val row = parent.getItemAtPosition(position) as PrefecturesDTO
            listener.onPrefectureSelected(row)
        }

        override fun onNothingSelected(parent: AdapterView<*>) {
        }
    }

    /**
     * Restores the unselected state and the normal dropdown arrow when the popup closes; opening
     * needs no change.
     */
    class PopupDismissListener(private val view: TextView) : CustomSpinner.PopupListener {
        override fun onPopupDismissed() {
            view.isSelected = false
            view.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_input_dropdown, 0)
        }

        override fun onPopupOpened() {
        }
    }

    /**
     * Leaves through the activity's back handling.
     */
    override fun onBackRequested() {
        activity().onBackPressed()
    }

    /**
     * Interface callbacks that this screen leaves empty.
     */
    override fun onMembersLoaded(list: List<MemberDTO>) {
    }

    override fun onUserLoaded(dto: UserDTO) {
    }

    override fun onUserUpdated(dto: UserDTO) {
    }

    override fun onUserSaved(dto: UserDTO) {
    }

    override fun onLoadingChanged(isLoading: Boolean) {
    }

    /**
     * Saves the returned user as the session user along with its user code, keeping the
     * accountType already stored (1 when none was stored), then picks the next step. For example,
     * with an email stored and tvEmail unchanged, noticeSetting 1 and tvNoticeUnreceived selected
     * give sendStatus 0, so only updateNoticeSetting(0, …) is sent. When the email changed, this
     * method sends no notice update; onEmailUpdated performs the same notice check.
     */
    override fun onProfileUpdated(dto: UserDTO) {
        dto.accountType = SessionStore.getInstance().getUserInfo().accountType ?: 1
        SessionStore.getInstance().setUserInfo(dto)
        SessionStore.getInstance().setUserCode(dto.userCode)
        // The trimmed field text is compared with email, which holds the masked address from the
        // status reply.
        val newEmail = requireView().findViewById<TextView>(R.id.tvEmail).text.toString().trim()
        val isTvNoticeReceiveSelected = requireView().findViewById<TextView>(R.id.tvNoticeReceive).isSelected
        val isTvNoticeUnreceivedSelected = requireView().findViewById<TextView>(R.id.tvNoticeUnreceived).isSelected
        val sendStatus = if (isTvNoticeReceiveSelected) 1 else if (isTvNoticeUnreceivedSelected) 0 else -1
        // Update the email first when it was changed, otherwise the notice setting
        if (email != null && email != newEmail) {
            profileUpdater?.updateEmail(SessionStore.getInstance().getJukuSessionFirst(), newEmail)
        } else if (noticeSetting != null && noticeSetting != sendStatus && sendStatus >= 0) {
            profileUpdater?.updateNoticeSetting(sendStatus, SessionStore.getInstance().getJukuSessionFirst())
        } else {
            activity().onBackPressed()
        }
    }

    /**
     * Acts only while no speciality code is set, so a chosen speciality keeps its label and
     * enabled state even when disabling is requested. The university dismiss listener therefore
     * sets specialityCode to "" first. Enabling shows the hint in the hint colour; disabling also
     * swaps in the plain dropdown icon.
     */
    override fun setSpecialityEnabled(isEnable: Boolean) {
        // The null check guards an id missing from the layout; requireView itself still throws if
        // the view is gone.
        if ((specialityCode ?: "").isBlank() && requireView().findViewById<TextView>(R.id.tvSpeciality) != null) {
            if (isEnable) {
                requireView().findViewById<TextView>(R.id.tvSpeciality)
                    .text = resources.getString(R.string.text_hint_choice_speciality)
                requireView().findViewById<TextView>(R.id.tvSpeciality)
                    .setTextColor(resources.getColor(R.color.rgb_146_151_201, null))
                requireView().findViewById<TextView>(R.id.tvSpeciality).isSelected =
                    false
                requireView().findViewById<TextView>(R.id.tvSpeciality).isEnabled =
                    true
            } else {
                // Clearing the code makes updateRegisterButton require a new choice again whenever
                // hasSpecialities is true.
                specialityCode = ""
                requireView().findViewById<TextView>(R.id.tvSpeciality)
                    .text = resources.getString(R.string.text_hint_choice_speciality)
                requireView().findViewById<TextView>(R.id.tvSpeciality)
                    .setTextColor(resources.getColor(R.color.pinkishGrey, null))
                requireView().findViewById<TextView>(R.id.tvSpeciality)
                    .setTextColor(resources.getColor(R.color.pinkishGrey, null))
                requireView().findViewById<TextView>(R.id.tvSpeciality)
                    .setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon__dropdown, 0)
                requireView().findViewById<TextView>(R.id.tvSpeciality).isEnabled =
                    false
            }
        }

    }

    /**
     * Applies the shared toolbar setup from AppFlags, then forces a white background and the dark
     * title colour.
     */
    fun setupToolbar(view: ViewGroup, title: String, isShowBack: Boolean) {
        AppFlags.applyToolbar(view, title, isShowBack)
        view.setBackgroundColor(Color.WHITE)
        view.findViewById<TextView>(R.id.tvTitle)
            .setTextColor(resources.getColor(R.color.rgb_25_25_31, null))
    }

    /**
     * Builds the email block from the status reply. The address counts as verified only when the
     * masked address is non-empty and kjTorokuZumiFlag is "1". The title is email_title_2 only
     * when the flag is "1" and the mask is empty, otherwise email_title_1, so a null response
     * gives "", unverified and email_title_1.
     */
    override fun onEmailStatusReturned(response: EmailStatusResponse?) {
        if (view == null) {
            return
        }
        val mailAddress =
            if (response?.responseDetail?.mailAddressMask.isNullOrEmpty()) "" else response?.responseDetail?.mailAddressMask!!
        val emailIsVerified = mailAddress.isNotEmpty() && response?.responseDetail?.kjTorokuZumiFlag == "1"
        requireView().findViewById<LinearLayout>(R.id.viewEmailInfo).visibility = View.VISIBLE
        val str =
            if (response?.responseDetail?.kjTorokuZumiFlag == "1")
                if (response?.responseDetail?.mailAddressMask.isNullOrEmpty())
                    getString(R.string.email_title_2)
                else
                    getString(R.string.email_title_1)
            else
                getString(R.string.email_title_1)
        requireView().findViewById<TextView>(R.id.tvEmailTitle).text = str
        // A verified address is stored in email and shown, and the edit button gets tag 1 with the
        // response. The notice tiles and noticeSetting come only from the first magazine entry,
        // and only when its code equals the one compared below.
        if (emailIsVerified) {
            requireView().findViewById<LinearLayout>(R.id.viewRegistered).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.viewUnRegister).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.btnEditMail).setOnClickListener(ClickListener(this, 1, response))

            email = mailAddress

            requireView().findViewById<TextView>(R.id.tvEmail).text = email

            if (!response?.responseDetail?.mailMagazineInfomation.isNullOrEmpty()) {
                if (response?.responseDetail?.mailMagazineInfomation?.firstOrNull()?.mailMagazineCode == "AI1000001") {
                    // toIntOrNull turns a non-numeric status into null, so noticeSetting becomes
                    // null and setNoticeSelection(-1) leaves the tiles as they were.
                    val sendStatus =
                        response?.responseDetail?.mailMagazineInfomation?.firstOrNull()?.mailMagazineSendStatus?.toIntOrNull()
                    noticeSetting = sendStatus
                    setNoticeSelection(sendStatus ?: -1)
                }
            }

        } else {
            // For an unverified address, the unregistered panel is shown with
            // EmailRegisterClickListener using tag 0. email keeps its previous value, which is
            // null on the first load.
            requireView().findViewById<LinearLayout>(R.id.viewUnRegister).visibility = View.VISIBLE
            requireView().findViewById<LinearLayout>(R.id.viewRegistered).visibility = View.GONE
            requireView().findViewById<RelativeLayout>(R.id.tvUpdateInfoMail)
                .setOnClickListener(EmailRegisterClickListener(response, 0, this))
        }
    }

}
