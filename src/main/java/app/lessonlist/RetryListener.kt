/*
 * Declares callbacks for showing a message and for reporting completion.
 */
package app.lessonlist

interface RetryListener {
    fun showMessage(description: String)
    fun onCompleted()
}
