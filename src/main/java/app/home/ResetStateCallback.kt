/*
 * Resets the owning PackTabFragment on confirmation, unless it is busy. It marks a reload and a
 * rebuild, clears the selection and filter, empties the pack id, and sets the position to -1. It
 * then shows no pack and posts the session's current subject pack. Cancelling does nothing.
 */
package app.home

import app.event.SubjectPackChangedEvent
import app.prefs.ConfirmDialogListener
import app.prefs.SessionStore
import org.greenrobot.eventbus.EventBus

class ResetStateCallback(
    val owner: PackTabFragment
) : ConfirmDialogListener {
    override fun onReset() {
        if (!owner.isBusy) {
            owner.reloadRequested = true
            owner.rebuildRequested = true
            owner.clearSelection()
            owner.clearFilter()
            owner.selectedPackId = ""
            owner.selectedPosition = -0x1
            owner.showPack(null)
            EventBus.getDefault().post(SubjectPackChangedEvent(SessionStore.instance.currentSubjectPack))
        }
    }

    override fun onCancel() {
    }
}
