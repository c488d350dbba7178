package app.presenter

import android.os.SystemClock
import app.api.RestClient
import app.home2.HomeTimer
import app.prefs.SessionStore
import io.reactivex.schedulers.Schedulers

/** Measures study time (the curriculum screen, or one lesson) and reports it per subject (ApiService.addScTime). */
class UsageTimer(private val timer: HomeTimer) {
    private var startedAt = 0L
    var lessonMode = false
        private set

    fun startTracking() {
        startedAt = SystemClock.elapsedRealtime()
        lessonMode = false
    }

    fun startLessonTracking() {
        startTracking()
        lessonMode = true
    }

    /** Stops the clock and sends the seconds measured for the subject being studied. */
    fun stop(): Long {
        if (startedAt == 0L) return 0
        val seconds = (SystemClock.elapsedRealtime() - startedAt) / 1000
        startedAt = 0
        timer.isRunning = false
        val subject = SessionStore.getInstance().currentSubjectType
        if (seconds > 0) RestClient.getService().addScTime(LoginPresenter.body(mapOf("large_subjects_id" to subject, "time" to seconds)))
            .subscribeOn(Schedulers.io()).subscribe({}, { it.printStackTrace() })
        return seconds
    }
}
