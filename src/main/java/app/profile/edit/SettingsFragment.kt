/*
 * Shows the settings menu, wires each row to a child screen or dialog, and reports back through
 * EventBus when the fragment closes. onViewCreated builds the presenters, reads whether the screen
 * was opened from home, installs the row handlers, then checks connectivity before loading member
 * info. Child screens receive listeners that hold this fragment and flip needsHomeReload and
 * shouldNotifyListener, which onDestroy reads to choose what to post. Between onStart and onStop
 * the fragment consumes sticky NavigationEvents. Leaving through back or home clears the session
 * and shows login.
 */
package app.profile.edit

import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.about.AboutExerciseFragment
import app.account.connect.ConnectAccountFragment
import app.base.BaseExerciseFragment
import app.lesson.LessonScreen
import app.contract.Callback
import app.contract.LifecycleCallbacks
import app.event.ReloadCourseEvent
import app.event.ReloadEvent
import app.event.ReloadHomeEvent
import app.lesson.LessonCallback
import app.login.LoginFragment
import app.prefs.ConfirmDialogListener
import app.prefs.DialogUtils
import app.prefs.SessionStore
import app.presenter.MemberInfoPresenter
import app.presenter.RetryAction
import app.teacher.AboutTeacherFragment
import app.ui.configureToolbar
import util.DialogHelper
import changecourse.ChangeCourseFragment
import com.evtetec.contentframe.ContentActivity
import connect.ConnectAppFragment
import jp.calsazo.koremana.model.eventbus.CustomEventHome
import jp.calsazo.koremana.model.eventbus.NavigationEvent
import jp.calsazo.koremana.model.eventbus.TabEvent
import jp.co.benesse.stlike.R
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import review2.ReviewFragment

class SettingsFragment : BaseExerciseFragment(R.layout.fragment__my_page), LifecycleCallbacks, Callback {
    lateinit var memberPresenter: MemberInfoPresenter
    /**
     * CourseChangeListener sets this to true; several row clicks and other child listeners set it
     * back to false. When it is true at onDestroy, CustomEventHome(changeCourse = true) is posted.
     */
    var needsHomeReload = false
    /**
     * ProfileChangeListener sets this; when it is true at onDestroy, onRefresh is called on
     * listener if listener is non-null.
     */
    var shouldNotifyListener: Boolean = false

    var listener: LessonCallback? = null
    /**
     * Copied from the BUNDLE_DATA argument in onViewCreated, and decides which branch goToHome
     * takes.
     */
    private var openedFromHome: Boolean = false
    /**
     * Assigned in onViewCreated; the logout and withdrawal dialogs that reach into it are opened
     * from handlers installed after that assignment.
     */
    lateinit var presenter: RetryAction


    companion object Factory {
        /**
         * The BUNDLE_DATA key must match the one read in onViewCreated; without arguments,
         * openedFromHome stays false.
         */
        fun newInstance(isFromHome: Boolean): SettingsFragment {
            val fragment = SettingsFragment()
            val bundle = Bundle()
            bundle.putBoolean("BUNDLE_DATA", isFromHome)
            fragment.arguments = bundle
            return fragment
        }
    }


    /**
     * Both buttons do nothing, so the no-internet dialog simply closes.
     */
    private object EmptyConfirmListener : ConfirmDialogListener {
        override fun onConfirm() {
        }

        override fun onCancel() {

        }

    }

    /**
     * activeNetworkInfo is null when no network is active, which leads to the dialog branch. With
     * a connection, a stored IS_TRIAL_USER of true clears the session and shows login; the default
     * of false loads member info for the current session id.
     */
    override fun checkConnectionAndLoad() {
        val cManager = contentActivity().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val networkInfo = cManager.activeNetworkInfo
        if (networkInfo != null && networkInfo.isConnected) {
            if (!SessionStore.instance.prefs.getBoolean("IS_TRIAL_USER", false)) {
                memberPresenter.loadMemberInfo(SessionStore.instance.getSessionId())
            } else {
                navigateToStart()
            }
        } else {
            DialogUtils.showMessageDialog(contentActivity(), R.string.close_label,
                    getString(R.string.msg_no_internet), EmptyConfirmListener)
        }
    }

    override fun navigateHome() {
        navigateToStart()
    }


    /**
     * Because the subscription is sticky, a NavigationEvent posted before onStart is still
     * delivered as soon as the fragment registers. If opened from home, it asks home to reload and
     * pops back; otherwise it posts TabEvent and pops only when screen is 0. The event is removed
     * in every case so the next registration does not receive it again.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    fun goToHome(event: NavigationEvent) {
        if (openedFromHome) {
            EventBus.getDefault().postSticky(ReloadHomeEvent())
            contentActivity()?.popBackStack()
        } else if (event.screen == 0) {
            EventBus.getDefault().postSticky(TabEvent())
            contentActivity()?.popBackStack()
        }

        EventBus.getDefault().removeStickyEvent(event)
    }

    /**
     * The flag-driven notifications run before super.onDestroy. It then reverses the
     * applyUiVisibility(true) from onResume and always posts ReloadEvent and ReloadCourseEvent.
     */
    override fun onDestroy() {
        if (needsHomeReload) {
            EventBus.getDefault().post(CustomEventHome(changeCourse = true))
        }
        if(shouldNotifyListener) {
            listener?.onRefresh()
        }
        contentActivity()?.applyUiVisibility(false)
        EventBus.getDefault().post(ReloadEvent())
        EventBus.getDefault().post(ReloadCourseEvent())
        super.onDestroy()
    }

    override fun onResume() {
        super.onResume()
        // Tracks the settings screen on every resume, using the same ids the child listeners pass
        // when they hand control back.
        DialogHelper.trackScreen(contentActivity(), R.string.setting_id, R.string.setting_name)
        contentActivity()?.applyUiVisibility(true)
    }

    override fun onStart() {
        super.onStart()
        // Registering here, paired with unregistering in onStop, limits delivery to the started
        // state. Since onViewCreated runs first, openedFromHome is already set when a sticky event
        // arrives.
        EventBus.getDefault().register(this)
    }

    override fun onStop() {
        super.onStop()
        EventBus.getDefault().unregister(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both presenters are created before the connectivity check and the row handlers that use
        // them.
        memberPresenter = MemberInfoPresenter(this)
        presenter = RetryAction(this)
        setupToolbar(requireView().findViewById<LinearLayout>(R.id.scToolbar), resources.getString(R.string.text_setting), true)

        val args = arguments
        args?.let {
            openedFromHome = args.getBoolean("BUNDLE_DATA")
        }
        checkConnectionAndLoad()
    }

    /**
     * Besides styling the toolbar, this installs every row's click handler, so it needs the
     * fragment's view; requireView throws without it.
     */
    fun setupToolbar(toolbar: ViewGroup, toolbarTitle: String, backButtonVisible: Boolean) {
        configureToolbar(toolbar, toolbarTitle, backButtonVisible)
        // 0xFFFFFFFF is a Long literal in Kotlin, so toInt() is needed to pass it as an ARGB
        // colour Int.
        toolbar.setBackgroundColor(0xFFFFFFFF.toInt())
        toolbar.findViewById<TextView>(R.id.tvTitle).setTextColor(resources.getColor(R.color.rgb_25_25_31, null))


        // The child screen gets a ProfileChangeListener holding both fragments, through which it
        // later sets flags on this one.
        requireView().findViewById<TextView>(R.id.textView_ChangeProfile).setOnClickAction {
            // Settings > Sửa hồ sơ
            contentActivity().addFragmentWithTransition(ChangeProfileFragment().apply {
                presenter = ProfileChangeListener(
                    this,
                    this@SettingsFragment
                )
            }, 1)

        }

        // CourseChangeListener is the path that turns needsHomeReload on.
        requireView().findViewById<TextView>(R.id.textView_ChangeCourse).setOnClickAction {
            // Settings > Thay đổi コース
            contentActivity().addFragmentWithTransition(ChangeCourseFragment.newInstance().apply {
                presenter = CourseChangeListener(
                    this, this@SettingsFragment
                )
            }, 1)
        }


        requireView().findViewById<TextView>(R.id.textView_ReviewApp).setOnClickAction {
            // Review ứng dụng
            contentActivity().addFragmentWithTransition(ReviewFragment.newInstance().apply {
                this.loader = ReviewAppListener(
                    this,
                    this@SettingsFragment
                )
            }, 1)
        }

        requireView().findViewById<TextView>(R.id.textView_AboutExercise).setOnClickAction {
            // Giới thiệu bài học

            needsHomeReload = false
            contentActivity().addFragmentWithTransition(
                AboutExerciseFragment.newInstance().apply {
                    this.progressDialog = AboutExerciseListener(this)
                }, 1)

        }

        requireView().findViewById<TextView>(R.id.textView_AboutTeacher).setOnClickAction {
            // Giáo viên của bạn
            needsHomeReload = false
            contentActivity().addFragmentWithTransition(AboutTeacherFragment.newInstance().apply {
                this.presenter = LessonHostFragment(this)
            }, 1)
        }

        requireView().findViewById<TextView>(R.id.textView_Policy).setOnClickAction {
            // ポリシー
            needsHomeReload = false
            contentActivity().addFragmentWithTransition(LessonScreen.newInstance(
                3
            ).apply {
                listener = PolicyFormListener(this)
            }, 1)
        }
        requireView().findViewById<TextView>(R.id.textView_ConnectApp).setOnClickAction {
            //"アプリ/サイト 連携"
            needsHomeReload = false
            contentActivity().addFragmentWithTransition(ConnectAppFragment.newInstance(), 1)
        }
        requireView().findViewById<TextView>(R.id.textView_Credit).setOnClickAction {
            needsHomeReload = false
            contentActivity().addFragmentWithTransition(LessonScreen.newInstance(
                4
            ).apply {
                listener = LessonFormListener(this)
            }, 1)
        }
        requireView().findViewById<TextView>(R.id.textView_InfoUser).setOnClickAction {
            val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://learning.example/op/electric-law.html"))
            startActivity(browserIntent)
        }

        // Confirming goes through LogoutConfirmListener to presenter.logout(); title and button
        // labels are passed as null.
        requireView().findViewById<TextView>(R.id.textView_Logout).setOnClickAction {
            needsHomeReload = false
            DialogUtils.showOptionDialog(contentActivity(),
                context?.getString(R.string.msg_logout) ?: "", null, null, null,
                LogoutConfirmListener(this))
        }
        // The row that gets a handler here is the same row made visible below under the same
        // accountType check.
        if (SessionStore.instance.getUserInfo().accountType == 1) {
            requireView().findViewById<TextView>(R.id.tvConnectAccount).setOnClickAction {
                contentActivity().addFragmentWithTransition(
                    ConnectAccountFragment.newInstance(),
                    1
                )
            }
        } else {
            requireView().findViewById<TextView>(R.id.textView_Withdrawal).setOnClickAction {
                needsHomeReload = false
                DialogUtils.showOptionDialog(contentActivity(),
                    context?.getString(R.string.msg_withdrawal) ?: "",
                    context?.getString(R.string.title_withdrawal) ?: "",
                    context?.getString(R.string.label_cancel) ?: "",
                    context?.getString(R.string.ok) ?: "",
                    WithdrawConfirmListener(this))
            }
        }

        // Swaps which of the two rows and their divider lines are shown; the condition is the same
        // as the one above.
        val isTrial = SessionStore.instance.getUserInfo().accountType == 1

        if (isTrial) {
            requireView().findViewById<TextView>(R.id.textView_Withdrawal).visibility = View.GONE
            requireView().findViewById<View>(R.id.view_line).visibility = View.GONE
            requireView().findViewById<TextView>(R.id.tvConnectAccount).visibility = View.VISIBLE
            requireView().findViewById<View>(R.id.lineConnectAccount).visibility = View.VISIBLE
        } else {
            requireView().findViewById<View>(R.id.view_line).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.textView_Withdrawal).visibility = View.VISIBLE
            requireView().findViewById<TextView>(R.id.tvConnectAccount).visibility = View.GONE
            requireView().findViewById<View>(R.id.lineConnectAccount).visibility = View.GONE
        }
    }

    override fun onBack() {
        navigateToStart()
    }

    /**
     * Clears the session data, starts LoginFragment in a new content screen, then finishes this
     * activity. It is reached from onBack, navigateHome and the trial branch of
     * checkConnectionAndLoad.
     */
    fun navigateToStart() {
        SessionStore.instance.clearSessionData()
        val fragment = LoginFragment.newInstance()
        ContentActivity.launchFromRight(contentActivity(), fragment)
        contentActivity()?.finish()
    }
}
