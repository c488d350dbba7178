package app.profilesetup

import android.view.View
import android.widget.TextView
import callbacks.PrefecturesListener
import jp.calsazo.koremana.model.PrefecturesDTO

/**
 * A prefecture picked on one of the setup form's district spinners (its text view [districtViewId]): the district
 * shows the pick; a pick the user made that differs from the district chosen before ([chosenId]) goes to [onPicked].
 */
abstract class DistrictListener(protected val form: SetupProfileFragment, private val districtViewId: Int) : PrefecturesListener {
    abstract var chosenId: Int

    abstract fun onPicked(root: View, prefecture: PrefecturesDTO)

    override fun onPrefectureSelected(prefecture: PrefecturesDTO?) {
        val root = form.view ?: return
        val district = root.findViewById<TextView>(districtViewId)
        district.isSelected = false
        district.isEnabled = true
        if (prefecture == null || !form.spinnerOpenedByClick) return
        form.spinnerOpenedByClick = false
        val id = prefecture.id.toIntOrNull() ?: return
        if (id == chosenId) return
        chosenId = id
        district.text = prefecture.name
        onPicked(root, prefecture)
    }
}
