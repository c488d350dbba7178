/*
 * Holds process-wide switches as static fields that screens read and set directly, plus toolbar
 * helpers. Every toolbar method ends in one of the two initToolbar overloads, which fill the title
 * and set which buttons of the given toolbar view group are visible.
 */
package app.common

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.prefs.ConfirmDialogListener
import jp.co.benesse.stlike.R

/**
 * Screen-state flags shared across screens and the toolbar setup (tvTitle, btnActionLeft back,
 * btnActionRight). An instance is a confirm listener that only closes its dialog.
 */
class AppFlags : ConfirmDialogListener {
    companion object {
        @JvmField var isActive = false
        @JvmField var wasStopped = false
        @JvmField var skipCheck = false
        @JvmField var homeReloadRequired = false
        @JvmField var loginRequired = false
        @JvmField var pendingLoginCheck = false
        @JvmField var skipLoginCheck = false
        @JvmField var needsRefresh = false
        @JvmField var needsReload = false
        @JvmField var needsRelogin = false
        @JvmField var shouldStartOver = false
        @JvmField var profileSaved = false
        @JvmField var reviewScreenStopped = false
        @JvmField var inAppReviewRequested = false
        @JvmField var isExerciseClosed = false

        /** Shows [title] in the toolbar's tvTitle and the back button when [showBack]. */
        @JvmStatic fun initToolbar(toolbar: ViewGroup?, title: String?, showBack: Boolean) {
            // A null toolbar makes the call a no-op.
            toolbar ?: return
            // A null title clears the text instead of leaving the previous one.
            toolbar.findViewById<TextView>(R.id.tvTitle)?.text = title ?: ""
            // GONE removes the button from the layout rather than just hiding it.
            toolbar.findViewById<View>(R.id.btnActionLeft)?.visibility = if (showBack) View.VISIBLE else View.GONE
            // The listener is attached even when the button is hidden. If the button's context is
            // not an Activity, the tap does nothing.
            toolbar.findViewById<View>(R.id.btnActionLeft)?.setOnClickListener { (it.context as? android.app.Activity)?.onBackPressed() }
        }

        /** As initToolbar, plus the right-hand action button when [showRight]. */
        @JvmStatic fun initToolbar(toolbar: ViewGroup?, title: String?, showBack: Boolean, showRight: Boolean) {
            initToolbar(toolbar, title, showBack)
            // Only visibility is set here; this method gives the right button no click listener.
            toolbar?.findViewById<View>(R.id.btnActionRight)?.visibility = if (showRight) View.VISIBLE else View.GONE
        }

        @JvmStatic fun setupToolbar(toolbar: ViewGroup?, title: String?, showBack: Boolean) = initToolbar(toolbar, title, showBack)
        @JvmStatic fun applyToolbar(toolbar: ViewGroup?, title: String?, showBack: Boolean) = initToolbar(toolbar, title, showBack)
        @JvmStatic fun bindToolbar(toolbar: ViewGroup?, title: String?, showBack: Boolean) = initToolbar(toolbar, title, showBack)
        @JvmStatic fun applyToolbar(toolbar: ViewGroup?, title: String?, showBack: Boolean, showRight: Boolean) =
            initToolbar(toolbar, title, showBack, showRight)
        @JvmStatic fun bindToolbar(toolbar: ViewGroup?, title: String?, showBack: Boolean, showRight: Boolean) =
            initToolbar(toolbar, title, showBack, showRight)
        @JvmStatic fun setToolbar(toolbar: ViewGroup?, title: String?, showBack: Boolean, showRight: Boolean) =
            initToolbar(toolbar, title, showBack, showRight)
    }
}
