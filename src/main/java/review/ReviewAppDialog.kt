/*
 * Shows a full-screen, non-cancelable five-star rating dialog whose views are looked up once and
 * kept in viewCache until the view hierarchy is destroyed. After the layout is inflated,
 * onViewCreated attaches click listeners and preselects three stars. handleStarClick maps a
 * clicked star to selectRating, which redraws the stars, reports the count to ratingListener and
 * closes the dialog. The tvLater view closes it without a rating. Every star lookup uses !!, so
 * these calls need the view to exist.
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
import jp.co.benesse.stlike.R
import callbacks.ActivityCallbacks
import app.prefs.DialogUtils

class ReviewAppDialog : DialogFragment() {
    /**
     * Maps view ids to views found in the current hierarchy, so repeated lookups skip
     * findViewById.
     */
    val viewCache = mutableMapOf<Int, View>()
    var ratingListener: ActivityCallbacks? = null

    /** Looks up a view of this fragment by id and caches it once found. */
    fun findCachedView(id: Int): View? {
        var view = viewCache[id]
        if (view == null) {
            // If the root view or the id is missing, the method returns null and caches nothing,
            // so a later call tries the lookup again.
            view = getView()?.findViewById<View>(id) ?: return null
            viewCache[id] = view
        }
        return view
    }

    /**
     * Selects the first stars views and clears the rest; for example, 3 marks star1 to star3
     * selected and star4 and star5 unselected. Values outside 0 to 5 leave every star unchanged.
     */
    fun setStarRating(stars: Int) {
        when (stars) {
            0 -> {
                findCachedView(R.id.star1)!!.isSelected = false
                findCachedView(R.id.star2)!!.isSelected = false
                findCachedView(R.id.star3)!!.isSelected = false
                findCachedView(R.id.star4)!!.isSelected = false
                findCachedView(R.id.star5)!!.isSelected = false
            }
            1 -> {
                findCachedView(R.id.star1)!!.isSelected = true
                findCachedView(R.id.star2)!!.isSelected = false
                findCachedView(R.id.star3)!!.isSelected = false
                findCachedView(R.id.star4)!!.isSelected = false
                findCachedView(R.id.star5)!!.isSelected = false
            }
            2 -> {
                findCachedView(R.id.star1)!!.isSelected = true
                findCachedView(R.id.star2)!!.isSelected = true
                findCachedView(R.id.star3)!!.isSelected = false
                findCachedView(R.id.star4)!!.isSelected = false
                findCachedView(R.id.star5)!!.isSelected = false
            }
            3 -> {
                findCachedView(R.id.star1)!!.isSelected = true
                findCachedView(R.id.star2)!!.isSelected = true
                findCachedView(R.id.star3)!!.isSelected = true
                findCachedView(R.id.star4)!!.isSelected = false
                findCachedView(R.id.star5)!!.isSelected = false
            }
            4 -> {
                findCachedView(R.id.star1)!!.isSelected = true
                findCachedView(R.id.star2)!!.isSelected = true
                findCachedView(R.id.star3)!!.isSelected = true
                findCachedView(R.id.star4)!!.isSelected = true
                findCachedView(R.id.star5)!!.isSelected = false
            }
            5 -> {
                findCachedView(R.id.star1)!!.isSelected = true
                findCachedView(R.id.star2)!!.isSelected = true
                findCachedView(R.id.star3)!!.isSelected = true
                findCachedView(R.id.star4)!!.isSelected = true
                findCachedView(R.id.star5)!!.isSelected = true
            }
        }
    }

    /**
     * The order matters: the stars are redrawn, ratingListener (if set) is told the count, and
     * only then is the dialog dismissed.
     */
    fun selectRating(stars: Int) {
        setStarRating(stars = stars)
        ratingListener?.onRatingSelected(stars)
        dismiss()
    }

    companion object {
        @JvmStatic
        fun handleStarClick(dialog: ReviewAppDialog, view: View) {
            // Compares the clicked view with each cached view in turn, and a star passes its
            // position as the rating. A view that matches none of them does nothing.
            when (view) {
                dialog.findCachedView(R.id.star1) -> {
                    dialog.selectRating(stars = 1)
                }
                dialog.findCachedView(R.id.star2) -> {
                    dialog.selectRating(stars = 2)
                }
                dialog.findCachedView(R.id.star3) -> {
                    dialog.selectRating(stars = 3)
                }
                dialog.findCachedView(R.id.star4) -> {
                    dialog.selectRating(stars = 4)
                }
                dialog.findCachedView(R.id.star5) -> {
                    dialog.selectRating(stars = 5)
                }
                dialog.findCachedView(R.id.tvLater) -> {
                    dialog.dismiss()
                }
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? = inflater.inflate(R.layout.dialog__review_app, container, false)

    override fun onDestroyView() {
        super.onDestroyView()
        // The cached views belong to the hierarchy being destroyed, so they are dropped; otherwise
        // a recreated view would be matched against stale entries.
        viewCache.clear()
    }

    override fun onResume() {
        super.onResume()
        // If the dialog tracked by DialogUtils is already showing when this fragment resumes, this
        // fragment closes itself.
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
        // Stretches the window to full screen with a transparent background, and turns off
        // back-press and outside-touch cancelling so neither can close it.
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
        // Each star and tvLater gets a ReviewClickListener that holds this dialog and an integer
        // argument.
        findCachedView(R.id.star1)!!.setOnClickListener(ReviewClickListener(this, 0))
        findCachedView(R.id.star2)!!.setOnClickListener(ReviewClickListener(this, 0))
        findCachedView(R.id.star3)!!.setOnClickListener(ReviewClickListener(this, 1))
        findCachedView(R.id.star4)!!.setOnClickListener(ReviewClickListener(this, 1))
        findCachedView(R.id.star5)!!.setOnClickListener(ReviewClickListener(this, 2))
        findCachedView(R.id.tvLater)!!.setOnClickListener(ReviewClickListener(this, 2))
        // Starts with three stars shown as selected before any click.
        setStarRating(stars = 3)
    }
}
