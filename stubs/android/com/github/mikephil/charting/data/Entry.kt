// Plain stand-in for MPAndroidChart (not served by Maven Central), written from the app's calls.
package com.github.mikephil.charting.data

import android.os.Parcel
import android.os.Parcelable

open class Entry(var x: Float = 0f, var y: Float = 0f)

class RadarEntry(value: Float) : Entry(0f, value)

class BarEntry(x: Float, y: Float) : Entry(x, y), Parcelable {
    override fun writeToParcel(dest: Parcel, flags: Int) { dest.writeFloat(x); dest.writeFloat(y) }
    override fun describeContents() = 0

    companion object CREATOR : Parcelable.Creator<BarEntry> {
        override fun createFromParcel(p: Parcel) = BarEntry(p.readFloat(), p.readFloat())
        override fun newArray(size: Int) = arrayOfNulls<BarEntry>(size)
    }
}
