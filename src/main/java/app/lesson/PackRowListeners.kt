package app.lesson

import android.view.View
import app.lessonlist.PackSelectListener
import jp.calsazo.koremana.model.GarraRaDTO

/** "Copy" on a public regular test: fill the form from it. */
class CopyClickListener(private val listener: PackSelectListener?, private val pack: GarraRaDTO) : View.OnClickListener {
    override fun onClick(v: View) {
        listener?.onPackIdSelected(pack.id)
    }
}

/** The range button of a public regular test: show its lessons (range dialog). */
class RangeClickListener(private val listener: PackSelectListener?, private val pack: GarraRaDTO) : View.OnClickListener {
    override fun onClick(v: View) {
        listener?.onPackSelected(pack)
    }
}
