/*
 * Settings screen that links or unlinks an external app through one toggle TextView, whose
 * selected state mirrors SessionStore.isConnectAppActive(). Tapping while unselected opens a
 * browser page. Tapping while selected shows a disconnect confirmation whose OK button reaches the
 * presenter through ConnectRequestListener. Results come back through the ConnectAppListener
 * callbacks and an EventBus subscription, and both refresh the toggle. The shared
 * AppFlags.needsReload flag is set in onStop, so the next onResume logs in again and refreshes
 * notices.
 */
package connect

import android.app.Dialog
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import app.base.BaseExerciseFragment
import app.prefs.DialogActionListener
import app.prefs.DialogCloseListener
import app.prefs.DialogUtils
import app.prefs.SessionStore
import app.common.AppFlags
import util.DialogHelper
import jp.calsazo.koremana.model.UserDTO
import jp.calsazo.koremana.model.eventbus.CustomEventApp
import jp.co.benesse.stlike.R
import listener.ConnectAppListener
import login.flow.LoginPresenter
import notice.NoticeMarker
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import presenter.ConnectPresenter

class ConnectAppFragment : BaseExerciseFragment(R.layout.fragment__connect_app),
    ConnectAppListener {

    var presenter: ConnectPresenter? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The presenter only exists from here on, so ConnectRequestListener reads null if it fires
        // before the view is created.
        presenter = ConnectPresenter(this)
        val toolbarLayout = requireView().findViewById<LinearLayout>(R.id.scToolbar)
        val title = resources.getString(R.string.text_connect_studycast)
        setupToolbar(toolbarLayout, title, true)
        requireView().findViewById<TextView>(R.id.tvConnectApp).isSelected =
            SessionStore.instance.isConnectAppActive()
        requireView().findViewById<TextView>(R.id.tvConnectApp).setOnClickAction {
            // Unselected means not linked, so the tap goes to the browser; selected means linked,
            // so it offers to disconnect.
            if (!requireView().findViewById<TextView>(R.id.tvConnectApp).isSelected) {
                try {
                    val intent = createBrowserIntent("https://link.example/connect")
                    startActivity(intent)
                } catch (ex: Exception) {
                    // startActivity throws when no activity can handle the intent, so a missing
                    // browser only logs here.
                    ex.printStackTrace()
                }
            } else {
                val dialogContext = context
                val listener = ConnectRequestListener(this)
                val currentDialog = DialogUtils.currentDialog
                // Only one dialog is shown at a time
                val isShowing = currentDialog != null && currentDialog.isShowing
                // Nothing is shown while another dialog tracked by DialogUtils is open, or when
                // the fragment has no context.
                if (!isShowing && dialogContext != null) {
                    try {
                        val dialog = Dialog(dialogContext)
                        DialogUtils.setupDialog(dialog.window, dialog, R.layout.dialog__confirm_disconnect, -2, 0, 112)
                        dialog.findViewById<TextView>(R.id.btn_ok)
                            .setOnClickListener(DialogActionListener(dialog, listener, 0))
                        dialog.findViewById<TextView>(R.id.btn_cancel)
                            .setOnClickListener(DialogCloseListener(dialog, 0))
                        DialogUtils.showDialog(dialog)
                    } catch (ex: Exception) {
                        ex.printStackTrace()
                    }
                }
            }
        }
    }

    override fun onResume() {
        super.onResume()
        DialogHelper.trackScreen(requireHostActivity(), R.string.setting_connect_studycast_id, R.string.setting_connect_studycast_name)
        // Because onStop sets this flag, coming back to the screen after it was stopped reruns
        // login with the stored credentials. Clearing the flag afterwards limits this to once per
        // return.
        if (AppFlags.needsReload) {
            LoginPresenter()
                .startLogin(
                    SessionStore.instance.getUserId(),
                    SessionStore.instance.getPassword(),
                    requireHostActivity(),
                    context,
                    null
                )
            NoticeMarker().refresh(requireHostActivity(), context)
            AppFlags.needsReload = false
        }
    }

    override fun onStart() {
        super.onStart()
        try {
            // Registration lasts until onDestroy, so events can arrive while the view is gone.
            EventBus.getDefault().register(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    override fun onStop() {
        // Set before super.onStop so that any resume after a stop triggers the reload.
        AppFlags.needsReload = true
        super.onStop()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    override fun onDestroy() {
        try {
            EventBus.getDefault().unregister(this)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        super.onDestroy()
    }

    fun setupToolbar(toolbarParent: ViewGroup, title: String, flag: Boolean) {
        AppFlags.initToolbar(toolbarParent, title, flag)
        toolbarParent.setBackgroundColor(-0x1)
        toolbarParent.findViewById<TextView>(R.id.tvTitle)
            .setTextColor(resources.getColor(R.color.rgb_25_25_31, null))
    }

    /**
     * Only events flagged as a connected-app change are acted on. The view lookup is null-safe
     * because the subscription outlives the view.
     */
    @Subscribe
    fun onEvent(event: CustomEventApp) {
        if (event.isConnectedAppChange) {
            view?.findViewById<TextView>(R.id.tvConnectApp)?.isSelected =
                SessionStore.instance.isConnectAppActive()
            SessionStore.instance.prefs.putBoolean("DO_NOT_SHOW", true)
        }
    }

    override fun onConnectSuccess(userInfo: UserDTO?) {
        SessionStore.instance.saveUserInfo(userInfo)
        // Forces the selected state on instead of reading it back from SessionStore, unlike the
        // disconnect path.
        requireView().findViewById<TextView>(R.id.tvConnectApp).isSelected = true
    }
    override fun onDisconnectSuccess(userInfo: UserDTO?) {
        SessionStore.instance.saveUserInfo(userInfo)
        // Reads the state back after saving, so the toggle follows whatever the returned user info
        // says.
        requireView().findViewById<TextView>(R.id.tvConnectApp).isSelected =
            SessionStore.instance.isConnectAppActive()
        DialogUtils.showMessage(context, getString(R.string.message_disconnect_success))
        SessionStore.instance.prefs.putBoolean("DO_NOT_SHOW", true)
    }

    override fun onDisconnectFailure() {
        DialogUtils.showMessage(context, getString(R.string.message_disconnect_studycast_fail))
    }

    override fun onCancelConnect() {

    }

    companion object {

        const val DEFAULT_ID: Int = 0

        @JvmStatic
        fun newInstance(): ConnectAppFragment = ConnectAppFragment()
    }
}
