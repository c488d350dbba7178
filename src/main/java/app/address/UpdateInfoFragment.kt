/*
 * Drives a member profile form used both for registering and for editing, with the mode taken from
 * a boolean argument. onViewCreated reads the Bundle arguments and wires the listeners. Every text
 * edit re-runs updateSaveButtonState or updateSearchButtonState, so both buttons follow the
 * current field contents. A postcode search goes through the presenter, and its result fills a
 * district spinner in onAddressesLoaded and records the searched postcode, which
 * handleSaveButtonClick later checks against the entered one. Saving calls
 * presenter.registerMember, and the presenter callbacks then store the session, fetch members and
 * move on to the account-connection screen, the home screen or a completion dialog.
 */
package app.address

import android.app.DatePickerDialog
import android.content.Context
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.util.Patterns
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.Button
import android.widget.DatePicker
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ListPopupWindow
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.widget.doAfterTextChanged

import app.account.connect.ConnectAccountFragment2
import app.base.BaseExerciseFragment
import app.click.ClickDispatcher
import app.click.ClickDispatcher2
import app.dialog.PickerDialog
import app.extensions.toEditable
import app.format.toDateText
import app.home.HomeFragment
import app.identity.DeviceUuidManager
import profile.ProfileListener
import app.prefs.ConfirmDialogListener
import app.prefs.DialogUtils
import app.prefs.SessionStore
import app.presenter.UpdateInfoPresenter
import app.profilesetup.SetupProfileFragment
import app.view.SpinnerOwner
import address.AddressItemSelectedListener
import address.AddressSelectionCallback
import address.ConfirmCallback
import address.SpinnerPopupCallback

import com.google.gson.Gson
import com.evtetec.contentframe.ContentActivity
import jp.calsazo.koremana.model.AccountConnectedDTO
import jp.calsazo.koremana.model.AddressDTO
import jp.calsazo.koremana.model.AddressSelectionDTO
import jp.calsazo.koremana.model.MemberDTO
import jp.calsazo.koremana.model.UserDTO
import jp.calsazo.koremana.model.eventbus.GetDataRegisterMember
import jp.calsazo.koremana.model.eventbus.NavigationEvent
import jp.calsazo.koremana.view.CustomSpinner
import jp.calsazo.koremana.view.MyEditText
import jp.co.benesse.stlike.R
import org.greenrobot.eventbus.EventBus
import ui.spinner.MultiTypeSpinnerAdapter
import java.util.Calendar
import java.util.Date

/**
 * 会員情報更新画面Fragment。
 * 会員情報登録および編集の両機能をサポートします。
 */
class UpdateInfoFragment : BaseExerciseFragment(R.layout.update_info_layout),
    SpinnerOwner, DatePickerDialog.OnDateSetListener {



    // ==== 基本情報 ====
    private var accountId: String? = null
    /**
     * Read from BUNDLE_DATA_1, while accountId comes from BUNDLE_DATA. It is the key used by
     * fetchMember, connectAccount and addMemberSession.
     */
    private var accountKey: String? = null
    private var extraData: String? = null
    /**
     * Read from BUNDLE_DATA_2. When true, onSaveClick takes the connectAccount path and
     * completeRegistration shows the completion dialog instead of fetching members.
     */
    private var isAccountLinking = false
    /**
     * Read from BUNDLE_DATA_3. It switches the toolbar icons, the save button label and the branch
     * taken in onSaveClick.
     */
    private var isRegisterMode = false
    private var listener: ProfileListener? = null

    // ==== 生年月日 ====
    private var yearOfBirth: Int? = null
    /**
     * Stored 1-based. The three birth fields are assigned together only in onDateSet, so whenever
     * yearOfBirth is non-null the month and day are non-null too.
     */
    private var monthOfYear: Int? = null
    private var dayOfMonth: Int? = null
    private var datePickerDialog: PickerDialog? = null

    // ==== 住所情報 ====
    var selectedAddress: AddressSelectionDTO? = null
    private var addressList: MutableList<AddressDTO>? = null
    /**
     * Postcode of the last search that returned at least one address. handleSaveButtonClick
     * refuses to save when the entered seven digits differ from it.
     */
    private var postCode: String? = null


    // ==== プレゼンター ====
    private lateinit var presenter: UpdateInfoPresenter
    /**
     * DatePicker months are zero-based, so picking March arrives as month 2 and is stored as 3.
     * The DOB field is then refilled from formatBirthday.
     */
    override fun onDateSet(view: DatePicker?, year: Int, month: Int, day: Int) {
        dayOfMonth = day
        monthOfYear = month + 1
        yearOfBirth = year
        val edit = requireView().findViewById<EditText>(R.id.textInputEditTextDOB)
        edit.text = (formatBirthday() ?: "").toEditable()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // --- 引数の取得 ---
        arguments?.let {
            accountId = it.getString("BUNDLE_DATA")
            accountKey = it.getString("BUNDLE_DATA_1")
            isAccountLinking = it.getBoolean("BUNDLE_DATA_2", false)
            isRegisterMode = it.getBoolean("BUNDLE_DATA_3", false)
            extraData = it.getString("BUNDLE_DATA_4")
        }

        // --- 既存ログイン処理がある場合は完了済みにする ---
        val loginProcess = SessionStore.getInstance().getLoginProcess()
        loginProcess?.let {
            it.markCompleted()
            it.screenCode = 1
        }
        SessionStore.getInstance().saveLoginProcess(loginProcess)

        // --- プレゼンター生成 ---
        presenter = UpdateInfoPresenter(this)

        // タイトル設定
        requireView().findViewById<TextView>(R.id.tvTitle)?.text =
            getString(R.string.update_profile)
        context?.let { ctx ->
            requireView().apply {
                findViewById<TextView>(R.id.tvTitle)?.setTextColor(ContextCompat.getColor(ctx, R.color.rgb_25_25_31))
                findViewById<LinearLayout>(R.id.scToolbar)?.setBackgroundColor(ContextCompat.getColor(ctx, R.color.white))
            }
        }
        // UI モード切替
        if (isRegisterMode) {
            requireView().findViewById<ImageView>(R.id.ivInfoMail).visibility = View.GONE
            requireView().findViewById<ImageView>(R.id.btnActionLeft).visibility = View.VISIBLE
            requireView().findViewById<Button>(R.id.btnSaveProfile).text =
                getString(R.string.btn_register)
        } else {
            requireView().findViewById<ImageView>(R.id.ivInfoMail).visibility = View.VISIBLE
            requireView().findViewById<ImageView>(R.id.btnActionLeft).visibility = View.GONE
            requireView().findViewById<Button>(R.id.btnSaveProfile).text =
                getString(R.string.text_next)
        }


        requireView().findViewById<ImageView>(R.id.btnActionLeft).setOnClickListener(ClickDispatcher(2, this))
        requireView().findViewById<TextView>(R.id.tvSelectAddress).setOnClickListener(ClickDispatcher2(5, this))
        // 初期フォーカス
        requireView().findViewById<EditText>(R.id.textInputLayoutFirstName).requestFocus()

        val imm = activity
            ?.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        imm?.showSoftInput(
            requireView().findViewById<EditText>(R.id.textInputLayoutFirstName),
            InputMethodManager.SHOW_IMPLICIT
        )

        requireView().findViewById<Button>(R.id.btnSaveProfile)?.setOnSafeClickListener {
            handleSaveButtonClick()
        }
        requireView().findViewById<EditText>(R.id.textInputEditTextDOB)?.setOnSafeClickListener {
            showDatePicker()
        }
        requireView().findViewById<ImageView>(R.id.ivInfoMail)?.setOnSafeClickListener {
            DialogUtils.showEmailConfirm(requireContext(), ConfirmCallback(this))
        }

        // メールアドレスの形式チェック
        requireView().findViewById<EditText>(R.id.textInputEditTextEmail).addTextChangedListener(object : TextWatcher {
            override fun afterTextChanged(editable: Editable?) {
                val email: CharSequence = editable?.toString()?.trim() ?: ""
                if (email.isNotEmpty() && !Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                    requireView().findViewById<TextView>(R.id.tvErrorEmail).visibility = View.VISIBLE
                    context?.let { ctx ->
                        requireView().findViewById<EditText>(R.id.textInputEditTextEmail).background =
                            ContextCompat.getDrawable(ctx, R.drawable.bg_edittext_error)
                    }
                } else {
                    requireView().findViewById<TextView>(R.id.tvErrorEmail).visibility = View.GONE
                    context?.let { ctx ->
                        requireView().findViewById<EditText>(R.id.textInputEditTextEmail).background =
                            ContextCompat.getDrawable(ctx, R.drawable.bg_edittext)
                    }
                }
                updateSaveButtonState()
            }

            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}
        })
        // Name and email edits only re-check the save button. Postcode edits only re-check the
        // search button. Street edits re-check both.
        requireView().findViewById<EditText>(R.id.textInputLayoutFirstName).doAfterTextChanged {
            updateSaveButtonState()
        }
        requireView().findViewById<EditText>(R.id.textInputEditTextLastName).doAfterTextChanged {
            updateSaveButtonState()
        }
        requireView().findViewById<EditText>(R.id.textInputEditTextEmail).doAfterTextChanged {
            updateSaveButtonState()
        }
        requireView().findViewById<MyEditText>(R.id.edPostCode1).doAfterTextChanged {
            updateSearchButtonState()
        }
        requireView().findViewById<MyEditText>(R.id.edPostCode2).doAfterTextChanged {
            updateSearchButtonState()
        }
        requireView().findViewById<EditText>(R.id.textInputEditTextStreet).doAfterTextChanged {
            updateSearchButtonState()
            updateSaveButtonState()
        }

        // 住所検索
        requireView().findViewById<TextView>(R.id.btnSearchAddress).setOnSafeClickListener {
            clearFieldFocus()
            hideKeyboard()
            requireView().findViewById<EditText>(R.id.textInputEditTextStreet).text = "".toEditable()
            switchAddressEntry(true)
        }

        requireView().findViewById<EditText>(R.id.textInputEditTextStreet)
            .setOnFocusChangeListener(FieldFocusListener(this, 0))
        requireView().findViewById<MyEditText>(R.id.edPostCode1).setOnFocusChangeListener(PostCodeFocusListener(this, 0))
        requireView().findViewById<MyEditText>(R.id.edPostCode2).setOnFocusChangeListener(FieldFocusListener(this, 1))
        requireView().findViewById<MyEditText>(R.id.edPostCode1).setOnEditorActionListener(PostCodeEditorListener(this, 0))
        requireView().findViewById<MyEditText>(R.id.edPostCode2).setOnEditorActionListener(PostCodeEditorListener(this, 1))
        // When either postcode field reports the back key, checkPostCodeInput runs, closing the
        // address section if the postcode is incomplete.
        requireView().findViewById<MyEditText>(R.id.edPostCode1).listener = object : MyEditText.BackKeyListener {
            override fun onBackKey() {
                checkPostCodeInput()
            }
        }
        requireView().findViewById<MyEditText>(R.id.edPostCode2).listener = object : MyEditText.BackKeyListener {
            override fun onBackKey() {
                checkPostCodeInput()
            }
        }

        // The callback is added with this fragment as its lifecycle owner, so back presses are
        // swallowed only while the fragment is started, and the callback is removed when the
        // fragment is destroyed.
        val backPressHandler = BackPressHandler()
        requireActivity().onBackPressedDispatcher.addCallback(this, backPressHandler)
    }

    /**
     * 住所検索ボタンの有効/無効状態を更新します。
     * 郵便番号が7桁入力されている場合に有効。
     */
    private fun updateSearchButtonState() {
        // Lengths are measured after trimming. For example, "100" and "0001" enable search, while
        // "100" and "001" do not.
        val postCode1 = requireView().findViewById<MyEditText>(R.id.edPostCode1).text.toString().trim()
        val postCode2 = requireView().findViewById<MyEditText>(R.id.edPostCode2).text.toString().trim()
        requireView().findViewById<TextView>(R.id.btnSearchAddress).isEnabled = (postCode1.length == 3 && postCode2.length == 4)
    }

    /**
     * 会員情報保存（登録）ボタンの有効/無効状態を更新します。
     * 以下の条件を満たす場合に有効です：
     * 1. 姓・名が空でない
     * 2. メールアドレスが入力され、有効な形式である (エラー表示が出ていない)
     * 3. (郵便番号が空である OR (住所が選択済み かつ 番地が入力されている))
     */
    fun updateSaveButtonState() {
        val firstName = requireView().findViewById<EditText>(R.id.textInputLayoutFirstName).text.toString().trim()
        val lastName = requireView().findViewById<EditText>(R.id.textInputEditTextLastName).text.toString().trim()
        val email = requireView().findViewById<EditText>(R.id.textInputEditTextEmail).text.toString().trim()
        val isEmailValid = requireView().findViewById<TextView>(R.id.tvErrorEmail).visibility != View.VISIBLE
        val postCode1 = requireView().findViewById<MyEditText>(R.id.edPostCode1).text.toString().trim()
        val postCode2 = requireView().findViewById<MyEditText>(R.id.edPostCode2).text.toString().trim()
        val street = requireView().findViewById<EditText>(R.id.textInputEditTextStreet).text.toString().trim()
        // The address clause passes either when no postcode is given at all, or when a district is
        // selected and the street is non-empty. A partly typed postcode with no selection keeps
        // the button disabled.
        val isEnabled = firstName.isNotEmpty() && lastName.isNotEmpty() && email.isNotEmpty() && isEmailValid &&
                ((postCode1.isEmpty() && postCode2.isEmpty()) || (selectedAddress != null && street.isNotEmpty()))
        requireView().findViewById<Button>(R.id.btnSaveProfile).isEnabled = isEnabled
    }

    /**
     * Opening the section shows the address container and starts a lookup. Closing it hides the
     * container, clears the district label and drops the selection.
     */
    fun switchAddressEntry(visible: Boolean) {
        if (visible) {
            requireView().findViewById<LinearLayout>(R.id.containerAddress).visibility = View.VISIBLE
            val tmp1 = requireView().findViewById<MyEditText>(R.id.edPostCode1).text.toString().trim()
            val tmp2 = requireView().findViewById<MyEditText>(R.id.edPostCode2).text.toString().trim()

            val postCode =
                if (tmp1.isNotEmpty() && tmp2.isNotEmpty()) tmp1 + tmp2 else null

            // A lookup is sent only when both parts are non-empty, joined without a separator, for
            // example "100" + "0001" = "1000001". Results arrive through onAddressesLoaded.
            postCode?.let { presenter.searchAddress(it) }
        } else {
            requireView().findViewById<LinearLayout>(R.id.containerAddress).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tvSelectAddress).text = "".toEditable()
            // Clearing the selection means updateSaveButtonState can no longer count a district
            // from an earlier search.
            selectedAddress = null
        }
    }

    /**
     * 会員登録・更新ボタンのクリック時処理。
     * 入力値の収集、住所の整合性チェック、API呼び出しを行います。
     */
    private fun handleSaveButtonClick() {
        // Reads the trimmed fields, builds the postcode and address strings and, if the
        // consistency check passes, sends them to presenter.registerMember. The birthday is sent
        // with its slashes removed. Nothing is sent when accountId is null.
        hideKeyboard()
        val firstName = requireView().findViewById<EditText>(R.id.textInputLayoutFirstName).text.toString().trim()
        val lastName = requireView().findViewById<EditText>(R.id.textInputEditTextLastName).text.toString().trim()
        val email = requireView().findViewById<EditText>(R.id.textInputEditTextEmail).text.toString().trim()

        val postCode1 = requireView().findViewById<MyEditText>(R.id.edPostCode1).text.toString().trim()
        val postCode2 = requireView().findViewById<MyEditText>(R.id.edPostCode2).text.toString().trim()


        // 保存用郵便番号
        val fullPostCode = if (postCode1.length != 3 || postCode2.length != 4) {
            null  // 7桁未満は送信しない
        } else {
            postCode1 + postCode2
        }
        // 保存用住所
        val addressName =
            ((selectedAddress?.name ?: "") +
                    requireView().findViewById<EditText>(R.id.textInputEditTextStreet).text.toString().trim())

        // 整合性チェック
        if (fullPostCode != null && fullPostCode != postCode) {
            context?.let {
                val errorMessage = getString(R.string.error_postcode)
                DialogUtils.showMessage(it, errorMessage)
            }
            return
        }

        // 会員ID（メンバーID）必須チェック
        accountId?.let { memId ->
            presenter.registerMember(
                memId = memId,
                firstName = firstName,
                familyName = lastName,
                mailAddr = email,
                birthDay = formatBirthday()?.replace("/", ""),
                postCode = fullPostCode,
                addressCodeValue = selectedAddress?.id,
                address = addressName,
                extraData = extraData
            )
        }
    }

    /**
     * 生年月日選択用のダイアログを表示します。
     */
    private fun showDatePicker() {
        // 初期表示の年（現在から15年前）
        val defaultYear = Calendar.getInstance().get(Calendar.YEAR) - 15
        // The picker opens on the current year minus 15, and this fragment is passed as the
        // date-set listener.
        val dialog = PickerDialog(activity, this, defaultYear)
        datePickerDialog = dialog
        // A maximum date of now blocks future birthdays. The picker shows spinners instead of a
        // calendar.
        dialog.datePicker?.maxDate = Date().time
        datePickerDialog?.datePicker?.calendarViewShown = false
        datePickerDialog?.datePicker?.spinnersShown = true
        datePickerDialog?.show()
    }

    fun clearFieldFocus() {
        requireView().findViewById<EditText>(R.id.textInputLayoutFirstName).clearFocus()
        requireView().findViewById<EditText>(R.id.textInputEditTextLastName).clearFocus()
        requireView().findViewById<EditText>(R.id.textInputEditTextEmail).clearFocus()
        requireView().findViewById<MyEditText>(R.id.edPostCode1).clearFocus()
        requireView().findViewById<MyEditText>(R.id.edPostCode2).clearFocus()
        requireView().findViewById<EditText>(R.id.textInputEditTextStreet).clearFocus()
    }

    /**
     * hideKeyboard is called for each of the six input fields, so the keyboard is dismissed
     * whichever of them currently owns it.
     */
    fun hideKeyboard() {
        activity().hideKeyboard(requireView().findViewById<EditText>(R.id.textInputLayoutFirstName))
        activity().hideKeyboard(requireView().findViewById<EditText>(R.id.textInputEditTextLastName))
        activity().hideKeyboard(requireView().findViewById<EditText>(R.id.textInputEditTextEmail))
        activity().hideKeyboard(requireView().findViewById<MyEditText>(R.id.edPostCode1))
        activity().hideKeyboard(requireView().findViewById<MyEditText>(R.id.edPostCode2))
        activity().hideKeyboard(requireView().findViewById<EditText>(R.id.textInputEditTextStreet))
    }

    /**
     * 郵便番号が7桁でない場合は住所入力欄を閉じます。
     */
    fun checkPostCodeInput() {
        val postCode1 = requireView().findViewById<MyEditText>(R.id.edPostCode1).text.toString().trim()
        val postCode2 = requireView().findViewById<MyEditText>(R.id.edPostCode2).text.toString().trim()
        // An incomplete postcode hides the address text container and resets the selection. The
        // save button is re-checked afterwards so a cleared district disables it.
        if (!(postCode1.length == 3 && postCode2.length == 4)) {
            requireView().findViewById<LinearLayout>(R.id.containerAddressText).visibility = View.GONE
            switchAddressEntry(false)
        }
        updateSaveButtonState()
    }

    /**
     * 選択された生年月日を「年/月/日」形式で返します。未選択の場合は null。
     */
    private fun formatBirthday(): String? {
        // Only yearOfBirth is checked for null. The month and day rely on onDateSet having set all
        // three together. The parts are joined with "/" after toDateText.
        if (yearOfBirth != null) {
            return yearOfBirth!!.toDateText() + "/" + monthOfYear!!.toDateText() + "/" + dayOfMonth!!.toDateText()
        }
        return null
    }

    /**
     * API呼び出し成功時の処理 (Presenter からのコールバック)
     * @param user ユーザー情報
     */
    override fun onUserLoaded(user: UserDTO) {

        // The user and access token are stored first, then the device UUID is saved and reloaded
        // through DeviceUuidManager.
        SessionStore.getInstance().apply {
            saveUserInfo(user)
            setToken(user.accessToken)
            saveDeviceUuid(context)
        }
        DeviceUuidManager().loadUuid()

        // A member session is added only when both accountKey and accountId are present. Member
        // data is then requested either way.
        val key = accountKey
        val id = accountId
        if (key != null && id != null) {
            SessionStore.getInstance().addMemberSession(key, id, extraData)

        }

        fetchMemberData()
    }

    /**
     * API呼び出しエラー時の処理 (Presenter からのコールバック)
     * @param code エラーコード
     * @param message エラーメッセージ
     */
    override fun onError(code: Int, message: String?) {
        // Every presenter error is shown through showSystemError with the given code and message.
        showSystemError(true, message, code)
    }


    /**
     * SSO処理結果の通知 (Presenter からのコールバック)
     * @param message エラーメッセージ（成功時は null）
     */
    override fun onSsoResult(message: String?) {
        if (message != null) {
            // A non-null message is a failure, shown as a system error with the fixed code 460. A
            // null message means success and moves on to the account check.
            showSystemError(true, message, 460)
        } else {
            checkAccountAndProceed()
        }
    }

    private fun checkAccountAndProceed() {
        // While the connect app is active, membership is cancelled through the presenter.
        // Otherwise registration completes directly.
        if (SessionStore.getInstance().isConnectAppActive()) {
            presenter.cancelMember()
        } else {
            completeRegistration()
        }
    }

    override fun showSsoFailure() {
        // The message falls back to an empty string when the fragment has no context.
        val errorMessage = context?.resources?.getString(R.string.msg_sso_fail) ?: ""
        DialogUtils.showMessage(activity(), errorMessage)
    }

    override fun showErrorMessage(message: String) {
        DialogUtils.showMessage(activity, message)
    }

    override fun onAccountsChanged() {
        completeRegistration()
    }

    override fun connectMember() {
        // A stored SAVE_SEMI_MEMBER_ID that is empty is treated as absent.
        val memberId = SessionStore.getInstance()
            .store?.getString("SAVE_SEMI_MEMBER_ID", "")
            .takeIf { !it.isNullOrEmpty() }

        val key = accountKey
        val id = accountId
        // With no stored id, the session is added when possible and the flow continues to the
        // account check. With a stored id, the session is added and deleteMember is called only
        // when both accountKey and accountId exist. If either is missing, nothing happens.
        if (memberId == null) {
            if (key != null && id != null) {
                SessionStore.getInstance().addMemberSession(key, id, extraData)
            }
            checkAccountAndProceed()
        } else {
            if (key != null && id != null) {
                SessionStore.getInstance().addMemberSession(key, id, extraData)
                presenter.deleteMember(
                    authId = extraData ?: "",
                    memId = id,
                    memRelationId = memberId
                )
            }
        }
    }

    override fun openAddMemberScreen() {
        // Returns early when no activity is available. The new screen receives accountKey under
        // BUNDLE_DATA and accountId under BUNDLE_DATA_1, which is the reverse of how this fragment
        // reads those keys. BUNDLE_DATA_3 is stored as the Int 2, not as a boolean.
        val parent = activity() ?: return
        val mAuthId = accountKey
        val mMemberId = accountId
        val mMode: Int? = 2
        val mPassword = extraData

        val setupFragment = SetupProfileFragment()
        val args = Bundle()

        args.putString("BUNDLE_DATA", mAuthId)
        args.putString("BUNDLE_DATA_1", mMemberId)
        args.putBoolean("BUNDLE_DATA_2", false)
        args.putString("BUNDLE_DATA_4", mPassword)
        args.putInt("BUNDLE_DATA_3", mMode ?: 1)

        setupFragment.arguments = args
        parent.addFragmentWithTransition(setupFragment, 1)
    }

    override fun onMembersReceived(memberList: List<MemberDTO>?) {
        // The raw list is stored under ACCOUNT_LINKED even when it is null or empty. Gson
        // serialises a null list as "null".
        SessionStore.getInstance().store.putString("ACCOUNT_LINKED", Gson().toJson(memberList))
        if (!memberList.isNullOrEmpty()) {
            // Only members with status 0 are passed on. For example, a list with statuses 0, 1 and
            // 0 gives two entries, wrapped in AccountConnectedDTO and sent as JSON.
            val displayableList = ArrayList<MemberDTO>()
            for (member in memberList) {
                if (member.status == 0) displayableList.add(member)
            }
            val context = activity()
            val mArgs = Bundle()
            val connectionFragment = ConnectAccountFragment2()
            mArgs.putString("BUNDLE_DATA", Gson().toJson(AccountConnectedDTO(displayableList)))
            connectionFragment.arguments = mArgs
            context.addFragmentWithTransition(connectionFragment, 1)
        } else {
            // With no members, the session and auth id are saved with false, the home screen
            // starts with fromRegistration set, and this activity finishes.
            accountId?.let {
                SessionStore.getInstance().saveJukuSession(it, false)
            }

            extraData?.let {
                SessionStore.getInstance().saveAuthId(it, false)
            }

            ContentActivity.startContent(activity(), HomeFragment.newInstance(fromRegistration = true))
            activity()?.finish()
        }
    }

    /**
     * 会員登録完了処理。
     * アカウント連携時は完了ダイアログを表示し、それ以外は会員情報を再取得します。
     */
    private fun completeRegistration() {
        // When linking accounts, the session and auth id are saved before the dialog appears.
        // Otherwise the member list is fetched again.
        if (isAccountLinking) {
            accountId?.let { SessionStore.getInstance().saveJukuSession(it, false) }
            extraData?.let { SessionStore.getInstance().saveAuthId(it, false) }
            DialogUtils.showConfirm(
                context,
                R.string.ok,
                getString(R.string.add_acc_connected_done),
                object : ConfirmDialogListener {
                    override fun onConfirm() {
                        // Both events are posted before the back stack is popped, so any
                        // subscribers are notified while this screen is still on the stack.
                        EventBus.getDefault().post(NavigationEvent())
                        EventBus.getDefault().post(GetDataRegisterMember())

                        val activity = activity()
                        activity?.let {
                            it.popBackStack()
                        }
                    }

                    override fun onCancel() {}
                }
            )
        } else {
            fetchMemberData()
        }
    }

    override fun onSaveClick() {
        // Register mode refreshes the email status through the listener and pops the back stack.
        // Edit mode either connects the account or updates the profile.
        if (isRegisterMode) {
            listener?.refreshEmailStatus()

            activity()?.apply {
                popBackStack()
            }

        } else {
            // The elvis branch runs whenever this chain yields null: when not linking, and also if
            // connectAccount's result is null.
            isAccountLinking.takeIf { it }?.let {
                presenter.connectAccount(accountKey, 2)
            } ?: presenter.updateProfile(0, 2, accountKey, accountId, isAccountLinking)
        }
    }

    /**
     * 会員情報を取得してホーム画面へ遷移。
     */
    private fun fetchMemberData() {
        // Nothing is requested when accountKey is null.
        accountKey?.let { presenter.fetchMember(it) }
    }

    override fun onAddressesLoaded(
        postCode: String,
        addressDataList: ArrayList<AddressDTO>
    ) {
        // An empty result returns early, so the previous postCode and list stay in place.
        if (addressDataList.isEmpty()) return

        this.postCode = postCode
        addressList = ArrayList(addressDataList)

        val adapterItems = arrayListOf<AddressSelectionDTO>()

        addressList?.forEach {
            adapterItems.add(
                AddressSelectionDTO(
                    it.getAddressCode(),
                    it.getAddressName()
                )
            )
        }


        if (adapterItems.size > 0) {
            // The selection is reset, and a placeholder with a null id is put at index 0, so the
            // user must actively pick a real district.
            selectedAddress = null
            adapterItems.add(0, AddressSelectionDTO(null, "選択してください"))
            val spinner = requireView().findViewById<CustomSpinner>(R.id.spinnerDistrict)
            val tvSelectAddress = requireView().findViewById<TextView>(R.id.tvSelectAddress)
            val handler = AddressSelectionCallback(this)
            // Reflection sets the Spinner's private popup height to 500 pixels. If the field is
            // missing or inaccessible, the error is ignored and the default height stays.
            try {
                val popupWindowField =
                    android.widget.Spinner::class.java.getDeclaredField("mPopup")
                popupWindowField.isAccessible = true
                val popupWindow = popupWindowField[spinner] as ListPopupWindow
                popupWindow.height = 500
            } catch (ignored: NoClassDefFoundError) {
            } catch (ignored: ClassCastException) {
            } catch (ignored: NoSuchFieldException) {
            } catch (ignored: IllegalAccessException) {
            }
            spinner.setUpListener(SpinnerPopupCallback(tvSelectAddress))
            val spinnerAdapter = MultiTypeSpinnerAdapter(activity(), adapterItems, 2)
            spinnerAdapter.setDropDownViewResource(R.layout.view__spinner_drop_down)
            spinner.adapter = spinnerAdapter
            spinner.onItemSelectedListener = AddressItemSelectedListener(handler)
        }
    }



    /**
     * Unlike requireView, this returns null instead of throwing once the fragment has no view.
     */
    fun findCachedView(id: Int): View? = view?.findViewById(id)

    /** The e-mail notice was read: back to the e-mail field. */
    fun onDialogConfirmed() {
        requireView().findViewById<EditText>(R.id.textInputEditTextEmail).requestFocus()
    }

    companion object Factory {
        const val NO_REQUEST = 0

        /**
         * UpdateInfoFragment の新しいインスタンスを作成します。
         *
         * @return 新しい [UpdateInfoFragment] インスタンス
         */
        fun newInstance(
            authId: String?,
            password: String?,
            memberId: String?,
            extraData: Boolean,
            isAccountConnected: Boolean
        ): UpdateInfoFragment {
            // authId goes to BUNDLE_DATA (read as accountId) and password to BUNDLE_DATA_1 (read
            // as accountKey). The extraData boolean goes to BUNDLE_DATA_2 (isAccountLinking),
            // isAccountConnected to BUNDLE_DATA_3 (isRegisterMode), and memberId to BUNDLE_DATA_4
            // (the extraData string).
            val args = Bundle().apply {
                putString("BUNDLE_DATA", authId)
                putString("BUNDLE_DATA_1", password)
                putBoolean("BUNDLE_DATA_2", extraData)
                putBoolean("BUNDLE_DATA_3", isAccountConnected)
                putString("BUNDLE_DATA_4", memberId)
            }
            return UpdateInfoFragment().apply {
                arguments = args
            }
        }
    }




}
