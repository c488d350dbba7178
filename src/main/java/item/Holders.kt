package item

import android.content.Context
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.lesson.LessonCallback
import app.prefs.SessionStore
import jp.calsazo.koremana.model.ExerciseProgressDTO
import jp.calsazo.koremana.model.LiveStreamDTO
import jp.co.benesse.stlike.R

/** A lesson row of the curriculum list. */
class LessonHolder(val context: Context, val view: View) : RecyclerView.ViewHolder(view)

/** The current lesson's row, with a large thumbnail. */
class LargeThumbnailLessonHolder(val context: Context, val view: View) : RecyclerView.ViewHolder(view)

/** A live stream of the schedule with its exercise progress. */
class LiveExerciseHolder(val view: View) : RecyclerView.ViewHolder(view)

/**
 * A row under today's streams: a homework or curriculum pack attached to its stream (a tap opens the pack's
 * information), or else the saved current lesson of the subject the variant names (1 math, 2 English, 3 Japanese).
 */
class LessonInStreamHolder(val view: View) : RecyclerView.ViewHolder(view) {
    /** The row's stream, set by the adapter before each bind. */
    var stream: LiveStreamDTO? = null

    fun bind(variant: Int, first: Boolean, callBack: LessonCallback) {
        val homework = stream?.shukudaiPacksDTO
        val curriculum = stream?.curriculumPacks
        val lesson = SessionStore.getInstance().run { if (variant == 1) currentMathLesson else if (variant == 2) currentEnglishLesson else currentJapaneseLesson }
        view.findViewById<TextView>(R.id.tvStreamSubject).text = homework?.largeSubjectName ?: curriculum?.lesson?.largeSubjectName ?: lesson?.nameLargeSubject
        view.findViewById<TextView>(R.id.tvTitleStream).text = homework?.title ?: curriculum?.title ?: lesson?.nameLesson
        view.findViewById<View>(R.id.layoutExercise).visibility = if (variant == 2) View.VISIBLE else View.GONE
        view.findViewById<View>(R.id.vSpace).visibility = if (first) View.VISIBLE else View.GONE
        val packId = homework?.id?.toString() ?: curriculum?.packID
        view.setOnClickListener { if (packId != null) callBack.showPackDialog(packId) else callBack.onRefresh6() }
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
