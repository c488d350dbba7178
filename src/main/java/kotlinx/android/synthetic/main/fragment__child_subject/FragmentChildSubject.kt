// Synthetic view properties of fragment__child_subject (findViewById on the fragment's view behind each).
package kotlinx.android.synthetic.main.fragment__child_subject

import android.widget.TextView
import androidx.core.widget.NestedScrollView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import jp.co.benesse.stlike.R

val Fragment.scroller: NestedScrollView get() = requireView().findViewById(R.id.scroller)
val Fragment.recyclerListCategory: RecyclerView get() = requireView().findViewById(R.id.recyclerListCategory)
val Fragment.textViewEmpty: TextView get() = requireView().findViewById(R.id.textViewEmpty)
