package app.ui

import android.view.ViewGroup
import app.common.AppFlags

/** The toolbar setup of AppFlags as a top-level function. */
fun configureToolbar(toolbar: ViewGroup?, title: String?, showBack: Boolean) = AppFlags.initToolbar(toolbar, title, showBack)
