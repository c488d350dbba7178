package app.listener

import android.view.View
import jp.calsazo.koremana.model.CurrentLesson
import jp.calsazo.koremana.model.ExerciseLessonDTO
import jp.calsazo.koremana.model.LessonItemDTO
import jp.calsazo.koremana.model.LiveStreamDTO

/** Told when an exercise screen it opened closes, so it can bring its own data up to date; also the tab pages' list events. */
interface ActionListener {
    /** The exercise screen closed; [finished] when the exercise was completed. */
    fun onExerciseClosed(finished: Boolean) {
        onCompleted()
    }

    /** The lesson's result screen closed. */
    fun onFinishLesson(finished: Boolean) {
        onCompleted()
    }

    /** The result screen closed. */
    fun onFinished(finished: Boolean) {
        onCompleted()
    }

    fun onCompleted() {}

    // Events of the tab pages that list packs, skills and lessons (each page overrides the ones it shows)
    fun onLessonItem(lessonItem: LessonItemDTO?) {}
    fun onLessonClicked(dto: LessonItemDTO?) {}
    fun onCurrentLesson(lesson: CurrentLesson?) {}
    fun onLiveStream(liveStream: LiveStreamDTO?) {}
    fun onVisibilityChanged(visible: Boolean) {}
    fun onDialogEvent(title: Int, currentLesson: Int, totalLesson: Int, indexExpand: String?, indexLesson: Int, index: Boolean,
                      type: String?, isEng: Boolean, isYear: Int, pos: Int, dateNow: String?) {}
    fun onViewClick(view: View?) {}
    fun onEmptyState2() {}
    fun onViewDestroyed() {}
    fun onProgress(progress: Int) {}
    fun onTitleSet(quizSize: Int, remainSize: Int, correct: Int, progress: Int, title: String) {}
    fun onPackStatus(packID: String, isDelete: Boolean) {}
    fun onPackDeleted(packID: String) {}
    fun onPackSelected(lesson: ExerciseLessonDTO?, packId: String, packTitle: String, problemNum: Int) {}
    fun onBackOrRefresh(isRefresh: Boolean) {}
    fun onFinishRequested(fromBackButton: Boolean) {}
}
