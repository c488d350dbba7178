/*
 * A finger-drawing view that turns touch gestures into smoothed paths. Finished strokes are kept
 * in paths, keyed by path with their style, and are replayed in insertion order on every draw.
 * Eraser strokes are drawn with CLEAR mode and then drawn again in the black_74 color. clear()
 * during an active stroke sets drawingPaused, which drops the rest of that stroke until the finger
 * lifts.
 */
package jp.calsazo.koremana.widget

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import androidx.core.graphics.ColorUtils
import dh.DrawPath
import dh.PathStyle
import jp.co.benesse.stlike.R
import kotlin.math.roundToInt

class DrawView(context: Context, attrs: AttributeSet?) : View(context, attrs, 0) {

    private var lastX: Float = 0.toFloat()
    private var lastY: Float = 0.toFloat()
    var downX: Float = 0.toFloat()
    var downY: Float = 0.toFloat()
    /**
     * Set by clear() mid-stroke and reset by the next ACTION_UP; while it is true, nothing is
     * drawn or recorded.
     */
    var drawingPaused = false
    var pathStarted = false

     /**
      * A LinkedHashMap keeps draw order, so later strokes and erasers cover earlier ones.
      */
     var paths = LinkedHashMap<DrawPath, PathStyle>()
    private val pendingPaths = LinkedHashMap<DrawPath, PathStyle>()

    private val paint = Paint()

    private var currentPath = DrawPath()
    private var currentStyle = PathStyle()

    var eraserOn = false

    init {
        paint.color = currentStyle.color
        paint.style = Paint.Style.STROKE
        paint.strokeJoin = Paint.Join.ROUND
        paint.strokeCap = Paint.Cap.ROUND
        paint.strokeWidth = currentStyle.strokeWidth
        paint.isAntiAlias = true
    }


    private fun applyStyle(style: PathStyle) {
        // An eraser style leaves the paint color unchanged; only the stroke width is set.
        if (style.eraser) {
            paint.xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR)
        } else {
            paint.xfermode = null
            paint.color = style.color
        }
        paint.strokeWidth = style.strokeWidth
    }

    fun clear() {
        // A stroke in progress is paused, so its remaining moves are not appended to the new,
        // empty drawing.
        if (pathStarted) {
            drawingPaused = true
        }
        paths.clone()
        currentPath.reset()
        paths.clear()
        invalidate()
    }

    @SuppressLint("DrawAllocation")
    public override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)

        if (drawingPaused) return

        for ((key, value) in paths) {
            applyStyle(value)
            canvas.drawPath(key, paint)
            // After clearing along an eraser path, the same stroke is drawn in black_74 without
            // the clear mode.
            if (value.eraser) {
                paint.xfermode = null
                paint.color = resources.getColor(R.color.black_74, null)
                paint.strokeWidth = value.strokeWidth
                canvas.drawPath(key, paint)
            }
        }
        // The stroke being drawn is painted last, on top of the finished strokes.
        applyStyle(currentStyle)
        canvas.drawPath(currentPath, paint)
        if (currentStyle.eraser) {
            paint.xfermode = null
            paint.color = resources.getColor(R.color.black_74, null)
            paint.strokeWidth = currentStyle.strokeWidth
            canvas.drawPath(currentPath, paint)
        }
    }

    public override fun onTouchEvent(event: MotionEvent): Boolean {
        val px = event.x
        val py = event.y
        var endPath = false
        when (event.action) {
            MotionEvent.ACTION_DOWN -> {
                downX = px
                downY = py
                if (!drawingPaused) {
                    pathStarted = true
                    currentPath.reset()
                    currentPath.moveTo(px, py)
                    lastX = px
                    lastY = py
                }
                pendingPaths.clear()
            }
            MotionEvent.ACTION_MOVE -> if (!drawingPaused) {
                // Each move adds a quadratic curve with the previous point as control and the
                // midpoint as end. For example, with last point (10,10) and touch (20,30), the
                // curve ends at (15,20).
                currentPath.quadTo(lastX, lastY, (px + lastX) / 2, (py + lastY) / 2)
                lastX = px
                lastY = py
            }

            MotionEvent.ACTION_UP -> {
                // The lift that ends a paused gesture only unpauses; it stores no path.
                if (drawingPaused) {
                    drawingPaused = false
                    pathStarted = false
                } else {
                    endPath = true
                    pathStarted = false
                    currentPath.lineTo(lastX, lastY)
                    // A tap without movement gets a 1×2 px outline so a dot shows. For example,
                    // from (50,50) it adds lines to (50,52), (51,52) and (51,50).
                    if (downX == lastX && downY == lastY) {
                        currentPath.lineTo(lastX, lastY + 2)
                        currentPath.lineTo(lastX + 1, lastY + 2)
                        currentPath.lineTo(lastX + 1, lastY)
                    }
                }
            }
        }

        if (endPath) {
            paths[currentPath] = currentStyle
            currentPath = DrawPath()
            // A copy of the style is made so that later setColor or setAlpha calls do not change
            // strokes already stored.
            currentStyle = PathStyle(
                currentStyle.strokeWidth,
                currentStyle.color,
                currentStyle.alpha,
                currentStyle.eraser
            )
        }
        // After every touch event the width is reset to 4 dp, or 12 dp for the eraser, in pixels.
        // At 480 dpi this gives 12 px or 36 px, which overrides any earlier setStrokeWidth.
        var strokeWidth = 4
        if (currentStyle.eraser) {
            strokeWidth = 12
        }
        currentStyle.strokeWidth =
            (strokeWidth * (Resources.getSystem().displayMetrics.densityDpi / 160f)).roundToInt().toFloat()
        invalidate()
        return true
    }

    fun setColor(color: Int) {
        // The color keeps the alpha held in currentStyle.alpha.
        currentStyle.color = ColorUtils.setAlphaComponent(color, currentStyle.alpha)
    }

    fun setStrokeWidth(strokeWidth: Float) {
        currentStyle.strokeWidth = strokeWidth
    }

    fun setAlpha(alpha: Int) {
        // A percentage from 0 to 100 becomes 0–255 by integer division. For example, 50 gives 127,
        // which is then applied to the current color.
        val A = 255 * alpha / 100
        currentStyle.alpha = A
        setColor(currentStyle.color)
    }

    val path: LinkedHashMap<DrawPath, PathStyle>
        get() = paths

    val bitmap: Bitmap
        get() {
            // The view must have a nonzero size, because createBitmap rejects zero width or
            // height.
            val bitmap =
                Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
            val canvas = Canvas(bitmap)
            // The white fill is drawn first, so areas cleared by the eraser come out white rather
            // than transparent.
            canvas.drawColor(Color.WHITE)
            draw(canvas)
            return bitmap
        }

}
