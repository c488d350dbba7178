/*
 * Shows a non-cancelable, full-screen dialog where the user picks one of six rank options and
 * confirms it. rankType from the arguments selects English title and content strings for 2 and
 * Japanese ones otherwise. Each option's click sets selectedRank and calls setEnabledByRank on all
 * six options, so their selected state follows selectedRank. The register button passes
 * selectedRank and rankType to rankListener and then dismisses. Views are found through
 * findViewCached, whose cache is cleared together with the view.
 */
package app.home2

import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import app.prefs.RankListener
import jp.co.benesse.stlike.R

class UpdateRankDialog : DialogFragment() {
    /**
     * Keyed by view id. It is cleared in onDestroyView, so views from a destroyed layout are never
     * returned.
     */
    private val viewCache = mutableMapOf<Int, View?>()
    /**
     * Returns a cached view or looks it up under the current root view. A miss, including any call
     * made before the view exists, returns null and is not cached, so a later call looks again.
     * Callers cast the result to TextView, so a missing id fails at that cast.
     */
    private fun findViewCached(viewId: Int): View? {

        var cachedView: View? = viewCache[viewId]

        if (cachedView == null) {

            val parent = view

            cachedView = parent?.findViewById(viewId)

            if (cachedView == null)

                return null


            viewCache[viewId] = cachedView

            return cachedView
        }

        return cachedView
    }

    /**
     * Stays 0 until an option is tapped, the same value the unknown option sets, so registering
     * without a tap sends 0.
     */
    private var selectedRank: Int = 0

    private var rankType: Int = 0// 2: English, otherwise Japanese

    /**
     * Set by the caller. When it is null, the register button only dismisses.
     */
    var rankListener: RankListener? = null

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val dialog = dialog
        // The no-title feature is requested before the layout is inflated.
        dialog?.requestWindowFeature(Window.FEATURE_NO_TITLE)
        return inflater.inflate(R.layout.dialog__update_rank, container)

    }

    override fun onDestroyView() {
        super.onDestroyView()
        viewCache.clear()
    }

    override fun onStart() {
        super.onStart()
        // requireDialog throws IllegalStateException when the fragment has no dialog, so the
        // window setup below does not run without one.
        requireDialog()
        val window = dialog?.window
        if (window != null) {
            window.setGravity(Gravity.CENTER)
            // The window fills the screen, with a transparent background and the vertical
            // animation style.
            window.setLayout(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
            val params = window.attributes
            params.windowAnimations = R.style.DialogAnimationVertical
            window.attributes = params
        }

        // Back presses and outside taps do not close the dialog.
        dialog?.setCancelable(false)
        dialog?.setCanceledOnTouchOutside(false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        arguments?.let {
            // A missing value reads as 0, which selects the Japanese strings.
            rankType = it.getInt("BUNDLE_DATA")
        }
        (findViewCached(R.id.btnRegister) as TextView).setOnClickListener {
            // rankListener is called before dismiss, with the rank chosen so far.
            rankListener?.onSetRank(selectedRank, rankType)
            dismiss()
        }

        val title = if (rankType == 2) R.string.title_eng_popup_rank else R.string.title_jp_popup_rank
        val content = if (rankType == 2) R.string.content_eng_popup_rank else R.string.content_jp_popup_rank

        (findViewCached(R.id.tvTitleUpdateRank) as TextView).text = context?.resources?.getText(title) ?: ""
        (findViewCached(R.id.tvContentUpdateRank) as TextView).text = context?.resources?.getText(content) ?: ""
        (findViewCached(R.id.tvEnRank20) as TextView).setOnClickListener {
            // All six option listeners follow one pattern: store the option's rank (1 to 5, or 0
            // for unknown) and refresh all six options. For example, tapping tvEnRank60 sets 3, so
            // tvEnRank60, which maps to 3, turns selected while tvEnRank20, which maps to 1, does
            // not.
            selectedRank = 1
            (it as TextView).setEnabledByRank()
            (findViewCached(R.id.tvEnRank40) as TextView).setEnabledByRank()
            (findViewCached(R.id.tvEnRank60) as TextView).setEnabledByRank()
            (findViewCached(R.id.tvEnRank80) as TextView).setEnabledByRank()
            (findViewCached(R.id.tvEnRank100) as TextView).setEnabledByRank()
            (findViewCached(R.id.tvEnUnknownRank) as TextView).setEnabledByRank()
        }
        (findViewCached(R.id.tvEnRank40) as TextView).setOnClickListener {
            selectedRank = 2
            (it as TextView).setEnabledByRank()
            (findViewCached(R.id.tvEnRank20) as TextView).setEnabledByRank()
            (findViewCached(R.id.tvEnRank60) as TextView).setEnabledByRank()
            (findViewCached(R.id.tvEnRank80) as TextView).setEnabledByRank()
            (findViewCached(R.id.tvEnRank100) as TextView).setEnabledByRank()
            (findViewCached(R.id.tvEnUnknownRank) as TextView).setEnabledByRank()
        }
        (findViewCached(R.id.tvEnRank60) as TextView).setOnClickListener {
            selectedRank = 3
            (it as TextView).setEnabledByRank()
            (findViewCached(R.id.tvEnRank20) as TextView).setEnabledByRank()
            (findViewCached(R.id.tvEnRank40) as TextView).setEnabledByRank()
            (findViewCached(R.id.tvEnRank80) as TextView).setEnabledByRank()
            (findViewCached(R.id.tvEnRank100) as TextView).setEnabledByRank()
            (findViewCached(R.id.tvEnUnknownRank) as TextView).setEnabledByRank()
        }
        (findViewCached(R.id.tvEnRank80) as TextView).setOnClickListener {
            selectedRank = 4
            (it as TextView).setEnabledByRank()
            (findViewCached(R.id.tvEnRank20) as TextView).setEnabledByRank()
            (findViewCached(R.id.tvEnRank40) as TextView).setEnabledByRank()
            (findViewCached(R.id.tvEnRank60) as TextView).setEnabledByRank()
            (findViewCached(R.id.tvEnRank100) as TextView).setEnabledByRank()
            (findViewCached(R.id.tvEnUnknownRank) as TextView).setEnabledByRank()
        }
        (findViewCached(R.id.tvEnRank100) as TextView).setOnClickListener {
            selectedRank = 5
            (it as TextView).setEnabledByRank()
            (findViewCached(R.id.tvEnRank20) as TextView).setEnabledByRank()
            (findViewCached(R.id.tvEnRank40) as TextView).setEnabledByRank()
            (findViewCached(R.id.tvEnRank60) as TextView).setEnabledByRank()
            (findViewCached(R.id.tvEnRank80) as TextView).setEnabledByRank()
            (findViewCached(R.id.tvEnUnknownRank) as TextView).setEnabledByRank()
        }
        (findViewCached(R.id.tvEnUnknownRank) as TextView).setOnClickListener {
            // 0 equals DEFAULT_INDEX, so the unknown option becomes the selected one.
            selectedRank = 0
            (it as TextView).setEnabledByRank()
            (findViewCached(R.id.tvEnRank20) as TextView).setEnabledByRank()
            (findViewCached(R.id.tvEnRank40) as TextView).setEnabledByRank()
            (findViewCached(R.id.tvEnRank60) as TextView).setEnabledByRank()
            (findViewCached(R.id.tvEnRank80) as TextView).setEnabledByRank()
            (findViewCached(R.id.tvEnRank100) as TextView).setEnabledByRank()
        }
    }

    private fun TextView.setEnabledByRank() {
        // Every option stays enabled, and only the option whose rank equals selectedRank is
        // selected.
        isEnabled = true
        // Any id other than the five rank options maps to DEFAULT_INDEX, which is how
        // tvEnUnknownRank matches a rank of 0. Selection states are set only here, so before the
        // first tap they are whatever the layout gives.
        isSelected = when (id) {
            R.id.tvEnRank20 -> 1
            R.id.tvEnRank40 -> 2
            R.id.tvEnRank60 -> 3
            R.id.tvEnRank80 -> 4
            R.id.tvEnRank100 -> 5
            else -> DEFAULT_INDEX
        } == selectedRank
    }

    companion object {
        /**
         * Rank value of the unknown option and of any unlisted id.
         */
        internal const val DEFAULT_INDEX = 0
    }
}
