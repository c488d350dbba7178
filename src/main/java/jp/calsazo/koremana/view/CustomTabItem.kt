/*
 * A tab view that inflates layout__item_tabs into itself and fills its text and icon from the
 * CustomTabItem styled attributes in the XML. select and deselect set the selected state on the
 * whole item and both child views together, so selector drawables on the children follow the tab.
 */
package jp.calsazo.koremana.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import jp.co.benesse.stlike.R
import kotlinx.android.synthetic.main.layout__item_tabs.view.*
import v8.Styleable

class CustomTabItem(context: Context, attrs: AttributeSet) : LinearLayout(context, attrs) {

    private var text: String? = ""
    private var iconResId: Int? = -1

    companion object {
        const val DEFAULT_STYLE = 0
    }

    init {
        // Index 1 is read as the label string and index 0 as the icon resource, with -1 meaning no
        // icon; recycle must come after both reads.
        val a = context.obtainStyledAttributes(attrs, Styleable.CustomTabItem, DEFAULT_STYLE, 0)
        text = a.getString(1)
        iconResId = a.getResourceId(0, -1)
        a.recycle()

        inflate(context, R.layout.layout__item_tabs, this)
        // An empty or missing label hides the text view, so the item shows only its icon.
        if(text.isNullOrEmpty()){
            tvTab.visibility = View.GONE
        } else {
            tvTab.visibility = View.VISIBLE
            tvTab.text = text
        }
        if (null != iconResId && -1 != iconResId) {
            img.setBackgroundResource(iconResId!!)
        }
    }

    fun select() {
        tvTab?.isSelected = true
        img?.isSelected = true
        isSelected = true
        // An item whose id is R.id.juku keeps its own background through select and deselect.
        if (id != R.id.juku) {
            setBackgroundResource(R.drawable.hightlight_tab)
        }
    }

    fun deselect() {
        tvTab?.isSelected = false
        img?.isSelected = false
        isSelected = false
        if (id!=R.id.juku) {
            setBackgroundResource(R.color.transparent)
        }
    }

    /**
     * Wraps the click listener so the callback receives this tab, letting one handler serve
     * several tabs.
     */
    fun setOnTabClickListener(listener: (CustomTabItem) -> Unit) = setOnClickListener { listener(this) }
}
