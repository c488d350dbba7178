package request

import app.base.LoadCallbacks
import io.reactivex.Single
import io.reactivex.SingleObserver
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.CompositeDisposable
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers
import java.util.WeakHashMap
import jp.calsazo.koremana.restapi.ResultResponse

/** The four steps of one request: subscribed, then success or error, then finished. */
interface RequestCallback {
    fun onSubscribe(d: Disposable) {}
    fun onSuccess(s: Any)
    fun onError(t: Throwable)
    fun onFinished() {}
}

/**
 * A request whose [view] shows loading while it runs and hears errors and replies with another code than 200;
 * [onDone] takes a 200 reply.
 */
open class LoadingRequestCallback(private val view: LoadCallbacks) : RequestCallback {
    override fun onSubscribe(d: Disposable) = view.onLoading()
    override fun onSuccess(s: Any) {
        val res = s as ResultResponse<*>
        if (res.code == 200) onDone(res) else view.onSuccess(res.message, res.code)
    }
    override fun onError(t: Throwable) = view.onError2(t)
    override fun onFinished() = view.onComplete()
    open fun onDone(res: ResultResponse<*>) {}
}

/** A screen that shows loading while its request runs and hears the request's failures. */
interface RequestView {
    fun showLoading()
    fun hideLoading()
    fun onError(e: Throwable)
    /** The server answered with another code than 200. */
    fun onApiError(message: String?, code: Int?)
}

/** A request whose [view] shows loading while it runs and hears its failures; [onDone] takes a 200 reply. */
open class RequestViewCallback(view: RequestView) : LoadingRequestCallback(object : LoadCallbacks {
    override fun onLoading() = view.showLoading()
    override fun onSuccess(data: String?, status: Int?) = view.onApiError(data, status)
    override fun onError2(t: Throwable) = view.onError(t)
    override fun onComplete() = view.hideLoading()
})

/**
 * Runs API calls on the io scheduler and delivers the results on the main thread; each
 * subscription is kept in [model] until [cancelAllRequests].
 */
interface RequestExecutor {
    val model: CompositeDisposable
        get() = synchronized(models) { models.getOrPut(this) { CompositeDisposable() } }

    @Suppress("UNCHECKED_CAST")
    fun execute(observable: Single<*>, callback: RequestCallback) {
        (observable as Single<Any>).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread())
            .subscribe(object : SingleObserver<Any> {
                override fun onSubscribe(d: Disposable) {
                    model.add(d)
                    callback.onSubscribe(d)
                }

                override fun onSuccess(t: Any) {
                    callback.onSuccess(t)
                    callback.onFinished()
                }

                override fun onError(e: Throwable) {
                    callback.onError(e)
                    callback.onFinished()
                }
            })
    }

    fun cancelAllRequests() {
        model.clear()
    }

    /** What shows progress for this executor, if any. */
    fun getProgressController(): Any? = null

    /** Releases the requests still running. */
    fun runRequest() {
        cancelAllRequests()
    }

    object RequestRunner {
        @JvmStatic fun execute(owner: RequestExecutor, call: Single<*>, callback: RequestCallback) = owner.execute(call, callback)

        @JvmStatic fun run(owner: RequestExecutor) = owner.cancelAllRequests()
    }

    object Runner {
        @JvmStatic fun execute(owner: RequestExecutor, call: Single<*>, callback: RequestCallback) = owner.execute(call, callback)
    }

    companion object {
        private val models = WeakHashMap<RequestExecutor, CompositeDisposable>()

        @JvmStatic fun execute(owner: RequestExecutor, call: Single<*>, callback: RequestCallback) = owner.execute(call, callback)
    }
}
