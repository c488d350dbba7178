/*
 * Back action a fragment hands to ContentActivity.onBackPressed; its Parcelable methods write
 * nothing, so no state survives parceling.
 */
package com.evtetec.contentframe.Handlers;

import android.os.Parcel;
import android.os.Parcelable;

public interface VoidCallHandler extends Parcelable {
    void execute();

    @Override
    default void writeToParcel(Parcel dest, int flags) {
        // Write nothing to Parcel
    }

    @Override
    default int describeContents() {
        return 0;
    }
}
