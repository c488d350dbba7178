/*
 * Editor action listener for the form's two school name text fields. On a matching key or action,
 * it asks the hosting ContentActivity to hide the keyboard for edtHighSchoolName (field 0) or
 * edtUniversityName (any other field) and reports the event as consumed.
 */
package app.profilesetup;

import android.view.KeyEvent;
import android.widget.AutoCompleteTextView;
import android.widget.TextView;

import com.evtetec.contentframe.ContentActivity;

import jp.co.benesse.stlike.R;
import kotlin.jvm.internal.Intrinsics;

public final class SchoolSearchEditorListener implements TextView.OnEditorActionListener {
    /**
     * 0 selects the high school field; every other value selects the university field.
     */
    public final int field;
    public final SetupProfileFragment form;

    public SchoolSearchEditorListener(SetupProfileFragment setupProfileFragment, int i) {
        this.field = i;
        this.form = setupProfileFragment;
    }

    // Enter key or the "done" action hides the keyboard for the school name field.
    @Override
    public final boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        SetupProfileFragment setupProfileFragment = this.form;
        boolean z = true;
        Intrinsics.checkNotNullParameter(setupProfileFragment, "");
        // 66 is KeyEvent.KEYCODE_ENTER and 6 is EditorInfo.IME_ACTION_DONE; a null keyEvent is
        // handled by the action check alone.
        if ((keyEvent != null && keyEvent.getKeyCode() == 66) || i == 6) {
            ContentActivity activity;
            switch (this.field) {
                case 0:
                    activity = setupProfileFragment.getContentActivity();
                    // Without a ContentActivity nothing is hidden, yet the method still returns
                    // true.
                    if (activity != null) {
                        activity.hideKeyboard((AutoCompleteTextView) setupProfileFragment.findViewCached(R.id.edtHighSchoolName));
                        break;
                    }
                    break;
                default:
                    activity = setupProfileFragment.getContentActivity();
                    if (activity != null) {
                        activity.hideKeyboard((AutoCompleteTextView) setupProfileFragment.findViewCached(R.id.edtUniversityName));
                        break;
                    }
                    break;
            }
        } else {
            // Other keys and actions return false, leaving them to the field's default handling.
            z = false;
        }
        return z;
    }
}
