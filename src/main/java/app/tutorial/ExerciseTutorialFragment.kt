/*
 * Shows the exercise tutorial intro. It extends ViewCacheFragment directly rather than
 * ExerciseFragment, so it reads its own DataExercise and sets its own callback. On each view
 * creation it schedules a delayed task, sets the first_time_do_exercise flag in SessionStore to
 * false and wires the next button.
 */
package app.tutorial

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.widget.TextView
import app.home.ChartRunnable
import app.login.LoginClickListener
import app.prefs.SessionStore
import jp.calsazo.koremana.model.DataExercise
import jp.co.benesse.stlike.R

class ExerciseTutorialFragment : ViewCacheFragment(R.layout.fragment__tutorial_exercise) {

    @JvmField var dataExercise = DataExercise()

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        contentActivity().applyUiVisibility(false)
        callback = LoginClickListener(this, 0x8)
        dataExercise = arguments?.getParcelable<DataExercise>("BUNDLE_DATA_1") ?: DataExercise()
        Handler(Looper.getMainLooper()).postDelayed(ChartRunnable(2, this), 500)
        val sessionStore = SessionStore.getInstance()
        sessionStore.store.putBoolean("first_time_do_exercise", false)
        requireView().findViewById<TextView>(R.id.tvNext).setOnClickListener(TutorialClickListener(this, 1))
    }
}
