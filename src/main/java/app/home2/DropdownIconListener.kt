/*
 * When the attached spinner's popup closes, turns the given text view back to unselected and
 * restores its right-side dropdown icon; opening the popup does nothing.
 */
package app.home2

import android.widget.TextView
import jp.calsazo.koremana.view.CustomSpinner
import jp.co.benesse.stlike.R

class DropdownIconListener(private val view: TextView?) : CustomSpinner.PopupListener {
    override fun onPopupOpened() {}

    override fun onPopupDismissed() {
        view?.isSelected = false
        (view as TextView).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_input_dropdown, 0)
    }
}
