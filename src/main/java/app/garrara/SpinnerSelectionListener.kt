/*
 * Forwards spinner selections to a MessageListener as text: the chosen item's toString, or an
 * empty string when nothing is selected.
 */
package app.garrara

import android.view.View
import android.widget.AdapterView
import app.lessonlist.MessageListener

class SpinnerSelectionListener(val target: MessageListener) : AdapterView.OnItemSelectedListener {
    override fun onItemSelected(parent: AdapterView<*>, view: View?, pos: Int, id: Long) {
        target.onMessage(parent.getItemAtPosition(pos).toString())
    }
    override fun onNothingSelected(parent: AdapterView<*>) {
        target.onMessage("")
    }
}
