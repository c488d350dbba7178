package app.garrara

import android.view.View
import android.widget.TextView
import jp.co.benesse.stlike.R

/** The create-pack name field: its label is shown selected while the field has focus (kind 2). */
class FocusChangeListener(private val fragment: CreatePackFragment, private val kind: Int) : View.OnFocusChangeListener {
    override fun onFocusChange(v: View?, hasFocus: Boolean) {
        if (kind == 2) fragment.view?.findViewById<TextView>(R.id.tvNamePack)?.isSelected = hasFocus
    }
}
