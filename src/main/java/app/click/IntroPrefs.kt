package app.click

import android.content.Context
import android.content.SharedPreferences

class IntroPrefs (context: Context) {
    init {
        // The lazy instance is created but never read.
        lazy(IntroPrefsProvider(context))
    }
    /**
     * The "intro" file is private to this app.
     */
    val sharedPreferences: SharedPreferences = context.getSharedPreferences("intro", Context.MODE_PRIVATE)
    /**
     * One editor per instance. Edits persist only after commit or apply.
     */
    val editor: SharedPreferences.Editor = sharedPreferences.edit()
}
