/*
 * Shows a list of stored exercise results in answer mode. When the view is created, it reads an
 * index and a title from the arguments and passes the index to the presenter. It then wires the
 * next button and fills a recycler from the result the session store holds. The shared
 * ExerciseFragment3 flag marks the screen active from resume until destroy.
 */
package app.exercise

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.core.view.isVisible
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.click.ClickDispatcher
import util.DialogHelper
import app.exercise2.ExerciseListAdapter
import app.login.LoginClickListener
import app.prefs.SessionStore
import exercise.presenter.ExercisePresenter
import jp.calsazo.koremana.model.ExerciseAIDTO
import jp.co.benesse.stlike.R

class WordResultFragment : ExerciseFragment4(R.layout.fragment__result_word) {

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loginClickListener = LoginClickListener(this, 6)
        // The presenter must be assigned before the arguments block, or the safe call there would
        // skip passing the index.
        resultSender = ExercisePresenter(this)
        arguments?.apply {
            resultSender?.onIndexChanged(getInt("BUNDLE_DATA"))
            // A missing title falls back to an empty string, and without arguments dataText keeps
            // its empty default.
            dataText = getString("BUNDLE_DATA_1", "")
        }
        questionCount = 2
        // This runs after the arguments block, so it picks up the title from the arguments.
        lessonTitle = dataText
        isFromHomeWork = true
        requireView().findViewById<TextView>(R.id.btnNext).setOnClickListener(ClickDispatcher(10, this))
        val resultData = SessionStore.getSessionStoreAccessor().getResultExerciseWord()
        // If no result or no list is stored, the divider stays hidden and the recycler gets no
        // layout manager or adapter.
        resultData?.let {
            val mListExercise = it.listExercise
            mListExercise?.let {
                mListExercise.toString()
                requireView().findViewById<View>(R.id.viewLineWord)?.isVisible = true
                val recycler = requireView().findViewById<RecyclerView>(R.id.recycler)
                recycler?.layoutManager = LinearLayoutManager(context)
                // The adapter starts with an empty list and is filled with the stored exercises,
                // then refreshed after answer mode is set.
                recycler?.adapter = ExerciseListAdapter(0, arrayListOf(), false).apply{
                    data.clear()
                    data.addAll(mListExercise)
                    isAnswerMode = true
                    refresh()
                }
            }
        }
        setupViews()
    }

    override fun onAiExercisesLoaded(data: java.util.ArrayList<ExerciseAIDTO> ) {

    }
    override fun onResume() {
        super.onResume()
        // The flag stays true through pause and stop, and only onDestroy clears it.
        ExerciseFragment3.isExerciseActive = true
        if (!checkConnectionStatus()) {
            DialogHelper.trackScreen(
                activity(), R.string.exercise_result_id_eng, R.string.exercise_result_name_eng
            )
        }
    }
    override fun onDestroyView() {
        super.onDestroyView()

    }

    override fun onDestroy() {
        ExerciseFragment3.isExerciseActive = false
        loginClickListener = null
        super.onDestroy()
    }
    /**
     * Holds the title from the arguments and stays empty until onViewCreated reads them.
     */
    var dataText: String = ""

    companion object
}
