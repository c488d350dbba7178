/*
 * Finds the subject radio group and its four buttons once, when the holder is created from the row
 * view, so the list adapter can read and set the chosen subject through these fields without
 * looking them up again.
 */
package app.holder

import android.view.View
import android.widget.RadioButton
import android.widget.RadioGroup
import androidx.recyclerview.widget.RecyclerView
import jp.co.benesse.stlike.R

/** The subject selector above the pack list: all, math, English, Japanese. */
class ContentView(view: View) : RecyclerView.ViewHolder(view) {
    val radioGroup: RadioGroup = view.findViewById(R.id.radioGroup)
    val radioAll: RadioButton = view.findViewById(R.id.radio_all)
    val radioFirst: RadioButton = view.findViewById(R.id.radio_first)
    val radioSecond: RadioButton = view.findViewById(R.id.radio_second)
    val radioThird: RadioButton = view.findViewById(R.id.radio_third)
}
