/*
 * Callback that receives a chosen prefecture, which may be null.
 */
package callbacks

import jp.calsazo.koremana.model.PrefecturesDTO

interface PrefecturesListener {
    fun onPrefectureSelected(prefecture: PrefecturesDTO?)
}
