/*
 * Confirming the withdrawal dialog sends the withdrawUser request through the settings fragment's
 * RetryAction presenter, with a WithdrawCallback bound to that presenter. Cancelling re-tracks the
 * settings screen.
 */
package app.profile.edit

import app.api.RestClient
import app.prefs.ConfirmDialogListener
import app.presenter.WithdrawCallback
import util.DialogHelper
import jp.co.benesse.stlike.R

class WithdrawConfirmListener(private val settingsFragment: SettingsFragment) : ConfirmDialogListener {
    override fun onConfirm() {
        settingsFragment.presenter.executeRequest(RestClient.getApiTokenOnly().withdrawUser(), WithdrawCallback(settingsFragment.presenter))
    }

    override fun onCancel() {
        DialogHelper.trackScreen(settingsFragment.contentActivity(), R.string.setting_id, R.string.setting_name)
    }
}
