/*
 * A Path that records each moveTo, lineTo and quadTo as float arrays, because only that list is
 * serialized; readObject replays it to rebuild the drawing.
 */
package dh

import android.graphics.Path
import java.io.ObjectInputStream
import java.io.Serializable

/** A drawn stroke; it keeps its points so that it survives being put in a Bundle. */
class DrawPath : Path(), Serializable {
    private val actions = ArrayList<FloatArray>()

    override fun reset() {
        actions.clear()
        super.reset()
    }

    override fun moveTo(x: Float, y: Float) {
        actions.add(floatArrayOf(x, y))
        super.moveTo(x, y)
    }

    override fun lineTo(x: Float, y: Float) {
        // The extra 0 marks a line: its size of 3 lets replay tell it apart from a 2-float move.
        actions.add(floatArrayOf(x, y, 0f))
        super.lineTo(x, y)
    }

    override fun quadTo(x1: Float, y1: Float, x2: Float, y2: Float) {
        actions.add(floatArrayOf(x1, y1, x2, y2))
        super.quadTo(x1, y1, x2, y2)
    }

    private fun readObject(input: ObjectInputStream) {
        input.defaultReadObject()
        // The recorded list is copied and emptied before replay because each replayed call records
        // itself again.
        ArrayList(actions).also { actions.clear() }.forEach {
            when (it.size) {
                2 -> moveTo(it[0], it[1])
                3 -> lineTo(it[0], it[1])
                else -> quadTo(it[0], it[1], it[2], it[3])
            }
        }
    }
}
