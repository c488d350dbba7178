/*
 * A function object that builds a new IntroPrefs from the held context on each invoke.
 */
package app.click

import android.content.Context

class IntroPrefsProvider(
    private val context: Context
) : () -> IntroPrefs {

    override fun invoke(): IntroPrefs {
        return IntroPrefs(context)
    }
}
