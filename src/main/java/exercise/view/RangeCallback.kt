/*
 * Callbacks for range selection, index changes and text entry; completion may throw JSONException.
 */
package exercise.view

import org.json.JSONException

interface RangeCallback {
    fun onRangeSelected(start: Int, end: Int)
    fun onIndexChanged(index: Int)
    fun onTextEntered(text: String)

    @Throws(JSONException::class)
    fun onRangeCompleted(start: Int, end: Int)
}
