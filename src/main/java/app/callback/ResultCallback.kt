package app.callback

import app.base.LoadCallbacks
import jp.calsazo.koremana.model.HomeWorkDetailDTO

/** Receives the detail of the homework or curriculum pack an exercise belonged to. */
interface ResultCallback : LoadCallbacks {
    fun onHomeWorkDetail(model: HomeWorkDetailDTO)
}
