/*
 * Forwards a compound button's checked state, together with the row position captured at
 * construction, to GarraRaCallback.onRangeToggled. The callback is called without a null check, so
 * it must be non-null.
 */
package app.lesson;

import android.widget.CompoundButton;

import app.lessonlist.GarraRaCallback;

public final class CheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    public final GarraRaCallback callBack;
    public final int position;

    public CheckedChangeListener(GarraRaCallback callBack, int position) {
        this.callBack = callBack;
        this.position = position;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        GarraRaCallback $callBack;
        int $position;
        $callBack = this.callBack;
        $position = this.position;
        $callBack.onRangeToggled($position, isChecked);
    }
}
