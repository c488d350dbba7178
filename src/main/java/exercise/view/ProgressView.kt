package exercise.view

/**
 * Implemented by screens that show or hide a loading indicator.
 */
interface ProgressView {
    fun setProgressVisible(visible: Boolean)
}
