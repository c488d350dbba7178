package app.spinner

import jp.calsazo.koremana.view.CustomSpinner

/** Counts the course spinner's popups; open while [isOpen]. */
class DefaultSpinnerListener : CustomSpinner.PopupListener {
    var isOpen = false
        private set

    override fun onPopupOpened() {
        isOpen = true
    }

    override fun onPopupDismissed() {
        isOpen = false
    }
}
