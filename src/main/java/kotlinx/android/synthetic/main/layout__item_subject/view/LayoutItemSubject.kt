// Synthetic view properties of layout__item_subject (findViewById behind each).
package kotlinx.android.synthetic.main.layout__item_subject.view

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import jp.co.benesse.stlike.R

/**
 * Each getter runs findViewById on the receiver at every access, and a missing id makes the
 * non-null return fail.
 */
val View.tvSubject: TextView get() = findViewById(R.id.tvSubject)
val View.recycler: RecyclerView get() = findViewById(R.id.recycler)
val View.viewFooter: View get() = findViewById(R.id.viewFooter)
