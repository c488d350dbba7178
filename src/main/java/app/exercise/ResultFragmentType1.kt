/*
 * Shows the first kind of exercise result. onViewCreated reads the lesson fields from its
 * arguments and hands the answer text to an ExercisePresenter. It then wires the next-lesson text
 * to ClickDispatcher code 9 and fills the list from the result saved in SessionStore before
 * setupViews runs. View lookups go through a per-instance cache that is emptied together with the
 * view.
 */
package app.exercise

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.click.ClickDispatcher
import jp.calsazo.koremana.model.ExerciseResultDTO
import jp.co.benesse.stlike.R
import app.login.LoginClickListener
import app.prefs.SessionStore
import exercise.presenter.ExercisePresenter
import util.DialogHelper

/**
 * Result screen of type 1. It sets ExerciseFragment.isExerciseActive while resumed and clears it
 * on destroy.
 */
class ResultFragmentType1 : ExerciseFragment4(R.layout.fragment__result) {

    val viewCache9 = LinkedHashMap<Int, View>()
    /**
     * Null lookups are not cached, so a view that appears later is still found.
     */
    override fun findViewCached(id: Int): View? {
        viewCache9[id]?.let { return it }
        val found = view?.findViewById<View>(id)
        if (found != null) viewCache9[id] = found
        return found
    }

    override fun clearCache() {
        viewCache9.clear()
    }

    override fun onDestroy() {
        ExerciseFragment.isExerciseActive = false
        // The finish listener set in onViewCreated is dropped before the superclass tears down.
        setOnFinishListener(null)
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }

    override fun onResume() {
        super.onResume()
        ExerciseFragment.isExerciseActive = true
        // The screen is tracked with the result ids only when checkConnectionStatus returns false.
        val isConnected: Boolean = checkConnectionStatus()
        if (!isConnected) {
            DialogHelper.trackScreen(activity(),
                R.string.exercise_result_id,
                R.string.exercise_result_name
            )
        }
    }

    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)
        setOnFinishListener(LoginClickListener(this, 4))
        resultSender = ExercisePresenter(this)
        val arguments = arguments
        // These keys match the ones ExerciseFragment5 writes for ResultFragmentType3. Missing
        // strings default to empty.
        if (arguments != null) {
            isFinishLesson = arguments.getBoolean("BUNDLE_DATA")
            answerText = arguments.getString("BUNDLE_DATA_1", "")
            lessonTitle = arguments.getString("BUNDLE_DATA_2", "")
            isLastLesson = arguments.getBoolean("BUNDLE_DATA_3")
            packInfo = arguments.getParcelable("BUNDLE_DATA_4")
        }
        resultType = 1
        resultSender?.onTextEntered(answerText)
        // The layout must contain R.id.tvNextLesson as a TextView, or this cast throws.
        val textNextLesson = findViewCached(R.id.tvNextLesson)
            (textNextLesson as TextView).setOnClickListener(
                ClickDispatcher(9, this)
            )
            val instance = SessionStore.SessionStoreAccessor.getInstance()
            var resultDTO = instance.getResultExercise()
            // Without a saved result or list, the recycler is left unset.
            if (resultDTO != null) {
                val list = resultDTO.listExercise
                if (list != null) {
                    val recycler = findViewCached(R.id.recycler) as RecyclerView
                    setupResultList(recycler, list, 1)
                }
            }
        setupViews()
    }

    override fun onResultsLoaded(result: ArrayList<ExerciseResultDTO>) {}

    companion object {
        const val placeholder = 0
    }
}
