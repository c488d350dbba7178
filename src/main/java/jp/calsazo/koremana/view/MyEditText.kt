/*
 * An edit text that tells a listener when the back key is released while the soft keyboard may
 * still be handling keys.
 */
package jp.calsazo.koremana.view

import android.content.Context
import android.util.AttributeSet
import android.view.KeyEvent
import androidx.appcompat.widget.AppCompatEditText

class MyEditText @JvmOverloads constructor(context: Context, attributeSet: AttributeSet?) : AppCompatEditText(context, attributeSet) {

    var listener: BackKeyListener? = null

    override fun onKeyPreIme(keyCode: Int, event: KeyEvent?): Boolean {
        // Only the ACTION_UP of the back key is reported, so one press notifies the listener once.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && (event?.action == KeyEvent.ACTION_UP)) {
            listener?.onBackKey()
        }
        // The event is still dispatched normally, so the keyboard closes as usual after the
        // listener runs.
        return dispatchKeyEvent(event)
    }

    interface BackKeyListener {
        fun onBackKey()
    }
}
