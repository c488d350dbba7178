/*
 * Shows the third kind of exercise result, the one ExerciseFragment5.hideProgress builds when
 * isGarraRa is false. Its arguments carry the finish flag, lesson id, title, pack mode and
 * PackInfo. It finishes through ExerciseCallHandler code 3, routes the next-lesson text to
 * ClickDispatcher code 8 and lists the result saved in SessionStore. While resumed it raises
 * ExerciseFragment5.resumed, and onDestroy lowers it.
 */
package app.exercise

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.click.ClickDispatcher
import jp.calsazo.koremana.model.ExerciseResultDTO
import jp.co.benesse.stlike.R
import app.prefs.SessionStore
import exercise.presenter.ExercisePresenter
import util.DialogHelper

class ResultFragmentType3 : ExerciseFragment4(R.layout.fragment__result) {
    val viewCache8 = LinkedHashMap<Int, View>()
    override fun findViewCached(id: Int): View? {
        viewCache8[id]?.let { return it }
        val found = view?.findViewById<View>(id)
        if (found != null) viewCache8[id] = found
        return found
    }
    override fun clearCache() {
        viewCache8.clear()
    }
    override fun onDestroy() {
        // Lowering the shared flag here makes ExerciseFragment5.isShowing read false afterwards.
        ExerciseFragment5.resumed = false
        setOnFinishListener(null)
        super.onDestroy()
    }
    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }
    override fun onResume() {
        super.onResume()
        ExerciseFragment5.resumed = true
        val isConnected: Boolean = checkConnectionStatus()
        // The jp result ids are tracked only when checkConnectionStatus returns false.
        if (!isConnected) {
            DialogHelper.trackScreen(activity(),
                R.string.exercise_result_id_jp,
                R.string.exercise_result_name_jp
            )
        }
    }

    override fun onViewCreated(v: View, savedInstanceState: Bundle?) {
        super.onViewCreated(v, savedInstanceState)

        var listener = ExerciseCallHandler(this,3)

        listener?.let { setOnFinishListener(it) }
        resultSender = ExercisePresenter(this)
        val b = arguments
        // BUNDLE_DATA_1 holds the lesson id, which lands in answerText and is handed to the
        // presenter below. It is empty for pack skills.
        if (b != null) {
            isFinishLesson = b.getBoolean("BUNDLE_DATA")
            answerText = b.getString("BUNDLE_DATA_1", "")
            lessonTitle = b.getString("BUNDLE_DATA_2", "")
            isLastLesson = b.getBoolean("BUNDLE_DATA_3")
            packInfo = b.getParcelable("BUNDLE_DATA_4")
        }
        resultType = 3
        questionCount = 3
        resultSender?.onTextEntered(answerText)
        val textNextLesson = findViewCached(R.id.tvNextLesson)
        (textNextLesson as TextView).setOnClickListener(
            ClickDispatcher(8, this)
        )
        val instance = SessionStore.SessionStoreAccessor.getInstance()
        var resultDTO = instance.getResultExercise()
        // Without a saved result or list, the recycler stays unfilled.
        if (resultDTO != null) {
            val list = resultDTO.listExercise
            if (list != null) {
                val recycler = findViewCached(R.id.recycler) as RecyclerView
                setupResultList(recycler, list, 3)
            }
        }
        setupViews()
    }

    override fun onResultsLoaded(result: ArrayList<ExerciseResultDTO>) {}
    companion object {
        const val placeholder = 0
    }
}
