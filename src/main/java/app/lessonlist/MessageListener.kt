/*
 * Declares a single callback that receives a message string.
 */
package app.lessonlist

interface MessageListener {
    fun onMessage(message: String)
}
