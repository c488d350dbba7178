// Plain stand-in for MPAndroidChart (not served by Maven Central), written from the app's calls.
package com.github.mikephil.charting.components

import android.graphics.Typeface

open class ComponentBase {
    var isEnabled = true
    var xOffset = 0f
    var yOffset = 0f
    var typeface: Typeface? = null
    var textSize = 10f
}

class Description : ComponentBase()

class Legend : ComponentBase()
