/*
 * Holds a showcase position, radius, optional bounds rectangle and integer case, and moves them
 * through an Android Parcel. writeToParcel and ParcelCreator.createFromParcel must use the same
 * field order (x, y, radius, bounds, then case), because a Parcel is read back in sequence.
 */
package com.dorredor.showcaseview

import android.graphics.Rect
import android.os.Parcel
import android.os.Parcelable
import androidx.activity.e_2

class ShowcaseModel(
    val x: Float,
    val y: Float,
    val radius: Float,
    val bounds: Rect?,
    val case: Int
) : Parcelable {
    constructor() : this(
        x = 0f,
        y = 0f,
        radius = 0f,
        bounds = null,
        case = 1
    )

    override fun describeContents(): Int = 0

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeFloat(x)
        out.writeFloat(y)
        out.writeFloat(radius)
        out.writeParcelable(bounds, flags)
        // The case integer is written as the string from e_2.o and turned back into an integer by
        // e_2.t when read.
        out.writeString(e_2.o(case))
    }

    class ParcelCreator : Parcelable.Creator<ShowcaseModel> {
        override fun createFromParcel(parcel: Parcel): ShowcaseModel = ShowcaseModel(
            x = parcel.readFloat(),
            y = parcel.readFloat(),
            radius = parcel.readFloat(),
            bounds = parcel.readParcelable(ShowcaseModel::class.java.classLoader),
            case = e_2.t(parcel.readString())
        )

        override fun newArray(size: Int): Array<ShowcaseModel?> = arrayOfNulls(size)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ShowcaseModel> = ParcelCreator()
    }
}
