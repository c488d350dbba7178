package ni

import org.greenrobot.eventbus.EventBus

/** The app's EventBus (the default bus): f = post, i = postSticky, k = register, o = unregister. */
class b_2 private constructor(private val bus: EventBus) {
    fun f(event: Any) = bus.post(event)
    fun i(event: Any) = bus.postSticky(event)
    fun k(subscriber: Any) = bus.register(subscriber)
    fun o(subscriber: Any) = bus.unregister(subscriber)

    companion object {
        private val instance by lazy { b_2(EventBus.getDefault()) }
        @JvmStatic fun b(): b_2 = instance
    }
}
