package app.garrara

import android.widget.TextView
import jp.co.benesse.stlike.R

class TogglePublicAction(
    private val editFragment: EditGarraRaFragment
) : () -> Unit {
    override fun invoke() {
        with(editFragment) {
            hideKeyboard()
            val tvPublic = requireView().findViewById<TextView>(R.id.tvPublic)
            tvPublic?.isSelected = !(tvPublic?.isSelected ?: false)
            // isPublic follows tvPublic: 1 when selected, else 0, the same encoding showPackDetail
            // reads from isPublic.
            isPublic = if (requireView().findViewById<TextView>(R.id.tvPublic)?.isSelected == true) 1 else 0
        }
    }
}
