/*
 * Lets the user enter an email address, either to register it or, when the BUNDLE_DATA argument is
 * true, to update it. Every edit is checked against the platform email pattern, which toggles an
 * error label and field background. The save button is then recomputed from the trimmed text and
 * that label's visibility. On save, update mode hands the email to the listener and leaves, while
 * register mode sends it to the presenter with the stored session. Views are fetched through an
 * id-keyed cache that is emptied when the view is destroyed.
 */
package app.email

import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import app.base.BaseExerciseFragment
import app.prefs.DialogUtils
import app.prefs.SessionStore
import compat.ContextHelper
import contract.EmailUpdateView
import jp.calsazo.koremana.model.EmailStatusResponse
import jp.co.benesse.stlike.R
import presentation.EmailUpdatePresenter
import profile.ProfileListener
import app.common.AppFlags
import java.util.LinkedHashMap

class EmailUpdateFragment : BaseExerciseFragment(R.layout.update_email_layout), EmailUpdateView {

    companion object {
        const val DEFAULT_FLAG = 0
        fun updateSaveButtonState(fragment: EmailUpdateFragment) {
            val inputEmail = (fragment.findViewCached(R.id.textInputEditTextEmail) as EditText).text.toString().trim()
            val isValidEmail = (fragment.findViewCached(R.id.tvErrorEmail) as TextView).visibility != View.VISIBLE
            val isReady = inputEmail.length > 0 && isValidEmail
            (fragment.findViewCached(R.id.btnSave) as Button).isEnabled = isReady
        }
    }

    override fun onEmailStatus(response: EmailStatusResponse) {
    }
    var presenter: EmailUpdatePresenter? = null
    var isUpdate: Boolean = false
    var callback: ProfileListener? = null
    val viewCache = LinkedHashMap<Int, View>()
    /**
     * Each view is looked up once and kept by id; a miss while there is no view hierarchy returns
     * null without caching, so a later call tries again.
     */
    fun findViewCached(id: Int): View? {
        var cached = viewCache[id]
        if (cached == null) {
            cached = view?.findViewById<View>(id) ?: return null
            viewCache[id] = cached
        }
        return cached
    }

    /**
     * Cached views belong to the current hierarchy and must be dropped when it is destroyed, as
     * onDestroyView does.
     */
    override fun clearCache() = viewCache.clear()
    override fun onViewCreated(view: View, state: Bundle?) {
        super.onViewCreated(view, state)
        presenter = EmailUpdatePresenter(this)

        // Without arguments or that key, isUpdate stays false and the screen runs in register
        // mode.
        arguments?.let { isUpdate = it.getBoolean("BUNDLE_DATA") }

        if (isUpdate) {
            setupToolbar(findViewCached(R.id.scToolbar) as LinearLayout, resources.getString(R.string.update_email_title), true)
            (findViewCached(R.id.btnSave) as Button).text = getString(R.string.btn_update)
        } else {
            setupToolbar(findViewCached(R.id.scToolbar) as LinearLayout, resources.getString(R.string.register_email_title), true)
            (findViewCached(R.id.btnSave) as Button).text = getString(R.string.btn_register)
        }

        (findViewCached(R.id.btnSave) as Button?)?.let {
            // The keyboard is hidden before the text is read; update mode then passes the email to
            // the listener and pops back, and register mode sends it with the first stored session
            // value.
            setOnClickAction(it) {
                hostActivity().hideKeyboard(findViewCached(R.id.textInputEditTextEmail) as EditText)
                val inputEmail = (findViewCached(R.id.textInputEditTextEmail) as EditText).text.toString().trim()
                if (isUpdate) {
                    callback?.showEmail(inputEmail)
                    hostActivity().onBackPressed()
                } else presenter?.registerEmail(SessionStore.getInstance().getJukuSessionFirst(), inputEmail)
            }
        }

        (findViewCached(R.id.textInputEditTextEmail) as EditText).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                val emailInput = s?.toString()?.let { it.trim() }.orEmpty()
                // Empty input counts as valid here, so the error is hidden, but save stays
                // disabled because its check also needs non-empty text.
                if (emailInput.isNotEmpty() && !android.util.Patterns.EMAIL_ADDRESS.matcher(emailInput).matches()) {
                    (findViewCached(R.id.tvErrorEmail) as TextView).visibility = View.VISIBLE
                    // The background is swapped only while a context is attached; the label
                    // changes either way.
                    context?.let {
                        (findViewCached(R.id.textInputEditTextEmail) as EditText).background = ContextHelper.DrawableAccess.getDrawable(it, R.drawable.bg_edittext_error)
                    }
                } else {
                    (findViewCached(R.id.tvErrorEmail) as TextView).visibility = View.GONE
                    context?.let {
                        (findViewCached(R.id.textInputEditTextEmail) as EditText).background = ContextHelper.DrawableAccess.getDrawable(it, R.drawable.bg_edittext)
                    }
                }
                updateSaveButtonState(this@EmailUpdateFragment)
            }
        })

        (findViewCached(R.id.textInputEditTextEmail) as EditText).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable?) {
                updateSaveButtonState(this@EmailUpdateFragment)
            }
        })
    }

    override fun onEmailStatusEmpty() {

    }

    override fun onSaveFailed(code: Int, message: String) {
    }

    override fun showSystemError() {
        // The dialog is shown only while the fragment has a context.
        context?.let {
            val message = getString(R.string.juku_system_error2)
            DialogUtils.showMessage(
                context = it,
                message = message
            )
        }
    }

    /**
     * Binds the shared toolbar, recolors its background and title, and routes the back icon to
     * onNavigateBack.
     */
    fun setupToolbar(toolbar: ViewGroup, title: String, showBack: Boolean) {
        AppFlags.bindToolbar(toolbar, title, showBack)
        toolbar.setBackgroundColor(-1)
        toolbar.findViewById<TextView>(R.id.tvTitle).setTextColor(resources.getColor(R.color.rgb_25_25_31, null))
        (toolbar.findViewById<View>(R.id.btnActionLeft) as ImageView).setOnClickListener { onNavigateBack() }
    }

    /**
     * Asks the listener to refresh the email status before popping back.
     */
    override fun onNavigateBack() {
        callback?.refreshEmailStatus()
        hostActivity().onBackPressed()
    }

    override fun onError(code: Int, message: String) {
        showError(true, message, code)
    }

    /**
     * Clearing after teardown keeps findViewCached from returning views of the destroyed
     * hierarchy.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        clearCache()
    }
}
