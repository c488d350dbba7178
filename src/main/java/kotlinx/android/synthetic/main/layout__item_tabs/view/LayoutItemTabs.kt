package kotlinx.android.synthetic.main.layout__item_tabs.view

import android.view.View
import android.widget.ImageView
import android.widget.TextView
import jp.co.benesse.stlike.R

/** Views of layout__item_tabs, looked up in the receiver. */
val View.tvTab: TextView get() = findViewById(R.id.tvTab)
val View.img: ImageView get() = findViewById(R.id.img)
