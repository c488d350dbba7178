/*
 * Follows a custom spinner's popup: the label is marked selected while it is open. On dismissal,
 * the root's bottom padding is reset to paddingDp, the scroll view returns to the top and the
 * label is deselected.
 */
package app.garrara

import android.widget.LinearLayout
import android.widget.ScrollView
import android.widget.TextView
import jp.calsazo.koremana.view.CustomSpinner.PopupListener

class SpinnerScrollListener(
    val label: TextView,
    val root: LinearLayout,
    val paddingDp: Int,
    val scrollView: ScrollView
) : PopupListener {
    override fun onPopupDismissed() {
        // setPadding takes pixels; the other three sides keep their current values.
        root.setPadding(root.paddingLeft, root.paddingTop, root.paddingRight, paddingDp)
        scrollView.smoothScrollTo(0, 0)
        label.isSelected = false
    }
    override fun onPopupOpened() {
        label.isSelected = true
    }
}
