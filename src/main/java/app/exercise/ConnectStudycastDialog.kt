package app.exercise

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import app.click.ClickDispatcher
import app.click.ClickDispatcher2
import dialogs.FullScreenDialog
import jp.co.benesse.stlike.R

/** Offers to open the study app so that exercise time is recorded there; "open" starts it, close dismisses. */
class ConnectStudycastDialog : FullScreenDialog(R.layout.dialog__connect_studycast) {
    companion object {
        const val DEFAULT_INDEX = 0
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<TextView>(R.id.tvOpenStudycast).setOnClickListener(ClickDispatcher(3, this))
        view.findViewById<ImageView>(R.id.imgClose).setOnClickListener(ClickDispatcher2(7, this))
    }
}
