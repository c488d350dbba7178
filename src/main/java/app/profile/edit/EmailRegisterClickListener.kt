package app.profile.edit

import android.os.Bundle
import android.view.View
import app.email.EmailUpdateFragment
import jp.calsazo.koremana.model.EmailStatusResponse

/** "Register an e-mail address" of the profile form (mode 0), or its edit button (mode 1): opens the e-mail screen. */
class EmailRegisterClickListener(
    private val status: EmailStatusResponse?,
    private val mode: Int,
    private val fragment: ChangeProfileFragment
) : View.OnClickListener {
    override fun onClick(v: View) {
        val screen = EmailUpdateFragment().apply {
            arguments = Bundle().apply { putBoolean("BUNDLE_DATA", mode == 1 && status?.responseDetail?.mailAddressMask != null) }
            callback = fragment
        }
        fragment.getContentActivity()?.addFragmentWithTransition(screen, 1)
    }
}
