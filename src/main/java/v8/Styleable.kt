/*
 * Exposes the CustomTabItem styleable attribute array from the app's R class.
 */
package v8

import jp.co.benesse.stlike.R

object Styleable {
    @JvmField val CustomTabItem: IntArray = R.styleable.CustomTabItem
}
