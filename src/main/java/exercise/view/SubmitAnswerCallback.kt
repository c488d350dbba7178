/*
 * Callbacks receiving a submitted answer when it is loaded, retried or cleared, plus single
 * answered words.
 */
package exercise.view

import jp.calsazo.koremana.model.SubmitAnswer
import jp.calsazo.koremana.model.SubmitAnswerWord

interface SubmitAnswerCallback {
    fun onAnswerLoaded(answer: SubmitAnswer)
    fun onWordAnswered(answer: SubmitAnswerWord)
    fun onAnswerRetried(answer: SubmitAnswer)
    fun onAnswerCleared(answer: SubmitAnswer)
}
