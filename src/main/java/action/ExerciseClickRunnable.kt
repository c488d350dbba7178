package action

import app.exercise.WordSkillFragment
import jp.calsazo.koremana.model.SubmitAnswerWord

/**
 * Sends the word-skill answer chosen on the page (choice = position) when the next button is tapped; the reply
 * opens the next question or the result screen.
 */
class ExerciseClickRunnable(val position: Int, val fragment: WordSkillFragment, val kind: Int) : Runnable {
    override fun run() {
        with(fragment) {
            val answer = answerData
            correctFlag = if (answer.isCorrect) 1 else 0
            submitAnswerWord = SubmitAnswerWord(
                exerciseSkill.vocabProblemId,
                exerciseSkill.problemId,
                correctFlag,
                position,
                ((System.currentTimeMillis() - startTime) / 1000).toInt(),
                answer.vocab,
                answer.listVocabId,
                answer.listVocabTab
            )
            presenter?.onWordAnswered(submitAnswerWord)
        }
    }
}
