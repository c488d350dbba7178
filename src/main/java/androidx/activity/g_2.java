/*
 * Reports a failed intent-sender launch as an activity result, packing the SendIntentException
 * into an Intent so that the registry can pass it to the waiting callback.
 */
package androidx.activity;

import android.content.Intent;
import android.content.IntentSender;

public final class g_2 implements Runnable {
    public final androidx.activity.result.ActivityResultRegistry T;
    public final IntentSender.SendIntentException y;
    public final int x;

    public g_2(androidx.activity.result.ActivityResultRegistry owner, int requestCode, IntentSender.SendIntentException exception) {
        this.T = owner;
        this.x = requestCode;
        this.y = exception;
    }

    @Override // java.lang.Runnable
    public final void run() {
        Intent intent = new Intent().setAction("androidx.activity.result.contract.action.INTENT_SENDER_REQUEST").putExtra("androidx.activity.result.contract.extra.SEND_INTENT_EXCEPTION", this.y);
        // Result code 0 is the value of Activity.RESULT_CANCELED, so the receiver treats the
        // launch as cancelled.
        this.T.dispatchResult(this.x, 0, intent);
    }
}
