package app.profile.edit

import android.widget.AutoCompleteTextView
import app.home2.ChangeLevelDialog

/** Kind 1: the school suggestions of the school/year dialog closed -> check the typed name. */
class DropdownDismissListener(private val dialog: ChangeLevelDialog, private val kind: Int) : AutoCompleteTextView.OnDismissListener {
    override fun onDismiss() {
        if (kind == 1 && dialog.view != null) dialog.validateSchoolName()
    }
}
