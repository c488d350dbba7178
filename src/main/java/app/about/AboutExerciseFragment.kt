package app.about

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.base.BaseExerciseFragment
import app.click.ClickDispatcher
import app.lesson.LessonCallback
import jp.co.benesse.stlike.R

/** The "about the exercises" page of the settings: how the exercises work; closing it returns to settings. */
class AboutExerciseFragment : BaseExerciseFragment(R.layout.fragment__about_exercise) {
    /** Told when the page closes (the settings listener). */
    var progressDialog: LessonCallback? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val toolbar = view.findViewById<LinearLayout>(R.id.scToolbar)
        toolbar.findViewById<TextView>(R.id.tvTitle).text = getString(R.string.acct_about_exercise)
        toolbar.findViewById<ImageView>(R.id.btnActionLeft).setOnClickListener(ClickDispatcher(1, this))
    }

    override fun onDestroy() {
        progressDialog?.onSettingsRequested(0)
        super.onDestroy()
    }

    companion object {
        @JvmStatic
        fun newInstance(): AboutExerciseFragment = AboutExerciseFragment()
    }
}
