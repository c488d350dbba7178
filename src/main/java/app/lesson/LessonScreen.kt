/*
 * Shows one static text page: the page number in the arguments picks a title string and a body
 * string for the toolbar and the content view. The left toolbar button closes the page through the
 * host activity's back handling, and the settings listener hears about it when the fragment is
 * destroyed.
 */
package app.lesson

import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.base.BaseExerciseFragment
import jp.co.benesse.stlike.R

/** A text page of the app: 2 = terms of use (from login), 3 = privacy policy, 4 = credits (BUNDLE_DATA). */
class LessonScreen : BaseExerciseFragment(R.layout.fragment__lesson_screen) {
    /** Told when the page closes (the settings listener). */
    var listener: LessonCallback? = null

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // With no arguments the fallback is POLICY, and a missing key reads as 0. Both cases, and
        // any number other than 2 or 4, land in the else branch, so newInstance(7) shows the
        // privacy policy.
        val (title, body) = when (arguments?.getInt("BUNDLE_DATA") ?: POLICY) {
            CREDIT -> R.string.acct_credit to R.string.acct_credit_text
            TERMS -> R.string.acct_terms to R.string.acct_terms_text
            else -> R.string.acct_policy to R.string.acct_policy_text
        }
        val toolbar = view.findViewById<LinearLayout>(R.id.scToolbar)
        toolbar.findViewById<TextView>(R.id.tvTitle).text = getString(title)
        toolbar.findViewById<ImageView>(R.id.btnActionLeft).setOnClickListener { getContentActivity()?.onBackPressed() }
        view.findViewById<TextView>(R.id.tvContent).text = getString(body)
    }

    override fun onDestroy() {
        // The listener is told before super.onDestroy, while the fragment still exists. Its
        // onSettingsRequested receives position 0 whichever page was shown.
        listener?.onSettingsRequested(0)
        super.onDestroy()
    }

    companion object {
        const val TERMS = 2
        const val POLICY = 3
        const val CREDIT = 4

        @JvmStatic
        fun newInstance(page: Int): LessonScreen = LessonScreen().apply {
            arguments = Bundle().apply { putInt("BUNDLE_DATA", page) }
        }
    }
}
