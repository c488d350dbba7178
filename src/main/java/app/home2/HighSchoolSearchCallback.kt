package app.home2

import ui.spinner.SchoolSpinnerAdapter
import android.widget.AutoCompleteTextView
import app.login.LoginFragment
import app.prefs.ConfirmDialogListener
import app.prefs.SessionStore
import com.evtetec.contentframe.ContentActivity
import jp.co.benesse.stlike.R

/**
 * Updates the high school field's icon after filtering.
 * On confirm, clears the login data and opens the login screen.
 */
class HighSchoolSearchCallback(val fragment: ChangeLevelDialog) : SchoolSpinnerAdapter.FilterListener, ConfirmDialogListener {

    /**
     * @param resultFound true  → show dropdown arrow
     *                    false → show search icon
     */
    override fun onFilterResult(resultFound: Boolean) {
        fragment.apply {
            // Zeros clear the left, top and bottom drawables; only the end icon is set.
            if (resultFound)  requireView().findViewById<AutoCompleteTextView>(R.id.edtHighSchoolName).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_input_dropdown2, 0)
            else requireView().findViewById<AutoCompleteTextView>(R.id.edtHighSchoolName).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon__input_search, 0)
        }
    }

    override fun onNoResults() {}

    override fun onConfirm() {
        // Login data is cleared before the login screen opens. The host activity then finishes so
        // the login screen is not stacked over it.
        SessionStore.instance.clearLoginData()
        ContentActivity.launch(
            fragment.requireContext(),
            LoginFragment.newInstance()
        )
        val activity = fragment.activity
        // Skipped when the fragment is no longer attached to an activity.
        activity?.finish()

    }

    override fun onCancel() {}
}
