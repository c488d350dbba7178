package x

import android.content.Context
import android.graphics.drawable.Drawable
import androidx.core.content.ContextCompat

/** ContextCompat.getDrawable as a_2.c.b. */
class a_2 {
    object c {
        @JvmStatic fun b(context: Context, id: Int): Drawable? = ContextCompat.getDrawable(context, id)
    }
}
