package deeplink

import jp.calsazo.koremana.model.eventbus.CustomEventApp
import org.greenrobot.eventbus.EventBus

/** A notice push while Home is on top: the showing tab opens its notice list. */
class DelayedOpen : Runnable {
    override fun run() {
        EventBus.getDefault().post(CustomEventApp(noticeType = "1"))
    }
}
