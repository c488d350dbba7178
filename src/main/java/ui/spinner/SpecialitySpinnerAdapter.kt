/*
 * Shows specialities, or plain text entries, in a spinner, depending on the type value given at
 * construction. Both the closed view and each drop-down row are built by bindView, which inflates
 * the shared drop-down layout. With type 0, each item is read as a SpecialityDTO and its name is
 * shown. Any other type shows the item itself as a CharSequence, such as a String.
 */
package ui.spinner

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.TextView
import com.evtetec.contentframe.ContentActivity
import jp.calsazo.koremana.model.SpecialityDTO
import jp.co.benesse.stlike.R

class SpecialitySpinnerAdapter(
        activity: ContentActivity,
        objects: ArrayList<out Any>,
        val type: Int
) :
    ArrayAdapter<Any>(activity, R.layout.view__spinner_drop_down, objects) {
    val layoutRes: Int = R.layout.view__spinner_drop_down

    override fun getDropDownView(
            pos: Int,
            cnvtView: View?,
            parent: ViewGroup
    ): View {
        when (type) {
            0 -> {
                return this.bindView(pos, parent)
            }
            else -> {
                return this.bindView(pos, parent)
            }
        }
    }

    override fun getView(
            position: Int,
            convertView: View?,
            parent: ViewGroup
    ): View {
        when (type) {
            0 -> {
                return this.bindView(position, parent)
            }
            else -> {
                return this.bindView(position, parent)
            }
        }
    }

    /**
     * A new view is inflated on each call. An item that fails the cast for the current type throws
     * ClassCastException, while a null item leaves the text null.
     */
    fun bindView(pos: Int, parent: ViewGroup): View {
        when (type) {
            0 -> {
                val view = LayoutInflater.from(context).inflate(layoutRes, parent, false)
                val textView = view.findViewById<View>(R.id.textView_Spinner) as TextView
                textView.text = (getItem(pos) as SpecialityDTO?)?.name
                return view
            }
            else -> {
                val view = LayoutInflater.from(context).inflate(layoutRes, parent, false)
                val textView = view.findViewById<View>(R.id.textView_Spinner) as TextView
                textView.text = getItem(pos) as CharSequence?
                return view
            }
        }

    }
}
