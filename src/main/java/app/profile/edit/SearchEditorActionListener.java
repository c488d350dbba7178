/*
 * Hides the soft keyboard when the user presses Enter or the IME done action in one of the two
 * autocomplete fields on the profile-edit screen. Kind 0 targets the high school name field; every
 * other kind targets the university name field.
 */
package app.profile.edit;

import android.view.KeyEvent;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import checks.NullChecks;
import jp.co.benesse.stlike.R;

public final class SearchEditorActionListener implements TextView.OnEditorActionListener {
    /**
     * 0 selects the high school field; any other value selects the university field.
     */
    public final int kind;
    public final ChangeProfileFragment fragment;

    public SearchEditorActionListener(ChangeProfileFragment changeProfileFragment, int i) {
        this.kind = i;
        this.fragment = changeProfileFragment;
    }

    @Override // android.widget.TextView.OnEditorActionListener
    public final boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        int kind = this.kind;
        boolean handled = false;
        ChangeProfileFragment changeProfileFragment = this.fragment;
        switch (kind) {
            case 0: {
                int noSelection = ChangeProfileFragment.NO_SELECTION;
                NullChecks.checkParameter(changeProfileFragment, "");
                // 66: enter key, 6: IME "done" action
                if ((keyEvent != null && keyEvent.getKeyCode() == 66) || actionId == 6) {
                    changeProfileFragment.getContentActivity().hideKeyboard((AutoCompleteTextView) changeProfileFragment.findCachedView(R.id.edtHighSchoolName));
                    // Returning true marks the action as consumed. Other keys and actions return
                    // false, so their default handling still runs.
                    handled = true;
                }
                return handled;
            }
            default: {
                int noSelection = ChangeProfileFragment.NO_SELECTION;
                NullChecks.checkParameter(changeProfileFragment, "");
                if ((keyEvent != null && keyEvent.getKeyCode() == 66) || actionId == 6) {
                    // Same test as kind 0; only the field passed to hideKeyboard differs.
                    changeProfileFragment.getContentActivity().hideKeyboard((AutoCompleteTextView) changeProfileFragment.findCachedView(R.id.edtUniversityName));
                    handled = true;
                }
                return handled;
            }
        }
    }
}
