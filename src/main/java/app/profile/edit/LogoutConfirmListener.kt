/*
 * Confirming the logout dialog asks the settings fragment's presenter to log out, and cancelling
 * re-tracks the settings screen.
 */
package app.profile.edit

import app.prefs.ConfirmDialogListener
import util.DialogHelper
import jp.co.benesse.stlike.R

class LogoutConfirmListener(private val settingsFragment: SettingsFragment) : ConfirmDialogListener {
    override fun onConfirm() {
        settingsFragment.presenter.logout()
    }

    override fun onCancel() {
        DialogHelper.trackScreen(settingsFragment.contentActivity(), R.string.setting_id, R.string.setting_name)
    }

}
