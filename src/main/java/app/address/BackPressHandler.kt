/*
 * Subclass of OnBackPressedCallback, enabled from creation, that consumes every back press and
 * does nothing.
 */
package app.address

import androidx.activity.OnBackPressedCallback

class BackPressHandler : OnBackPressedCallback(true) {
    override fun handleOnBackPressed() {
        // 戻る動作を消費（無視）します。
        return
    }
}
