/*
 * Applies an address choice to UpdateInfoFragment's views. A DTO with a null id hides the address
 * text container and clears the street field; any other DTO becomes the fragment's selectedAddress
 * and reveals the container. Both paths then show the DTO's name and recompute the save button
 * state, so the fragment's view must exist.
 */
package address

import android.view.View
import app.address.UpdateInfoFragment
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.TextView
import util.DateConverter
import jp.calsazo.koremana.model.AddressSelectionDTO
import jp.co.benesse.stlike.R
import selection.OnAddressSelectedListener

class AddressSelectionCallback (
    val fragment: UpdateInfoFragment
): OnAddressSelectedListener {
    override fun onAddressSelected(dto: AddressSelectionDTO) {
        // This path leaves selectedAddress as it was, so an earlier choice is kept.
        if (dto.getId() == null) {
            fragment.requireView().findViewById<LinearLayout>(R.id.containerAddressText).setVisibility(View.GONE)
            fragment.requireView().findViewById<EditText>(R.id.textInputEditTextStreet).setText(DateConverter.toEditable(""))
        } else {
            fragment.selectedAddress = dto
            if (fragment.requireView().findViewById<LinearLayout>(R.id.containerAddressText).getVisibility() == View.GONE && dto.getId() != null) {
                fragment.requireView().findViewById<LinearLayout>(R.id.containerAddressText).setVisibility(View.VISIBLE)
            }
        }
        fragment.requireView().findViewById<TextView>(R.id.tvSelectAddress).setText(dto.getName())
        fragment.updateSaveButtonState()
    }
}
