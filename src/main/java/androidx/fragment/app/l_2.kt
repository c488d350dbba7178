package androidx.fragment.app

/** DialogFragment; V2 dismisses (allowing state loss when asked). */
open class l_2 : DialogFragment() {
    fun V2(allowStateLoss: Boolean, fromOnDismiss: Boolean) = if (allowStateLoss) dismissAllowingStateLoss() else dismiss()
}
