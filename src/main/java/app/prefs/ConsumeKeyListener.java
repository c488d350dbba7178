/*
 * Key listener for a dialog: returning true means the dialog skips its own key handling, so Back
 * does not close it.
 */
package app.prefs;

import android.content.DialogInterface;
import android.view.KeyEvent;

public final class ConsumeKeyListener implements DialogInterface.OnKeyListener {
    // Swallows every key event.
    @Override
    public final boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent keyEvent) {
        return true;
    }
}
