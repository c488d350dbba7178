/*
 * Vertical LinearLayout that inflates layout__main_tabs into itself; its only constructor is the
 * XML-inflation one taking attributes.
 */
package jp.calsazo.koremana.view

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import jp.co.benesse.stlike.R

class CustomMainTab : LinearLayout {


    constructor(context: Context, attrs: AttributeSet) : super(context, attrs) {
        orientation = VERTICAL
        View.inflate(context, R.layout.layout__main_tabs, this)
    }
}
