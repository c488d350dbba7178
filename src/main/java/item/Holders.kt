package item

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.lesson.LessonCallback
import jp.calsazo.koremana.model.ExerciseProgressDTO
import jp.calsazo.koremana.model.LiveStreamDTO
import jp.co.benesse.stlike.R

/** A lesson row of the curriculum list. */
class LessonHolder(val context: Context, val view: View) : RecyclerView.ViewHolder(view)

/** The current lesson's row, with a large thumbnail. */
class LargeThumbnailLessonHolder(val context: Context, val view: View) : RecyclerView.ViewHolder(view)

/** A live stream of the schedule with its exercise progress. */
class LiveExerciseHolder(val view: View) : RecyclerView.ViewHolder(view)

/** A placeholder row of the schedule while streams load: variant 1 stream, 2 homework, 3 lesson. */
class LessonInStreamHolder(val view: View) : RecyclerView.ViewHolder(view) {
    fun bind(variant: Int, first: Boolean, callBack: LessonCallback) {
        val sample = LiveStreamDTO()
        view.findViewById<TextView>(R.id.tvTimeStream).text = sample.startAt
        view.findViewById<TextView>(R.id.tvStreamSubject).text = sample.name
        view.findViewById<TextView>(R.id.tvTitleStream).text = if (variant == 3) sample.title else sample.subtitle
        view.findViewById<View>(R.id.layoutExercise).visibility = if (variant == 2) View.VISIBLE else View.GONE
        view.findViewById<View>(R.id.vSpace).visibility = if (first) View.VISIBLE else View.GONE
        view.setOnClickListener { callBack.onRefresh6() }
    }
}

/** "Next exercises" of a stream's homework. */
class DoubleTapListener(
    private val progress: ExerciseProgressDTO?, private val incorrectView: View, private val callback: LessonCallback,
    private val stream: LiveStreamDTO, private val kind: Int
) : View.OnClickListener {
    override fun onClick(v: View) {
        incorrectView.isSelected = false
        callback.onHomeWorkClicked(1, stream.scheduleId.toIntOrNull() ?: 0, kind, progress?.undone ?: 0, stream.title)
    }
}

/** "Exercises answered wrong" of a stream's homework. */
class ExerciseClickListener(
    private val kind: Int, private val callback: LessonCallback, private val stream: LiveStreamDTO, private val progress: ExerciseProgressDTO?
) : View.OnClickListener {
    override fun onClick(v: View) {
        callback.onHomeWorkClicked(0, stream.scheduleId.toIntOrNull() ?: 0, kind, progress?.incorrect ?: 0, stream.title)
    }
}
