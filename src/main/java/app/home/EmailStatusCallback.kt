/*
 * Handles the two answers to a dialog on the home screen, using an email status response. Confirm
 * opens one of two update screens on the content activity, and cancel marks the showcase as
 * pending before asking HomeFragment to show it.
 */
package app.home

import app.address.UpdateInfoFragment
import android.os.Bundle
import app.email.EmailUpdateFragment
import jp.calsazo.koremana.model.EmailStatusResponse
import app.prefs.ConfirmDialogListener
import app.prefs.SessionStore

class EmailStatusCallback(
    private val response: EmailStatusResponse?,
    private val fragment: HomeFragment
) : ConfirmDialogListener {

    override fun onConfirm() {
        // A null response, a null detail or any flag value other than "0" takes the else branch,
        // so only an explicit "0" opens UpdateInfoFragment.
        if (response?.responseDetail?.kjTorokuZumiFlag == "0") {
            fragment.requireContentActivity().addFragmentWithTransition(
                UpdateInfoFragment.newInstance(SessionStore.get().getJukuSessionFirst(), "", SessionStore.get().getAuthId(), false, true),
                1
            )
        } else {
            fragment.requireContentActivity().addFragmentWithTransition(
                EmailUpdateFragment().apply { arguments = Bundle().apply { putBoolean("BUNDLE_DATA", false) } },
                1
            )
        }
    }

    override fun onCancel() {
        // The flag is set before showShowcaseIfNeeded runs, so that call already sees the showcase
        // as pending.
        fragment.showcasePending = true
        fragment.showShowcaseIfNeeded()
    }
}
