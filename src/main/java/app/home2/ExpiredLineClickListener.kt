package app.home2

import android.content.Intent
import android.net.Uri
import android.view.View
import jp.co.benesse.stlike.R

/** The expired-account notice: 0 opens the LINE official account (string resource line_official_url); 1, a tap on the backdrop, is swallowed so the notice stays. */
class ExpiredLineClickListener(private val dialog: ExpiredLineDialog, private val kind: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        if (kind == 0) {
            dialog.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(dialog.getString(R.string.line_official_url))))
        } else {
            v.isPressed = false
        }
    }
}
