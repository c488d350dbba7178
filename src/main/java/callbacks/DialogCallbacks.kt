package callbacks

/** Answer to a permission request or a two-button dialog; a granted permission counts as the positive answer. */
interface DialogCallbacks {
    fun onPositiveClicked() {}
    fun onNegativeClicked() {}
    fun onPermissionGranted() = onPositiveClicked()
    fun onPermissionDenied() = onNegativeClicked()
}
