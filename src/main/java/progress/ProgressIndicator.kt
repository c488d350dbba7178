package progress

/** Counts the loads running for a screen without its own progress view; showing while any runs. */
class ProgressIndicator {
    var running = 0
        private set
    val isShowing get() = running > 0

    fun show() {
        running++
    }

    fun hide(): Boolean {
        if (running > 0) running--
        return !isShowing
    }
}
