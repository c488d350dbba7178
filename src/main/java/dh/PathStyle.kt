package dh

import android.graphics.Color
import java.io.Serializable

/** How a stroke is painted: width in px, colour, alpha 0-255, and whether it erases. */
data class PathStyle(
    var strokeWidth: Float = 8f,
    var color: Int = Color.BLACK,
    var alpha: Int = 255,
    var eraser: Boolean = false
) : Serializable
