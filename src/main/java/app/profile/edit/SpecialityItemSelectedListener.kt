/*
 * Forwards each spinner selection to a SpecialityListener as the SpecialityDTO at the selected
 * position, and ignores a cleared selection.
 */
package app.profile.edit

import android.view.View
import android.widget.AdapterView
import callbacks.SpecialityListener
import jp.calsazo.koremana.model.SpecialityDTO

class SpecialityItemSelectedListener(
    listener: SpecialityListener
) : AdapterView.OnItemSelectedListener {

    private val listener: SpecialityListener = listener

    override fun onItemSelected(
        parent: AdapterView<*>,
        view: View?,
        position: Int,
        id: Long
    ) {
        // The adapter must hold SpecialityDTO items, or this cast throws.
        val item = parent.getItemAtPosition(position) as SpecialityDTO
        listener.onSpecialitySelected(item)
    }

    override fun onNothingSelected(parent: AdapterView<*>) {

    }
}
