/*
 * Shows a full-screen, non-cancelable dialog with two actions, tvLater and tvReviewAppStore, whose
 * clicks go to ClickDispatcher and ClickDispatcher2 along with this fragment. Views are found
 * through findCachedView and kept in viewCache until onDestroyView clears it. It uses the same
 * window setup as the rating dialog. Like that dialog, it closes itself on resume while the
 * DialogUtils dialog is showing.
 */
package review

import android.graphics.Color.TRANSPARENT
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import androidx.fragment.app.DialogFragment
import app.click.ClickDispatcher
import app.click.ClickDispatcher2
import jp.co.benesse.stlike.R
import callbacks.ActivityCallbacks
import app.prefs.DialogUtils

class ReviewAppStoreDialog : DialogFragment() {
    val viewCache = mutableMapOf<Int, View>()

    companion object {
        @JvmField
        val initialStars = 0
    }

    var ratingListener: ActivityCallbacks? = null

    /** Looks up a view of this fragment by id and caches it once found. */
    fun findCachedView(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            // Nothing is cached when the root view or the id is missing, so the next call looks
            // again.
            view = getView()?.findViewById<View>(id) ?: return null
            viewCache[id] = view
        }
        return view
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.dialog__review_app_store, container, false)

    override fun onDestroyView() {
        super.onDestroyView()
        viewCache.clear()
    }

    override fun onResume() {
        super.onResume()
        // On resume, this fragment closes itself whenever the dialog held by DialogUtils is
        // already showing.
        if (DialogUtils.dialog?.isShowing == true) {
            try {
                dismiss()
            } catch (e: Exception) {
                // A failed dismissal is ignored.
            }
        }
    }

    override fun onStart() {
        super.onStart()
        dialog?.let {
            it.window?.setLayout(MATCH_PARENT, MATCH_PARENT)
            it.window?.setBackgroundDrawable(ColorDrawable(TRANSPARENT))
            it.setCancelable(false)
            it.setCanceledOnTouchOutside(false)
            it.window?.attributes?.windowAnimations = R.style.DialogAnimationVertical
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Both lookups use !!, so they need the layout to contain tvLater and tvReviewAppStore
        // once the view exists.
        findCachedView(R.id.tvLater)!!.setOnClickListener(ClickDispatcher(13, this))
        findCachedView(R.id.tvReviewAppStore)!!.setOnClickListener(ClickDispatcher2(17, this))
    }
}
