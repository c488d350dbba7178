/*
 * Contract in which createIntent builds the launch Intent and parseResult maps the result code and
 * data to the output type.
 */
package result

import android.content.Intent
import androidx.activity.ComponentActivity

abstract class ActivityResultContract<I, O> {
    abstract fun createIntent(context: ComponentActivity, input: I): Intent

    abstract fun parseResult(intent: Intent?, resultCode: Int): O

    /**
     * A null return means the answer is not known in advance and the intent must be launched.
     */
    public open fun getSynchronousResult(context: ComponentActivity, input: I): SynchronousResult<O>? {
        return null
    }

    class SynchronousResult<T>(val value: T)
}
