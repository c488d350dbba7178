/*
 * One listener class serves both pack buttons. The next flag picks the count passed to the
 * callback: the next or undone count for "next", and the incorrect count otherwise. Two pack types
 * are handled, and any other pack object makes the click do nothing.
 */
package app.exercise

import android.view.View
import app.lessonlist.GarraRaCallback
import jp.calsazo.koremana.model.AiPackDTO
import jp.calsazo.koremana.model.MyPackDTO

/** The "next" / "answered wrong" buttons of a pack row: start that pack's exercises through the list's callback. */
open class PackExerciseClickListener(
    private val kind: Int, private val callBack: GarraRaCallback, private val pack: Any?, private val token: String?,
    private val next: Boolean
) : View.OnClickListener {
    /**
     * A MyPackDTO without a packId falls back to its id and also passes its page.
     */
    override fun onClick(v: View) {
        when (pack) {
            is AiPackDTO -> callBack.onExerciseOpened(kind, next, pack.id, pack.title,
                if (next) pack.exerciseNum.nextCount else pack.exerciseNum.incorrect, token)
            is MyPackDTO -> callBack.onExerciseOpened(kind, next, pack.packId ?: pack.id, pack.title,
                if (next) pack.exerciseNum.undone else pack.exerciseNum.incorrect, token, pack.page)
        }
    }
}

class NextExerciseClickListener(kind: Int, callBack: GarraRaCallback, pack: Any?, token: String?) :
    PackExerciseClickListener(kind, callBack, pack, token, true)

class IncorrectExerciseClickListener(kind: Int, callBack: GarraRaCallback, pack: Any?, token: String?) :
    PackExerciseClickListener(kind, callBack, pack, token, false)
