package app.helper

import androidx.fragment.app.Fragment

/** The curriculum tab's content host. */
class ContentHelper(val fragment: Fragment)
