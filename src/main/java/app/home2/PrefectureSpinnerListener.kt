/*
 * Passes spinner selections on to a PrefectureSelectListener: the item at the chosen position is
 * cast to PrefecturesDTO and handed over. Losing the selection sends nothing.
 */
package app.home2

import android.view.View
import android.widget.AdapterView
import app.home2.PrefectureSelectListener
import jp.calsazo.koremana.model.PrefecturesDTO

class PrefectureSpinnerListener(listener: PrefectureSelectListener) : AdapterView.OnItemSelectedListener {

    private val callback = listener

    override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        // The spinner's adapter must hold PrefecturesDTO items, or this cast throws.
        val prefecturesDTO = parent.getItemAtPosition(position) as PrefecturesDTO
        callback.onPrefectureSelected(prefecturesDTO)
    }

    override fun onNothingSelected(parent: AdapterView<*>) {}

}
