package app.profile.edit

import jp.calsazo.koremana.view.CustomSpinner
import jp.co.benesse.stlike.R

/** Opens a spinner of the profile form a moment after its field was tapped: 0 high-school prefecture, 1 speciality, 2 university prefecture. */
class DelayedRunnable(private val fragment: ChangeProfileFragment, private val step: Int) : Runnable {
    override fun run() {
        val root = fragment.view ?: return
        val spinner = when (step) {
            0 -> R.id.spinnerHighSchoolDistrict
            1 -> R.id.spinnerSpeciality
            else -> R.id.spinnerUniversityDistrict
        }
        fragment.specialityPickPending = true
        root.findViewById<CustomSpinner>(spinner).performClick()
    }
}
