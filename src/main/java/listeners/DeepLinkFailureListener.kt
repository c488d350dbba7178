package listeners

import app.base.LoadCallbacks
import com.google.android.gms.tasks.OnFailureListener

/** A dynamic link that could not be resolved is logged; DeepLinkListener's completion starts the app. */
class DeepLinkFailureListener : OnFailureListener {
    override fun onFailure(e: Exception) {
        LoadCallbacks.ErrorLogger.log(e)
    }
}
