/*
 * Shows model objects by name in a spinner. The type value passed at construction picks the item
 * kind: 0 for PrefecturesDTO, 1 for YearStudying, and any other value for AddressSelectionDTO.
 * Both the closed view and each drop-down row go through bindView, which inflates the shared
 * drop-down layout and writes the item's name into its text view. The list passed in must hold the
 * class that type selects, because bindView casts every item to that class.
 */
package ui.spinner

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import jp.calsazo.koremana.model.AddressSelectionDTO
import jp.calsazo.koremana.model.PrefecturesDTO
import jp.calsazo.koremana.model.YearStudying
import jp.co.benesse.stlike.R

class MultiTypeSpinnerAdapter(
        context: Context,
        list: ArrayList<out Any>,
        val type: Int
) : ArrayAdapter<Any>(context, R.layout.view__spinner_drop_down, list) {
    val layoutRes: Int = R.layout.view__spinner_drop_down

    override fun getDropDownView(
            position: Int,
            cnvtView: View?,
            parent: ViewGroup
    ): View {
        // Every branch makes the same bindView call, and bindView alone decides the item kind from
        // type.
        when (type) {
            0 -> return this.bindView(position, parent)
            1 -> return this.bindView(position, parent)
            else -> return this.bindView(position, parent)
        }
    }

    override fun getView(
            position: Int,
            convertView: View?,
            parent: ViewGroup
    ): View {
        when (type) {
            0 -> return this.bindView(position, parent)
            1 -> return this.bindView(position, parent)
            else -> return this.bindView(position, parent)
        }
    }

    /**
     * Inflates a new row on every call and does not reuse a recycled view. A null item leaves the
     * text null, and an item of another class makes the cast throw ClassCastException.
     */
    fun bindView(pos: Int, parent: ViewGroup): View {
        when (type) {
            0 -> {
                val view = LayoutInflater.from(context).inflate(layoutRes, parent, false)
                val textView = view.findViewById<View>(R.id.textView_Spinner) as TextView
                textView.text = (getItem(pos) as PrefecturesDTO?)?.name
                return view
            }
            1 -> {
                val view = LayoutInflater.from(context).inflate(layoutRes, parent, false)
                val textView = view.findViewById<View>(R.id.textView_Spinner) as TextView
                textView.text = (getItem(pos) as YearStudying?)?.name
                return view
            }
            else -> {
                val view = LayoutInflater.from(context).inflate(layoutRes, parent, false)
                val textView = view.findViewById<View>(R.id.textView_Spinner) as TextView
                textView.text = (getItem(pos) as AddressSelectionDTO?)?.name
                return view
            }
        }

    }
}
