/*
 * Forwards spinner selections to an address callback by casting the selected adapter item to
 * AddressSelectionDTO; clearing the selection is ignored.
 */
package address

import android.view.View
import android.widget.AdapterView
import jp.calsazo.koremana.model.AddressSelectionDTO
import selection.OnAddressSelectedListener

class AddressItemSelectedListener (
    listener: AddressSelectionCallback
) : AdapterView.OnItemSelectedListener {
    // 住所選択変更時のリスナー
    val listener: OnAddressSelectedListener = listener

    override fun onItemSelected(
        adapterView: AdapterView<*>,
        view: View?,
        i: Int,
        j: Long
    ) {
        // The cast throws ClassCastException if the adapter holds any other item type.
        listener.onAddressSelected(adapterView.getItemAtPosition(i) as AddressSelectionDTO)
    }

    override fun onNothingSelected(adapterView: AdapterView<*>) = Unit
}
