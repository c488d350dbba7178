/*
 * Full-screen coach-mark screen whose only content is OverlayView, which dims everything and
 * clears a circle at the model's point and radius; a click on the view goes to ClickDispatcher.
 */
package com.dorredor.showcaseview

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.PorterDuff
import android.graphics.PorterDuffXfermode
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import app.click.ClickDispatcher

/** Coach-mark overlay: dims the screen except a circle around the point of the ShowcaseModel; a tap closes it. */
class ShowcaseActivity : AppCompatActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Without the extra, a default model is drawn.
        val model = intent.getParcelableExtra(EXTRA_MODEL) ?: ShowcaseModel()
        setContentView(OverlayView(this, model).apply { setOnClickListener(ClickDispatcher(0, this@ShowcaseActivity)) })
    }

    class OverlayView(context: Context, val model: ShowcaseModel) : View(context) {
        /**
         * Alpha 0xB0 is 176 of 255, a dark translucent veil.
         */
        private val dim = Paint().apply { color = Color.argb(0xB0, 0, 0, 0) }
        private val hole = Paint(Paint.ANTI_ALIAS_FLAG).apply { xfermode = PorterDuffXfermode(PorterDuff.Mode.CLEAR) }

        init {
            // A software layer makes the CLEAR paint erase the view's own pixels, so the screen
            // below shows through the circle.
            setLayerType(LAYER_TYPE_SOFTWARE, null)
        }

        override fun onDraw(canvas: Canvas) {
            canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), dim)
            canvas.drawCircle(model.x, model.y, model.radius, hole)
        }
    }

    companion object {
        const val EXTRA_MODEL = "SHOWCASE_MODEL"
    }
}
