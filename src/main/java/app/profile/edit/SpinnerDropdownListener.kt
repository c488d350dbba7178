/*
 * Restores a spinner's TextView when its popup closes: it is deselected and its end drawable goes
 * back to the dropdown icon. Opening the popup does nothing.
 */
package app.profile.edit

import android.view.View
import android.widget.TextView
import jp.calsazo.koremana.view.CustomSpinner
import jp.co.benesse.stlike.R

class SpinnerDropdownListener(
    spinnerView: TextView
) : CustomSpinner.PopupListener {

    private val spinnerView: View = spinnerView

    override fun onPopupDismissed() {
        spinnerView.isSelected = false
        (spinnerView as TextView)
            .setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_input_dropdown, 0)
    }

    override fun onPopupOpened() {

    }
}
