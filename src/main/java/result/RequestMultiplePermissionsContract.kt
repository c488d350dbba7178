/*
 * Permission-request contract: getSynchronousResult answers without launching when nothing is
 * requested or everything is already granted. Otherwise createIntent packs the names into a
 * request-permissions intent, and parseResult pairs the returned names with their grant results
 * into a map.
 */
package result

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import androidx.activity.ComponentActivity
import androidx.core.content.ContextCompat
import java.util.ArrayList

class RequestMultiplePermissionsContract : ActivityResultContract<Array<String>, Map<String, Boolean>>() {

    override fun createIntent(context: ComponentActivity, input: Array<String>): Intent {
        return Intent("androidx.activity.result.contract.action.REQUEST_PERMISSIONS")
            .putExtra("androidx.activity.result.contract.extra.PERMISSIONS", input)
    }

    override fun getSynchronousResult(context: ComponentActivity, input: Array<String>): SynchronousResult<Map<String, Boolean>>? {
        if (input.isEmpty()) {
            return SynchronousResult(emptyMap())
        }
        // If even one permission is not granted, this returns null, so the request is launched for
        // every name, including those already granted.
        val allGranted = input.all { ContextCompat.checkSelfPermission(context, it) == PackageManager.PERMISSION_GRANTED }
        if (allGranted) {
            return SynchronousResult(input.associateWith { true })
        }
        return null
    }

    override fun parseResult(intent: Intent?, resultCode: Int): Map<String, Boolean> {
        // A cancelled request or missing data gives an empty map, not a map of false values.
        if (resultCode != Activity.RESULT_OK || intent == null) return emptyMap()
        val permissions = intent.getStringArrayExtra("androidx.activity.result.contract.extra.PERMISSIONS")
        val grantResults = intent.getIntArrayExtra("androidx.activity.result.contract.extra.PERMISSION_GRANT_RESULTS")
        if (grantResults == null || permissions == null) return emptyMap()

        val values = grantResults.map { it == PackageManager.PERMISSION_GRANTED }
        // Null names are dropped before pairing, so later results shift onto earlier names.
        val nonNullPermissions = permissions.filterNotNull()
        val iterator = nonNullPermissions.iterator()
        val valuesIterator = values.iterator()
        val result = ArrayList<Pair<String, Boolean>>(minOf(nonNullPermissions.size, values.size))
        // Pairing stops at the shorter list. For example, 3 names and 2 results give 2 entries.
        while (iterator.hasNext() && valuesIterator.hasNext()) {
            result.add(Pair(iterator.next(), valuesIterator.next()))
        }
        // If a name appears twice, toMap keeps its last value.
        return result.toMap()
    }
}
