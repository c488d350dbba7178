package app.compat

import android.content.Context
import androidx.core.content.ContextCompat

/** Colour lookups that work on every API level the app runs on. */
object ColorResolver {
    object ColorApi {
        @JvmStatic fun getColor(context: Context, colorRes: Int): Int = ContextCompat.getColor(context, colorRes)
    }
}
