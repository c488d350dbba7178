/*
 * Spinner that tells a PopupListener when its popup opens and closes, and reports re-selecting the
 * current position to the item-selected listener. performClick sets a flag and reports opening;
 * the next regain of window focus while flagged clears it and reports dismissal.
 */
package jp.calsazo.koremana.view

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.widget.Spinner

@SuppressLint("AppCompatCustomView")
class CustomSpinner : Spinner {

    private var listener: PopupListener? = null
    private var isPopupOpen: Boolean = false

    interface PopupListener {
        fun onPopupOpened()
        fun onPopupDismissed()
    }

    constructor(context: Context?, attrs: AttributeSet?) : super(context, attrs)

    companion object {
        // Re-selecting the current item still notifies the listener.
        fun setSelection(spinner: android.widget.Spinner, position: Int) {
            // Only equal positions are handled here; a changed position is reported by the Spinner
            // itself. Both overrides call this before super, so the current position is still the
            // old one.
            if (position == spinner.selectedItemPosition) {
                spinner.onItemSelectedListener?.onItemSelected(
                    spinner,
                    spinner.selectedView,
                    position,
                    spinner.selectedItemId
                )
            }
        }
    }

    override fun setSelection(position: Int, animate: Boolean) {
        CustomSpinner.setSelection(this, position)
        super.setSelection(position, animate)
    }

    override fun setSelection(position: Int) {
        CustomSpinner.setSelection(this, position)
        super.setSelection(position)
    }

    fun setUpListener(callback: PopupListener) {
        listener = callback
    }

    override fun onWindowFocusChanged(hasWindowFocus: Boolean) {
        super.onWindowFocusChanged(hasWindowFocus)
        if (isPopupOpen && hasWindowFocus) {
            isPopupOpen = false
            listener?.onPopupDismissed()
        }
    }

    override fun performClick(): Boolean {
        isPopupOpen = true
        listener?.onPopupOpened()
        return super.performClick()
    }
}
