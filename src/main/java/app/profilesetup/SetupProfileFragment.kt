/*
 * Runs a profile setup form. It fills school, speciality and prefecture pickers from presenter
 * callbacks, keeps the user's picks in fields, and sends them as a JSON user update. onViewCreated
 * must run first: it creates the presenters and both school adapters, wires every option view to a
 * click listener, and only then calls presenter.load(). The load callbacks fill the adapters, and
 * isFormValid gates register(). onProfileUpdated stores the returned user and session data in
 * SessionStore. EventBus is registered between onStart and onStop so that onMessageEvent can swap
 * in a new password and session token for the same user id.
 */
package app.profilesetup

import android.annotation.SuppressLint
import android.graphics.Color
import android.os.Bundle
import android.text.Editable
import android.text.InputType
import android.text.TextUtils
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.widget.AdapterView
import android.widget.AutoCompleteTextView
import android.widget.LinearLayout
import android.widget.ListPopupWindow
import android.widget.Spinner
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import app.api.RestClient
import app.base.BaseExerciseFragment
import app.presenter.PrefecturePresenter
import presenter.SchoolSelectionCallback
import app.profile.edit.HighSchoolDropdownListener
import app.profile.edit.ProfileForm
import app.profile.edit.SpecialityItemSelectedListener
import app.profile.edit.UniversityDropdownListener
import http.RequestPayload
import org.json.JSONObject
import presenter.UpdateProfileCallback
import app.contract.LifecycleCallbacks
import app.contract.SetupProfileView
import app.identity.DeviceUuidManager
import app.home.HomeFragment
import app.listener.LoadingListener
import app.login.LoginClickListener
import login.flow.LoginPresenter
import notice.NoticeMarker
import util.DialogHelper
import app.prefs.SessionStore
import app.progress.ProgressHelper
import callbacks.PrefecturesListener
import callbacks.SpecialityListener
import com.evtetec.contentframe.ContentActivity
import jp.calsazo.koremana.model.MemberDTO
import jp.calsazo.koremana.model.PrefecturesDTO
import jp.calsazo.koremana.model.SchoolDTO
import jp.calsazo.koremana.model.SpecialityDTO
import jp.calsazo.koremana.model.UserDTO
import jp.calsazo.koremana.view.CustomSpinner
import jp.co.benesse.stlike.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import ui.spinner.MultiTypeSpinnerAdapter
import ui.spinner.SchoolSpinnerAdapter
import ui.spinner.SpecialitySpinnerAdapter
import app.common.AppFlags
import app.event.SchoolSelectedEvent
import java.lang.reflect.Field

class SetupProfileFragment :
    BaseExerciseFragment(R.layout.fragment__setup_profile), SetupProfileView, LoadingListener,
    LifecycleCallbacks, ProfileForm {
    /**
     * Created in onViewCreated and used by both load() and register(). Because it is lateinit, any
     * callback or register() call made before onViewCreated throws
     * UninitializedPropertyAccessException.
     */
    lateinit var presenter: SchoolSelectionCallback
    /**
     * Both school adapters are built in onViewCreated over the full lists. The load callbacks
     * later point them at the filtered lists through setData.
     */
    lateinit var adapterHighSchool: SchoolSpinnerAdapter
    lateinit var adapterUniversity: SchoolSpinnerAdapter

    lateinit var prefecturePresenter: PrefecturePresenter

    /**
     * Nullable, so onProfileUpdated reaches it only through a safe call.
     */
    var progressHelper: ProgressHelper? = null
    /**
     * Set to 2 when the BUNDLE_DATA_2 argument is true, and stays 1 otherwise; step is read from
     * BUNDLE_DATA_3.
     */
    var mode = 1
    var step = 1
    /**
     * These three start as "" and are replaced only by non-empty arguments in onViewCreated, or by
     * onMessageEvent when its user id matches.
     */
    var userId: String? = ""
    var password: String? = ""
    var sessionToken: String? = ""

    /**
     * highSchools holds the whole last load, and updateErrorState searches it. filteredHighSchools
     * is the list handed to the adapter; each load callback fills both with the same entries.
     */
    @JvmField val highSchools = ArrayList<SchoolDTO>()
    val filteredHighSchools = ArrayList<SchoolDTO>()
    @JvmField val universities: ArrayList<SchoolDTO> = ArrayList<SchoolDTO>()
    val filteredUniversities = ArrayList<SchoolDTO>()

    /**
     * The names are only read in isFormValid and updateErrorState. The code is cleared by the
     * field's TextWatcher on every edit, so a typed name alone never passes validation.
     */
    var highSchoolName = ""
    @JvmField var highSchoolCode = ""
    var universityName = ""

    @JvmField var universityCode = ""
    var specialityCode = ""

    /**
     * 0 means no district chosen; register() sends a universityDistrictId of 0 as an empty string.
     */
    var highSchoolDistrictId = 0
    var universityDistrictId = 0
    var middleYearId = 0
    var specialityId = 0
    /**
     * Cleared by each load callback and by an applied speciality choice; the speciality listener
     * applies a pick only while this is true.
     */
    @JvmField var spinnerOpenedByClick: Boolean = false
    /**
     * 0 means not chosen. isFormValid needs all four of these to be non-zero.
     */
    @JvmField var grade = 0
    @JvmField var mathRank = 0
    @JvmField var englishRank = 0
    @JvmField var japaneseRank = 0
    var hasSpecialities = false

    /**
     * The safe calls skip a missing view id, but requireView() still throws once the fragment has
     * no view.
     */
    fun clearSchoolFocus() {
        requireView().findViewById<AutoCompleteTextView?>(R.id.edtHighSchoolName)?.clearFocus()
        requireView().findViewById<AutoCompleteTextView?>(R.id.edtUniversityName)?.clearFocus()
    }

    /**
     * A non-empty result replaces both high school lists and refreshes the adapter. An empty
     * result clears them and marks the name field as an error, with no re-enabling.
     */
    override fun onHighSchoolsLoaded(schools: ArrayList<SchoolDTO>) {
        spinnerOpenedByClick = false
        // For example, 3 schools refill both lists with those 3, while 0 schools leave both lists
        // empty and show tvErrorHighSchoolName.
        if (schools.isNotEmpty()) {
            highSchools.clear()
            filteredHighSchools.clear()
            highSchools.addAll(schools)
            filteredHighSchools.addAll(schools)
            // The adapter is handed the filtered list, not the one it was built with, so later
            // filtering acts on what the dropdown shows.
            adapterHighSchool.setData(filteredHighSchools)
            adapterHighSchool.notifyDataSetChanged()
        } else {
            highSchools.clear()
            filteredHighSchools.clear()
            adapterHighSchool.setData(filteredHighSchools)
            adapterHighSchool.notifyDataSetChanged()
            requireView().findViewById<AutoCompleteTextView>(R.id.edtHighSchoolName)
                .isSelected = false
            requireView().findViewById<AutoCompleteTextView?>(R.id.edtHighSchoolName)
                ?.setBackgroundResource(R.drawable.layout__4_radius_stroke_error)
            requireView().findViewById<TextView>(R.id.tvErrorHighSchoolName).visibility =
                View.VISIBLE
        }
    }

    /**
     * Same flow as onHighSchoolsLoaded. On an empty result, though, this one also re-enables the
     * university field that onViewCreated disabled, so the user can still type there.
     */
    override fun onUniversitiesLoaded(unis: ArrayList<SchoolDTO>) {
        spinnerOpenedByClick = false
        if (unis.isNotEmpty()) {
            universities.clear()
            filteredUniversities.clear()
            universities.addAll(unis)
            filteredUniversities.addAll(unis)
            adapterUniversity.setData(filteredUniversities)
            adapterUniversity.notifyDataSetChanged()
        } else {
            universities.clear()
            filteredUniversities.clear()
            adapterUniversity.setData(filteredUniversities)
            adapterUniversity.notifyDataSetChanged()
            requireView().findViewById<AutoCompleteTextView>(R.id.edtUniversityName).let {
                it.isEnabled = true
                it.isSelected = false
            }
            requireView().findViewById<AutoCompleteTextView?>(R.id.edtUniversityName)?.isSelected =
                false
            requireView().findViewById<AutoCompleteTextView?>(R.id.edtUniversityName)
                ?.setBackgroundResource(R.drawable.layout__4_radius_stroke_error)
            requireView().findViewById<TextView>(R.id.tvErrorUniversityName).visibility =
                View.VISIBLE
        }
    }

    override fun onSpecialitiesLoaded(specialities: ArrayList<SpecialityDTO>) {
        spinnerOpenedByClick = false
        // The picker is disabled for an empty list or a single entry with a blank name.
        if (specialities.isEmpty() || (specialities.size < 2 && specialities[0].name.isEmpty())) {
            setSpecialityEnabled(false)
            hasSpecialities = false
        } else {
            // setSpecialityEnabled(true) resets the text to the hint, so a name shown from an
            // earlier load is replaced here.
            hasSpecialities = true
            setSpecialityEnabled(true)
            // Despite its name, this is the speciality spinner, the same one the listener and
            // adapter below are attached to.
            val spinnerEventPosition = requireView().findViewById<CustomSpinner>(R.id.spinnerSpeciality)
            val specialityTextView = requireView().findViewById<TextView>(R.id.tvSpeciality)
            val onSpecialitySelectedListener = object : SpecialityListener {
                override fun onSpecialitySelected(speciality: SpecialityDTO) {
                    // Spinner reports position 0 through onItemSelected as soon as an adapter is
                    // attached, and every load callback resets spinnerOpenedByClick to false, so that
                    // automatic report is ignored. A choice is applied only while the flag is set,
                    // and applying it clears the flag, so each arming takes exactly one selection.
                    if (spinnerOpenedByClick) {
                        // register() includes this id as speciality_id only when it is not blank.
                        specialityCode = speciality.id
                        requireView().findViewById<TextView>(R.id.tvSpeciality).text =
                            speciality.name
                        requireView().findViewById<TextView>(R.id.tvSpeciality).setTextColor(
                            resources.getColor(
                                R.color.rgb_20_25_45,
                                null
                            )
                        )
                        spinnerOpenedByClick = false
                    }
                }
            }
            // Limit the dropdown height through the Spinner's private popup
            try {
                // If any of the four caught errors occurs, the dropdown keeps the default height
                // and setup continues.
                val popup = Spinner::class.java.getDeclaredField("mPopup")
                popup.isAccessible = true
                (popup.get(spinnerEventPosition) as ListPopupWindow).height = 500
            } catch (e: NoClassDefFoundError) {
            } catch (e: ClassCastException) {
            } catch (e: NoSuchFieldException) {
            } catch (e: IllegalAccessException) {
            }
            // The text view is captured so that closing the popup re-enables it even when nothing
            // was picked.
            val tv = specialityTextView
            spinnerEventPosition.setUpListener(object : CustomSpinner.PopupListener {
                override fun onPopupOpened() {
                }

                override fun onPopupDismissed() {
                    specialityEnabled(tv)
                }
            })
            // The new adapter is attached before the listener below. The ordering comment inside
            // the listener explains why the first automatic report is still ignored.
            spinnerEventPosition.adapter =
                SpecialitySpinnerAdapter(activity(), specialities, 0).also {
                    it.setDropDownViewResource(
                        R.layout.view__spinner_drop_down
                    )
                }
            spinnerEventPosition.onItemSelectedListener = SpecialityItemSelectedListener(onSpecialitySelectedListener)
        }
    }

    /**
     * Despite the name, it only clears the selected state and enables the given view. Both the
     * speciality popup and the district popups use it on dismissal.
     */
    private fun specialityEnabled(textSpeciality: TextView) {
        textSpeciality.let {
            it.isSelected = false
            it.isEnabled = true
        }
    }

    /**
     * The fragment needs these callbacks for its interfaces but does nothing with them here.
     */
    override fun onMembersLoaded(list: List<MemberDTO>) {}
    override fun onUserLoaded(user: UserDTO) {}
    override fun onUserUpdated(user: UserDTO) {}
    override fun onUserSaved(user: UserDTO) {}
    /**
     * The isLoading value is ignored. Each call stores the password and token when they are not
     * null, opens HomeFragment and finishes the hosting activity.
     */
    override fun onLoadingChanged(isLoading: Boolean) {
        password?.let {
            SessionStore.getInstance().saveJukuSession(it, false)
        }
        sessionToken?.let {
            SessionStore.getInstance().saveAuthId(it, false)
        }
        ContentActivity.launchFromRight(
            activity(),
            HomeFragment.newInstance(0, false, true, 3)
        )
        activity().finish()
    }

    /**
     * The order of steps is: store the user, store and then reload the device UUID, mark the user
     * as logged in, and store the user id ("" when null). A member session is added only when both
     * userId and password are non-null; sessionToken may still be null there. Last, the saved flag
     * is set and the progress display is hidden.
     */
    override fun onProfileUpdated(user: UserDTO) {
        SessionStore.getInstance().saveUserInfo(
            user
        )
        SessionStore.getInstance().saveDeviceUuid(context)

        DeviceUuidManager().loadUuid()

        SessionStore.getInstance().saveLoginState(true)
        SessionStore.getInstance().saveUserId(userId ?: "")
        userId?.let { id ->
            password?.let { pass ->
                SessionStore.getInstance().addMemberSession(
                    id,
                    pass, sessionToken
                )
            }
        }
        AppFlags.profileSaved = true
        progressHelper?.setLoading(isLoading = false)
    }

    override fun onSaveStateChanged(isSaved: Boolean) {
    }

    @SuppressLint("ClickableViewAccessibility")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // This listener is assigned here and set back to null in navigateHome.
        loginClickListener = LoginClickListener(this, 2)
        activity()?.window?.setSoftInputMode(
            WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
        )
        setupToolbar(
            requireView().findViewById<LinearLayout>(R.id.scToolbar),
            resources.getString(R.string.text_setup_profile), false
        )
        presenter = SchoolSelectionCallback(this)
        prefecturePresenter = PrefecturePresenter(this)

        progressHelper = ProgressHelper(this)

        // getInt returns 0 when BUNDLE_DATA_3 is missing. Empty or missing strings keep the ""
        // defaults, so the fields never end up null from here.
        arguments?.let {
            step = it.getInt("BUNDLE_DATA_3")
            if (!TextUtils.isEmpty(it.getString("BUNDLE_DATA"))) {
                userId = it.getString("BUNDLE_DATA")
            }
            if (!TextUtils.isEmpty(it.getString("BUNDLE_DATA_1"))) {
                password = it.getString("BUNDLE_DATA_1")
            }
            if (it.getBoolean("BUNDLE_DATA_2", false)) {
                mode = 2
            }
            if (!TextUtils.isEmpty(it.getString("BUNDLE_DATA_4"))) {
                sessionToken = it.getString("BUNDLE_DATA_4")
            }
        }

        // If no login process is stored, apply is skipped and null is passed back to
        // saveLoginProcess unchanged.
        val loginProcess = SessionStore.getInstance().getLoginProcess()
        loginProcess?.apply {
            markCompleted()
            screenCode = 2
        }
        SessionStore.getInstance().saveLoginProcess(loginProcess)
        // Option views get either a ChoiceClickListener or a RankClickListener plus a number. The
        // two classes alternate and reuse numbers: 11 goes to tvMiddleYearOne through one class
        // and to tvMiddleYearTwo through the other. So a target is identified by the class and the
        // number together.
        requireView().findViewById<TextView>(R.id.tvMiddleYearOne).setOnClickListener(
            ChoiceClickListener(
                this,
                11
            )
        )
        requireView().findViewById<TextView>(R.id.tvMiddleYearTwo).setOnClickListener(
            RankClickListener(
                this,
                11
            )
        )
        requireView().findViewById<TextView>(R.id.tvMiddleYearThree).setOnClickListener(
            ChoiceClickListener(
                this,
                12
            )
        )
        requireView().findViewById<TextView>(R.id.tvYearOne).setOnClickListener(
            RankClickListener(
                this,
                12
            )
        )

        requireView().findViewById<TextView>(R.id.tvYearTwo).setOnClickListener(
            ChoiceClickListener(
                this,
                13
            )
        )
        requireView().findViewById<TextView>(R.id.tvYearThree).setOnClickListener(
            RankClickListener(
                this,
                13
            )
        )

        requireView().findViewById<TextView>(R.id.tvYearFour).setOnClickListener(
            ChoiceClickListener(
                this,
                14
            )
        )
        requireView().findViewById<TextView>(R.id.tvYearFive).setOnClickListener(
            RankClickListener(
                this,
                14
            )
        )

        requireView().findViewById<TextView>(R.id.tvYearSix).setOnClickListener(
            ChoiceClickListener(
                this,
                15
            )
        )

        // The rank rows follow the same alternating pattern, and numbers 2 to 10 each appear once
        // per class.
        requireView().findViewById<TextView>(R.id.tvMathRank20).setOnClickListener(
            RankClickListener(
                this,
                2
            )
        )
        requireView().findViewById<TextView>(R.id.tvMathRank40).setOnClickListener(
            ChoiceClickListener(
                this,
                2
            )
        )
        requireView().findViewById<TextView>(R.id.tvMathRank60).setOnClickListener(
            RankClickListener(
                this,
                3
            )
        )

        requireView().findViewById<TextView>(R.id.tvMathRank80).setOnClickListener(
            ChoiceClickListener(
                this,
                3
            )
        )

        requireView().findViewById<TextView>(R.id.tvMathRank100).setOnClickListener(
            RankClickListener(
                this,
                4
            )
        )

        requireView().findViewById<TextView>(R.id.tvMathUnknownRank).setOnClickListener(
            ChoiceClickListener(
                this,
                4
            )
        )


        requireView().findViewById<TextView>(R.id.tvEnglishRank20).setOnClickListener(
            ChoiceClickListener(
                this,
                5
            )
        )
        requireView().findViewById<TextView>(R.id.tvEnglishRank40).setOnClickListener(
            RankClickListener(
                this,
                5
            )
        )

        requireView().findViewById<TextView>(R.id.tvEnglishRank60).setOnClickListener(
            ChoiceClickListener(
                this,
                6
            )
        )
        requireView().findViewById<TextView>(R.id.tvEnglishRank80).setOnClickListener(
            RankClickListener(
                this,
                6
            )
        )
        requireView().findViewById<TextView>(R.id.tvEnglishRank100).setOnClickListener(
            ChoiceClickListener(
                this,
                7
            )
        )

        requireView().findViewById<TextView>(R.id.tvEnglishUnknownRank).setOnClickListener(
            RankClickListener(
                this,
                7
            )
        )

        requireView().findViewById<TextView>(R.id.tvJpRank20).setOnClickListener(
            ChoiceClickListener(
                this,
                8
            )
        )
        requireView().findViewById<TextView>(R.id.tvJpRank40).setOnClickListener(
            RankClickListener(
                this,
                8
            )
        )

        requireView().findViewById<TextView>(R.id.tvJpRank60).setOnClickListener(
            ChoiceClickListener(
                this,
                9
            )
        )
        requireView().findViewById<TextView>(R.id.tvJpRank80).setOnClickListener(
            RankClickListener(
                this,
                9
            )
        )
        requireView().findViewById<TextView>(R.id.tvJpRank100).setOnClickListener(
            ChoiceClickListener(
                this,
                10
            )
        )

        requireView().findViewById<TextView>(R.id.tvJpUnknownRank).setOnClickListener(
            RankClickListener(
                this,
                10
            )
        )

        // The district and speciality text views only open their spinners through these listeners;
        // the spinners' own listeners are set when the data arrives.
        requireView().findViewById<TextView>(R.id.tvHighSchoolDistrict).setOnClickListener(
            ChoiceClickListener(
                this,
                0
            )
        )
        requireView().findViewById<TextView>(R.id.tvUniversityDistrict).setOnClickListener(
            RankClickListener(
                this,
                1
            )
        )

        requireView().findViewById<TextView>(R.id.tvSpeciality).setOnClickListener(
            ChoiceClickListener(
                this,
                1
            )
        )

        // Both school fields and the speciality picker start disabled and are enabled only by the
        // load or popup callbacks.
        requireView().findViewById<AutoCompleteTextView>(
            R.id.edtHighSchoolName
        ).isEnabled = false
        requireView().findViewById<AutoCompleteTextView>(
            R.id.edtUniversityName
        ).isEnabled = false
        setSpecialityEnabled(false)

        // Built over highSchools. onHighSchoolsLoaded later swaps in filteredHighSchools through
        // setData.
        adapterHighSchool =
            SchoolSpinnerAdapter(activity(), highSchools, HighSchoolDropdownListener(this)).apply {
                setDropDownViewResource(R.layout.view__spinner_drop_down)
            }
        val highSchoolNameEditText = requireView().findViewById<AutoCompleteTextView>(R.id.edtHighSchoolName)
        // A threshold of 1 shows suggestions after one typed character. The dropdown height of 500
        // is in pixels, like the spinner popups.
        highSchoolNameEditText.setRawInputType(InputType.TYPE_CLASS_TEXT)
        highSchoolNameEditText.setMaxLines(1)
        highSchoolNameEditText.setImeOptions(EditorInfo.IME_ACTION_DONE)
        highSchoolNameEditText.setDropDownBackgroundResource(R.drawable.layout__4_radius_stroke_selected)
        highSchoolNameEditText.setDropDownHeight(500)
        highSchoolNameEditText.setAdapter(adapterHighSchool)
        highSchoolNameEditText.setThreshold(1)
        // The editor-action and touch listeners get 0 here. The item-click and dismiss listeners
        // get 1, the reverse of the pairing used for the university field.
        highSchoolNameEditText.setOnEditorActionListener(SchoolSearchEditorListener(this, 0))
        highSchoolNameEditText.setOnTouchListener(ScrollToErrorTouchListener(this, 0))
        highSchoolNameEditText.setOnItemClickListener(SchoolItemClickListener(this, 1))
        highSchoolNameEditText.setOnDismissListener(SchoolDismissListener(this, 1))
        // Any change shows the error and clears highSchoolCode. AutoCompleteTextView replaces the
        // text before it calls its item-click listener, so a code set by that listener survives a
        // pick.
        highSchoolNameEditText.addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(p0: Editable?) {
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                requireView().findViewById<TextView>(R.id.tvErrorHighSchoolName).visibility =
                    View.VISIBLE
                highSchoolCode = ""
            }
        })

        // The university field is set up the same way as the high school field. Its code is
        // cleared on every edit, but it is optional in isFormValid.
        adapterUniversity =
            SchoolSpinnerAdapter(activity(), universities, UniversityDropdownListener(this)).apply {
                setDropDownViewResource(R.layout.view__spinner_drop_down)
            }
        requireView().findViewById<AutoCompleteTextView>(R.id.edtUniversityName)
            .setRawInputType(InputType.TYPE_CLASS_TEXT)
        requireView().findViewById<AutoCompleteTextView>(R.id.edtUniversityName).maxLines = 1
        requireView().findViewById<AutoCompleteTextView>(R.id.edtUniversityName).imeOptions =
            EditorInfo.IME_ACTION_DONE
        requireView().findViewById<AutoCompleteTextView>(R.id.edtUniversityName)
            .setDropDownBackgroundResource(R.drawable.layout__4_radius_stroke_selected)
        requireView().findViewById<AutoCompleteTextView>(R.id.edtUniversityName)
            .setDropDownHeight(500)
        requireView().findViewById<AutoCompleteTextView>(R.id.edtUniversityName)
            .setAdapter(adapterUniversity)
        requireView().findViewById<AutoCompleteTextView>(R.id.edtUniversityName)
            .setThreshold(1)
        requireView().findViewById<AutoCompleteTextView>(R.id.edtUniversityName)
            .setOnEditorActionListener(SchoolSearchEditorListener(this, 1))
        requireView().findViewById<AutoCompleteTextView>(R.id.edtUniversityName)
            .setOnTouchListener(ScrollToErrorTouchListener(this, 1))
        requireView().findViewById<AutoCompleteTextView>(R.id.edtUniversityName)
            .setOnItemClickListener(SchoolItemClickListener(this, 0))
        requireView().findViewById<AutoCompleteTextView>(R.id.edtUniversityName)
            .setOnDismissListener(SchoolDismissListener(this, 0))
        requireView().findViewById<AutoCompleteTextView>(R.id.edtUniversityName)
            .addTextChangedListener(object : TextWatcher {
                override fun afterTextChanged(p0: Editable?) {

                }

                override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {

                }

                override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                    requireView().findViewById<TextView>(R.id.tvErrorUniversityName).visibility =
                        View.VISIBLE
                    universityCode = ""
                }
            })

        // The button's enabled state is computed only once, here, while every field is still
        // empty. isFormValid also clears focus from both school fields as a side effect.
        requireView().findViewById<TextView>(R.id.tvRegister)
            .setOnClickListener(RankClickListener(this, 0))
        requireView().findViewById<TextView>(R.id.tvRegister).isEnabled = isFormValid()

        // Handing the fragment in as owner ties this callback to its lifecycle, so it stops
        // swallowing Back once the fragment is destroyed.
        val onBackPressedCallback: OnBackPressedCallback =
            object : OnBackPressedCallback(true) {
                override fun handleOnBackPressed() {

                }
            }
        requireActivity().onBackPressedDispatcher.addCallback(
            this,
            onBackPressedCallback
        )
        // Loading starts last so that every callback target above already exists.
        presenter.load()
    }

    /**
     * onStop sets shouldStartOver, so coming back after the screen was stopped starts a new login
     * with the stored credentials. It also shows a notice and clears the flag so the next resume
     * does not repeat this.
     */
    override fun onResume() {
        super.onResume()

        DialogHelper.trackScreen(
            activity(),
            R.string.register_id,
            R.string.register_name
        )

        if (AppFlags.shouldStartOver) {
            LoginPresenter().startLogin(
                SessionStore.getInstance().getUserId(),
                SessionStore.getInstance().getPassword(), activity(), context, null
            )
            NoticeMarker().show(activity(), context)
            AppFlags.shouldStartOver = false
        }
    }

    override fun onStart() {
        super.onStart()
        // The guard avoids EventBus's error on double registration if onStart runs again while
        // still registered.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onStop() {
        // This flag is read by onResume to decide whether to log in again.
        AppFlags.shouldStartOver = true
        EventBus.getDefault().unregister(this)
        super.onStop()
    }

    /**
     * Only the disabled branch clears specialityCode. The enabled branch resets the text to the
     * hint but keeps any code already chosen.
     */
    override fun setSpecialityEnabled(enabled: Boolean) {
        val tvSpeciality = requireView().findViewById<TextView>(R.id.tvSpeciality)
        if (enabled) {
            tvSpeciality.text = resources.getString(R.string.text_hint_choice_speciality)
            tvSpeciality.setTextColor(resources.getColor(R.color.rgb_146_151_201, null))
            tvSpeciality.isSelected = false
            tvSpeciality.isEnabled = true
        } else {
            specialityCode = ""
            requireView().findViewById<TextView>(R.id.tvSpeciality).text = resources.getString( R.string.text_hint_choice_speciality)
            requireView().findViewById<TextView>(R.id.tvSpeciality).setTextColor(resources.getColor(R.color.pinkishGrey, null))
            requireView().findViewById<TextView>(R.id.tvSpeciality).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon__dropdown, 0)
            requireView().findViewById<TextView>(R.id.tvSpeciality).isEnabled = false
        }
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * An error is shown only when the stored name is non-empty and the field's current text equals
     * no loaded school name exactly. For example, a stored name "X" with field text "Xa" that is
     * not in the list shows the error. An empty stored name always hides it.
     */
    fun updateErrorState() {
        activity()?.hideKeyboard(requireView().findViewById<AutoCompleteTextView>(R.id.edtHighSchoolName))
        activity()?.hideKeyboard(requireView().findViewById<AutoCompleteTextView>(R.id.edtUniversityName))
        requireView().findViewById<AutoCompleteTextView>(R.id.edtHighSchoolName)
            .isSelected = false
        requireView().findViewById<AutoCompleteTextView>(R.id.edtUniversityName)
            .isSelected = false
        if (highSchoolName.isNotEmpty()) {
            var isFound = false
            highSchools.forEach {
                if (it.name == requireView().findViewById<AutoCompleteTextView>(R.id.edtHighSchoolName).text.toString()) {
                    isFound = true
                }
            }
            requireView().findViewById<TextView>(R.id.tvErrorHighSchoolName)
                .apply { visibility = if (isFound) View.GONE else View.VISIBLE }
        } else {
            requireView().findViewById<TextView>(R.id.tvErrorHighSchoolName).visibility =
                View.GONE
        }
        if (universityName.isNotEmpty()) {
            var isFound = false
            universities.forEach {
                if (it.name == requireView().findViewById<AutoCompleteTextView>(R.id.edtUniversityName).text.toString()) {
                    isFound = true
                }
            }
            requireView().findViewById<TextView>(R.id.tvErrorUniversityName)
                .apply { visibility = if (isFound) View.GONE else View.VISIBLE }
        } else {
            requireView().findViewById<TextView>(R.id.tvErrorUniversityName).setVisibility(View.GONE)
        }

    }

    /**
     * AppFlags builds the toolbar first; then the background and title colour are overridden for
     * this screen.
     */
    fun setupToolbar(it: ViewGroup, title: String, enableSkip: Boolean) {
        AppFlags.initToolbar(it, title, enableSkip)
        it.setBackgroundColor(Color.WHITE)
        it.findViewById<TextView>(R.id.tvTitle)
            .setTextColor(resources.getColor(R.color.rgb_25_25_31, null))
    }

    /**
     * Returns the id of the first school whose name matches exactly, including case. For example,
     * "Abc" against [{id "7", name "Abc"}] gives "7", while no match or an empty list gives "".
     */
    fun findSchoolName(name: String, schools: ArrayList<SchoolDTO>): String {
        for (s: SchoolDTO in schools) {
            if (name == s.name) {
                return s.id
            }
        }
        return ""
    }

    /**
     * The listener and session data are cleared before popping so the screen below does not see
     * the partly set-up session.
     */
    override fun navigateHome() {
        loginClickListener = null
        SessionStore.getInstance().clearSessionData()
        // Back itself is swallowed here and on the screen below, so the setup screen is popped.
        parentFragmentManager.popBackStack()
    }

    /**
     * Besides validating, this clears focus from both school fields. The high school, the year and
     * the three ranks are required; the university and its speciality are optional.
     */
    fun isFormValid(): Boolean {
            clearSchoolFocus()
            // For example, grade 3 with all ranks set but mathRank 0 gives false. A name without
            // its code also gives false, which happens whenever the field was edited after a pick.
            return highSchoolName.isNotEmpty() && highSchoolCode.isNotEmpty() &&
                grade != 0 && mathRank != 0 && englishRank != 0 && japaneseRank != 0

    }

    /**
     * Returns the view cached under this id when there is one. Otherwise it looks the id up in the
     * current view and caches a non-null result. The lookup gives null when there is no view or no
     * such id.
     */
    override fun findCachedViewById(id: Int): View? =
        cache[id] as? View ?: view?.findViewById<View>(id)?.also { cache[id] = it }

    /**
     * This only forwards to findCachedViewById.
     */
    fun findViewCached(id: Int): View? = findCachedViewById(id)

    /**
     * Only the code is cleared, not universityName, so the stored name and the field's text stay
     * as they are.
     */
    override fun resetUniversity() {
        universityCode = ""
    }

    /** Register: sends the form (user/update); onProfileUpdated then stores the user and goes home. */
    fun register() {
        // An invalid form returns without any message or request.
        if (!isFormValid()) return
        // All ids are sent as strings. An unchosen university is sent as "" under
        // request_university_id, and a universityDistrictId of 0 becomes "" under
        // prefecture_request_id.
        val json = JSONObject().put("prefecture_id", highSchoolDistrictId.toString()).put("high_school_id", highSchoolCode)
            .put("year_level_id", grade.toString()).put("rank_id", mathRank.toString())
            .put("request_university_id", universityCode).put("prefecture_request_id", if (universityDistrictId == 0) "" else universityDistrictId.toString())
            .put("rank_en_id", englishRank.toString()).put("rank_jp_id", japaneseRank.toString())
        // speciality_id is left out entirely when the code is blank, rather than being sent empty.
        if (specialityCode.isNotBlank()) json.put("speciality_id", specialityCode)
        // The JSON body is sent as UTF-8 JSON. UpdateProfileCallback wraps the same presenter, so
        // the result comes back through this fragment's view callbacks.
        presenter.execute(RestClient.apiTokenOnly().updateUser(RequestPayload("application/json; charset=utf-8", json.toString())),
            UpdateProfileCallback(presenter))
    }

    /**
     * Both district spinners share one prefecture list. On an empty list, only their text views
     * are re-enabled and no adapter is attached.
     */
    override fun onPrefecturesLoaded(prefectures: ArrayList<PrefecturesDTO>) {
        if (prefectures.isNotEmpty()) {
            requireView().findViewById<CustomSpinner>(R.id.spinnerHighSchoolDistrict)
                .let {
                    setupDistrictSpinner(
                        prefectures, it,
                        requireView().findViewById<TextView>(R.id.tvHighSchoolDistrict),
                        HighSchoolDistrictListener(this)
                    )
                }

            requireView().findViewById<CustomSpinner>(R.id.spinnerUniversityDistrict)
                .let {
                    setupDistrictSpinner(
                        prefectures, it,
                        requireView().findViewById<TextView>(R.id.tvUniversityDistrict),
                        UniversityDistrictListener(this)
                    )
                }
        } else {
            requireView().findViewById<TextView>(R.id.tvHighSchoolDistrict).apply {
                isSelected = false
                isEnabled = true
            }
            requireView().findViewById<TextView>(R.id.tvUniversityDistrict).apply {
                isSelected = false
                isEnabled = true
            }
        }
    }

    /**
     * Unlike the speciality spinner, this has no spinnerOpenedByClick check. The Spinner's
     * automatic position-0 report right after the adapter is attached reaches prefectureListener
     * as a real pick.
     */
    fun setupDistrictSpinner(
        prefectures: ArrayList<PrefecturesDTO>,
        spinnerPosition: CustomSpinner,
        textHighSchoolDistrict: View,
        prefectureListener: PrefecturesListener
    ) {
        // Limit the dropdown height through the Spinner's private popup
        try {
            val popup: Field = Spinner::class.java.getDeclaredField("mPopup")
            popup.isAccessible = true
            val popupWindow = popup.get(spinnerPosition) as ListPopupWindow
            popupWindow.height = 500
        } catch (e: NoClassDefFoundError) {
        } catch (e: ClassCastException) {
        } catch (e: NoSuchFieldException) {
        } catch (e: IllegalAccessException) {
        }
        // This throws ClassCastException if the given view is not a TextView.
        val tv = textHighSchoolDistrict as TextView
        spinnerPosition.setUpListener(object : CustomSpinner.PopupListener {
            override fun onPopupOpened() {
            }

            override fun onPopupDismissed() {
                // specialityEnabled below clears the selected state as well, so this line repeats
                // that step before the view is enabled.
                tv.isSelected = false
                specialityEnabled(tv)
            }
        })
        val prefectureAdapter = MultiTypeSpinnerAdapter(activity(), prefectures, 0).apply {
            setDropDownViewResource(R.layout.view__spinner_drop_down)
        }
        spinnerPosition.adapter = prefectureAdapter
        spinnerPosition.onItemSelectedListener = object : AdapterView.OnItemSelectedListener {
            override fun onItemSelected(
                parent: AdapterView<*>,
                view: View?,
                position: Int,
                id: Long
            ) {
                // This assumes the adapter's items are PrefecturesDTO; any other item type throws
                // here.
                prefectureListener.onPrefectureSelected(
                    parent.getItemAtPosition(position) as PrefecturesDTO
                )
            }
            override fun onNothingSelected(parent: AdapterView<*>) {
                prefectureListener.onPrefectureSelected(null)
            }
        }
    }



    /**
     * With ThreadMode.BACKGROUND, an event posted from the main thread is delivered on a
     * background thread, so these fields are written off the UI thread. A null event or a
     * different user id changes nothing.
     */
    @Subscribe(threadMode = ThreadMode.BACKGROUND)
    fun onMessageEvent(event: SchoolSelectedEvent?) {
        event?.let {
            if (userId == it.userId) {
                password = event.password
                this.sessionToken = event.sessionToken
            }
        }
    }



    companion object {
        const val DEFAULT_INDEX = 0
    }
}
