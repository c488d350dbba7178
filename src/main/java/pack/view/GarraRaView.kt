/*
 * Every method has an empty default body, so implementers override only the calls their screen
 * needs beyond LoadCallbacks.
 */
package pack.view

import app.base.LoadCallbacks
import jp.calsazo.koremana.model.ListGarraRaDTO
import jp.calsazo.koremana.model.GarraRaDetailDTO

interface GarraRaView : LoadCallbacks {
    fun navigateBack() {}
    fun refreshPacks() {}
    fun showPackLoading() {}
    fun hidePackLoading() {}
    fun showPackError() {}
    fun showEmptyState() {}
    fun hideEmptyState() {}


    fun showRegularPacks(result: ListGarraRaDTO?, isShowEdit: Boolean) {}
    fun showPackDetail(result: GarraRaDetailDTO) {}

}
