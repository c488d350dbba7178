package selection

import jp.calsazo.koremana.model.AddressSelectionDTO

/** A district was chosen in the address spinner of the member-info screen. */
interface OnAddressSelectedListener {
    fun onAddressSelected(dto: AddressSelectionDTO)
}
