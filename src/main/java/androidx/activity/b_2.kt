package androidx.activity

import android.widget.ScrollView
import app.address.UpdateInfoFragment
import app.homework.CreateHomeWorkFragment
import app.tutorial.TutorialCallback
import jp.calsazo.koremana.view.CustomSpinner
import jp.co.benesse.stlike.R

/**
 * Delayed steps posted by the click dispatchers and the web result screen, by kind: 19 opens the
 * address district picker, 21 reports the tutorial/result step done, 24 scrolls the homework form
 * down and opens its study-time picker.
 */
class b_2(private val kind: Int, private val target: Any) : Runnable {
    override fun run() {
        when (kind) {
            19 -> ((target as UpdateInfoFragment).findCachedView(R.id.spinnerDistrict) as CustomSpinner?)?.performClick()
            21 -> (target as TutorialCallback).onTutorialReady()
            else -> {
                val fragment = target as CreateHomeWorkFragment
                val content = fragment.findCachedView(R.id.layoutContentHomeWork) ?: return
                (fragment.findCachedView(R.id.scrollerHomeWork) as ScrollView?)?.smoothScrollTo(0, content.height)
                (fragment.findCachedView(R.id.pickerTimeHomeWork) as CustomSpinner?)?.performClick()
            }
        }
    }
}
