/*
 * Opens a lesson over the top ContentActivity. route() creates a Target listener with its own
 * LessonLoader and starts fetchLesson. The loader's callbacks on Target then decide the screen. A
 * lesson with a video starts LessonDetail; one without goes back to the loader through openLesson.
 * onExerciseSelected launches an exercise fragment chosen by the stored subject. busy is set by
 * onRefresh and cleared by onFinished, onCancel or onDismissed, and route() reads it through
 * current.
 */
package app.prefs

import android.content.Intent
import app.exercise.ExerciseFragment
import app.exercise.ExerciseFragment3
import app.exercise.ExerciseFragment5
import com.evtetec.contentframe.ContentActivity
import jp.calsazo.koremana.content.player.LessonDetail
import jp.calsazo.koremana.model.DataExercise
import jp.calsazo.koremana.model.ExerciseLessonDTO
import jp.calsazo.koremana.model.LessonDTO
import lesson.LessonLoader
import progress.ProgressIndicator
import viewstate.ViewStateListener

/** Opens a pushed or linked lesson over the open Home: video lessons in LessonDetail, the others as their exercise. */
object PushRouter {
    /**
     * Only the latest Target is kept; a new route replaces it once the old one is no longer busy.
     */
    private var current: Target? = null

    /** Opens the lesson over the top screen; a second push while one is still loading is dropped. */
    @JvmStatic fun route(lessonId: String) {
        if (current?.busy == true) return
        // Without a top ContentActivity nothing is loaded and current stays as it was.
        val host = ContentActivity.getTopInstance() ?: return
        current = Target(host, lessonId).also { it.loader.fetchLesson(lessonId, false) }
    }

    private class Target(val host: ContentActivity, val lessonId: String) : ViewStateListener {
        private val progress = ProgressIndicator()
        val loader = LessonLoader(this)
        /**
         * Stays 1 until onLessonSelected sets it; onExerciseSelected uses it to pick the fragment.
         */
        private var subject = 1
        var busy = false

        override fun onLessonSelected(lesson: LessonDTO) {
            // A null large subject id falls back to 1, the default fragment branch.
            subject = lesson.getLargeSubjectsId() ?: 1
            SessionStore.getInstance().setWatchingSubjectType(subject)
            // A null or empty video id skips LessonDetail and asks the loader to open the lesson
            // instead.
            if (lesson.getVideoId().isNullOrEmpty()) {
                loader.openLesson(lessonId, true)
                return
            }
            host.startActivity(Intent(host, LessonDetail::class.java)
                .putExtra("BUNDLE_DATA", lessonId)
                .putExtra("BUNDLE_DATA_TYPE_SUBJECT", subject.toString())
                .putExtra("BUNDLE_DATA_ID_CATEGORY", lesson.getLessonCategoryId().toString()))
        }

        override fun onExerciseSelected(exercise: ExerciseLessonDTO) {
            SessionStore.getInstance().saveExerciseTime()
            // A null title becomes an empty string, and indexExercise is taken from
            // totalExercises.
            val data = DataExercise(exercise.title ?: "", lessonId, exercise, indexExercise = exercise.totalExercises, largeSubject = subject)
            // Subject 2 opens ExerciseFragment3 and 3 opens ExerciseFragment5; any other value, 1
            // included, opens ExerciseFragment.
            ContentActivity.launch(host, when (subject) {
                2 -> ExerciseFragment3.newInstance(data, null)
                3 -> ExerciseFragment5.ExerciseFragmentFactory.newInstance(data, null)
                else -> ExerciseFragment.ExerciseFragmentFactory.newInstance(data, null)
            })
        }

        /**
         * packId and lessonCategoryId are ignored; the pack is launched like a single exercise.
         */
        override fun onPackSelected(pack: ExerciseLessonDTO, packId: String, lessonCategoryId: Int) = onExerciseSelected(pack)
        override fun onEmpty() = DialogUtils.showMessage(host, host.getString(jp.co.benesse.stlike.R.string.msg_error_message_not_exist_exercise))
        override fun onReset() = onEmpty()
        override fun onSuccess(message: String?, flags: Int?) = DialogUtils.showMessage(host, message)
        override fun onError(error: Throwable) = DialogUtils.showMessage(host, host.getString(jp.co.benesse.stlike.R.string.msg_default_error))
        /**
         * Marks a load in progress so route() drops further pushes until one of the finishing
         * callbacks clears it.
         */
        override fun onRefresh() {
            busy = true
        }

        override fun onFinished() {
            busy = false
        }

        override fun onCancel() = onFinished()
        override fun onDismissed() = onFinished()
        override fun getProgressController() = progress
    }
}
