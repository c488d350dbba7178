/*
 * Turns a string into a new Editable holding the same characters.
 */
package app.extensions

import android.text.Editable

fun String.toEditable(): Editable = Editable.Factory.getInstance().newEditable(this)
