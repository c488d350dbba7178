/*
 * Turns a view click into one of two GarraRaCallback calls, chosen by the kind passed at
 * construction: kind 0 reports that the pack was closed, and any other kind requests the AI
 * action. A null callback makes the click do nothing.
 */
package app.lesson;

import android.view.View;

import app.lessonlist.GarraRaCallback;

public final class CallbackClickListener implements View.OnClickListener {
    public final int kind;
    public final GarraRaCallback callBack;

    public CallbackClickListener(GarraRaCallback callBack, int kind) {
        this.kind = kind;

        this.callBack = callBack;
    }

    @Override
    public final void onClick(View view) {
        switch (this.kind) {
            case 0: {
                GarraRaCallback $callBack;
                $callBack = this.callBack;
                // A null callback is skipped rather than dereferenced.
                if ($callBack != null)
                    $callBack.onPackClosed();
                break;
            }
            default: {
                GarraRaCallback $callBack;
                int initialIndex = RangeConstants.INITIAL_INDEX;
                $callBack = this.callBack;
                if ($callBack != null)
                    $callBack.onAiRequested();
            }
        }
    }
}
