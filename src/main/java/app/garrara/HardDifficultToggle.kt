/*
 * Hides the keyboard, then flips the hard-difficulty label's selected state on
 * EditGarraRaFragment. It stores 1 in hardMode when the label is selected, and 0 otherwise,
 * including when the label is missing.
 */
package app.garrara

import android.widget.TextView
import jp.co.benesse.stlike.R

class HardDifficultToggle(
    private val fragment: EditGarraRaFragment
) : () -> Unit {
    override fun invoke() {
        with(fragment) {
            hideKeyboard()
            (findCachedView(R.id.tvHardDifficult) as TextView?)?.let {
                it.isSelected = !((findCachedView(R.id.tvHardDifficult) as TextView?)?.isSelected ?: false)
            }
            hardMode = if ((findCachedView(R.id.tvHardDifficult) as TextView?)?.isSelected == true) 1 else 0
        }
    }
}
