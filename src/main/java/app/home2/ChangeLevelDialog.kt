/*
 * Lets the user change their stored prefecture, high school and school year in a full-screen
 * dialog that cannot be cancelled, acting as the view of a SchoolSelectionCallback presenter.
 * onViewCreated loads the current values from SessionStore, wires up the school autocomplete
 * field, the year spinner and the save button, then starts the presenter. The presenter answers
 * through the SetupProfileView methods: onPrefecturesLoaded builds the prefecture spinner and
 * requests schools for prefectureId, and onHighSchoolsLoaded refills schoolList. Listener classes
 * in this package read and write the public fields directly. Closing through dismiss also notifies
 * resultCallback.
 */
package app.home2

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.text.InputType
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.view.WindowManager
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import android.widget.AutoCompleteTextView
import android.widget.ListPopupWindow
import android.widget.Spinner
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import callbacks.ActivityCallbacks
import app.click.ClickDispatcher
import app.common.RetryAction
import presenter.SchoolSelectionCallback
import app.base.LoadCallbacks.ErrorLogger
import app.login.EditorActionListener
import app.login.LoginFragment
import app.login.TouchListener
import app.prefs.ConfirmDialogListener
import app.prefs.DialogUtils
import app.prefs.SessionStore
import app.profile.edit.DropdownDismissListener
import app.splash.SplashFragment
import app.ui.ApiCallback
import app.contract.SetupProfileView
import com.brightcove.player.captioning.preferences.a_2
import com.evtetec.contentframe.ContentActivity
import jp.calsazo.koremana.model.MemberDTO
import jp.calsazo.koremana.model.PrefecturesDTO
import jp.calsazo.koremana.model.SchoolDTO
import jp.calsazo.koremana.model.SpecialityDTO
import jp.calsazo.koremana.model.UserDTO
import jp.calsazo.koremana.model.YearStudying
import jp.calsazo.koremana.view.CustomSpinner
import jp.co.benesse.stlike.R
import retrofit2.HttpException
import java.net.ConnectException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import ui.spinner.MultiTypeSpinnerAdapter
import ui.spinner.SchoolSpinnerAdapter

class ChangeLevelDialog : DialogFragment(), SetupProfileView {

    /**
     * Id of the stored prefecture, or empty when the user has none. validateSchoolName treats
     * empty as no prefecture chosen and hides the error, and onPrefecturesLoaded passes this value
     * to loadSchools.
     */
    var prefectureId = ""
    var districtName = ""
    /**
     * Filled from the stored high school's id, not its name. updateSaveButton enables saving only
     * while it is non-empty, and HighSchoolNameWatcher clears it on each user edit.
     */
    @JvmField var schoolName = ""
    var yearStudyingLabel = ""
    /**
     * While true, YearStudyingListener applies the next year selection and then resets it.
     * onHighSchoolsLoaded also resets it.
     */
    @JvmField var initialYearPending = false
    /**
     * Year id of the user, -1 until onViewCreated reads yearLevelId. Ids 7 to 9 carry the middle
     * school labels and ids 1 to 6 the text_year_one to text_year_six labels.
     */
    var yearStudying = -1
    /**
     * onHighSchoolsLoaded refills this list in place (clear, then addAll) and hands it to the
     * adapter again. validateSchoolName matches the typed text against these entries.
     */
    @JvmField var schoolList = arrayListOf<SchoolDTO>()
    var yearStudyingList = arrayListOf<YearStudying>()
    var schoolAdapter: SchoolSpinnerAdapter? = null
    var resultCallback: ActivityCallbacks? = null
    /**
     * Text put into the school field at start, taken from the stored high school's name.
     */
    var editedSchoolName = ""
    var presenter: SchoolSelectionCallback? = null
    /**
     * Starts true so that the first text change is not counted as a user edit; that change comes
     * from setText(editedSchoolName) in onViewCreated, which runs after the watcher is attached.
     * HighSchoolNameWatcher sets it false after absorbing that one change.
     */
    var skipTextChange = true

    override fun onHighSchoolsLoaded(list: ArrayList<SchoolDTO>) {
        // Presenter results can arrive after the view is gone; in that case nothing is touched.
        if (view != null) {
            // A school result ends any pending year selection, so a later year callback only
            // re-enables the district text.
            initialYearPending = false
            // DEFAULT_FLAG is 0, so this branch means at least one school came back.
            if (list.size > DEFAULT_FLAG) {
                schoolList.clear()
                schoolList.addAll(list)
                schoolAdapter?.setData(schoolList)
                schoolAdapter?.notifyDataSetChanged()
            } else {
                // An empty result clears the suggestions and flags the field as unselected, with
                // the error stroke background and the error text shown.
                schoolList.clear()
                schoolAdapter?.setData(schoolList)
                schoolAdapter?.notifyDataSetChanged()
                requireView().findViewById<AutoCompleteTextView>(R.id.edtHighSchoolName).isSelected = false
                requireView().findViewById<AutoCompleteTextView>(R.id.edtHighSchoolName)
                    .setBackgroundResource(R.drawable.layout__4_radius_stroke_error)
                requireView().findViewById<TextView>(R.id.tvErrorHighSchoolName).visibility = View.VISIBLE
            }
        }
    }

    override fun onSchoolListSaved(schoolList: ArrayList<SchoolDTO>) {}

    /**
     * 410 and 401 show the message in an alert only when a message is given. 404 shows a not-exist
     * message and 403 opens the expired dialog. Any other code, including null, shows a default
     * error whose OK closes this dialog.
     */
    override fun onApiError(message: String?, errorCode: Int?) {
        when (errorCode) {
            410, 401 -> {
                message?.let {
                    DialogUtils.showAlert(context, android.R.string.ok, it, HighSchoolSearchCallback(this))
                }
            }
            404 -> DialogUtils.showError(
                context,
                resources.getString(R.string.msg_error_message_not_exist_exercise)
            )
            403 -> {
                // Needs the host activity for its fragment manager; with no activity, nothing is
                // shown.
                activity?.let { ac ->
                    val fm = ac.supportFragmentManager
                    val args = Bundle()
                    args.putBoolean("BUNDLE_DATA", false)
                    val dialog = ExpiredLineDialog()
                    dialog.arguments = args
                    // The expired dialog gets BUNDLE_DATA = false in its arguments and a
                    // ResetCallback, whose confirm executes a RetryAction with
                    // HomeNavigationCallback.
                    dialog.listener = ResetCallback(dialog)
                    dialog.show(fm, ExpiredLineDialog::class.java.simpleName)
                }
            }
            else -> {
                DialogUtils.showError(context, getString(R.string.msg_default_error),
                    object : ConfirmDialogListener {
                        override fun onConfirm() {
                            dismiss()
                        }

                        override fun onCancel() {
                        }
                    })
            }
        }
    }

    /**
     * Stores the user before dismissing, so SessionStore already holds it by the time
     * resultCallback.onFinished runs.
     */
    override fun onUserLoaded(user: UserDTO) {
        SessionStore.instance.saveUserInfo(user)
        dismiss()
    }

    /**
     * The callback fires after super.dismiss() and only when one was set. Error confirms and
     * onUserLoaded both close through here.
     */
    override fun dismiss() {
        super.dismiss()
        if (resultCallback != null) {
            resultCallback?.onFinished()
        }
    }

    override fun onRetry() {}

    override fun onMembersLoaded(members: List<MemberDTO>) {}

    override fun onSpecialitiesLoaded(specialList: ArrayList<SpecialityDTO>) {}

    override fun onUserSaved(user: UserDTO) {}

    override fun onPrefecturesLoaded(list: ArrayList<PrefecturesDTO>) {
        if (view != null) {
            if (list.size > DEFAULT_FLAG) {
                val spinner = requireView().findViewById<CustomSpinner>(R.id.spinnerHighSchoolDistrict)
                val tvDistrict = requireView().findViewById<TextView>(R.id.tvHighSchoolDistrict)
                val listener = PrefectureSelectListener(this)
                context?.let {
                    // Limit the popup height through the spinner's private popup field
                    try {
                        // Any failure is caught and ignored, leaving the spinner's default popup
                        // height; this covers a missing field or a popup that is not a
                        // ListPopupWindow. The 500 is in pixels.
                        val mPopup = Spinner::class.java.getDeclaredField("mPopup")
                        mPopup.isAccessible = true
                        val spinnerPopup = mPopup.get(spinner)
                        spinnerPopup as ListPopupWindow
                        spinnerPopup.height = 500
                    } catch (e: NoClassDefFoundError) {
                    } catch (e: ClassCastException) {
                    } catch (e: NoSuchFieldException) {
                    } catch (e: IllegalAccessException) {
                    }
                    // When the popup closes, resets the district text's selected state and its
                    // dropdown icon.
                    spinner?.setUpListener(DropdownIconListener(tvDistrict))
                    val adapter = MultiTypeSpinnerAdapter(it, list, 0)
                    adapter.setDropDownViewResource(R.layout.view__spinner_drop_down)
                    spinner?.adapter = adapter
                    spinner?.onItemSelectedListener = PrefectureSpinnerListener(listener)
                }
            } else {
                // With no prefectures, the district text only returns to an enabled, unselected
                // state, and no spinner adapter is set.
                requireView().findViewById<TextView>(R.id.tvHighSchoolDistrict).apply {
                    isSelected = false
                    isEnabled = true
                }
            }
            // Runs after both branches, so schools are requested for the stored prefectureId even
            // when the prefecture list is empty.
            presenter?.loadSchools(prefectureId)
        }
    }

    override fun onUserSynced(user: UserDTO) {}

    /**
     * Logs the error, then picks a dialog. HTTP 503 opens a maintenance dialog whose button
     * finishes the activity and passes a new SplashFragment to ContentActivity.r. Other HTTP codes
     * show an error dialog. Confirming an error dialog dismisses this dialog.
     */
    override fun onError(throwable: Throwable) {
        ErrorLogger.log(throwable)
        throwable.printStackTrace()
        when (throwable) {
            is HttpException -> when {
                throwable.code() == 503 -> {
                    val title = getString(R.string.title_maintenance)
                    val msg = getString(R.string.msg_maintenance)
                    val button = getString(R.string.button_maintenance)
                    DialogUtils.showMaintenance(context, title, msg, button,
                        object : ConfirmDialogListener {
                            override fun onConfirm() {
                                activity?.finish()
                                ContentActivity.r(activity, SplashFragment())
                            }

                            override fun onCancel() {}
                        })
                }
                else -> {
                    val msg = when (throwable) {
                        is SocketTimeoutException -> getString(R.string.msg_timeout_exception)
                        is UnknownHostException, is ConnectException -> getString(R.string.msg_no_internet)
                        else -> getString(R.string.msg_default_error)
                    }
                    DialogUtils.showError(context, msg,
                        object : ConfirmDialogListener {
                            override fun onConfirm() {
                                dismiss()
                            }

                            override fun onCancel() {}
                        })
                }
            }
            else -> {
                // For example, a SocketTimeoutException gets the timeout text, an
                // UnknownHostException or ConnectException gets the no-internet text, and anything
                // else gets the default text.
                val msg = when (throwable) {
                    is SocketTimeoutException -> getString(R.string.msg_timeout_exception)
                    is UnknownHostException, is ConnectException -> getString(R.string.msg_no_internet)
                    else -> getString(R.string.msg_default_error)
                }
                DialogUtils.showError(context, msg,
                    object : ConfirmDialogListener {
                        override fun onConfirm() {
                            dismiss()
                        }

                        override fun onCancel() {}
                    })
                throwable.printStackTrace()
            }
        }
    }

    override fun onLoadingChanged(isLoading: Boolean) {}

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Window features must be requested before the dialog's content is set, so this happens
        // before the layout is returned.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return inflater.inflate(R.layout.dialog__change_level, container)
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onStart() {
        super.onStart()
        // requireDialog() throws IllegalStateException if this fragment is shown without a dialog.
        requireDialog()
        dialog?.window?.apply {
            setGravity(Gravity.CENTER)
            setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT)
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            setWindowAnimations(R.style.AlertDialogAnimation)
        }
        // Back presses and outside taps cannot close the dialog. It closes only through dismiss(),
        // which also notifies resultCallback.
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)
    }

    override fun onLoadingStarted() {}

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The presenter receives this dialog as its view and reports back through the
        // SetupProfileView methods.
        presenter =
            SchoolSelectionCallback(this)
        context?.let {
            // This order is the spinner's item order: ids 7, 8 and 9 come first, then ids 1 to 6.
            // Without a context the list stays empty, and no label is found.
            yearStudyingList = arrayListOf(
                YearStudying(7, it.getString(R.string.text_middle_school_year_one)),
                YearStudying(8, it.getString(R.string.text_middle_school_year_two)),
                YearStudying(9, it.getString(R.string.text_middle_school_year_three)),
                YearStudying(1, it.getString(R.string.text_year_one)),
                YearStudying(2, it.getString(R.string.text_year_two)),
                YearStudying(3, it.getString(R.string.text_year_three)),
                YearStudying(4, it.getString(R.string.text_year_four)),
                YearStudying(5, it.getString(R.string.text_year_five)),
                YearStudying(6, it.getString(R.string.text_year_six))
            )
        }
        val dev = SessionStore.instance
        // A missing prefecture or high school leaves the related fields at their empty defaults.
        dev.userInfo.prefecture?.let {
            prefectureId = it.id
            districtName = it.name
        }
        dev.userInfo.highSchool?.let {
            schoolName = it.id
            editedSchoolName = it.name
        }
        yearStudying = dev.userInfo.yearLevelId.toInt()
        // The label is the name of the entry whose id equals the stored level. For example, 8
        // picks the text_middle_school_year_two string, while -1 or 10 matches nothing and the
        // label stays empty. Ids in the list are unique, so at most one entry matches.
        for (item in yearStudyingList) {
            if (yearStudying == item.id) {
                yearStudyingLabel = item.name
            }
        }
        // Null when there is no context, in which case the field gets no adapter. The adapter also
        // receives a HighSchoolSearchCallback for this dialog.
        schoolAdapter = context?.let {
            SchoolSpinnerAdapter(it, schoolList, HighSchoolSearchCallback(
                this
            )).apply { setDropDownViewResource(R.layout.view__spinner_drop_down) }
        }
        requireView().findViewById<AutoCompleteTextView>(R.id.edtHighSchoolName).apply {
            setRawInputType(InputType.TYPE_CLASS_TEXT)
            setMaxLines(1)
            imeOptions = EditorInfo.IME_ACTION_DONE
            setDropDownBackgroundResource(R.drawable.layout__4_radius_stroke_selected)
            // The dropdown is 250 pixels high, and threshold 1 opens suggestions after the first
            // typed character.
            dropDownHeight = 250
            setAdapter(schoolAdapter)
            threshold = 1
            setOnEditorActionListener(EditorActionListener(
                this@ChangeLevelDialog, 2
            ))
            setOnTouchListener(TouchListener(
                1, this@ChangeLevelDialog
            ))
            setOnItemClickListener(a_2(
                this@ChangeLevelDialog, 1
            ))
            setOnDismissListener(DropdownDismissListener(
                this@ChangeLevelDialog, 1
            ))
            // Attached before the setText further down, so the prefill reaches the watcher and is
            // absorbed by skipTextChange.
            addTextChangedListener(HighSchoolNameWatcher(this@ChangeLevelDialog))
        }
        requireView().findViewById<TextView>(R.id.tvHighSchoolDistrict).setOnClickListener(
            ChangeLevelClickListener(this, 0))
        requireView().findViewById<TextView>(R.id.tvYearStudying).setOnClickListener(
            ClickDispatcher(12, this))
        val spinner = requireView().findViewById<CustomSpinner>(R.id.spinnerYearStudying)
        val tvYear = requireView().findViewById<TextView>(R.id.tvYearStudying)
        val listener = YearStudyingListener(this)
        context?.let {
            // Limit the popup height through the spinner's private popup field
            try {
                // Same popup height limit and silent failure handling as for the prefecture
                // spinner.
                val mPopup = Spinner::class.java.getDeclaredField("mPopup")
                mPopup.isAccessible = true
                val spinnerPopup = mPopup.get(spinner)
                spinnerPopup as ListPopupWindow
                spinnerPopup.height = 500
            } catch (e: NoClassDefFoundError) {
            } catch (e: ClassCastException) {
            } catch (e: NoSuchFieldException) {
            } catch (e: IllegalAccessException) {
            }
            spinner?.setUpListener(YearStudyingDropdownListener(tvYear))
            val adapter = MultiTypeSpinnerAdapter(it, yearStudyingList, 1)
            adapter.setDropDownViewResource(R.layout.view__spinner_drop_down)
            spinner?.adapter = adapter
            spinner?.onItemSelectedListener = YearSpinnerListener(listener)
        }
        requireView().findViewById<TextView>(R.id.tvYearStudying).text = yearStudyingLabel
        requireView().findViewById<TextView>(R.id.tvHighSchoolDistrict).text = districtName
        // This prefill is the one change the watcher skips, so the stored schoolName stays set and
        // saving stays possible.
        requireView().findViewById<AutoCompleteTextView>(R.id.edtHighSchoolName).setText(editedSchoolName)
        requireView().findViewById<AutoCompleteTextView>(R.id.edtHighSchoolName).setTextColor(
            resources.getColor(
                R.color.rgb_20_25_45,
                null))
        // Started last, so its callbacks find the adapters, listeners and texts already in place.
        presenter?.start()
        requireView().findViewById<TextView>(R.id.btnSave).setOnClickListener(
            ChangeLevelClickListener(this,
                1))
    }

    override fun onUserUpdated(user: UserDTO) {}

    /**
     * Hides the soft keyboard using the school field's window token, then clears the field's
     * selected state.
     */
    fun hideKeyboard() {
        val imm = activity?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
        imm.hideSoftInputFromWindow(
            requireView().findViewById<AutoCompleteTextView>(R.id.edtHighSchoolName).windowToken,
            0
        )
        requireView().findViewById<AutoCompleteTextView>(R.id.edtHighSchoolName).apply {
            isSelected = false
        }
    }

    /** A view of the dialog's layout (the school-list tap handler looks its fields up here). */
    fun findCachedView(id: Int): View? = view?.findViewById(id)

    /**
     * For example, after any user edit HighSchoolNameWatcher sets schoolName to "" and the button
     * turns off until a school is chosen again.
     */
    fun updateSaveButton() {
        requireView().findViewById<TextView>(R.id.btnSave).isEnabled = schoolName !=
                ""
    }

    /**
     * Shows the school error unless the typed text exactly equals a name in schoolList; the
     * comparison is case-sensitive. For example, with entries "North" and "South", typing "North"
     * hides the error, while "Nort" or an empty schoolList shows it. Without a prefecture, the
     * error is hidden.
     */
    fun validateSchoolName() {
        requireView().findViewById<AutoCompleteTextView>(R.id.edtHighSchoolName).clearFocus()
        requireView().findViewById<TextView>(R.id.tvErrorHighSchoolName).visibility =
            if (prefectureId != "") {
                var mVisible = View.VISIBLE
                for (item in schoolList) {
                    if (item.name == requireView().findViewById<AutoCompleteTextView>(R.id.edtHighSchoolName).text.toString()) {
                        mVisible = View.GONE
                        break
                    }
                }
                mVisible
            } else {
                View.GONE
            }
    }

    /**
     * Listener for the expired-line dialog. Confirming executes a RetryAction built with
     * HomeNavigationCallback, and cancelling does nothing.
     */
    class ResetCallback(private val expiredDialog: ExpiredLineDialog) : ConfirmDialogListener {
        override fun onConfirm() {
            RetryAction(HomeNavigationCallback(expiredDialog)).execute()
        }

        override fun onCancel() {}

        /**
         * Only two methods act. onReturnHome passes a new LoginFragment to ContentActivity.u with
         * the expired dialog's context and finishes that dialog's activity, and onError logs the
         * error.
         */
        class HomeNavigationCallback(private val expiredDialog: ExpiredLineDialog) : ApiCallback {
            override fun onRetry() {}

            override fun onApiError(message: String?, errorCode: Int?) {}

            override fun onLoadingStarted() {}

            override fun onReturnHome() {
                ContentActivity.u(expiredDialog.context, LoginFragment.newInstance())
                expiredDialog.activity?.finish()
            }

            override fun onComplete() {}

            override fun onError(throwable: Throwable) {
                ErrorLogger.log(throwable)
            }
        }
    }

    companion object {
        /**
         * Compared against list sizes, so "> DEFAULT_FLAG" means non-empty.
         */
        const val DEFAULT_FLAG = 0
    }
}
