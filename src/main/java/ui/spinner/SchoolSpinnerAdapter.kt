/*
 * Backs a searchable school spinner. Rows come from the adapter's own list, while allItems holds
 * the full set that SchoolFilter searches. setData refills allItems only, so the shown rows change
 * only after a filter pass replaces them through clear and addAll.
 */
package ui.spinner

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.Filter
import android.widget.TextView
import jp.calsazo.koremana.model.SchoolDTO
import jp.co.benesse.stlike.R

class SchoolSpinnerAdapter(
    context: Context,
    objects: ArrayList<SchoolDTO>,
    val listener: FilterListener
) :
    ArrayAdapter<SchoolDTO>(context, R.layout.view__spinner_drop_down, objects) {
    val layoutRes: Int = R.layout.view__spinner_drop_down
    /**
     * SchoolFilter.publishResults fills this with the latest matches and reads it back to refill
     * the adapter.
     */
    val filteredItems: ArrayList<SchoolDTO> = ArrayList()
    val allItems: ArrayList<SchoolDTO> = ArrayList()
    /**
     * Built once and returned by every getFilter call. It is declared after the lists that
     * SchoolFilter reads.
     */
    private val filter: Filter = SchoolFilter(this)

    interface FilterListener {
        fun onNoResults()
        fun onFilterResult(hasResults: Boolean)
    }

    fun setData(listData: ArrayList<SchoolDTO>) {
        allItems.clear()
        allItems.addAll(listData)
    }

    override fun getDropDownView(
        pos: Int,
        cnvtView: View?,
        parent: ViewGroup
    ): View {
        return this.bindView(pos, parent)
    }

    override fun getFilter(): Filter {
        return filter
    }

    override fun getView(
        position: Int,
        convertView: View?,
        parent: ViewGroup
    ): View {
        return this.bindView(position, parent)

    }

    /**
     * Inflates a fresh row on each call and shows the school's name, or null text if the item is
     * null.
     */
    fun bindView(pos: Int, parent: ViewGroup): View {
        val rowView = LayoutInflater.from(context).inflate(layoutRes, parent, false)
        (rowView.findViewById<View>(R.id.textView_Spinner) as TextView).text = getItem(pos)?.name
        return rowView
    }
}
