/*
 * Resets a dropdown label when a CustomSpinner popup closes, clearing its selected state and
 * restoring the dropdown icon at its end; opening does nothing.
 */
package address

import android.view.View
import android.widget.TextView
import jp.calsazo.koremana.view.CustomSpinner
import jp.co.benesse.stlike.R

class SpinnerPopupCallback(view: TextView) : CustomSpinner.PopupListener {
    val view: View = view

    override fun onPopupOpened() {
    }

    override fun onPopupDismissed() {
        view.setSelected(false)
        (view as TextView).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon__dropdown_new, 0)
    }
}
