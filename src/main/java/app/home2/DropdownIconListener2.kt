/*
 * When the popup closes, the text view's selected state is cleared and its end drawable is reset
 * to the dropdown icon. Opening the popup does nothing.
 */
package app.home2

import android.view.View
import android.widget.TextView
import jp.calsazo.koremana.view.CustomSpinner.PopupListener
import jp.co.benesse.stlike.R

class DropdownIconListener2(textView: TextView) : PopupListener {

    private val view: View? = textView

    override fun onPopupOpened() {
    }

    override fun onPopupDismissed() {
        view?.isSelected = false
        (view as TextView).setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_input_dropdown, 0)
    }
}
