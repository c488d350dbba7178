/*
 * Passes spinner selections on to a YearStudyingListener: the item at the chosen position must be
 * a YearStudying and is handed over as is. Losing the selection is ignored.
 */
package app.home2

import android.view.View
import android.widget.AdapterView
import callbacks.YearStudyingListener
import jp.calsazo.koremana.model.YearStudying

class YearSpinnerListener(listener: YearStudyingListener) : AdapterView.OnItemSelectedListener {

    private val callback = listener

    override fun onItemSelected(parent: AdapterView<*>, view: View?, position: Int, id: Long) {
        val selectedItem = parent.getItemAtPosition(position) as YearStudying
        callback.onYearSelected(selectedItem)
    }

    override fun onNothingSelected(parent: AdapterView<*>) {}
}
