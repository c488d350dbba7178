/*
 * Pass-through contract: the input Intent is launched unchanged, and the result code and returned
 * Intent are wrapped in an ActivityResult.
 */
package result

import android.content.Intent
import androidx.activity.ComponentActivity
import androidx.activity.result.ActivityResult

class ActivityResultIntentContract :
    ActivityResultContract<Intent, ActivityResult>() {


    override fun createIntent(context: ComponentActivity, input: Intent): Intent = input


    override fun parseResult(intent: Intent?, resultCode: Int) =
        ActivityResult(resultCode, intent)
}
