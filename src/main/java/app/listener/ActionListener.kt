package app.listener

/** Told when an exercise screen it opened closes, so it can bring its own data up to date. */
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
}
