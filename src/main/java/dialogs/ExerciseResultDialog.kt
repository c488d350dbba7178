package dialogs

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import callbacks.ActivityCallbacks
import dh.DrawPath
import dh.PathStyle
import jp.calsazo.koremana.widget.DrawView
import jp.co.benesse.stlike.R

/**
 * Memo pad over an exercise: the learner draws on a DrawView. Arguments: BUNDLE_DATA the strokes of the last
 * memo, BUNDLE_DATA_1 show the hint (first opening), BUNDLE_DATA_2 whether the last memo is restored. On close the
 * strokes go back to resultListener.setResultData.
 */
class ExerciseResultDialog : FullScreenDialog(R.layout.dialog__exercise_memo, slides = false) {
    var resultListener: ActivityCallbacks? = null

    @Suppress("UNCHECKED_CAST", "DEPRECATION")
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val drawView = view.findViewById<DrawView>(R.id.drawView)
        val args = arguments
        val saved = args?.getSerializable("BUNDLE_DATA") as? LinkedHashMap<DrawPath?, PathStyle?>
        if (args?.getBoolean("BUNDLE_DATA_2") == true && saved != null) {
            saved.forEach { (path, style) -> if (path != null && style != null) drawView.paths[path] = style }
        }
        view.findViewById<TextView>(R.id.tvHint).visibility =
            if (args?.getBoolean("BUNDLE_DATA_1") == true) View.VISIBLE else View.GONE
        view.findViewById<TextView>(R.id.tvClear).setOnClickListener(app.click.ClickDispatcher2(21, this))
        view.findViewById<ImageView>(R.id.imgClose).setOnClickListener {
            val paths = LinkedHashMap<DrawPath?, PathStyle?>(drawView.paths)
            resultListener?.setResultData(paths, paths.isNotEmpty())
            dismiss()
        }
    }
}
